/*
 * Screen for choosing which home-page apps appear and in what order, using two lists: selected
 * apps and apps still available. HomeAppEditPresenter holds the data and drives the view through
 * the IHomeEditAppView methods here. bindData creates the presenter and asks it to show the cached
 * state, and the display methods build each list's adapter. Add, delete and drag events pass
 * adapter positions to the presenter, and notifyList replaces both adapters' data. Save stores the
 * cache, returns RESULT_OK and closes the screen.
 */
package cn.talvotor.shell.unicomcenter.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.model.listener.RecyclerViewTouchCallBack;
import cn.talvotor.shell.unicomcenter.activity.home.Presenter.HomeAppEditPresenter;
import cn.talvotor.shell.unicomcenter.activity.home.adapter.HomeAppSelectedAdapter;
import cn.talvotor.shell.unicomcenter.activity.home.adapter.HomeAppToSelectedAdapter;
import cn.talvotor.shell.unicomcenter.activity.home.views.IHomeEditAppView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.util.List;

/**
 * 【首页应用编辑】
 *
 */

@ContentView(R.layout.activity_home_app_edit)
public class HomeAppEditActivity extends SktActivity implements IHomeEditAppView, HomeAppSelectedAdapter.OnDeleteClickListener, HomeAppSelectedAdapter.OnSelectLongClickListener, HomeAppToSelectedAdapter.OnAddClickListener, RecyclerViewTouchCallBack.OnRecyclerViewDragListener {

    /**
     * Starts from a fragment with request code 6005, so the result is delivered to that fragment's
     * onActivityResult.
     */
    public static void starHomeEditAppActivity(Fragment activity) {
        Intent intent = new Intent();
        intent.setClass(activity.getActivity(), HomeAppEditActivity.class);
        activity.startActivityForResult(intent, 6005);
    }

    @ViewInject(R.id.model_selected_rv)
    private RecyclerView modelSelectRv;
    @ViewInject(R.id.model_toSelect_rv)
    private RecyclerView modeltoSelectRv;

    @ViewInject(R.id.common_topview)
    private CustomTopView mCustomTopView;

    private HomeAppEditPresenter mHomeAppEditPresenter;

    private HomeAppSelectedAdapter mHomeAppSelectedAdapter;

    private HomeAppToSelectedAdapter mHomeAppToSelectedAdapter;


    private ItemTouchHelper itemTouchHelper;

    private RecyclerViewTouchCallBack recyclerViewTouchCallBack;

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        mCustomTopView.setRightText("保存");
        mCustomTopView.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cache is saved before RESULT_OK is set, so by the time the caller sees the
                // result the new selection is already stored; the returned intent carries no
                // extras.
                mHomeAppEditPresenter.saveCache();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                goBackToFrontActivity();
            }
        });
        mHomeAppEditPresenter = new HomeAppEditPresenter(this);
        // The display callbacks must run before any add, delete or notifyList call, because those
        // use the adapters they create.
        mHomeAppEditPresenter.showCache();
    }


    @Override
    public void onAddClick(int position) {
        mHomeAppEditPresenter.addApp(position);
    }

    /**
     * Long press is ignored here; unlike HomeEditPluginActivity, no drag is started from this
     * callback.
     */
    @Override
    public void selectLongClick(HomeAppSelectedAdapter.ViewHolder v) {
    }

    @Override
    public void OnDeleteClick(int position) {
        mHomeAppEditPresenter.deleteApp(position);
    }

    @Override
    public void onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //得到当拖拽的viewHolder的Position
        int fromPosition = viewHolder.getAdapterPosition();
        //拿到当前拖拽到的item的Position
        int toPosition = target.getAdapterPosition();
        // The presenter reorders its data first, then the adapter animates the same move; both use
        // adapter positions taken at the moment of the drag.
        mHomeAppEditPresenter.moveApp(fromPosition, toPosition);
        mHomeAppSelectedAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void displaySelectCache(List<MobileNavMenu> selectedList) {
        // A new adapter and touch helper are created on every call, replacing any earlier ones.
        mHomeAppSelectedAdapter = new HomeAppSelectedAdapter(this, selectedList);
        modelSelectRv.setLayoutManager(new LinearLayoutManager(this));
        modelSelectRv.setAdapter(mHomeAppSelectedAdapter);
        modelSelectRv.setNestedScrollingEnabled(false);
        //设置点击监听
        mHomeAppSelectedAdapter.setOnDeleteClickListener(this);
        //长按监听
        mHomeAppSelectedAdapter.setOnMoreClickListener(this);

        recyclerViewTouchCallBack = new RecyclerViewTouchCallBack();
        itemTouchHelper = new ItemTouchHelper(recyclerViewTouchCallBack);
        itemTouchHelper.attachToRecyclerView(modelSelectRv);
        // Routes drag moves from the touch callback to onMove here.
        recyclerViewTouchCallBack.setListener(this);
    }

    @Override
    public void displayNoSelectCache(List<MobileNavMenu> toSelectedList) {
        mHomeAppToSelectedAdapter = new HomeAppToSelectedAdapter(this, toSelectedList);
        modeltoSelectRv.setLayoutManager(new LinearLayoutManager(this));
        modeltoSelectRv.setAdapter(mHomeAppToSelectedAdapter);
        modeltoSelectRv.setNestedScrollingEnabled(false);
        //添加点击监听
        mHomeAppToSelectedAdapter.setOnAddClickListener(this);

    }

    @Override
    public void showToast(String msg) {
        DialogUtil.showToast(this, msg);
    }

    @Override
    public void notifyList(List<MobileNavMenu> selectedList, List<MobileNavMenu> toSelectedList) {
        // Both adapters must already exist, so this only works after displaySelectCache and
        // displayNoSelectCache have been called.
        mHomeAppSelectedAdapter.notifyAllData(selectedList);
        mHomeAppToSelectedAdapter.notifyAllData(toSelectedList);
    }


}
