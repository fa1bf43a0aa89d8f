/*
 * Shows a searchable list of reports of one type, taken from the launch extras under
 * "report_type". The activity is the passive view for SktOaSearchReportPresenter. The keyboard
 * search action, pull-to-refresh, load-more and row taps all call into the presenter. The
 * presenter reads the keyword and type through getKeyWords and getReportType, then pushes results,
 * tips and paging state back through the view methods. switchView shows exactly one of the list,
 * the empty layout and the empty view, while displayEmptyView only swaps the list for the empty
 * layout.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.presenter.SktOaSearchReportPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.ISktOaSearchReportView;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter.SktOaReportAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.List;

/**
 * <P>日志搜索页面</P>
 */
@ContentView(R.layout.activity_oa_search_report)
public class SktOaSearchReportActivity extends SktActivity implements ISktOaSearchReportView, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    @ViewInject(parentId = R.id.search_input_layout, value = R.id.search_edit)
    private CustomCleanEditView mSearchEditView;

    @ViewInject(R.id.empty_layout)
    private RelativeLayout mEmptyLayout;

    @ViewInject(R.id.common_null_data)
    private CustomEmptyView mEmptyView;

    @ViewInject(android.R.id.list)
    private XListView mListView;

    private int mReportType;

    private SktOaReportAdapter mAdapter;

    private SktOaSearchReportPresenter mSearchPresenter;

    /**
     * Starts the search page with reportType stored as an int extra under "report_type", the same
     * key initBundle reads, so the two must change together.
     */
    public static void showSearchReport(Activity activity, int reportType) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("report_type", reportType);
        in.setClass(activity, SktOaSearchReportActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }


    @Override
    protected void initBundle(Bundle bundle) {
        // Bundle.getInt returns 0 when the extra is missing, so a launch without showSearchReport
        // searches with type 0.
        mReportType = bundle.getInt("report_type");
    }

    @Override
    protected void bindData() {
        // The presenter must exist before any callback fires, because the editor, list and click
        // listeners below all call it directly.
        mSearchPresenter = new SktOaSearchReportPresenter(this, this);

        mSearchEditView.setHint("搜索正文内容");
        mSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            /**
             * 点击搜索软键盘时触发搜索
             */
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search; returning false keeps the editor's
                // default handling of the action.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    mSearchPresenter.refreshSearch();
                }
                return false;
            }
        });

        // 设置listview
        mAdapter = new SktOaReportAdapter(null, this, String.valueOf(mReportType));
        // The adapter is built with a null list and the type as text; rows arrive later through
        // showReportList.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(0);
        // Both paging gestures start enabled; the presenter can switch load-more off later through
        // setLoadMoreAble.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mSearchEditView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener runs on both key down and key up. It returns false, so the key
                // still reaches the editor.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter only hides the soft keyboard; the search itself is started by the
                    // editor action listener above.
                    SoftInputUtil.hiddenSoftKeyBoard(SktOaSearchReportActivity.this);
                }

                return false;
            }
        });
    }

    @Override
    public int getReportType() {
        return mReportType;
    }

    @Override
    public String getKeyWords() {
        // Surrounding whitespace is trimmed, so input of only spaces reaches the presenter as an
        // empty string.
        return mSearchEditView.getText().toString().trim();
    }

    @Override
    public void displayTips(String resultTips) {
        DialogUtil.showToast(this, resultTips);
    }

    @Override
    public void displayEmptyView() {
        // Unlike switchView, this leaves mEmptyView's visibility as it was and shows only the
        // outer empty layout.
        mListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoadMore() {
        mListView.stopLoadMore();
    }

    @Override
    public void stopRefresh() {
        mListView.stopRefresh();
    }

    @Override
    public void setLoadMoreAble(boolean isEnable) {
        mListView.setPullLoadEnable(isEnable);
    }

    @Override
    public void showEmptyView() {
        switchView(mEmptyView);
    }

    @Override
    public void showReportList(List<SktOaReportListBean> reportList) {
        // mReportType is already the list's type code (1, 2 or 4, as the filter page passes it and
        // the request sends it), so the adapter gets it unchanged.
        mAdapter.notifyReportList(reportList, String.valueOf(mReportType));
        // The list is shown and both empty views hidden whatever the size of reportList.
        switchView(mListView);
    }

    @Override
    public void startCreateReportPage(String reportType, String recordId) {
        SktOaCreateReportActivity.showSktOaCreateReportActivity(this, reportType, recordId);
    }

    @Override
    public void startReportDetailPage(String recordId) {
        SktOaReportDetailActivity.showSktOaReportDetailActivity(this, recordId);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the keyboard search action both go through refreshSearch, so they
        // behave the same.
        mSearchPresenter.refreshSearch();
    }

    @Override
    public void onLoadMore() {
        // Reaching the end of the list asks the presenter for more results; the presenter ends the
        // footer through stopLoadMore.
        mSearchPresenter.loadSearch();
    }

    @OnClick(value = R.id.tv_cancel, parentId = R.id.search_view_layout)
    public void cancel(View v) {
        goBackToFrontActivity();
    }

    /**
     * All three content views are hidden first, then only the given one is shown; passing null
     * leaves all three hidden.
     */
    protected void switchView(View view) {
        mEmptyLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // XListView positions include its header rows, so they are subtracted to get an index into
        // the presenter's data; with one header, a tap on position 1 becomes index 0.
        position = position - mListView.getHeaderViewsCount();
        mSearchPresenter.displayReportDetail(position);
    }
}
