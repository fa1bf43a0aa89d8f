/*
 * Shows one approval request and lets the user act on it, with OaApprovalDetailPresenter driving
 * the screen through the IOaApprovalDetailView callbacks below. bindData adds a header and a
 * spacer to the list, attaches the comment adapter and asks the presenter for the detail. The
 * display* callbacks set the status text and decide which action buttons show. The build*
 * callbacks append rows to mDetailLayout inside that header, and displayCommentAndHistory fills
 * the list. The isReload flag decides whether onResume fetches again, so the detail refreshes
 * after the user comes back from the handler or create screens.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.skt.views.CustomGridView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApplyDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.AttachmentFileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.CommentAndHistoryBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.PhotoFileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter.OaApprovalDetailPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter.IOaApprovalDetailView;
import cn.talvotor.shell.unicomcenter.adapter.oa.ApprovalDetailAdapter;
import cn.talvotor.shell.unicomcenter.adapter.oa.ApprovalPhotoAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.services.FileDownLoadService;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 审批详情
 */
@ContentView(R.layout.activity_approval_detail)
public class ApprovalDetailActivity extends SktActivity implements IOaApprovalDetailView{

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(android.R.id.list)
    private ListView mApplyListView;
    /**
     * These header views are not injected: initHeadView finds them in the inflated header, so they
     * stay null until bindData has run, and any build* or display* call before that would fail.
     */
    private CustomRoundView mOwnerHeadView;
    private TextView mOwnerNameView;
    private TextView mApplyFinishedStatusView;
    private ImageView finishedFlag;
    @ViewInject(R.id.approval_agree_view)
    private TextView mAgreeView;
    @ViewInject(R.id.approval_reject_view)
    private TextView mRejectView;
    @ViewInject(R.id.approval_resubmit_view)
    private TextView mResubmitView;
    @ViewInject(R.id.approval_cancel_view)
    private TextView mCancelView;
    @ViewInject(R.id.approval_comment_view)
    private TextView mCommentView;
    @ViewInject(R.id.approval_agree_line)
    private View mAgreeLine;
    @ViewInject(R.id.approval_reject_line)
    private View mRejectLine;
    @ViewInject(R.id.approval_resubmit_line)
    private View mResubmitLine;
    @ViewInject(R.id.approval_cancel_line)
    private View mCancelLine;

    /**
     * This is the container inside the list header that every build* callback appends to.
     * removeAllView empties it so a refetch does not stack a second copy of the rows.
     */
    private LinearLayout mDetailLayout;

    private OaApprovalDetailPresenter mDetailPresenter;

    private String mApplyId;
    /**
     * displayCommentAndHistory replaces this list rather than filling it, and passes the new list
     * to the adapter through notifyCommentAndHistory.
     */
    private List<CommentAndHistoryBean> mCommentList = new ArrayList<>();
    private ApprovalDetailAdapter mDetailAdapter;
    /**
     * When true, onResume fetches the detail again. bindData ends with it false after making its
     * own fetch. Taps that open another screen set it true, and opening a photo preview sets it
     * false. onResume never clears it, so once it is set every later resume fetches again until a
     * photo tap clears it.
     */
    private boolean isReload;

    /**
     * Holds the time of the last accepted attachment tap and is used to ignore repeat taps.
     * Because it starts at 0, the first tap always passes the 1000 ms check.
     */
    private Long clickTime = 0L;


