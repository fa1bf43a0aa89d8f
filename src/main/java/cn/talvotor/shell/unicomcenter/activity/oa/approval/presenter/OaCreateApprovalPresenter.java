/*
 * Drives a form that creates or resends an OA approval request. It holds the chosen approvers,
 * work hand-over people, uploaded pictures and uploaded attachments, checks the form fields it
 * reads back from IOaApprovalCreateView, and posts everything to the approval create endpoint. The
 * numeric parentType decides which fields are required and which are sent (codes 1, 2, 3, 4, 5 and
 * 8 each get their own branch), and childType adds a sub-type for some codes. Pictures are
 * compressed with Luban and then uploaded one at a time, attachments are uploaded one at a time,
 * and each success is appended to a list that submission joins with "|||". initFormData refills
 * this state from an earlier ApplyDetailBean so that request can be edited and sent again with its
 * old id.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApplyDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ExpenseItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.FileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.GoodsItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ItemsBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.NodesBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.RecentApprovalRouteBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.SuccessSubmitResult;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.UsersBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter.IOaApprovalCreateView;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.task.OaUploadFileTask;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.DataFormatUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import com.melderia.melderia_lib_v1.compression.Luban;
import com.melderia.melderia_lib_v1.compression.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One presenter serves one form type, fixed at construction, and one context. Because of the casts
 * in initData and in the HTTP and upload calls, that context must be an Activity.
 */
public class OaCreateApprovalPresenter {
    /**
     * Upper bound on approvers. The picker is also handed the owner, which is why
     * getSelectedApprover accepts up to MAX_USER_COUNT + 1 results before it rejects a selection.
     */
    private static final int MAX_USER_COUNT = 50;
    /**
     * Used for string resources, and cast to Activity for every OkHttpUtil.post call and for
     * OaUploadFileTask.
     */
    private Context mCtx;

    private IOaApprovalCreateView mApprovalCreateView;

    /**
     * Approval type code, sent as a.systemTypeCode. Every validation, parameter and refill branch
     * switches on this value.
     */
    private int parentType;
    /**
     * Sub-type code. It is always sent for type 2, sent for type 1 only when non-zero, and never
     * sent for the other types.
     */
    private int childType;

    /**
     * Approvers in the order they were added. formatApprovers joins them in this order into
     * a.approverId.
     */
    private List<Contact> mApprovers = new ArrayList<Contact>();
    /**
     * Work hand-over people. Their ids are comma-joined into a.transferUser, but only for type 2.
     */
    private List<Contact> mHandOvers = new ArrayList<Contact>();

    /**
     * Passed to the picture picker as its current selection.
     */
    private List<PhotoInfo> mTempList = new ArrayList<PhotoInfo>();
    private String mImagePath;
    /**图片缓存目录*/
    private String mPath;
    private boolean mIsFile;
    /**
     * One upload task shared by picture uploads (type argument 1) and attachment uploads (type
     * argument 0). It is created in initData and recreated by handleSelectedAttachs if it is null.
     */
    private OaUploadFileTask fileTask;

    /**
     * Pictures that are already on the server, either uploaded in this session or restored from an
     * old request. Only each serverUrl is submitted. The limit of 9 is applied only through the
     * remaining count passed to the picker.
     */
    private List<FileBean> pictureList = new ArrayList<>();
    /**
     * Uploaded attachments. Their serverUrl and fileSize values are submitted as two parallel
     * "|||" lists.
     */
    private List<FileBean> fileList = new ArrayList<>();
    private int mCount = 0;
    /**
     * Counts compression errors in the current picture batch. It is reset at the start of every
     * handleSelectedPics call.
     */
    private int failedNum = 0;
    /**
     * Counts failed picture uploads in the current batch. It is reset together with failedNum.
     */
    private int upFailedNum = 0;
    /**
     * Set by initFormData. When it carries a non-empty approval id, submission sends that id as
     * oldId.
     */
    private ApplyDetailBean oldDetail;
    /**
     * URL prefix of restored pictures, taken from the old request. formatPictureDatas strips it
     * again, so restored URLs go back to the server in the relative form they arrived in.
     */
    private String mImageUploadBaseUrl = "";


    /**
     * initData runs here, so fileTask exists before any upload method is called.
     */
    public OaCreateApprovalPresenter(Context ctx, IOaApprovalCreateView approvalCreateView, int parentType, int childType) {
        this.mCtx = ctx;
        this.mApprovalCreateView = approvalCreateView;
        this.parentType = parentType;
        this.childType = childType;
        initData();
    }

    private void initData() {
        mPath = SdcardManager.instance().getImageCache();
        // The cast throws if the context is not an Activity, so constructing the presenter with
        // any other Context fails immediately.
        fileTask = new OaUploadFileTask((Activity)mCtx);
    }

    /**
     * Opens the approver picker with the current approvers plus a Contact that holds only the
     * owner's user id. The slot count is 50 minus the current size, so with 48 approvers chosen
     * the picker may add 2. At 50 approvers only a toast is shown.
     */
    public void selectApprover(){
        if(MAX_USER_COUNT <= mApprovers.size()){
            mApprovalCreateView.showToastMessage("最多只能选择" + MAX_USER_COUNT + "个审批人");
        }else{
            ArrayList<Contact> existingSelectUser = new ArrayList<>();
            existingSelectUser.addAll(mApprovers);
            Contact owner = new Contact();
            owner.setUserId(WiseApplication.getUserId_2());
            existingSelectUser.add(owner);
            mApprovalCreateView.startSelectApproverActivity(existingSelectUser, MAX_USER_COUNT - mApprovers.size());
        }
    }
    /**
     * Same pattern as selectApprover with a cap of 6. The count passed is 6 minus the current
     * hand-overs, so with 2 chosen the picker gets 4 slots.
     */
    public void selectWorkHandOver(){
        if(mHandOvers.size() > 6){
            mApprovalCreateView.showToastMessage("最多只能选择6个工作交接人");
        }else{
            ArrayList<Contact> selectUser = new ArrayList<>();
            selectUser.addAll(mHandOvers);
            Contact owner = new Contact();
            owner.setUserId(WiseApplication.getUserId_2());
            selectUser.add(owner);
            mApprovalCreateView.startSelectWorkHandOver(selectUser, 6 - mHandOvers.size());
        }
    }
    
