/*
 * Lists the CRM dashboards and opens a dashboard's chart list when one is tapped, acting as the
 * view for DashBoardListPrsenter. bindData sets the title, builds the presenter and an adapter on
 * the presenter's list, shows the loading view and asks the presenter for the list. The presenter
 * then reports back through the IDashBoardView methods, which switch which of the loading view,
 * the list and the empty view is visible and push new rows into the adapter.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.DashBoardBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.presenter.DashBoardListPrsenter;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.view.IDashBoardView;
import cn.talvotor.shell.unicomcenter.adapter.crm.DashBoardListAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;

import java.util.List;

@ContentView(R.layout.activity_crm_dash_board)
public class CRMDashBoardActivity extends SktActivity implements AdapterView.OnItemClickListener, IDashBoardView {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.center_progress_view)
    private CustomLoadingView centerProgressView;

    @ViewInject(R.id.dash_board_lv)
    private ListView dashBoardLv;

    @ViewInject(R.id.null_data_view)
    private CustomEmptyView nullDataView;

    private DashBoardListAdapter dBoardAdapter;

    private DashBoardListPrsenter mPresenter;

    /***
     * 启动DashBoard主界面
     *
     * @param act
     */
    public static void showCRMDashBoardActivity(Activity act) {
        Intent dashBoardsIntent = new Intent(act, CRMDashBoardActivity.class);
        act.startActivity(dashBoardsIntent);
    }

    @Override
    protected void initBundle(Bundle extras) {

    }

    @Override
    protected void bindData() {
        mTopView.showCenterWithoutImage(getString(R.string.dashboard_title_str));
        // The activity is passed both as context and as the view the presenter reports to.
        mPresenter = new DashBoardListPrsenter(this, this);
        dBoardAdapter = new DashBoardListAdapter(this, mPresenter.getDashBoardList());
        dashBoardLv.setAdapter(dBoardAdapter);
        // The loading view stays until the presenter calls one of the view methods below.
        showView(centerProgressView);
        dashBoardLv.setOnItemClickListener(this);
        mPresenter.getChartList();

    }

    /**
     * 控制信息Layout显示逻辑，只显示传入的控件
     *
     * @param view 需要显示的控件，为null时全部隐藏
     */
    private void showView(View view) {
        // Hiding all three first means exactly one, or none for null, is visible afterwards.
        centerProgressView.setVisibility(View.GONE);
        dashBoardLv.setVisibility(View.GONE);
        nullDataView.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the presenter's list, so that list must stay in step with the rows
        // the adapter shows.
        DashBoardBean boardBean = mPresenter.getDashBoardList().get(position);
        //跳转图表列表
        DashBoardElementListActivity.navToElementsActivity(this, boardBean.getId());
    }


    /*****************************interface实现**************************/
    @Override
    public void showToastMessage(String msg) {
        DialogUtil.showToast(this, msg);
    }

    @Override
    public void showProgress() {
        showView(centerProgressView);
    }

    @Override
    public void showDashBoardList() {
        showView(dashBoardLv);
    }

    @Override
    public void showEmptyView() {
        showView(nullDataView);
    }

    @Override
    public void updateListView(List<DashBoardBean> dashBoards) {
        dBoardAdapter.notifyDataChange(dashBoards);
    }
}