    /**
     * Passes the id under "apply_id", the key initBundle reads back. startActivity is used rather
     * than startActivityForResult, so this screen returns nothing to its caller.
     */
    public static void showApprovalDetail(Activity activity, String applyId){
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("apply_id",applyId);
        in.setClass(activity,ApprovalDetailActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mApplyId = bundle.getString("apply_id");
    }

    @Override
    protected void bindData() {

        isReload = true;
        mDetailPresenter = new OaApprovalDetailPresenter(this,this);
        // The detail header goes above the blank spacer. Both headers are added before setAdapter,
        // which ListView required on older Android versions.
        mApplyListView.addHeaderView(initHeadView());
        mApplyListView.addHeaderView(initTopBlankView());
        mApplyListView.setDividerHeight(0);

        mDetailAdapter = new ApprovalDetailAdapter(this, mCommentList);
        mApplyListView.setAdapter(mDetailAdapter);

        mDetailPresenter.getApprovalDetail(mApplyId);
        isReload = false;
    }

    @Override
    protected void onResume() {
        if (isReload){
            mDetailPresenter.getApprovalDetail(mApplyId);
        }
        super.onResume();
    }

    private View initHeadView(){
        // The header is inflated with no parent, so its root layout_* attributes are not applied
        // and the ListView gives it default header params.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_approval_detail_head_view,null);
        mOwnerHeadView = (CustomRoundView)view.findViewById(R.id.apply_owner_head_view);
        mOwnerNameView = (TextView)view.findViewById(R.id.apply_owner_name);
        mApplyFinishedStatusView = (TextView)view.findViewById(R.id.apply_finished_status);
        mDetailLayout = (LinearLayout)view.findViewById(R.id.apply_content);
        finishedFlag = (ImageView) view.findViewById(R.id.iv_finished_flag);
        return view;
    }

    private View initTopBlankView(){
        View view = LayoutInflater.from(this).inflate(R.layout.approval_blank_view,null);
        return view;
    }

    @Override
    public void displayTitle(String title) {
        mTopView.showCenterWithoutImage(title);
    }

    @Override
    public void displayOwner(String owner,String ownerimg) {
        mOwnerNameView.setText(owner);
        GlideImgManager.loadImage(this,ownerimg,R.drawable.default_face,R.drawable.default_face,mOwnerHeadView);
    }

    /**
     * Every display* state method sets the header status text and colour, and shows or hides the
     * five action buttons together with their divider lines. In this approved state only comment
     * stays, and the approval seal is shown.
     */
    @Override
    public void displayAgree() {
        mApplyFinishedStatusView.setText(getString(R.string.common_finished_already));
        mApplyFinishedStatusView.setTextColor(getResources().getColor(R.color.gray));
        mAgreeView.setVisibility(View.GONE);
        mRejectView.setVisibility(View.GONE);
        mAgreeLine.setVisibility(View.GONE);
        mRejectLine.setVisibility(View.GONE);
        mCancelView.setVisibility(View.GONE);
        mCancelLine.setVisibility(View.GONE);
        mResubmitView.setVisibility(View.GONE);
        mResubmitLine.setVisibility(View.GONE);
        mCommentView.setVisibility(View.VISIBLE);
        finishedFlag.setVisibility(View.VISIBLE);
        finishedFlag.setImageResource(R.drawable.seal_adopt_apply);

    }

    @Override
    public void displayReject() {
        mApplyFinishedStatusView.setText(getString(R.string.common_finished_already));
        mApplyFinishedStatusView.setTextColor(getResources().getColor(R.color.gray));
        mAgreeView.setVisibility(View.GONE);
        mRejectView.setVisibility(View.GONE);
        mAgreeLine.setVisibility(View.GONE);
        mRejectLine.setVisibility(View.GONE);
        mCancelView.setVisibility(View.GONE);
        mCancelLine.setVisibility(View.GONE);
        mResubmitView.setVisibility(View.VISIBLE);
        mResubmitLine.setVisibility(View.VISIBLE);
        mCommentView.setVisibility(View.VISIBLE);
        finishedFlag.setVisibility(View.VISIBLE);
        finishedFlag.setImageResource(R.drawable.seal_refuse_apply);
    }

    @Override
    public void displayOthersReject() {
        mApplyFinishedStatusView.setText(getString(R.string.common_finished_already));
        mApplyFinishedStatusView.setTextColor(getResources().getColor(R.color.gray));
        mAgreeView.setVisibility(View.GONE);
        mRejectView.setVisibility(View.GONE);
        mAgreeLine.setVisibility(View.GONE);
        mRejectLine.setVisibility(View.GONE);
        mCancelView.setVisibility(View.GONE);
        mCancelLine.setVisibility(View.GONE);
        mResubmitView.setVisibility(View.GONE);
        mResubmitLine.setVisibility(View.GONE);
        mCommentView.setVisibility(View.VISIBLE);
        finishedFlag.setVisibility(View.VISIBLE);
        finishedFlag.setImageResource(R.drawable.seal_refuse_apply);
    }

    @Override
    public void displayApplying(String userName) {
        mApplyFinishedStatusView.setText(String.format(getString(R.string.apply_wait_for_someone), userName));
        mApplyFinishedStatusView.setTextColor(getResources().getColor(R.color.approval_yellow));
        mAgreeView.setVisibility(View.GONE);
        mRejectView.setVisibility(View.GONE);
        mAgreeLine.setVisibility(View.GONE);
        mRejectLine.setVisibility(View.GONE);
        mCancelView.setVisibility(View.VISIBLE);
        mCancelLine.setVisibility(View.VISIBLE);
        mResubmitView.setVisibility(View.GONE);
        mResubmitLine.setVisibility(View.GONE);
        mCommentView.setVisibility(View.VISIBLE);
        finishedFlag.setVisibility(View.GONE);
    }

    @Override
    public void displayRevoke() {
        mApplyFinishedStatusView.setText(getString(R.string.common_revoked_already));
        mApplyFinishedStatusView.setTextColor(getResources().getColor(R.color.gray));
        mAgreeView.setVisibility(View.GONE);
        mRejectView.setVisibility(View.GONE);
        mAgreeLine.setVisibility(View.GONE);
        mRejectLine.setVisibility(View.GONE);
        mCancelView.setVisibility(View.GONE);
        mCancelLine.setVisibility(View.GONE);
        mResubmitView.setVisibility(View.VISIBLE);
        mResubmitLine.setVisibility(View.VISIBLE);
        mCommentView.setVisibility(View.VISIBLE);
        finishedFlag.setVisibility(View.GONE);
    }

    @Override
    public void displayCommentAndHistory(List<CommentAndHistoryBean> commentAndHistory) {
        // The field is replaced so that later code sees the same list the adapter was given.
        mCommentList = commentAndHistory;
        mDetailAdapter.notifyCommentAndHistory(mCommentList);
    }

    @Override
    public void buildTextItem(String titleInfo,String contentInfo) {
        // A null or empty contentInfo skips the whole row, so a field with a title but no value
        // never appears.
        if (!TextUtils.isEmpty(contentInfo)){
            View view = LayoutInflater.from(this).inflate(R.layout.common_approval_detail_view,null);
            TextView approvalTitle = (TextView)view.findViewById(R.id.approval_title);
            approvalTitle.setText(titleInfo);
            TextView approvalContent = (TextView)view.findViewById(R.id.approval_content);
            approvalContent.setText(contentInfo);
            mDetailLayout.addView(view);
        }
    }

    @Override
    public void buildLineItem() {
        View view = LayoutInflater.from(this).inflate(R.layout.common_approval_line_view,null);
        mDetailLayout.addView(view);
    }

    @Override
    public void buildChargeItem(String detail,String nameTitle , String countTitle , String infoTitle , String num, String name, String chargeMoney, String chargeInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_approval_charge_view,null);
        TextView applyNumContent = (TextView) view.findViewById(R.id.charge_detail_num);
        ViewGroup.LayoutParams param = applyNumContent.getLayoutParams();
        // num must parse as an integer, or Integer.valueOf throws NumberFormatException. Below 10
        // the number badge is 15dp square; from 10 up it is 17dp with 10sp text. For example, "9"
        // gives 15dp and "12" gives 17dp at 10sp. A negative number also falls in the 15dp branch.
        if (Integer.valueOf(num) < 10){
            param.width = DeviceUtil.dip2px(15);
            param.height =DeviceUtil.dip2px(15);
        }else{
            param.width = DeviceUtil.dip2px(17);
            param.height =DeviceUtil.dip2px(17);
            applyNumContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        applyNumContent.setLayoutParams(param);
        TextView applyDetailTitle = (TextView) view.findViewById(R.id.charge_detail_title);
        TextView applyNameTitle = (TextView)view.findViewById(R.id.charge_name_title);
        TextView applyNameContent = (TextView)view.findViewById(R.id.charge_name_content);
        TextView applyMoneyTitle = (TextView)view.findViewById(R.id.charge_money_title);
        TextView applyMoneyContent = (TextView)view.findViewById(R.id.charge_money_content);
        LinearLayout descContent = (LinearLayout) view.findViewById(R.id.ll_item_desc);
        TextView applyExplainTitle = (TextView)view.findViewById(R.id.charge_explain_title);
        TextView applyExplainContent = (TextView)view.findViewById(R.id.charge_explain_content);
        applyDetailTitle.setText(detail);
        applyNameTitle.setText(nameTitle);
        applyMoneyTitle.setText(countTitle);
        applyNumContent.setText(num);
        applyNameContent.setText(name);
        applyMoneyContent.setText(chargeMoney);
        // When chargeInfo is empty, the whole description block is hidden, and infoTitle is not
        // shown either.
        if (!TextUtils.isEmpty(chargeInfo)) {
            descContent.setVisibility(View.VISIBLE);
            applyExplainTitle.setText(infoTitle);
            applyExplainContent.setText(chargeInfo);
        }else{
            descContent.setVisibility(View.GONE);
        }

        mDetailLayout.addView(view);
    }

    @Override
    public void buildImageItem(final List<PhotoFileBean> photoList) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_approval_image_view,null);
        CustomGridView imageGridView = (CustomGridView)view.findViewById(R.id.pic_grid_view);
        ApprovalPhotoAdapter photoAdapter = new ApprovalPhotoAdapter(this,photoList);
        imageGridView.setAdapter(photoAdapter);
        mDetailLayout .addView(view);

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing isReload stops onResume from fetching the detail again when the user
                // comes back from the preview. The preview receives the converted list, the value
                // 1 and the tapped position.
                isReload = false;
                PhotoPreviewActivity.showPhotoPreview(
                        ApprovalDetailActivity.this,
                        transitionData(photoList),
                        1,
                        position);
            }
        });
    }

    /**
     * Maps each bean to a PhotoInfo, putting getMinPhoto into both the file path and the absolute
     * path. Null or empty input returns null, not an empty list.
     */
    private List<PhotoInfo> transitionData(List<PhotoFileBean> photoList){
        List<PhotoInfo> list = null;
        if (photoList != null && photoList.size() > 0) {
            list = new ArrayList<>(photoList.size());
            for (PhotoFileBean photo:photoList) {
                PhotoInfo info = new PhotoInfo();
                info.setPath_file(photo.getMinPhoto());
                info.setPath_absolute(photo.getMinPhoto());
                list.add(info);
            }
        }
        return list;
    }

    @Override
    public void buildFileTitle() {
        View view = LayoutInflater.from(this).inflate(R.layout.common_approval_file_title,null);
        mDetailLayout.addView(view);
    }

    @Override
    public void buildFileItem(final AttachmentFileBean attachmentFile, boolean hasLine) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_approval_file_item,null);
        TextView fileName = (TextView)view.findViewById(R.id.file_name);
        TextView  fileSize = (TextView)view.findViewById(R.id.file_size);
        ImageView fileIcon = (ImageView)view.findViewById(R.id.file_type_icon);
        View line = view.findViewById(R.id.view_line);
        fileName.setText(attachmentFile.getAttachmentName());
        fileIcon.setImageResource(CommonUtils.getIcon(attachmentFile.getAttachmentName(), true));
        if (!TextUtils.isEmpty(attachmentFile.getSize())) {
            fileSize.setVisibility(View.VISIBLE);
            fileSize.setText(attachmentFile.getSize());
        } else {
            fileSize.setVisibility(View.GONE);
        }
        if (hasLine){
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Taps within 1000 ms of the last accepted one are ignored. For example, if the
               // last tap was accepted at t=5000, a tap at 5800 is dropped and one at 6100 goes
               // through. clickTime is updated only after previewUploadFile returns.
               if (System.currentTimeMillis()- clickTime > 1000){
                   mDetailPresenter.previewUploadFile(attachmentFile);
                   clickTime = System.currentTimeMillis();
               }
            }
        });
        mDetailLayout.addView(view);


    }

    @Override
    public void getFullUrlSucceed(String absUrl,String fileUrl,String savePath) {
        // Starts FileDownLoadService with the absolute URL, file URL and save path that the
        // presenter passes back.
        FileDownLoadService.startFileDownloadService(this,absUrl,fileUrl,savePath);
    }

    @Override
    public void openFile(File file) {
        OpenFile.getInstance().openFile(this,file);
    }

    @Override
    public void hideProgress() {
        // Does the same as cancleProgress; both close the shared DialogUtil progress dialog.
        DialogUtil.cancelProgress();
    }

    @Override
    public void displayMyApplying() {
        mApplyFinishedStatusView.setText(String.format(getString(R.string.apply_wait_for_someone),"我"));
        mApplyFinishedStatusView.setTextColor(getResources().getColor(R.color.approval_yellow));
        mAgreeView.setVisibility(View.VISIBLE);
        mRejectView.setVisibility(View.VISIBLE);
        mAgreeLine.setVisibility(View.VISIBLE);
        mRejectLine.setVisibility(View.VISIBLE);
        mCancelView.setVisibility(View.GONE);
        mCancelLine.setVisibility(View.GONE);
        mResubmitView.setVisibility(View.GONE);
        mResubmitLine.setVisibility(View.GONE);
        mCommentView.setVisibility(View.VISIBLE);
        finishedFlag.setVisibility(View.GONE);
    }

    @Override
    public void displayApplyingNotSubmit(String userName) {
        mApplyFinishedStatusView.setText(String.format(getString(R.string.apply_wait_for_someone), userName));
        mApplyFinishedStatusView.setTextColor(getResources().getColor(R.color.approval_yellow));
        mAgreeView.setVisibility(View.GONE);
        mRejectView.setVisibility(View.GONE);
        mAgreeLine.setVisibility(View.GONE);
        mRejectLine.setVisibility(View.GONE);
        mCancelView.setVisibility(View.GONE);
        mCancelLine.setVisibility(View.GONE);
        mResubmitView.setVisibility(View.GONE);
        mResubmitLine.setVisibility(View.GONE);
        mCommentView.setVisibility(View.VISIBLE);
        finishedFlag.setVisibility(View.GONE);
    }

    @Override
    public void displayTips(String errorMsg) {
        DialogUtil.showToast(this,errorMsg);
    }

    @Override
    public void displayRequestSuccess() {
        mDetailPresenter.getApprovalDetail(mApplyId);
    }

    @Override
    public void displayRequestFail() {
        // The progress dialog is closed before leaving so it does not outlive the screen.
        cancleProgress();
        goBackToFrontActivity();
    }

    @Override
    public void removeAllView() {
        // Clears only the rows in the header; the comment list is replaced separately through
        // displayCommentAndHistory.
        mDetailLayout.removeAllViews();
    }

    @Override
    public void displayRevokeForOthers() {
        mApplyFinishedStatusView.setText(getString(R.string.common_revoked_already));
        mApplyFinishedStatusView.setTextColor(getResources().getColor(R.color.gray));
        mAgreeView.setVisibility(View.GONE);
        mRejectView.setVisibility(View.GONE);
        mAgreeLine.setVisibility(View.GONE);
        mRejectLine.setVisibility(View.GONE);
        mCancelView.setVisibility(View.GONE);
        mCancelLine.setVisibility(View.GONE);
        mResubmitView.setVisibility(View.GONE);
        mResubmitLine.setVisibility(View.GONE);
        mCommentView.setVisibility(View.VISIBLE);
        finishedFlag.setVisibility(View.GONE);
    }

    @Override
    public void startResubmitActivity(ApplyDetailBean applyDetail) {
        // Opens the create screen filled with applyDetail and the flag true. The system type code
        // is turned into a string and the sub type code is passed as is. If getApproval returns
        // null, this throws NullPointerException.
        ApprovalDetailBean bean = applyDetail.getApproval();
        OaApprovalCreateActivity.showOaApprovalCreateActivity(this,String.valueOf(bean.getSystemTypeCode()),bean.getSubTypeCode(),true,applyDetail);
    }

    @Override
    public void showProgress(String msg) {
        // A null or empty msg shows the default progress dialog without text.
        if (TextUtils.isEmpty(msg)){
            DialogUtil.showProgress(this);
        }else{
            DialogUtil.showProgress(this,msg);
        }
    }

    @Override
    public void cancleProgress() {
        DialogUtil.cancelProgress();
    }

    @OnClick(
            {
                    R.id.approval_agree_view,
                    R.id.approval_reject_view,
                    R.id.approval_cancel_view,
                    R.id.approval_resubmit_view,
                    R.id.approval_comment_view
            }
    )
    public void onClick(View v){
        // Agree, reject and comment open ApprovalHandlerActivity in modes 0, 1 and 2 and set
        // isReload, so the detail is fetched again on return.
        switch (v.getId()){
            case R.id.approval_agree_view:
                isReload = true;
                ApprovalHandlerActivity.showApprovalHandler(this, 0,mApplyId);
                break;
            case R.id.approval_reject_view:
                isReload = true;
                ApprovalHandlerActivity.showApprovalHandler(this, 1,mApplyId);
                break;
            case R.id.approval_cancel_view:
                // The withdraw request goes to the presenter only after the user confirms;
                // choosing the cancel button of the dialog does nothing.
                DialogUtil.showConfirm(this,"提示","确定要撤回吗？撤回之后审批变为撤回状态，需要重新进行审批流程","撤回","取消", new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        mDetailPresenter.cancelApproval(mApplyId);
                    }

                    @Override
                    public void onCancelClick(int which) {

                    }
                });
                break;
            case R.id.approval_resubmit_view:
                // The presenter handles resubmit. isReload is set afterwards so the next resume
                // fetches again.
                mDetailPresenter.resubmitApproval();
                isReload = true;
                break;
            case R.id.approval_comment_view:
                isReload = true;
                ApprovalHandlerActivity.showApprovalHandler(this, 2,mApplyId);
                break;
            default:
                break;
        }
    }

    @Override
    public void showToastMessage(String msg) {
        DialogUtil.showToast(this,msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1314 with RESULT_OK and data is handled. An empty or missing "newId"
        // closes this screen. Otherwise mApplyId switches to the new id, so the next fetch loads
        // that apply.
        if (1314 == requestCode && resultCode == RESULT_OK && data != null) {
            String retouchId = data.getStringExtra("newId");
            if (TextUtils.isEmpty(retouchId)) {
                goBackToFrontActivity();
                return;
            }
            mApplyId = data.getStringExtra("newId");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
