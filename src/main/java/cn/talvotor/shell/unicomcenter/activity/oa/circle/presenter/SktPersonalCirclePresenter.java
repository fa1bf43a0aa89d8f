/*
 * Loads a user's dynamic list from mobileCircle/getUserDynamicList in pages of 20 and hands the
 * accumulated list to the view. getListData restarts from page 0, and the no-argument
 * requestTrendsList fetches the page held in mPageNo, which advances only after a successful
 * response. Each reply is checked against the page number it was sent for. A successful reply that
 * arrives after a refresh or a newer page request is dropped and touches neither the list nor the
 * refresh indicators.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CirclePersonListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.PersonTrendBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ISktPersonalView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户的个人网页
 */

public class SktPersonalCirclePresenter {

    private ISktPersonalView iSktPersonalView;
    /**
     * Next page number to request. It is sent as firstResult and increases by one per successful
     * page.
     */
    private int mPageNo = 0;
    /**
     * Trends from all pages loaded since the last refresh.
     */
    private List<PersonTrendBean> mTrendLists = new ArrayList<>();
    private Context context;

    public SktPersonalCirclePresenter(Context context, ISktPersonalView iSktPersonalView) {
        this.context = context;
        this.iSktPersonalView = iSktPersonalView;
    }

    /**
     * 获取列表数据
     */
    public void getListData() {
        // Resetting before the request makes replies for older page numbers stale.
        mPageNo = 0;
        requestTrendsList(mPageNo);
    }

    public void requestTrendsList() {
        requestTrendsList(mPageNo);
    }

    /**
     * 请求动态列表
     */
    private void requestTrendsList(final int pageNo) {
        HashMap<String, String> params = new HashMap<String, String>();
        // firstResult carries the page counter itself. maxResult fixes the page size at 20, the
        // same size used below to decide whether more pages exist.
        params.put("firstResult", String.valueOf(mPageNo));
        params.put("maxResult", "20");
        params.put("userId", iSktPersonalView.getUserId_2());
        String url = "mobileCircle/getUserDynamicList";
        OkHttpUtil.post((Activity) context, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String message) {
                // Captured before parsing so the finally block knows whether this reply still
                // belongs to the latest request.
                final boolean current = pageNo == mPageNo;
                try {
                    // 忽略已过期的页码请求结果
                    if (pageNo != mPageNo) {
                        return;
                    }
                    CirclePersonListBean circlePersonListBean = GsonUtil.gsonToBean(message, CirclePersonListBean.class);
                    if (0 == circlePersonListBean.getStatus()) {//请求数据成功
                        if (pageNo == 0) {
                            // Page 0 replaces the list; later pages append to it.
                            mTrendLists.clear();
                        }
                        if (circlePersonListBean.getList() != null) {
                            mTrendLists.addAll(circlePersonListBean.getList());
                        }
                        // Only a full page enables more loading: 20 items turn load-more on, while
                        // 13 turn it off.
                        if (circlePersonListBean.getList() != null && circlePersonListBean.getList().size() >= 20) {
                            iSktPersonalView.setLoadMoreAble(true);
                        } else {
                            iSktPersonalView.setLoadMoreAble(false);
                        }
                        // Because the counter advances only on success, a failed or rejected page
                        // is requested again with the same number.
                        mPageNo++;
                        switchShowView();
                    } else {
                        // The error field is shown when it is non-empty; otherwise desc is shown.
                        if (TextUtils.isEmpty(circlePersonListBean.getError())) {
                            iSktPersonalView.showToastMessage(circlePersonListBean.getDesc());
                        } else {
                            iSktPersonalView.showToastMessage(circlePersonListBean.getError());
                        }
                        switchShowView();
                    }
                } catch (Exception e) {
                    // Any exception while handling the body shows the generic network error tip.
                    iSktPersonalView.showToastMessage(context.getString(R.string.net_error_tip));
                } finally {
                    // Runs even when the response fails to parse; a stale response leaves the
                    // current request's indicators running.
                    if (current) {
                        iSktPersonalView.stopRefresh();
                        iSktPersonalView.stopLoadMore();
                    }
                }
            }

            @Override
            public void onFail(String errorMessage) {
                // The error toast shows even for a stale request, but the indicators are stopped
                // only for the current one.
                iSktPersonalView.showToastMessage(context.getString(R.string.net_error_tip));
                if (pageNo == mPageNo) {
                    iSktPersonalView.stopRefresh();
                    iSktPersonalView.stopLoadMore();
                }
            }
        });

    }

    /**
     * 切换页面的View
     */
    private void switchShowView() {
        // The viewer's own page always shows the list, even when it is empty; another user's page
        // shows the empty view when there are no trends.
        if (iSktPersonalView.getUserId_2().equals(WiseApplication.getUserId_2())) {
            //当前用户
            iSktPersonalView.showTrendList(mTrendLists);
        } else {
            //其他用户
            if (null != mTrendLists && mTrendLists.size() > 0) {
                //有动态信息
                iSktPersonalView.showTrendList(mTrendLists);
            } else {
                //动态信息为空
                iSktPersonalView.showEmptyView();
            }
        }
    }
}
