/*
 * Shows the result of a request to bind phone numbers to a 400 number, using a RealPhoneResult
 * passed in the launching intent. The static launcher packs the request id and the result into a
 * bundle, and initBundle reads them back. bindData sets the title, builds RealPhoneResultPresenter
 * and styles the upload tip, and onPostCreate then hands the stored result to that presenter. The
 * display methods implement IRealPhoneResultView and fill the items from it. The modify button
 * opens the create screen, and an OK result on request code 1413 makes this page report OK and
 * close.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealPhoneResult;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BasePaperPicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.RealPhoneResultPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealPhoneResultView;
import cn.talvotor.shell.skt.views.CustomInputItem;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.List;

@ContentView(R.layout.skt_real_phone_result)
public class SktRealPhoneResultActivity extends SktBasePapersPicActivity implements IRealPhoneResultView {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopVIew;
    //申请绑定路由的id
    private String mBindPhoneInfoId;
    //申请绑定路由的信息
    private RealPhoneResult mRealResult;
    /**
     * Created in bindData. onPostCreate, displayView (through get400Num) and getPresenter all use
     * it, so they depend on bindData having run first.
     */
    private RealPhoneResultPresenter mResultPresenter;
    // 申请结果
    @ViewInject(R.id.apply_status)
    private CustomInputItem mApplyStatusItem;
    // 审核意见
    @ViewInject(R.id.apply_option)
    private CustomInputItem mApplyOptionItem;
    // 400号码
    @ViewInject(R.id.phone_400)
    private CustomInputItem mPhoneItem;
    // 联系人手机
    @ViewInject(R.id.contact_mobile)
    private CustomInputItem mMobileItem;
    // 认证方式
    @ViewInject(R.id.authentication_style)
    private CustomInputItem mAuthenticationStyleItem;
    // 有效期
    @ViewInject(R.id.expire_time)
    private CustomInputItem mExpireTimeItem;
    // 主体类型
    @ViewInject(R.id.owner_type)
    private CustomInputItem mOwnerTypeItem;
    // 主体名称
    @ViewInject(R.id.owner_name)
    private CustomInputItem mOwnerNameItem;
    // 身份证号
    @ViewInject(R.id.owner_id_card)
    private CustomInputItem mOwnerIdCardItem;
    // 绑定手机号
    @ViewInject(R.id.bind_phone)
    private CustomInputItem mBindPhoneItem;
    // 其他绑定手机号 容器
    @ViewInject(R.id.bind_phone_layout)
    private LinearLayout mBindPhoneLayout;
    // 上传说明
    @ViewInject(R.id.upload_tips)
    private TextView mUploadTipsView;
    @ViewInject(R.id.upload_layout)
    private LinearLayout mUploadLayout;
    // 修改
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout mBottomLayout;

    private Uri imageUri;

    /**
     * 展示绑定申请结果页面
     * @param activity
     * @param phoneInfoId 申请绑定路由的id
     * @param resultMap 申请绑定路由的信息
     */
    public static void showRealPhoneResult(Activity activity, String phoneInfoId, RealPhoneResult resultMap) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // These keys must match the ones initBundle reads. The result goes in as a Serializable,
        // so RealPhoneResult has to stay serializable.
        bundle.putString("bind_phone_id", phoneInfoId);
        bundle.putSerializable("result_info", resultMap);
        intent.setClass(activity, SktRealPhoneResultActivity.class);
        intent.putExtras(bundle);
        // The caller gets request code 1415 back. This page sets RESULT_OK only in the 1413 branch
        // of onActivityResult.
        activity.startActivityForResult(intent, 1415);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mBindPhoneInfoId = bundle.getString("bind_phone_id");
        // This is the first value of mRealResult. displayView can replace it later, and the modify
        // button always sends whichever value is current.
        mRealResult = (RealPhoneResult) bundle.getSerializable("result_info");
    }

    @Override
    protected void bindData() {
        mTopVIew.showCenterImage(false);
        mTopVIew.showCenterView(getString(R.string.text_bind_num_voip), false);
        // The page is passed twice, as the Activity and as the IRealPhoneResultView.
        mResultPresenter = new RealPhoneResultPresenter(this, this);
        String info = "请确保上传图片清晰可见，相应示例文档可前往网页端下载";
        SpannableString spannableString = new SpannableString(info);
        // The span covers indices 7 to 10 (the end index 11 is exclusive), which is the phrase
        // 清晰可见 shown in blue. The offsets are hard-coded, so any change to the tip text must move
        // them too.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#10aeff")), 7, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mUploadTipsView.setText(spannableString);
        // 默认不显示。当申请被拒时显示
        mBottomLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This needs mResultPresenter to be set already. If bindData has not run yet, the call
        // throws a NullPointerException.
        mResultPresenter.bindResultInfo(mRealResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1413 with RESULT_OK means the edit flow finished. This page then returns RESULT_OK to
        // its own caller and closes.
        if (requestCode == 1413 && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            goBackToFrontActivity();
        }
        // super is called for every result, including 1413, so base-class result handling is never
        // skipped.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.modify_bt)
    public void OnClick(View v) {
        SktRealPhoneCreateActivity.showRealPhoneCreate(this, mRealResult);
    }

    @Override
    public String getPhoneInfoId() {
        return mBindPhoneInfoId;
    }

    @Override
    public void displayApplyBySuccess() {
        // An approved request hides the review-opinion row as well as the modify button.
        mApplyStatusItem.setTextContent("审核通过");
        mApplyOptionItem.setVisibility(View.GONE);
        // 通过时不显示修改按钮
        mBottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayApplyByFail(String noPassReason) {
        mApplyStatusItem.setTextContent("审核不通过");
        mApplyOptionItem.setVisibility(View.VISIBLE);
        mApplyOptionItem.setTextContent(noPassReason);
        // A rejected request is the only state set here that shows the modify button. showEditView
        // can also show it.
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayView(RealPhoneResult result) {
        // The cached result is replaced so that the modify button edits the data that is now
        // displayed.
        mRealResult = result;
        mPhoneItem.setTextContent(mResultPresenter.get400Num());
        mMobileItem.setTextContent(result.getLinkPhone());
        // TextUtils.isEmpty is true for both null and "", so either value shows the no-expiry
        // label instead of a date.
        mExpireTimeItem.setTextContent(TextUtils.isEmpty(result.getEndTime()) ? getString(R.string
                .bind_phone_no_expire) : result.getEndTime());
        mAuthenticationStyleItem.setTextContent("缴费账单");
    }

    @Override
    public void displayCompany() {
        // The three owner types share the same name and ID rows and change only their titles. The
        // company type hides the ID row, while the legal-person and other types show it. The
        // values themselves come from displayOwnerInfo.
        mOwnerNameItem.setTitle("公司名称");
        mOwnerIdCardItem.setVisibility(View.GONE);
    }

    @Override
    public void displayLegal() {
        mOwnerNameItem.setTitle("法人姓名");
        mOwnerIdCardItem.setTitle("法人身份证");
        mOwnerIdCardItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayOther() {
        mOwnerNameItem.setTitle("机主姓名");
        mOwnerIdCardItem.setTitle("机主身份证");
        mOwnerIdCardItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayOwnerInfo(String value, String ownerName, String ownerIdCardNum) {
        mOwnerTypeItem.setTextContent(value);
        // When both values are empty, both rows are hidden, overriding what displayLegal or
        // displayOther made visible. When only one value is empty, both rows stay and one of them
        // shows empty text.
        if (TextUtils.isEmpty(ownerName) && TextUtils.isEmpty(ownerIdCardNum)) {
            mOwnerNameItem.setVisibility(View.GONE);
            mOwnerIdCardItem.setVisibility(View.GONE);
        } else {
            mOwnerNameItem.setTextContent(ownerName);
            mOwnerIdCardItem.setTextContent(ownerIdCardNum);
        }
    }

    @Override
    public void displayBigPic(List<PhotoInfo> photoList) {
        PhotoPreviewActivity.showPhotoPreview(this, photoList, 1, 0);
    }

    @Override
    public void displayBindPhone(List<String> phoneList) {
        // The list must be non-empty, because get(0) on an empty list throws
        // IndexOutOfBoundsException. The first number goes into the fixed item and each later
        // number gets an inflated row. For example, with 3 numbers the item shows the first one
        // and 2 rows are added. The container is never cleared, so a second call appends more
        // rows.
        mBindPhoneItem.setTextContent(phoneList.get(0));
        if (phoneList.size() > 1) {
            for (int i = 1; i < phoneList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.skt_bind_phone_item, null);
                TextView bindPhoneView = (TextView) view.findViewById(R.id.other_bind_phone);
                bindPhoneView.setText(phoneList.get(i));
                mBindPhoneLayout.addView(view);
            }
        }

    }

    @Override
    public void backPrePage() {
        goBackToFrontActivity();
    }

    @Override
    public void showEditView() {
        // This makes the modify button visible whatever the review status is.
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected BasePaperPicPresenter getPresenter() {
        // The base class gets the presenter through this method. Before bindData runs it returns
        // null.
        return mResultPresenter;
    }

    @Override
    protected ViewGroup getParentView() {
        return mUploadLayout;
    }

    @Override
    public void showToastMsg(String msg) {
        // Null or empty messages are skipped, so no blank toast appears.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressView(String msg) {
        // With no message, the progress dialog is shown with its default text.
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressView() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showAlertDialog(String title, String msg, String submitStr, DialogUtil.OnAlertLister alertListener) {
        DialogUtil.showAlert(this, title, msg, submitStr, alertListener);
    }
}
