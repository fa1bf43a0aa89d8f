/*
 * Runs paged keyword searches over approvals and drives a list view with the results.
 * refreshSearch restarts from page 1 and loadSearch asks for the page after the last one received,
 * both through search. That method reads the keyword and report type from the view, posts them,
 * and merges each reply into mApprovalList, which it shares with switchShowView and
 * selectApprovalByPosition.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter.IOaApprovalSerachView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OaApprovalSearchPresenter {
    private Context mContext;
    /**
     * Holds the next page to request; each successful reply sets it to the page in the reply plus
     * one.
     */
    private int mCurrentPage = 1;
    private List<ApprovalItemBean> mApprovalList = new ArrayList<>();
    private IOaApprovalSerachView mSearchView;

    public OaApprovalSearchPresenter(Context context, IOaApprovalSerachView searchApprovalView) {
        this.mContext = context;
        this.mSearchView = searchApprovalView;
    }

    public void refreshSearch() {
        mCurrentPage = 1;
        search(mCurrentPage);
    }

    public void loadSearch() {
        search(mCurrentPage);
    }

    private void search(final int startPage) {
        String keyWord = mSearchView.getKeyWords();
        // An empty keyword sends no request and stops both indicators, but mApprovalList keeps its
        // old items.
        if (TextUtils.isEmpty(keyWord)) {
            mSearchView.showEmptyView();
            mSearchView.stopRefresh();
            mSearchView.stopLoadMore();
        } else {
            String url = "sungoinoa/approval/queryApprovalData";
            HashMap<String, String> params = new HashMap<>();
            // Report type 2 sends type 4 and every other value is shifted by one, so 0 sends 1, 1
            // sends 2, and 3 also sends 4.
            if (mSearchView.getReportType() == 2) {
                params.put("type", String.valueOf(4));
            } else {
                params.put("type", String.valueOf((mSearchView.getReportType() + 1)));
            }
            params.put("currentPage", String.valueOf(startPage));
            params.put("keyword", keyWord);
            OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        ApprovalListBean approvalBean = GsonUtil.gsonToBean(result, ApprovalListBean.class);
                        if (approvalBean.getStatus() == 0) {
                            // The reset depends on the page number in the reply, not on the page
                            // that was asked for.
                            if (approvalBean.getCurrentPage() == 1) {
                                mApprovalList.clear();
                            }
                            if (approvalBean.getLs() != null)
                                mApprovalList.addAll(approvalBean.getLs());
                            // A reply with 20 or more items keeps load-more enabled; a shorter or
                            // missing list turns it off.
                            if (approvalBean.getLs() != null && approvalBean.getLs().size() >= 20) {
                                mSearchView.setLoadMoreAble(true);
                            } else {
                                mSearchView.setLoadMoreAble(false);
                            }
                            mCurrentPage = approvalBean.getCurrentPage() + 1;
                            switchShowView();
                        } else {
                            // A non-empty error field takes priority over desc in the tip shown.
                            if (TextUtils.isEmpty(approvalBean.getError()))
                                mSearchView.displayTips(approvalBean.getDesc());
                            else
                                mSearchView.displayTips(approvalBean.getError());
                            switchShowView();
                        }
                    } catch (Exception e) {
                    } finally {
                        // Both indicators stop on every reply, whether it succeeded, failed or
                        // threw while being parsed.
                        mSearchView.stopRefresh();
                        mSearchView.stopLoadMore();
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    // A network failure leaves both the list and mCurrentPage unchanged, so the
                    // next loadSearch retries the same page.
                    mSearchView.displayTips(errorMsg);
                    mSearchView.stopRefresh();
                    mSearchView.stopLoadMore();
                }
            });
        }
    }

    /**
     * Shows the accumulated list when it has items, otherwise the empty view.
     */
    private void switchShowView() {
        if (mApprovalList != null && mApprovalList.size() > 0) {
            mSearchView.showApprovalList(mApprovalList);
        } else {
            mSearchView.showEmptyView();
        }
    }

    public void selectApprovalByPosition(int position) {
        // A position outside the current list is ignored and nothing opens.
        if (position >= 0 && position < mApprovalList.size()) {
            ApprovalItemBean approval = mApprovalList.get(position);
            mSearchView.startApprovalDetailActivity(approval.getApprovalId());
        }
    }
}
