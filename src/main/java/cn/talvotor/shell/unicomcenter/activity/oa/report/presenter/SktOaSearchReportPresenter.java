/*
 * Runs the keyword search over reports and opens the entry the user taps. search() reads the
 * keyword and report type from the view and posts one page request. Its callback adds the returned
 * rows to mReportList, sets the next page number and turns load-more on or off. It then pushes
 * either the list or the empty view back to the view. mCurrentPage and mReportList live between
 * calls, so refreshSearch should come before any loadSearch. The context must be an Activity for
 * every request.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportResult;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.ISktOaSearchReportView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SktOaSearchReportPresenter {

    /**
     * Cast to Activity on every network post, so passing a non-Activity context makes the cast
     * throw ClassCastException.
     */
    private Context mContext;
    private ISktOaSearchReportView mSearchView;

    /**
     * Next page to request; refreshSearch sets it to 1, and each successful search response sets
     * it to the server's current page plus one.
     */
    private int mCurrentPage = 1;
    /**
     * Rows gathered from every page loaded since the last page-1 response; the view gets this same
     * list object, not a copy.
     */
    private List<SktOaReportListBean> mReportList = new ArrayList<>();

    public SktOaSearchReportPresenter(Context context, ISktOaSearchReportView searchReportView){
        mContext = context;
        mSearchView = searchReportView;
    }

    /**
     * Starts over from page 1; the held rows are cleared only once the server answers with page 1.
     */
    public void refreshSearch() {
        mCurrentPage = 1;
        search(mCurrentPage);
    }

    /**
     * Asks for whatever page the last success left in mCurrentPage, e.g. after a response for page
     * 2 this asks for page 3.
     */
    public void loadSearch() {
        search(mCurrentPage);
    }

    private void search(int startPage) {
        String keyWord = mSearchView.getKeyWords();
        // A blank keyword shows the empty view and sends nothing, leaving mCurrentPage and the
        // held rows unchanged.
        if(TextUtils.isEmpty(keyWord)){
            mSearchView.showEmptyView();
            return;
        }

        String url = "sungoinoa/report/reportDataGrid";
        HashMap<String,String> params = new HashMap<String, String>();

        params.put("type", String.valueOf(mSearchView.getReportType()));
        params.put("currentPage",String.valueOf(startPage));
        params.put("keyword", keyWord);

        OkHttpUtil.post((Activity) mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Both loading indicators stop first, whatever the response holds.
                mSearchView.stopLoadMore();
                mSearchView.stopRefresh();
                try {
                    SktOaReportResult reportResult = GsonUtil.gsonToBean(result,
                            SktOaReportResult.class);
                    // Status 0 means success; any other status shows the server's error text, or a
                    // generic retry message when that is empty, then redraws the rows already
                    // held.
                    if (reportResult.getStatus() == 0) {
                        // Clearing depends on the page the server echoes back, not on the page
                        // that was requested.
                        if(1 == reportResult.getCurrentPage()){
                            mReportList.clear();
                        }

                        if(null != reportResult.getLs() && !reportResult.getLs().isEmpty()){
                            mReportList.addAll(reportResult.getLs());
                        }

                        // Example: currentPage 2 with allPage 3 enables load-more; currentPage 3
                        // with allPage 3 disables it.
                        if(reportResult.getCurrentPage()<reportResult.getAllPage()){
                            mSearchView.setLoadMoreAble(true);
                        }else{
                            mSearchView.setLoadMoreAble(false);
                        }
                        mCurrentPage=reportResult.getCurrentPage()+1;
                        updatePageData();

                    } else {
                        if(TextUtils.isEmpty(reportResult.getError())){
                            mSearchView.displayTips(mContext.getString(R.string.please_try_again));
                        }else{
                            mSearchView.displayTips(reportResult.getError());
                        }
                        updatePageData();
                    }
                } catch (Exception e) {
                    // Any exception while parsing or applying the response shows a data-parsing
                    // tip and redraws what is already held.
                    mSearchView.displayTips(mContext.getString(R.string.common_data_resolve_err_str));
                    updatePageData();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On network failure the rows and mCurrentPage stay as they were, so a later
                // loadSearch asks for the same page again; the list is not redrawn here.
                mSearchView.stopLoadMore();
                mSearchView.stopRefresh();
                mSearchView.displayTips(errorMsg);
            }
        });
    }

    private void updatePageData() {
        if(null != mReportList && !mReportList.isEmpty()){
            mSearchView.showReportList(mReportList);
        }else{
            mSearchView.showEmptyView();
        }
    }

    /**
     * Positions outside 0 to size minus 1 are ignored, which also covers an empty list.
     */
    public void displayReportDetail(int position) {

        if(position<0 || position>mReportList.size()-1){
            return;
        }

        SktOaReportListBean report = mReportList.get(position);
        // Opening an unread entry (read status 0) writes check_update = 1 to the local cache; a
        // DbException is only printed, and navigation still goes ahead.
        if(null != report.getReadStatus() && 0 == report.getReadStatus()){
            try {
                DBManage.getInstance().saveCache("check_update", "check_update", "1");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // Status 0 opens the create page with a type key taken from reportType; a reportType other
        // than "0", "1" or "2" passes an empty type.
        if(0 == report.getStatus()){
            // 草稿，跳转编辑
            String type= "";
            if("0".equals(report.getReportType())){
                // 0:表示日报
                type = "create_day_report";
            }else if("1".equals(report.getReportType())){
                // 1:表示周报
                type = "create_week_report";
            }else if("2".equals(report.getReportType())){
                // 2:表示月报
                type = "create_month_report";
            }
            mSearchView.startCreateReportPage(type,report.getReportId());
        }else{
            mSearchView.startReportDetailPage(report.getReportId());
        }
    }

    /**
    * <p>功能描述：请求数据</p>
    *
    */
    private void requestData(final int startIndex) {

        // Posts to the same endpoint as search, but with no keyword, and fills fixed filter fields
        // instead.
        String url = "sungoinoa/report/reportDataGrid";
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("currentPage", String.valueOf(startIndex));

        String reportType = "";
        if (!TextUtils.isEmpty(reportType)) {
            params.put("state", reportType);
        }
        // The type sent is remapped from the view's type: 0 sends "1", 1 sends "2", and 2 sends
        // "4".
        if (mSearchView.getReportType() == 2) {
            params.put("type","4");
        }else{
            params.put("type", String.valueOf((mSearchView.getReportType() + 1)));
        }

        String timeType = "";
        params.put("timeType", timeType);

        String readStatus = "";
        if (!TextUtils.isEmpty(readStatus)) {  //是否已读的判断
            params.put("read", readStatus);
        }

        int orderType = 0;
        params.put("orderType",String.valueOf(orderType));
        params.put("createById", "");
        params.put("businessUnitId", "");

        OkHttpUtil.post((Activity)mContext, url, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {

                mSearchView.stopLoadMore();
                mSearchView.stopRefresh();
                try {
                    SktOaReportResult reportResult = GsonUtil.gsonToBean(result, SktOaReportResult.class);
                    if (reportResult.getStatus() == 0) {
                        // Here clearing follows the requested startIndex, and mCurrentPage becomes
                        // startIndex + 1 rather than the server's page.
                        if(startIndex==1){
                            mReportList.clear();
                        }

                        if(null != reportResult.getLs() && !reportResult.getLs().isEmpty()){
                            mReportList.addAll(reportResult.getLs());
                        }

                        if(reportResult.getCurrentPage()<reportResult.getAllPage()){
                            mSearchView.setLoadMoreAble(true);
                        }else{
                            mSearchView.setLoadMoreAble(false);
                        }

                        mCurrentPage=startIndex+1;
                        updatePageData();
                    } else {
                        if(TextUtils.isEmpty(reportResult.getError())){
                            mSearchView.displayTips(mContext.getString(R.string.please_try_again));
                        }else{
                            mSearchView.displayTips(reportResult.getError());
                        }
                        updatePageData();
                    }
                } catch (Exception e) {
                    mSearchView.displayTips(mContext.getString(R.string.common_data_resolve_err_str));
                    updatePageData();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Unlike search, a network failure here shows a fixed network tip and redraws the
                // held list before it stops the indicators.
                mSearchView.displayTips(mContext.getString(R.string.net_error_tip));
                updatePageData();
                mSearchView.stopRefresh();
                mSearchView.stopLoadMore();
            }
        });
    }

}
