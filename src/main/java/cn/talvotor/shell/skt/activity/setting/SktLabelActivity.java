/*
 * Screen that lists customer labels in a grid and lets the user add or delete them. bindData
 * builds the adapter once, with a delete callback that asks for confirmation before calling
 * deleteLabel. onResume reloads the list from the server each time the screen returns, so labels
 * added on SktAddLabelActivity show up. The top-right menu either opens the add screen or marks
 * every label deletable through setLabelDeleteStatus, and the top-right text button clears that
 * mark. mLabelList is shared by the load and delete callbacks and by setLabelDeleteStatus, and
 * each successful load replaces it.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktLabelAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktCustomerFlag;
import cn.talvotor.shell.skt.data.SktInitCustomerFlag;
import cn.talvotor.shell.skt.data.SktTypeBean;
import cn.talvotor.shell.skt.utils.FileLoader;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.views.ContactOperatePopupWindow;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * describe：设置标签
 */
@ContentView(R.layout.skt_label)
public class SktLabelActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.grid_view_label)
    private GridView mLabelView;

    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;

    @ViewInject(R.id.show_layout)
    private LinearLayout mShowLayout;

    private SktLabelAdapter mLabelAdapter;
    /**
     * Replaced whole by each successful load, so the position given to deleteLabel indexes the
     * list that was loaded last.
     */
    private List<SktCustomerFlag> mLabelList = new ArrayList<>();

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void showSktLabel(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity,SktLabelActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        mTopView.setRightImage1(R.drawable.entity_top_sale);
        // The adapter reports a delete request by position; the confirm dialog defers deleteLabel
        // until the user confirms, and cancel does nothing.
        mLabelAdapter = new SktLabelAdapter(this, mLabelList, new SktLabelAdapter.DeleteLabelClick() {
            @Override
            public void OnDeleteClick(final int position) {
                DialogUtil.showConfirm(SktLabelActivity.this, getString(R.string.skt_delete_flag), new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        deleteLabel(position);
                    }

                    @Override
                    public void onCancelClick(int which) {

                    }
                });
            }
        });
        mLabelView.setAdapter(mLabelAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in bindData refreshes the grid on first show and again after
        // returning from the add screen.
        getLabelList();
    }

    /**
     * 获取标签列表
     */
    private void getLabelList(){
        new SktCommonConnectTask(this, SktUrlConstant.QUERY_CUSTOMER_STATE_FLAG, null, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktInitCustomerFlag sktInitFlag = GsonUtil.gsonToBean(response,SktInitCustomerFlag.class);
                // On a status other than 1 nothing changes, so the previous list and visibility
                // remain; only onErrorResponse forces the empty view.
                if (sktInitFlag.getStatus() == 1){//请求成功
                    mLabelList = sktInitFlag.getResultMap().getData();
                    mLabelAdapter.notifyLabels(mLabelList);

                    // The grid is shown when at least one label arrives; an empty list shows the
                    // empty view instead.
                    if (mLabelList.size() > 0){//有数据
                        mShowLayout.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    }else {//没有数据
                        mShowLayout.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                mShowLayout.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }).executeTask();
    }

    private void deleteLabel(final int position){
        HashMap<String,String> temp = new HashMap<>();
        // Both the id and the flag value of the tapped label are sent, turned into JSON and passed
        // as the single data parameter.
        temp.put("flagId",mLabelList.get(position).getId());
        temp.put("flagName",mLabelList.get(position).getFlagvalue());

        HashMap<String,String> params = new HashMap<>();
        params.put("data",SktAppJsonUtil.buildJson(temp));
        new SktCommonConnectTask(this, SktUrlConstant.DELETE_LABEL, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean skt = GsonUtil.gsonToBean(response,SktBaseBean.class);
                if (skt.getStatus() == 1){//删除成功
                    DialogUtil.showToast(SktLabelActivity.this,getString(R.string.skt_tips_delete_success));
                    // The local item is removed only after status 1, so the grid follows the
                    // server; a failed request shows nothing to the user.
                    mLabelList.remove(position);
                    mLabelAdapter.notifyLabels(mLabelList);
                }else {
                    DialogUtil.showToast(SktLabelActivity.this,getString(R.string.skt_tips_delete_error));
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    @OnClick({R.id.common_right_image_layout1, R.id.common_right_layout})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.common_right_image_layout1://右上角弹出菜单
                // Menu entries come from the label_list section read by FileLoader; the listener
                // below reacts only to the ids add_label and delete_label and ignores any others.
                List<SktTypeBean> list = FileLoader.parseType(this,"common_plist/skt_customer_plist.info", "label_list");
                final ContactOperatePopupWindow popupWindow = new ContactOperatePopupWindow(this);
                popupWindow.fillNormalListData(list, new ContactOperatePopupWindow.PopOnClickLister() {
                    @Override
                    public void lister(String id, int position) {
                        // Dismissing first closes the popup whichever entry was chosen.
                        popupWindow.dismiss();
                        if (id.equals("add_label")){//添加标签
                            SktAddLabelActivity.showAddLabel(SktLabelActivity.this);
                        }else if (id.equals("delete_label")){//删除标签
                            // Delete mode shows finish text in the top-right slot; tapping it
                            // (common_right_layout) restores the menu icon and clears the
                            // deletable flag on every label.
                            mTopView.setRightText(getString(R.string.common_finish));
                            setLabelDeleteStatus(true);
                        }
                    }
                });
                popupWindow.showAsDropDown(mTopView.getRightImageLayout1());
                break;
            case R.id.common_right_layout://完成编辑
                mTopView.setRightImage1(R.drawable.entity_top_sale);
                setLabelDeleteStatus(false);
                break;
            default:
                break;
        }
    }

    /**
     * 设置标签是否可被删除
     */
    private void setLabelDeleteStatus(boolean status){
        // Sets the flag on each loaded label and redraws the grid once after the loop; with an
        // empty list only the redraw happens.
        for (int i = 0;i<mLabelList.size();i++){
            mLabelList.get(i).setCheck(status);
        }
        mLabelAdapter.notifyLabels(mLabelList);
    }
}
