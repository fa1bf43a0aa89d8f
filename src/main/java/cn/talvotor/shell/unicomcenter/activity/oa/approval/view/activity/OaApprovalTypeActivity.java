/*
 * Lets the user choose what kind of approval to create: a first list of types, where the first
 * entry opens a second list of flows. OaApprovalTypePresenter fills the lists through
 * showApprovalTypeList and showApprovalFlowList, and a choice leads to
 * startCreateApprovalActivity, which opens the create page with the type and flow ids. The page is
 * started for result, and an OK result from the create page is passed on unchanged before this
 * page closes, so the list page receives the same data intent.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.FlowBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter.OaApprovalTypePresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter.IOaApprovalTypeView;
import cn.talvotor.shell.unicomcenter.adapter.oa.ApplyTypeAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;

import java.util.List;

/**
 * OA 选择申请类型
 *
 */
@ContentView(R.layout.activity_apply_type)
public class OaApprovalTypeActivity extends SktActivity implements IOaApprovalTypeView {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.apply_type_list)
    private ListView mTypeView;
    @ViewInject(R.id.apply_second_type_list)
    private ListView mSecondTypeView;

    private OaApprovalTypePresenter mTypePresenter;
    private ApplyTypeAdapter mAdapter;
    private ApplyTypeAdapter mSecondTypeAdapter;

    /**
     * 跳转到申请新建申请审批类型页面
     * @param activity Activity对象
     */
    public static void showApprovalTypeActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity,OaApprovalTypeActivity.class);
        // Started for result so OaApprovalActivity.onActivityResult receives the intent this page
        // forwards.
        activity.startActivityForResult(intent,1314);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        mTopView.showCenterImage(false);
        mTopView.showCenterView(getString(R.string.text_select_apply_type), false);
        mTypeView.setDividerHeight(0);
        // Both lists use the same adapter class and start empty until the presenter supplies data.
        mAdapter = new ApplyTypeAdapter(this,null);
        mTypeView.setAdapter(mAdapter);
        mSecondTypeView.setDividerHeight(0);
        mSecondTypeAdapter = new ApplyTypeAdapter(this,null);
        mSecondTypeView.setAdapter(mSecondTypeAdapter);

        // Created after both adapters so any view callback from the presenter finds them already
        // set.
        mTypePresenter = new OaApprovalTypePresenter(this,this);
    }

    @OnItemClick(R.id.apply_type_list)
    public void flowOnItemClick(AdapterView<?> parent, View view, int position, long id){
        // Subtracts header rows so the index matches the presenter's type list.
        int i = position - mTypeView.getHeaderViewsCount();
        // 第一项先加载流程列表，其余直接选择流程
        if(i==0){
            // Here i is always 0.
            mTypePresenter.initApprovalFlowById(i);
        }else{
            mTypePresenter.selectApprovalFLow(i);
        }
    }

    @OnItemClick(R.id.apply_second_type_list)
    public void folwSecondOnItemClick(AdapterView<?> parent, View view, int position, long id){
        // Indexes into the second list are also offset by its header rows before reaching the same
        // selection call as the first list.
        int i = position - mSecondTypeView.getHeaderViewsCount();
        mTypePresenter.selectApprovalFLow(i);
    }


    /**
     * Hides both lists and shows the one given; in this page it is called only to reveal the
     * second list.
     */
    private void changeShowView(View view) {
        mTypeView.setVisibility(View.GONE);
        mSecondTypeView.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTopTitle(String title) {
        mTopView.showCenterView(title, false);
    }

    @Override
    public void showApprovalTypeList(List<FlowBean> types) {
        mAdapter.notifyTypeList(types);
    }

    @Override
    public void showApprovalFlowList(List<FlowBean> flows) {
        mSecondTypeAdapter.notifyTypeList(flows);
        // Switches from the type list to the flow list after filling the flow adapter.
        changeShowView(mSecondTypeView);
    }

    @Override
    public void startCreateApprovalActivity(String flowName,String typeId,String flowId) {
        // Opens the create page with the type and flow ids; if that page returns OK,
        // onActivityResult below passes the result on.
        OaApprovalCreateActivity.showOaApprovalCreateActivity(this,typeId,flowId);
    }

    @Override
    public void backFrontPage() {}

    @Override
    public void showToastMessage(String msg) {
        DialogUtil.showToast(this, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On OK the data is forwarded unchanged, so the "newId" extra reaches the list page; any
        // other result keeps this page open.
        if(resultCode== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK,data);
            goBackToFrontActivity();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
