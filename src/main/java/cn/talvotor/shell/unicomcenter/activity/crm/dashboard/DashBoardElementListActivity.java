/*
 * Lists the dashboard elements under one parent id, taken from the "PID" extra. The presenter
 * fetches the list and switches this view among the progress, list and empty states through
 * IDashBoardView. Tapping a row opens DashBoardBaseActivity for that element.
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
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.presenter.DashBoardElementsPrsenter;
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
public class DashBoardElementListActivity extends SktActivity implements AdapterView.OnItemClickListener, IDashBoardView {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.center_progress_view)
    private CustomLoadingView centerProgressView;
    @ViewInject(R.id.dash_board_lv)
    private ListView dashBoardLv;
    @ViewInject(R.id.null_data_view)
    private CustomEmptyView nullDataView;

    private DashBoardElementsPrsenter mPresenter;
    /**
     * Parent id from the "PID" extra; the presenter loads with it.
     */
    private String id;

    private DashBoardListAdapter dBoardAdapter;

    /**
     * Stores the parent id under "PID", which initBundle reads back.
     */
    public static void navToElementsActivity(Activity act, String parentId) {
        Intent intent = new Intent(act, DashBoardElementListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PID", parentId);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        id = bundle.getString("PID");
    }

    /**
     * The adapter is built over the presenter's own getElements list, and onItemClick indexes that
     * same list. The progress view is shown before the fetch starts.
     */
    @Override
    protected void bindData() {
        mTopView.showCenterWithoutImage(getString(R.string.dashboard_title_str));
        mPresenter = new DashBoardElementsPrsenter(this, this, id);
        dBoardAdapter = new DashBoardListAdapter(this, mPresenter.getElements());
        dashBoardLv.setAdapter(dBoardAdapter);
        showView(centerProgressView);
        mPresenter.getElementList();
        dashBoardLv.setOnItemClickListener(this);
    }

    /**
     * Hides all three states, then shows only the given one; null leaves all three hidden.
     */
    private void showView(View view) {
        centerProgressView.setVisibility(View.GONE);
        dashBoardLv.setVisibility(View.GONE);
        nullDataView.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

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

    /**
     * The adapter receives the new list; which state is visible is set separately through
     * showDashBoardList or showEmptyView.
     */
    @Override
    public void updateListView(List<DashBoardBean> dashBoards) {
        dBoardAdapter.notifyDataChange(dashBoards);
    }

    /**
     * The long id parameter hides the field of the same name, which is not used here. The row
     * position selects the bean from the presenter's list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DashBoardBean boardBean = mPresenter.getElements().get(position);
        DashBoardBaseActivity.navToChartAct(this, boardBean);
    }
}
