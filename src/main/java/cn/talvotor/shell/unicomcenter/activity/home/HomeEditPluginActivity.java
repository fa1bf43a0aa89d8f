/*
 * Screen for choosing which home-page modules are shown and in what order, following the same
 * two-list pattern as the app editor but driven by HomeModelEditPresenter. It also holds a
 * per-user on/off toggle stored through ShareUtils under the user id followed by
 * "-module-show_no_data". The toggle counts as on when that key holds a non-empty value. The
 * toggle and the module changes are written only when Save is pressed, and leaving any other way
 * discards them.
 */
package cn.talvotor.shell.unicomcenter.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.listener.RecyclerViewTouchCallBack;
import cn.talvotor.shell.unicomcenter.activity.home.Presenter.HomeModelEditPresenter;
import cn.talvotor.shell.unicomcenter.activity.home.adapter.HomeModelSelectedAdapter;
import cn.talvotor.shell.unicomcenter.activity.home.adapter.HomeModelToSelectedAdapter;
import cn.talvotor.shell.unicomcenter.activity.home.data.HomeModule;
import cn.talvotor.shell.unicomcenter.activity.home.views.IHomeEditModelView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.List;

/**
 * 首页模块编辑
 *
 */
@ContentView(R.layout.activity_home_edit_plugin)
public class HomeEditPluginActivity extends SktActivity implements IHomeEditModelView, HomeModelSelectedAdapter.OnMoreClickListener, HomeModelToSelectedAdapter.OnAddClickListener, RecyclerViewTouchCallBack.OnRecyclerViewDragListener {
    /**
     * Starts from a fragment with request code 6006, so the result goes back to that fragment.
     */
    public static void startHomeEditPluginActivity(Fragment activity) {
        Intent intent = new Intent();
        intent.setClass(activity.getActivity(), HomeEditPluginActivity.class);
        activity.startActivityForResult(intent, 6006);
    }

    @ViewInject(R.id.model_selected_rv)
    private RecyclerView modelSelectRv;
    @ViewInject(R.id.model_toSelect_rv)
    private RecyclerView moduleSelectRv;
    @ViewInject(R.id.common_topview)
    private CustomTopView mCustomTopView;
    private HomeModelEditPresenter mHomeModelEditPresenter;
    private HomeModelSelectedAdapter mHomeModelSelectedAdapter;
    private HomeModelToSelectedAdapter mHomeModelToSelectedAdapter;
    @ViewInject(R.id.show_module_no_data)
    private Button moduleShowBtn;

    /**
     * Local copy of the toggle; clicks change only this field and the button background until Save
     * persists it.
     */
    private boolean isSelect = false;
    private ItemTouchHelper itemTouchHelper;

    private RecyclerViewTouchCallBack recyclerViewTouchCallBack;

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {

        // Any non-empty stored value means on, and the button background is set to match.
        isSelect = !TextUtils.isEmpty(ShareUtils.getSingleData(this, WiseApplication.getUserId_2() + "-module-show_no_data"));
        moduleShowBtn.setBackgroundResource(isSelect ? R.drawable.menu_setting_open : R.drawable.menu_setting_close);
        initRightButton();
        mHomeModelEditPresenter = new HomeModelEditPresenter(this,this);
        // classifyModule is expected to fill both lists through displaySelectModule and
        // displayNoSelectModule.
        mHomeModelEditPresenter.classifyModule();
    }

    //初始化右侧按钮
    private void initRightButton() {
        mCustomTopView.setRightText(getString(R.string.save));
        mCustomTopView.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Module changes are saved first; then the toggle is persisted by writing "1" when
                // on or removing the key when off, which is what bindData checks on the next open.
                mHomeModelEditPresenter.saveModuleChange();
                if (isSelect)
                    ShareUtils.saveSingleData(HomeEditPluginActivity.this, WiseApplication.getUserId_2() + "-module-show_no_data", "1");
                else
                    ShareUtils.deleteSingleData(HomeEditPluginActivity.this, WiseApplication.getUserId_2() + "-module-show_no_data");
                setResult(RESULT_OK);
                goBackToFrontActivity();
            }
        });

    }

    @Override
    public void selectLongClick(HomeModelSelectedAdapter.ViewHolder v) {
            // Starts a drag by hand; this relies on itemTouchHelper having been created in
            // displaySelectModule.
            itemTouchHelper.startDrag(v);
    }

    @Override
    public void OnDeleteClick(int position) {
        // Passes the selected-list position so the presenter can move that module to the
        // unselected list.
        mHomeModelEditPresenter.moduleToNoSelect(position);
    }

    @Override
    public void onAddClick(int position) {
        mHomeModelEditPresenter.moduleToSelect(position);
    }

    @Override
    public void onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder targetViewHolder) {
        //得到当拖拽的viewHolder的Position
        int fromPosition = viewHolder.getAdapterPosition();

        //拿到当前拖拽到的item的Position
        int toPosition = targetViewHolder.getAdapterPosition();
        // The presenter updates its order before the adapter animates the move, so both refer to
        // the same positions.
        mHomeModelEditPresenter.adjustSelectOrNoSelect(fromPosition, toPosition);
        mHomeModelSelectedAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * 【功能描述】：展示已经选择
     */
    @Override
    public void displaySelectModule(List<HomeModule> selectedList) {
        // A fresh adapter and ItemTouchHelper are built on each call, and the listener is set so
        // drags reach onMove.
        mHomeModelSelectedAdapter = new HomeModelSelectedAdapter(this, selectedList);
        modelSelectRv.setLayoutManager(new LinearLayoutManager(this));
        modelSelectRv.setAdapter(mHomeModelSelectedAdapter);
        modelSelectRv.setNestedScrollingEnabled(false);
        //长按监听
        mHomeModelSelectedAdapter.setOnMoreClickListener(this);

        recyclerViewTouchCallBack = new RecyclerViewTouchCallBack();
        itemTouchHelper = new ItemTouchHelper(recyclerViewTouchCallBack);
        itemTouchHelper.attachToRecyclerView(modelSelectRv);
        recyclerViewTouchCallBack.setListener(this);
    }


    /**
     * 【功能描述】：展示未选择
     */
    @Override
    public void displayNoSelectModule(List<HomeModule> toSelectedList) {

        // The add listener passes positions in this unselected list to moduleToSelect.
        mHomeModelToSelectedAdapter = new HomeModelToSelectedAdapter(this, toSelectedList);
        moduleSelectRv.setLayoutManager(new LinearLayoutManager(this));
        moduleSelectRv.setAdapter(mHomeModelToSelectedAdapter);
        moduleSelectRv.setNestedScrollingEnabled(false);
        //添加点击监听
        mHomeModelToSelectedAdapter.setOnAddClickListener(this);
    }

    @Override
    public void updateModuleListView(List<HomeModule> selectedList, List<HomeModule> noSelectedList) {
        // Both adapters must already exist, so this only works after both display methods have
        // run.
        mHomeModelSelectedAdapter.notifyAllData(selectedList);
        mHomeModelToSelectedAdapter.notifyAllData(noSelectedList);
    }

    //单击事件
    @OnClick({R.id.show_module_no_data})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.show_module_no_data:
                // Flips the local toggle and its background together; nothing is stored until
                // Save.
                if (!isSelect) {
                    moduleShowBtn.setBackgroundResource(R.drawable.menu_setting_open);
                    isSelect = true;
                } else {
                    moduleShowBtn.setBackgroundResource(R.drawable.menu_setting_close);
                    isSelect = false;
                }
                break;
            default:
                break;
        }
    }
}