    /**
     * Opens the attachment picker only while fewer than 9 attachments are held. Unlike the picture
     * picker, it is not told how many slots remain.
     */
    public void selectAttachment(){
        if(9 - fileList.size() > 0){
        	mApprovalCreateView.startSelectAttachmentActivity();
        }else{
            mApprovalCreateView.showToastMessage("您最多只能上传9个附件");
        }
    }

    /**
     * 从相册中选择
     */
    public void selectPhotoFromLocal(){
        // The picker receives the remaining picture slots, so with 3 pictures uploaded it may
        // return up to 6 more.
        if(9 - pictureList.size() > 0){
        	mApprovalCreateView.startSelectPicActivity(mTempList, 9 - pictureList.size());
        }else{
            mApprovalCreateView.showToastMessage("您最多只能选择9张图片");
        }
    }
    /**点击提交按钮*/
    public void subCreateApproval(){
        // Validation runs first and shows its own toast on failure. When it fails, no dialog is
        // shown and no request is sent.
        boolean normalCheck = notNullCheck();
        if(normalCheck){
        	// The dialog is closed in both onSuccess and onFail.
        	mApprovalCreateView.showProgressDialog();
            // 从界面获取数据，调用提交审批接口
            HashMap<String, String> params = new HashMap<>();
            params.put("a.systemTypeCode", String.valueOf(this.parentType));
            // Type 1 sends its sub-type only when it is non-zero. Type 2 always sends its
            // sub-type, together with the hand-over ids.
            if(1 == this.parentType && childType != 0){
                params.put("a.subTypeCode", String.valueOf(this.childType));
            }
            if(2 == this.parentType){
                params.put("a.subTypeCode", String.valueOf(this.childType));
                params.put("a.transferUser", getWorkHandOverText());
            }
            // Leave, overtime and travel (2, 3, 4) are the only types that carry a time range.
            // notNullCheck has already required both ends for them.
            if(2 == this.parentType || 3 == this.parentType || 4 == this.parentType){
                params.put("a.beginTime", mApprovalCreateView.getStartTimeText());
                params.put("a.endTime", mApprovalCreateView.getEndTimeText());
            }
            // getItemOneText has a different meaning per type: it goes out as applyContent for
            // types 1 and 8, as approvalHours for types 2 to 4, and as approvalAmount for type 5.
            if(8 == this.parentType || 1 == this.parentType){
                params.put("a.applyContent", mApprovalCreateView.getItemOneText());
            }
            // Types 5 and 8 send no description. This matches notNullCheck, which does not require
            // one for them.
            if(5 != this.parentType && 8 != this.parentType){
                params.put("a.content", mApprovalCreateView.getDescriptionText());
            }
            if(2 == this.parentType || 3 == this.parentType || 4 == this.parentType){
                params.put("a.approvalHours", mApprovalCreateView.getItemOneText());
                // The delay text is sent only while the view reports its delay field as active. A
                // typed delay is otherwise dropped.
                if(mApprovalCreateView.isDelay()){
                    params.put("a.delay", mApprovalCreateView.getDelayText());
                }
            }

            if(4 == this.parentType){
                params.put("a.travelCity", mApprovalCreateView.getItemTwoText());
            }
            // The four list fields are always added. An empty list joins to an empty string, so
            // the keys are present even with no approvers, pictures or attachments.
            params.put("a.approverId", formatApprovers());
            params.put("a.photoFileUrl", formatPictureDatas());
            // urls and sizes come from the same fileList and the same loop order, so entry i of
            // one belongs to entry i of the other.
            params.put("urls", formatAttachmentDatas());
            params.put("sizes", formatAttachmentSizeDatas());
            if(5 == this.parentType){
                String amount = mApprovalCreateView.getItemOneText();
                // Thousands separators are stripped before sending, so "1,234.50" is sent as
                // "1234.50".
                if(amount.contains(",")){
                    amount = amount.replaceAll(",", "");
                }
                params.put("a.approvalAmount", amount);
                // Fee rows are sent as a JSON array produced by Gson from the view's current rows.
                params.put("expenseItems", formatFeeItemData());
            }
            if(8 == this.parentType){
                params.put("approvalItems", formatGoodsItemData());
            }
            // Present only when the form was filled from an earlier request. The old id lets the
            // server tie the new submission to that request.
            if(oldDetail != null && oldDetail.getApproval() != null && !TextUtils.isEmpty((String) oldDetail.getApproval().getApprovalId())){
                params.put("oldId", (String) oldDetail.getApproval().getApprovalId());
            }
            // Posts the collected fields. The view closes the form with the returned success value
            // only when the status is 0.
            OkHttpUtil.post((Activity)mCtx, "sungoinoa/approval/create", params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                	mApprovalCreateView.cancelProgressDialog();
                    // If parsing yields null, the dialog has already been closed and nothing else
                    // happens, so the user sees no message.
                    SuccessSubmitResult bean = GsonUtil.gsonToBean(result, SuccessSubmitResult.class);
                    if(bean != null){
                        // Status 0 with a non-empty success value ends the form through
                        // setResultIntent. Any other status shows the server's desc text.
                        if(bean.getStatus().intValue() == 0){
                            if (!TextUtils.isEmpty(bean.getSuccess())) {
                            	mApprovalCreateView.setResultIntent(bean.getSuccess());
                            }
                        }else{
                        	mApprovalCreateView.showToastMessage(bean.getDesc());
                        }
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                	mApprovalCreateView.cancelProgressDialog();
                	// Any failure reason is replaced by the generic network error string, and
                	// errorMsg is not shown.
                	mApprovalCreateView.showToastMessage(mCtx.getString(R.string.net_error_tip));
                }
            });

        }
    }

    /**
     * Joins hand-over user ids with commas and no trailing separator. Ids a and b give "a,b", and
     * an empty list gives "".
     */
    private String getWorkHandOverText(){
        String s;
        if(mHandOvers == null || mHandOvers.isEmpty()){
            s = "";
        }else{
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < mHandOvers.size(); i++){
                sb.append(mHandOvers.get(i).getUserId());
                if(i != mHandOvers.size() - 1){
                    sb.append(",");
                }
            }
            s = sb.toString().trim();
        }
        return s;
    }

    /**
     * Serializes the view's fee rows with Gson. This is used only for type 5.
     */
    private String formatFeeItemData(){
        List<ExpenseItemBean> list = mApprovalCreateView.getFeeItemsData();
        String jsonArrStr = GsonUtil.gsonString(list);
        return jsonArrStr;
    }

    /**
     * Serializes the view's goods rows with Gson. This is used only for type 8.
     */
    private String formatGoodsItemData(){
        List<GoodsItemBean> list = mApprovalCreateView.getGoodsItemsData();
        String jsonArrStr = GsonUtil.gsonString(list);
        return jsonArrStr;
    }

    /**
     * Comma join without a trailing comma. Approvers u1, u2 and u3 give "u1,u2,u3", and no
     * approvers give "".
     */
    private String formatApprovers(){
        StringBuilder approverIds = new StringBuilder();
        for (int i = 0; i < mApprovers.size(); i++) {
            if(i != mApprovers.size() - 1){
                approverIds.append(mApprovers.get(i).getUserId()).append(",");
            }else{
                approverIds.append(mApprovers.get(i).getUserId());
            }
        }
        return approverIds.toString();
    }

    /**
     * Joins picture server URLs with "|||". When a base URL is known, any URL that starts with
     * "http" has every occurrence of that base removed first. So a restored URL built as base +
     * "a.jpg" is sent as "a.jpg".
     */
    private String formatPictureDatas(){
        StringBuilder picIds = new StringBuilder();
        for (int i = 0; i < pictureList.size(); i++) {
            String upUrl = pictureList.get(i).getServerUrl();
            if(!TextUtils.isEmpty(mImageUploadBaseUrl) && upUrl.startsWith("http")){
                upUrl = upUrl.replace(mImageUploadBaseUrl, "");
            }
            if(i != pictureList.size() - 1){
                picIds.append(upUrl).append("|||");
            }else{
                picIds.append(upUrl);
            }
        }
        return picIds.toString();
    }

    /**
     * Attachment server URLs joined with "|||", in fileList order.
     */
    private String formatAttachmentDatas(){
        StringBuilder attachIds = new StringBuilder();
        for (int i = 0; i < fileList.size(); i++) {
            if(i != fileList.size() - 1){
                attachIds.append(fileList.get(i).getServerUrl()).append("|||");
            }else{
                attachIds.append(fileList.get(i).getServerUrl());
            }
        }
        return attachIds.toString();
    }

    /**
     * Attachment sizes joined with "|||", in the same order as formatAttachmentDatas.
     */
    private String formatAttachmentSizeDatas(){
        StringBuilder attachSizes = new StringBuilder();
        for (int i = 0; i < fileList.size(); i++) {
            if(i != fileList.size() - 1){
                attachSizes.append(fileList.get(i).getFileSize()).append("|||");
            }else{
                attachSizes.append(fileList.get(i).getFileSize());
            }
        }
        return attachSizes.toString();
    }

    /**检查必填项是否为空*/
    private boolean notNullCheck(){
        boolean normal = true;
        if(mApprovers != null && mApprovers.size() > 0){
            // 如果是请假、加班、出差，起止时间必填
            if(2 == this.parentType || 3 == this.parentType || 4 == this.parentType){
                // Either end being empty is enough to fail.
                if(TextUtils.isEmpty(mApprovalCreateView.getStartTimeText()) || TextUtils.isEmpty(mApprovalCreateView.getEndTimeText())){
                    mApprovalCreateView.showToastMessage(mCtx.getString(R.string.common_time_can_not_is_null_str));
                    return false;
                }else{
                    // 查看当前时间是否大于审批的时间，如果是的话，填写延后一项才能通过，否则不允许通过
                    Calendar cal = Calendar.getInstance();
                    String[] nyr;
                    int hour = 0, minute = 0, second = 0;
                    // For types 2 and 3 the start text is split on a space, then on "-" and ":",
                    // so it must look like "Y-M-D h:m" and time[1] must exist. Type 4 holds a date
                    // only and is compared at 09:00.
                    if(2 == this.parentType || 3 == this.parentType){
                        String[] time = mApprovalCreateView.getStartTimeText().split(" ");
                        nyr = time[0].split("-");
                        String[] sfm = time[1].split(":");
                        hour = Integer.valueOf(sfm[0]);
                        minute = Integer.valueOf(sfm[1]);
                    }else {
                        nyr = mApprovalCreateView.getStartTimeText().split("-");
                        hour = 9;
                    }
                    // The month is decremented because Calendar months are zero-based: a start
                    // text with month 3 is set as Calendar month 2. Seconds are forced to 0.
                    cal.set(Integer.valueOf(nyr[0]), Integer.valueOf(nyr[1]) - 1, Integer.valueOf(nyr[2]), hour, minute, second);
                    // A start earlier than now is accepted only when delay text is present.
                    // Otherwise the delay field is revealed and submission stops.
                    if(cal.getTimeInMillis() < System.currentTimeMillis() && TextUtils.isEmpty(mApprovalCreateView.getDelayText())){
                        mApprovalCreateView.showToastMessage(mCtx.getString(R.string.common_must_input_delay));
                        mApprovalCreateView.displayDelay();
                        return false;
                    }
                }
            }

            // Main field check. Only the label in the toast differs between types; type 4 also
            // requires the second field.
            if(1 == this.parentType){
                // 检查文本
                if(TextUtils.isEmpty(mApprovalCreateView.getItemOneText())){
                    mApprovalCreateView.showToastMessage(String.format(mCtx.getString(R.string.common_content_can_not_is_null_str), mCtx.getString(R.string.common_text_lable)));
                    return false;
                }
            }else if(2 == this.parentType){
                if(TextUtils.isEmpty(mApprovalCreateView.getItemOneText())){
                    mApprovalCreateView.showToastMessage(String.format(mCtx.getString(R.string.common_content_can_not_is_null_str), mCtx.getString(R.string.leave_text_lable)));
                    return false;
                }
            }else if(3 == this.parentType){
                if(TextUtils.isEmpty(mApprovalCreateView.getItemOneText())){
                    mApprovalCreateView.showToastMessage(String.format(mCtx.getString(R.string.common_content_can_not_is_null_str), mCtx.getString(R.string.work_text_lable)));
                    return false;
                }
            }else if(4 == this.parentType){
                if(TextUtils.isEmpty(mApprovalCreateView.getItemOneText())){
                    mApprovalCreateView.showToastMessage(String.format(mCtx.getString(R.string.common_content_can_not_is_null_str), mCtx.getString(R.string.business_text_lable)));
                    return false;
                }
                if(TextUtils.isEmpty(mApprovalCreateView.getItemTwoText())){
                    mApprovalCreateView.showToastMessage(String.format(mCtx.getString(R.string.common_content_can_not_is_null_str), mCtx.getString(R.string.business_text_lable2)));
                    return false;
                }
            }else if(5 == this.parentType){
                if(TextUtils.isEmpty(mApprovalCreateView.getItemOneText())){
                    mApprovalCreateView.showToastMessage(String.format(mCtx.getString(R.string.common_content_can_not_is_null_str), mCtx.getString(R.string.fee_text_lable)));
                    return false;
                }
                // 检查费用列表(必填)
                return mApprovalCreateView.checkFeeItem();
            }else if(8 == this.parentType){
                if(TextUtils.isEmpty(mApprovalCreateView.getItemOneText())){
                    mApprovalCreateView.showToastMessage(String.format(mCtx.getString(R.string.common_content_can_not_is_null_str), mCtx.getString(R.string.goods_text_lable)));
                    return false;
                }
                // Same as the fee branch, but with the view's goods row check.
                return mApprovalCreateView.checkGoodsItem();
            }
            // 检查文本说明
            if(5 != this.parentType && 8 != this.parentType){
                if(TextUtils.isEmpty(mApprovalCreateView.getDescriptionText())){
                    String tipStr = "";
                    if(parentType == 1){
                        tipStr = mCtx.getString(R.string.common_textarea_lable);
                    }else if(parentType == 2){
                        tipStr = mCtx.getString(R.string.leave_textarea_lable);
                    }else if(parentType == 3){
                        tipStr = mCtx.getString(R.string.work_textarea_lable);
                    }else if(parentType == 4){
                        tipStr = mCtx.getString(R.string.business_textarea_lable);
                    }
                    mApprovalCreateView.showToastMessage(String.format(mCtx.getString(R.string.common_content_can_not_is_null_str),tipStr));
                    normal = false;
                }
            }
        }else{
            // Without approvers, nothing else is checked.
            mApprovalCreateView.showToastMessage(mCtx.getString(R.string.common_apply_can_not_is_null_str));
            normal = false;
        }
        return normal;
    }

    /**
     * Removes the picture at position and hands the view the shortened list. A position at or
     * beyond the size is ignored.
     */
    public void deletePictureItem(int position){
        if(pictureList != null && pictureList.size() > 0 && position < pictureList.size()){
            pictureList.remove(position);
            mApprovalCreateView.updatePicListAfterDeleteItem(position, pictureList);
        }
    }
    
    /**
     * Same as deletePictureItem, for attachments.
     */
    public void deleteAttachmentItem(int position){
        if(fileList != null && fileList.size() > 0 && position < fileList.size()){
            fileList.remove(position);
            mApprovalCreateView.updateFileListAfterDeleteItem(position, fileList);
        }
    }

    /**
     * Same as deletePictureItem, for approvers. The view gets the whole list again, not just the
     * removed position.
     */
    public void deleteApproverItem(int position){
        if(mApprovers != null && mApprovers.size() > 0 && position < mApprovers.size()){
            mApprovers.remove(position);
            mApprovalCreateView.updateApprovalList(mApprovers);
        }
    }

    /**
     * Same as deleteApproverItem, for hand-over people.
     */
    public void deleteWorkHandOverItem(int position){
        if(mHandOvers != null && mHandOvers.size() > 0 && position < mHandOvers.size()){
            mHandOvers.remove(position);
            mApprovalCreateView.updateApprovalHandOverList(mHandOvers);
        }
    }

    /**
     * 处理选择的图片
     * @param data
     */
    public void handleSelectedPics(Intent data){
        // Reset here so the summary toast counts only this batch.
        failedNum = 0;
        upFailedNum = 0;
        if(data != null && data.getExtras().getSerializable("select_photo") != null){
            // This local list shadows the pictureList field. The field only grows later, one entry
            // per successful upload.
            List<PhotoInfo> pictureList = (List<PhotoInfo>) data.getExtras().getSerializable("select_photo");
            if(pictureList != null && pictureList.size() > 0){
                mApprovalCreateView.showProgressDialog();

                final List<String> paths = new ArrayList<String>();
                for(PhotoInfo photoInfo : pictureList){
                    paths.add(photoInfo.getPath_absolute());
                }
                final List<String> readyUpList = new ArrayList<String>();
                // Compressed copies are written to the image cache directory. Luban reports each
                // file through the listener below.
                Luban.with(mCtx).load(paths).ignoreBy(200).setTargetDir(SdcardManager.instance().getImageCache()).setCompressListener(new OnCompressListener() {
                    @Override public void onStart() {
                    }

                    // Uploading starts only when successes plus failures equal the number of input
                    // paths, so it starts exactly once after the whole batch. For example, with 3
                    // paths where 2 succeed and 1 fails, it starts on the third callback,
                    // whichever callback that is.
                    @Override public void onSuccess(File file) {
                        /**压缩成功后上传*/
                        readyUpList.add(file.getPath());
                        if((readyUpList.size() + failedNum) == paths.size()){
                            uploadFileOneByOne(readyUpList, 0);
                        }
                    }

                    @Override public void onError(Throwable e) {
                        failedNum++;
                        if((readyUpList.size() + failedNum) == paths.size()){
                            // If every compression failed, there is nothing to upload, so
                            // finishing directly closes the dialog and shows the failure count.
                            if(readyUpList.isEmpty()){
                                onUploadFinished(true);
                            }else{
                                uploadFileOneByOne(readyUpList, 0);
                            }
                        }
                    }
                }).launch();
            }
        }
    }

    /**
     * Uploads paths in sequence by starting the next upload from the previous upload's callback.
     * pictureList therefore follows readyUpList order, which is the order in which compression
     * finished. The upload at the last index calls onUploadFinished(true) whatever its outcome. An
     * index outside the list does nothing.
     */
    private void uploadFileOneByOne(final List<String> paths, final int index){
        if (index >= 0 && index < paths.size()) {
            final String localPath = paths.get(index);
            this.fileTask.uploadFile(localPath, 1, new OaUploadFileTask.OnUploadFinishListener() {
                @Override public void uploadFailed(int resultCode) {
                    upFailedNum++;
                    // A failed upload still moves the chain on, so one bad file does not stop the
                    // rest of the batch.
                    if(index == paths.size() - 1){
                        onUploadFinished(true);
                    }else{
                        uploadFileOneByOne(paths, index + 1);
                    }
                }

                @Override public void uploadSuccess(boolean isSuccess, String uploadUrl,String fileSize) {
                    // The view is told about each new picture as it arrives, using its index at
                    // the end of pictureList.
                    if(isSuccess){
                        FileBean bean = new FileBean();
                        bean.setLocalPath(localPath);
                        bean.setServerUrl(uploadUrl);
                        pictureList.add(bean);
                        mApprovalCreateView.updatePicListAfterInsertItem(pictureList.size() - 1);
                    }else{
                        upFailedNum++;
                    }
                    if(index == paths.size() - 1){
                        onUploadFinished(true);
                    }else{
                        uploadFileOneByOne(paths, index + 1);
                    }
                }

                @Override public void uploadStateChange(long bytesWrite, long contentLength, int progress) {

                }
            });
        }
    }
    
    /**
     * 处理选择的附件
     * @param data
     */
    public void handleSelectedAttachs(Intent data){
    	// Recreated because the upload below dereferences fileTask.
    	if(fileTask == null){
            fileTask = new OaUploadFileTask((Activity) mCtx);
        }
        // Expects a serializable List<File> under "selectFiles". An empty or missing list shows no
        // dialog.
        if(data != null && data.hasExtra("selectFiles")){
            List<File> selectFileList = (List<File>) data.getSerializableExtra("selectFiles");
            if(selectFileList != null && selectFileList.size() > 0){
            	mApprovalCreateView.showProgressDialog();
                uploadFiles(selectFileList, 0);
            }
        }
    }
    
    /**
     * Uploads selectFileList one file at a time, starting at position, which must be within the
     * list. Each callback starts the next file, and the last file's callback closes the dialog.
     * Result codes 1906, 1907 and 1908 each show their own toast; other codes fail silently.
     */
    private void uploadFiles(final List<File> selectFileList, final int position) {
        fileTask.uploadFile(selectFileList.get(position).getPath(), 0,
                new OaUploadFileTask.OnUploadFinishListener() {
                    @Override
                    public void uploadFailed(int resultCode) {
                        switch (resultCode) {
                            case 1906:
                            	mApprovalCreateView.showToastMessage("文件大小必须大于0");
                                break;
                            case 1907:
                            	mApprovalCreateView.showToastMessage("文件名过长");
                                break;
                            case 1908:
                            	mApprovalCreateView.showToastMessage("文件名中包含特殊字符");
                                break;
                            default:
                                break;
                        }
                        // The last file ends the batch whether it failed or succeeded.
                        if (position == selectFileList.size() - 1) {
                            // 最后一个文件上传失败
                        	mApprovalCreateView.cancelProgressDialog();
                        } else {
                            uploadFiles(selectFileList, position + 1);
                        }

                    }

                    @Override
                    public void uploadSuccess(boolean isSuccess, String uploadUrl, String fileSize) {
                        // Both a success flag and a non-empty URL are required. Anything else
                        // shows the upload failure toast and adds nothing to fileList.
                        if (isSuccess && !TextUtils.isEmpty(uploadUrl)) {
                            FileBean bean = new FileBean();
                            bean.setFileSize(fileSize);
                            bean.setFileName(selectFileList.get(position).getName());
                            bean.setLocalPath(selectFileList.get(position).getPath());
                            bean.setServerUrl(uploadUrl);
                            fileList.add(bean);
                            // For attachments, this only tells the view about the newly appended
                            // row. Closing the dialog is left to the position check below.
                            onUploadFinished(false);
                        } else {
                        	mApprovalCreateView.showToastMessage(mCtx.getString(R.string.upload_fail));
                        }
                        if (position == selectFileList.size() - 1) {
                        	mApprovalCreateView.cancelProgressDialog();
                        } else {
                            uploadFiles(selectFileList, position + 1);
                        }
                    }

                    @Override
                    public void uploadStateChange(long bytesWrite, long contentLength,
                                                  int progress) {
                    }
                });
    }

    /**
     * Pictures (isImg true) close the dialog and show a toast only when something failed. With
     * failedNum 1 and upFailedNum 2, the text carries both counts, 1 and 2. For attachments it
     * only reports the last inserted index.
     */
    private void onUploadFinished(boolean isImg){
        if(isImg){
        	mApprovalCreateView.cancelProgressDialog();
            if(failedNum > 0 || upFailedNum > 0){
                String tipStr;
                if(failedNum > 0 && upFailedNum > 0){
                    tipStr = failedNum + "张图片大小超过5M," + upFailedNum + "张图片上传失败";
                }else if(failedNum > 0 && upFailedNum <= 0){
                    tipStr = failedNum + "张图片大小超过5M";
                }else if(failedNum <= 0 && upFailedNum > 0){
                    tipStr = upFailedNum + "张图片上传失败";
                }else{
                    tipStr = "上传成功";
                }
                mApprovalCreateView.showToastMessage(tipStr);
            }
        }else{
        	// Points the view at the entry just appended to fileList.
        	mApprovalCreateView.updateFileListAfterInsertItem(fileList.size() - 1);
        }
    }

    /**
     * The picker returns the full selection, which may include the owner. That is why up to
     * MAX_USER_COUNT + 1 entries are accepted. The first entry whose id equals the owner's is
     * dropped, and the rest replace the previous approvers entirely.
     */
    public void getSelectedApprover(Intent data){
        if(data != null && data.getSerializableExtra("select_user") != null){
            List<Contact> resultList = (List<Contact>)data.getSerializableExtra("select_user");
            if(resultList != null && !resultList.isEmpty()){
                if(resultList.size() > MAX_USER_COUNT + 1){
                    mApprovalCreateView.showToastMessage(mCtx.getString(R.string.text_add_member_out_of_limit));
                }else{
                    for(int i = 0; i < resultList.size(); i++){
                        if(WiseApplication.getUserId_2().equals(resultList.get(i).getUserId())){
                            // Only the first matching owner entry is removed, and the loop stops
                            // after removing it.
                            resultList.remove(i);
                            break;
                        }
                    }
                    mApprovers.clear();
                    mApprovers.addAll(resultList);
                    mApprovalCreateView.updateApprovalList(mApprovers);
                }
            }
        }
    }
    
    /**
     * Same as getSelectedApprover, for hand-over people. The cap of 6 is applied to the raw
     * result, before the owner entry is removed.
     */
    public void getSelectWorkHandOver(Intent data){
    	if(data != null && data.getSerializableExtra("select_user") != null){
            List<Contact> resultList = (List<Contact>)data.getSerializableExtra("select_user");
            if(resultList != null && !resultList.isEmpty()){
                if(resultList.size() > 6){
                    mApprovalCreateView.showToastMessage("选择人员不能超过6人");
                }else{
                    for(int i = 0; i < resultList.size(); i++){
                        if(WiseApplication.getUserId_2().equals(resultList.get(i).getUserId())){
                            resultList.remove(i);
                            break;
                        }
                    }
                    mHandOvers.clear();
                    mHandOvers.addAll(resultList);
                    mApprovalCreateView.updateApprovalHandOverList(mHandOvers);
                }
            }
        }
    }

    /**
     * Dispatches on the old request's type code to refill the type-specific fields, then restores
     * pictures, attachments and approvers for every type. The lists are appended to, not cleared,
     * so calling it twice duplicates entries. detail.getApproval() must not be null.
     */
    public void initFormData(ApplyDetailBean detail){
        this.oldDetail = detail;
        ApprovalDetailBean approval = detail.getApproval();
        if(approval.getSystemTypeCode() == 1){
            setCommonApply(approval);
        }else if(approval.getSystemTypeCode() == 2){
            // 设置请假数据
            setLeaveApply(approval);
        }else if(approval.getSystemTypeCode() == 3){
            // 设置加班数据
            setOverTimeWorkApply(approval);
        }else if(approval.getSystemTypeCode() == 4){
            //  设置出差填充数据
            setTravelApply(approval);
        }else if(approval.getSystemTypeCode() == 5){
            // 设置费用申请数据
            setFeeApply(approval, detail.getItems());
        }else if(approval.getSystemTypeCode() == 8){
            // 设置入库申请数据
            setGoodsApply(approval, detail.getItems());
        }
        // Runs for every type code, including codes that matched none of the branches above.
        initCommonData(approval, detail.getNodes(), detail.getEditNodes());
    }

    /**
     * Begin and end times arrive as numeric strings that Long.valueOf parses. Hand-over people
     * from the old request are appended to mHandOvers.
     */
    private void setLeaveApply(ApprovalDetailBean approval){
        mApprovalCreateView.bindTimeViewData(Long.valueOf(approval.getBeginTime()), Long.valueOf(approval.getEndTime()), true);
        mApprovalCreateView.bindLeaveViewData(DataFormatUtils.getHoursFormat(approval.getApprovalHours()), approval.getContent(), approval.getDelay());
        if(approval.getTransferUsers() != null && !approval.getTransferUsers().isEmpty()){
            for (UsersBean usersBean : approval.getTransferUsers()) {
                Contact contact = new Contact();
                contact.setUserId(usersBean.getUserId());
                contact.setMyAvatar(usersBean.getImage());
                contact.setUserName(usersBean.getName());
                mHandOvers.add(contact);
            }
            mApprovalCreateView.updateApprovalHandOverList(mHandOvers);
        }
    }

    /**
     * items must not be null. Each row is copied into a GoodsItemBean for the view's goods list.
     */
    private void setGoodsApply(ApprovalDetailBean approval, List<ItemsBean> items){
        mApprovalCreateView.bindGoodsViewData(approval.getApplyContent());
        List<GoodsItemBean> dataList = new ArrayList<GoodsItemBean>();
        for(int i = 0; i < items.size(); i++){
            GoodsItemBean bean = new GoodsItemBean();
            bean.setItemName(items.get(i).getItemName());
            bean.setItemCount(items.get(i).getItemCount());
            bean.setDescription(items.get(i).getDescription());
            dataList.add(bean);
        }
        mApprovalCreateView.bindGoodsItemsData(dataList);
    }
    
    /**
     * The total and each row amount pass through getCashierFormatToFour before display. items must
     * not be null.
     */
    private void setFeeApply(ApprovalDetailBean approval,  List<ItemsBean> items){
        mApprovalCreateView.bindFeeViewData(DataFormatUtils.getCashierFormatToFour(approval.getApprovalAmount()));
        List<ExpenseItemBean> dataList = new ArrayList<ExpenseItemBean>();
        for(int i = 0; i < items.size(); i++){
            ExpenseItemBean bean = new ExpenseItemBean();
            bean.setItemName(items.get(i).getItemName());
            bean.setItemAmount(DataFormatUtils.getCashierFormatToFour(items.get(i).getItemAmount()));
            bean.setDescription(items.get(i).getDescription());
            dataList.add(bean);
        }
        mApprovalCreateView.bindFeeItemsData(dataList);
    }

    /**
     * Travel passes false as the last flag of bindTimeViewData, while leave and overtime pass
     * true.
     */
    private void setTravelApply(ApprovalDetailBean approval){
        mApprovalCreateView.bindTimeViewData(Long.valueOf(approval.getBeginTime()), Long.valueOf(approval.getEndTime()), false);
        mApprovalCreateView.bindTravelViewData(DataFormatUtils.getHoursFormat(approval.getApprovalHours()), approval.getTravelCity(), approval.getContent(), approval.getDelay());
    }

    /**
     * Same time binding as leave, but without hand-over people.
     */
    private void setOverTimeWorkApply(ApprovalDetailBean approval){
        mApprovalCreateView.bindTimeViewData(Long.valueOf(approval.getBeginTime()), Long.valueOf(approval.getEndTime()), true);
        mApprovalCreateView.bindWorkViewData(DataFormatUtils.getHoursFormat(approval.getApprovalHours()), approval.getContent(), approval.getDelay());
    }

    /**
     * Type 1 restores only its apply content and description.
     */
    private void setCommonApply(ApprovalDetailBean approval){
        mApprovalCreateView.bindCommonViewData(approval.getApplyContent(), approval.getContent());
    }

    /**
     * Restores pictures, attachments and approvers shared by all types. Approvers come from nodes
     * when that list has entries, and otherwise from the editNodes JSON.
     */
    private void initCommonData(ApprovalDetailBean approval, List<NodesBean> nodes, String editNodes){
        // 初始化图片、附件和审批人
        if(!TextUtils.isEmpty(approval.getPhotoFileUrl())){
            // "|||" is swapped for "@@@" before splitting because split takes a regex in which "|"
            // means alternation. Splitting on "|||" directly would match the empty string and
            // break the text at every character. For example, "a.jpg|||b.jpg" becomes ["a.jpg",
            // "b.jpg"].
            String[] photoFileUrl = approval.getPhotoFileUrl().replace("|||", "@@@").split("@@@");
            if(photoFileUrl != null && photoFileUrl.length > 0){
                // Remembered so that formatPictureDatas can strip the same prefix again when the
                // request is resubmitted.
                if(!TextUtils.isEmpty(approval.getFileUrlPrefix())){
                    mImageUploadBaseUrl = approval.getFileUrlPrefix();
                }
                for(int i = 0; i < photoFileUrl.length; i++){
                    FileBean photo = new FileBean();
                    photo.setServerUrl(approval.getFileUrlPrefix() + photoFileUrl[i]);
                    pictureList.add(photo);
                }
                mApprovalCreateView.updatePicList(pictureList);
            }
        }

        if (!TextUtils.isEmpty(approval.getAttachmentFileUrl())) {
            String[] attachmentFileUrl = approval.getAttachmentFileUrl()
                    .replace("|||", "@@@").split("@@@");
            String[] attachmentFileSize = null;
            if (!TextUtils.isEmpty(approval.getAttachmentFileSize())) {
                attachmentFileSize = approval.getAttachmentFileSize()
                        .replace("|||", "@@@").split("@@@");
            }
            if (attachmentFileUrl != null && attachmentFileUrl.length > 0) {
                for (int i = 0; i < attachmentFileUrl.length; i++) {
                    FileBean file = new FileBean();
                    // The displayed name is the text after the first underscore, so "x_report.pdf"
                    // shows as "report.pdf". With no underscore, indexOf returns -1 and the whole
                    // string is kept.
                    file.setFileName(attachmentFileUrl[i].substring(
                            attachmentFileUrl[i].indexOf("_") + 1,
                            attachmentFileUrl[i].length()));
                    file.setServerUrl(attachmentFileUrl[i]);
                    // The size list may be shorter than the URL list. Attachments beyond it keep
                    // no size.
                    if (attachmentFileSize != null && i < attachmentFileSize.length) {
                        file.setFileSize(attachmentFileSize[i]);
                    }
                    fileList.add(file);
                }
                mApprovalCreateView.updateFileList(fileList);
            }
        }

        // 先检测nodes是否为空，如果为空，按照editNodes
        if(nodes != null && nodes.size() > 0){
            for(int i = 0; i < nodes.size(); i++){
                Contact contact = new Contact();
                contact.setUserId(nodes.get(i).getUserId().getId());
                contact.setMyAvatar(nodes.get(i).getImage());
                contact.setUserName(nodes.get(i).getUserName());
                mApprovers.add(contact);
            }
            mApprovalCreateView.updateApprovalList(mApprovers);
        }else{
            try {
                // Each element must hold userId._id, image and userName. If any is missing, a
                // JSONException skips the remaining elements and also skips the view update.
                JSONArray array = new JSONArray(editNodes);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = (JSONObject) array.get(i);
                    Contact contact = new Contact();
                    contact.setUserId(temp.getJSONObject("userId").getString("_id"));
                    contact.setMyAvatar(temp.getString("image"));
                    contact.setUserName(temp.getString("userName"));
                    mApprovers.add(contact);
                }
                mApprovalCreateView.updateApprovalList(mApprovers);
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
    }

    /**请求获取最近使用审批人*/
    public void requestRecentUser(){
        HashMap<String, String> params = new HashMap<>();
        params.put("systemTypeCode", String.valueOf(parentType));
        // Only leave requests narrow the lookup by sub-type.
        if(2 == this.parentType){
            params.put("subTypeCode", String.valueOf(this.childType));
        }
        OkHttpUtil.post((Activity)mCtx, "sungoinoa/approval/approvalRoute", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                RecentApprovalRouteBean approvers = GsonUtil.gsonToBean(result, RecentApprovalRouteBean.class);
                if(approvers != null){
                    // Status 0 fills both lists when present. Any other status shows the server's
                    // error text.
                    if(approvers.getStatus().intValue() == 0){
                        if(approvers.getUsers() != null && approvers.getUsers().size() > 0){
                            for(int i = 0; i < approvers.getUsers().size(); i++){
                                Contact contact = new Contact();
                                contact.setUserId(approvers.getUsers().get(i).getUserId());
                                contact.setMyAvatar(approvers.getUsers().get(i).getImage());
                                contact.setUserName(approvers.getUsers().get(i).getName());
                                mApprovers.add(contact);
                            }
                            mApprovalCreateView.updateApprovalList(mApprovers);
                        }
                        if(approvers.getTransferUsers() != null && approvers.getTransferUsers().size() > 0){
                            for(int i = 0; i < approvers.getTransferUsers().size(); i++){
                                Contact contact = new Contact();
                                contact.setUserId(approvers.getTransferUsers().get(i).getUserId());
                                contact.setMyAvatar(approvers.getTransferUsers().get(i).getImage());
                                contact.setUserName(approvers.getTransferUsers().get(i).getName());
                                mHandOvers.add(contact);
                            }
                            mApprovalCreateView.updateApprovalHandOverList(mHandOvers);
                        }
                    }else{
                    	mApprovalCreateView.showToastMessage(approvers.getError());
                    }
                }
            }
            @Override
            public void onFail(String errorMsg) {
            	// The failure reason is not shown; the generic network error string is used
            	// instead.
            	mApprovalCreateView.showToastMessage(mCtx.getString(R.string.net_error_tip));
            }
        });
    }
    
    /**
     * Offers a single exit item. Clicking any item ends the form with a null result through
     * setResultIntent.
     */
    public void showExitTip(){
        List<TypeBean> itemList = new ArrayList<TypeBean>();
        TypeBean existType = new TypeBean();
        existType.setId("exist");
        existType.setName("退出");
        existType.setValue("退出");
        itemList.add(existType);
        mApprovalCreateView.showExitInfo(itemList, new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            	mApprovalCreateView.setResultIntent(null);
            }
        });
    }

    /**
     * Returns the field itself, so any change the caller makes also changes what is submitted.
     */
    public List<FileBean> getPictureList(){
        return pictureList;
    }
    
    /**
     * Returns the field itself, as getPictureList does.
     */
    public List<FileBean> getFileList(){
        return fileList;
    }

    public void previewPicture(int position){
        if(position >= 0 && position < pictureList.size()){
            List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
            for (FileBean img : pictureList) {
                PhotoInfo photo = new PhotoInfo();
                photo.setPath_file(TextUtils.isEmpty(img.getLocalPath()) ? img.getServerUrl() : "file:///" + img.getLocalPath());
                photo.setPath_absolute(TextUtils.isEmpty(img.getLocalPath()) ? img.getServerUrl() : "file:///" + img.getLocalPath());
                photoList.add(photo);
            }
            mApprovalCreateView.startPreviewImgPage(photoList, position);
        }
    }

    /**
     * Returns false as soon as any checked field of the type has text, or when any picture or
     * attachment is present. Otherwise it returns true. Types 5 and 8 return early: false when the
     * main field has text, and otherwise the view's isFeeEdit or isGoodsEdit result. For those two
     * types, pictures and attachments are not looked at.
     */
    public boolean isEdit(){
        boolean isEdit = false;
        if(2 == this.parentType || 3 == this.parentType || 4 == this.parentType){
            if(!TextUtils.isEmpty(mApprovalCreateView.getStartTimeText()) || !TextUtils.isEmpty(mApprovalCreateView.getEndTimeText())){
                return false;
            }
        }

        if(1 == this.parentType){
            // 检查文本
            if(!TextUtils.isEmpty(mApprovalCreateView.getItemOneText())){
                return false;
            }
        }else if(2 == this.parentType){
            if(!TextUtils.isEmpty(mApprovalCreateView.getItemOneText())){
                return false;
            }
        }else if(3 == this.parentType){
            if(!TextUtils.isEmpty(mApprovalCreateView.getItemOneText())){
                return false;
            }
        }else if(4 == this.parentType){
            if(!TextUtils.isEmpty(mApprovalCreateView.getItemOneText()) || !TextUtils.isEmpty(mApprovalCreateView.getItemTwoText())){
                return false;
            }
        }else if(5 == this.parentType){
            // 检查费用列表
            if(TextUtils.isEmpty(mApprovalCreateView.getItemOneText())){
                isEdit = mApprovalCreateView.isFeeEdit();
            }
            return isEdit;
        }else if(8 == this.parentType){
            if(TextUtils.isEmpty(mApprovalCreateView.getItemOneText())){
                isEdit = mApprovalCreateView.isGoodsEdit();
            }
            return isEdit;
        }
        // 检查文本说明
        if(5 != this.parentType && 8 != this.parentType){
            if(!TextUtils.isEmpty(mApprovalCreateView.getDescriptionText())){
                return false;
            }
        }

        // Joining the lists is used here only as an emptiness test; any picture or attachment
        // gives a non-empty string.
        if(!TextUtils.isEmpty(formatPictureDatas()) || !TextUtils.isEmpty(formatAttachmentDatas())){
            return false;
        }
        return true;
    }
}
