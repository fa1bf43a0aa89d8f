/*
 * Drives the announcement list screen. It pages announcements from the server into one cached list
 * and shows either that list or an empty page through the view. It also offers a menu whose
 * entries depend on a separately fetched permission. Refresh resets the page counter to 1 and
 * load-more reuses it, and each successful response appends rows and moves the counter one past
 * the page returned. The same cached list backs the view, the read-all update and the position
 * lookup for opening details. checkUpdate reloads from page 1 when the submit screen has left a
 * marker in the local cache.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.AnnouncementListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.AnnouncementPermissionBean;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.ISktAnnouncementListView;
import cn.talvotor.shell.unicomcenter.api.UrlConstant;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SktAnnouncementListPresenter {
    private Activity mAct;
    private ISktAnnouncementListView mView;
    /**
     * Next page to request, not the last page shown: it starts at 1, refresh resets it to 1, and
     * each successful load sets it to the server's currentPage plus one.
     */
    private int mCurrentPage = 1;
    /**
     * Only ever switched on, by the permission response; while it is false the more-operations
     * menu has no send entry.
     */
    private boolean mCreateAble = false;// 发布公告
    /**
     * Rows gathered across pages; cleared only when a successful response reports page 1, and
     * shared by display, read-all and position lookup.
     */
    private List<AnnouncementListBean.AnnouncementBean> mAnnouncementList = new ArrayList<AnnouncementListBean.AnnouncementBean>();
    private List<AnnouncementListBean.AnnouncementBean> mSearchAnnouncementList = new ArrayList<AnnouncementListBean.AnnouncementBean>();

    /**
     * Set true when the permission response carries a non-empty modify flag; never reset, and read
     * through getStickAble.
     */
    private boolean mStickAble = false;// 置顶权限
    public SktAnnouncementListPresenter(Activity act, ISktAnnouncementListView view) {
        this.mAct = act;
        this.mView = view;
    }

    /**
     * Builds the menu anew on each call, so the send entry reflects mCreateAble at that moment; a
     * call before the permission response arrives shows only the read-all entry.
     */
    public void formatMoreOperationData() {
        final List<TypeBean> types = new ArrayList<TypeBean>();
        TypeBean sendAnnouncementType = new TypeBean();
        sendAnnouncementType.setId("send");
        sendAnnouncementType.setName(mAct.getString(R.string.send_announcement));
        sendAnnouncementType.setValue(mAct.getString(R.string.send_announcement));
        TypeBean readAll = new TypeBean();
        readAll.setId("readAll");
        readAll.setName(mAct.getString(R.string.had_read_all));
        readAll.setValue(mAct.getString(R.string.had_read_all));
        if (mCreateAble) {
            types.add(sendAnnouncementType);
        }
        types.add(readAll);
        mView.showMoreOperationPop(types, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch goes by item id rather than position, because the optional send entry
                // shifts positions: read-all is at 1 with create rights and at 0 without them.
                if ("send".equals(types.get(position).getId())) {
                    mView.startCreateAnnouncementPage();
                } else if ("readAll".equals(types.get(position).getId())) {
                    readAllAnnouncement();
                }

            }
        });
    }

    public void refreshAllAnnouncement() {
        mCurrentPage = 1;
        requestAnnouncementData(mCurrentPage);
    }

    /**
     * mCurrentPage already points one past the last loaded page, so no increment is needed before
     * the request.
     */
    public void loadMoreAnnouncement() {
        requestAnnouncementData(mCurrentPage);
    }

    private void requestAnnouncementData(final int startPage) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("currentPage", String.valueOf(startPage));
        String searchKey = mView.getSearchKey();
        // A non-empty search key filters by name; an empty key leaves the parameter out, so the
        // full list is paged.
        if (!TextUtils.isEmpty(searchKey)) {
            params.put("name", searchKey);
        }
        OkHttpUtil.post(mAct, UrlConstant.REPORT_DATA_GRID, params,
                new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // One callback serves both refresh and load-more, so both indicators
                            // are stopped whichever started the request.
                            mView.stopLoadMore();
                            mView.stopRefresh();
                            AnnouncementListBean announcementResult = GsonUtil.gsonToBean(result, AnnouncementListBean.class);
                            // A null status counts as failure, as does any non-zero value.
                            if (announcementResult.getStatus() != null && announcementResult.getStatus() == 0) {
                                // 将结果赋值给List
                                if (1 == announcementResult.getCurrentPage()) {
                                    // Clearing on a page-1 response, rather than when refresh is
                                    // called, keeps the old rows visible until new data arrives.
                                    mAnnouncementList.clear();
                                }
                                if (announcementResult.getLs() != null) {
                                    mAnnouncementList.addAll(announcementResult.getLs());
                                }
                                // Compared before mCurrentPage advances, so it is the page just
                                // requested: page 2 with allPage 3 gives 2 < 3 and enables
                                // load-more, while page 3 of 3 disables it.
                                if (mCurrentPage < announcementResult.getAllPage()) {
                                    mView.setLoadMoreAble(true);
                                } else {
                                    mView.setLoadMoreAble(false);
                                }
                                // Follows the server's page number, e.g. a response for page 2
                                // makes the next request ask for page 3.
                                mCurrentPage = announcementResult.getCurrentPage() + 1;
                                showAnnouncementData();
                            } else {
                                // On a server error the rows already loaded, or the empty page,
                                // are drawn again before the toast.
                                showAnnouncementData();
                                if (TextUtils.isEmpty(announcementResult.getError())) {
                                    mView.showToastMsg(mAct.getString(R.string.please_try_again));
                                } else {
                                    mView.showToastMsg(announcementResult.getError());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The indicators were stopped before parsing, so a parse failure only
                            // needs the existing list redrawn.
                            showAnnouncementData();
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mView.stopLoadMore();
                        mView.stopRefresh();
                        // A network failure leaves the rows and page counter unchanged, so the
                        // next load-more asks for the same page again.
                        showAnnouncementData();
                    }
                });
    }

    /**
     * Sends an empty parameter map; the flags change only on a parsed success, so a failed call or
     * a parse error leaves them as they were.
     */
    public void requesetCreateAnnouncementPermission() {
        HashMap<String, String> params = new HashMap<String, String>();
        OkHttpUtil.post(mAct, "sungoinoa/notice/noticePerssionInfo", params,
                new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            AnnouncementPermissionBean perBean = GsonUtil.gsonToBean(result, AnnouncementPermissionBean.class);
                            // Any non-empty value grants the right; the flag's content is not
                            // checked.
                            if (!TextUtils.isEmpty(perBean.getCreateNoticeFlag())) {
                                mCreateAble = true;
                            }
                            if (!TextUtils.isEmpty(perBean.getModifyNoticeFlag())) {
                                mStickAble = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {

                    }
                });
    }

    /**
     * Decides between the empty page and the list from the cached rows alone, so a failed refresh
     * of a non-empty list keeps the old rows on screen.
     */
    private void showAnnouncementData() {
        if (mAnnouncementList.isEmpty()) {
            mView.showEmptyPage();
        } else {
            mView.showAnnouncementList(mAnnouncementList);
        }
    }

    private void readAllAnnouncement() {
        mView.showProgressDialog(null);
        // Sends no parameters; the progress dialog shown above is dismissed in both callbacks.
        OkHttpUtil.post(mAct, UrlConstant.READ_ALL_REPORT, null,
                new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        mView.hideProgressDialog();
                        try {
                            BaseBean bean = GsonUtil.gsonToBean(result, BaseBean.class);
                            if (bean.getStatus() != null
                                    && bean.getStatus() == 0) {
                                mView.showToastMsg(mAct.getString(R.string.common_submit_success));
                                // On success the cached rows are marked locally with status "1"
                                // and the view redrawn, instead of the list being requested again.
                                if (mAnnouncementList != null && !mAnnouncementList.isEmpty()) {
                                    for (AnnouncementListBean.AnnouncementBean bean1 : mAnnouncementList) {
                                        bean1.setStatus("1");
                                    }
                                    mView.updateAnnouncementData();
                                }
                            } else {
                                if (TextUtils.isEmpty(bean.getError())) {
                                    mView.showToastMsg(mAct.getString(R.string.common_submit_failed));
                                } else {
                                    mView.showToastMsg(bean.getError());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mView.showToastMsg(mAct.getString(R.string.common_data_resolve_err_str));
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // A network failure only dismisses the dialog; rows keep their status and
                        // no message is shown.
                        mView.hideProgressDialog();
                    }
                });
    }

    public void operationAnnouncementByPosition(int position) {
        // Out-of-range positions do nothing, so a stale or invalid index cannot reach the list.
        if (position >= 0 && position < mAnnouncementList.size()) {
            mView.startAnnouncementDetailPage(mAnnouncementList.get(position).getNoticeId(), mAnnouncementList.get(position).getStatus());
        }
    }

    /**
     * Picks up the marker that SktAnnouncementSubmitPresenter saves after a successful create;
     * when it equals "1" the list reloads from page 1 and the marker is deleted, so it takes
     * effect only once.
     */
    public void checkUpdate() {
        try {
            String mark = DBManage.getInstance().queryDBCacheByIdAndRelateId("check_update", "check_update");
            if (!TextUtils.isEmpty(mark) && "1".equals(mark)) {
                refreshAllAnnouncement();
                DBManage.getInstance().deleteDBCacheByIdAndRelateId("check_update", "check_update");
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean getStickAble() {
        return mStickAble;
    }
}
