/*
 * Shows three account checks (real-name registration, real-identity verification and bound-number
 * verification) as sections with a colored status badge, an info text and an action button.
 * getInstance packs a UserCheckState and a phone number into the fragment arguments and initBundle
 * reads them back. bindView inflates the layout and caches its views through initView, then
 * bindData writes the tip text and passes each check's status code to its display method. Each
 * display method turns a code into badge text, badge background, text color, info text and button
 * state, or hides the section with its two dividers. The three action buttons only show an alert,
 * while the contact view opens the dialer.
 */
package cn.talvotor.shell.unicomcenter.activity.accountcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.model.UserCheckState;
import cn.talvotor.shell.unicomcenter.common.SktFragment;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * bindData writes into the views that initView looks up, so it relies on bindView having already
 * run for this instance.
 */
public class SecurityFragment extends SktFragment {
    private TextView mSecurityTipsView;
    private TextView mRealNameStatusView;
    private TextView mRealNameInfoView;
    private Button mRealNameStatusBtn;
    private TextView mRealIdentityStatusView;
    private TextView mRealIdentityInfoView;
    private Button mRealIdentityStatusBtn;
    private TextView mBindPhoneStatusView;
    private TextView mBindPhoneInfoView;
    private Button mBindPhoneStatusBtn;
    /**
     * Whole-section containers: hiding one removes that check from the screen, while its badge,
     * info and button views keep whatever was last set on them.
     */
    private RelativeLayout mRealNameLayout;
    private RelativeLayout mIdentityLayout;
    private RelativeLayout mBindLayout;
    /**
     * Divider views that go in pairs with the sections: 1 and 2 with real name, 3 and 4 with
     * identity, 5 and 6 with bound number. They are shown and hidden together with their section.
     */
    private View mLine1;
    private View mLine2;
    private View mLine3;
    private View mLine4;
    private View mLine5;
    private View mLine6;


    /**
     * Holds the three status codes plus the per-check info strings and rejection reasons read by
     * the display methods. bindData reads from it without a null check, so getInstance must be
     * given a non-null state.
     */
    private UserCheckState mUserCheckState;
    private String mPhoneNum;

    /**
     * Both values go into the arguments bundle rather than fields, so Android keeps them when it
     * recreates the fragment. The keys here must match the ones initBundle reads.
     */
    public static SecurityFragment getInstance(UserCheckState userCheckState, String phoneNum){
        SecurityFragment fragment = new SecurityFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_check_state",userCheckState);
        bundle.putString("phone",phoneNum);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initBundle(Bundle bundle) {
        // Uses the same keys getInstance wrote. A missing phone entry gives null, which bindData
        // only guards for the span and not for the text.
        mUserCheckState = (UserCheckState) bundle.getSerializable("user_check_state");
        mPhoneNum = bundle.getString("phone");
    }

    @Override
    protected View bindView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself; attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_security, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void bindData() {
        //安全提示
        SpannableStringBuilder builder = new SpannableStringBuilder("尊敬的"+mPhoneNum+"用户，根据工信部要求以及安全建议，您需要完成用户信息实名登记、真实身份验证和绑定号码归属人实名登记方可正常使用。如未完成可能会被暂停使用，请须知！");
        // The phone number starts at index 3, right after the three-character greeting, so an
        // 11-character number is colored over [3, 14). The span is skipped when the number is
        // empty, since it would cover nothing.
        if (!TextUtils.isEmpty(mPhoneNum)) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.oa_text_blue_38));
            builder.setSpan(colorSpan, 3, mPhoneNum.length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // The builder is set only after the span, so the text view gets the colored version.
        mSecurityTipsView.setText(builder);

        //真实姓名部分
        displayRealName(mUserCheckState.getCheckStateSm());

        //真实身份部分
        displayRealIdentity(mUserCheckState.getCheckStateSf());

        //绑定号码部分
        displayBindPhone(mUserCheckState.getCheckStateBd());
    }

    /**
     * Code mapping: "1" not registered (yellow, submit button), "2" under review (blue, no
     * button), "3" rejected (red, submit button), "4" registered (green, view button), "5" hides
     * the section. Visibility is reset to VISIBLE first so a section hidden by an earlier "5"
     * comes back on any other code. The switch on a String throws NullPointerException when status
     * is null.
     */
    private void displayRealName(String status) {
        mRealNameLayout.setVisibility(View.VISIBLE);
        mLine1.setVisibility(View.VISIBLE);
        mLine2.setVisibility(View.VISIBLE);
        switch (status) {
            case  "1":
                mRealNameStatusView.setText("未登记");
                mRealNameStatusView.setBackgroundResource(R.drawable.account_center_yellow_shape);
                mRealNameStatusView.setTextColor(getResources().getColor(R.color.common_account_center_yellow_bg));
                mRealNameInfoView.setText("未按基础电信企业最新要求提交或补交相关登记信息的，将会被停止业务使用");
                mRealNameStatusBtn.setText("提交");
                mRealNameStatusBtn.setVisibility(View.VISIBLE);
                break;
            case "2":
                mRealNameStatusView.setText("审核中");
                mRealNameStatusView.setBackgroundResource(R.drawable.account_center_blue_shape);
                mRealNameStatusView.setTextColor(getResources().getColor(R.color.oa_text_blue_38));
                mRealNameInfoView.setText("未按基础电信企业最新要求提交或补交相关登记信息的，将会被停止业业使用");
                mRealNameStatusBtn.setVisibility(View.GONE);
                break;
            case "3":
                mRealNameStatusView.setText("不通过");
                mRealNameStatusView.setBackgroundResource(R.drawable.account_center_red_shape);
                mRealNameStatusView.setTextColor(getResources().getColor(R.color.common_account_center_red_bg));
                // Falls back to a generic resubmit text when the server gives no rejection reason,
                // so the info line is never blank. For example, an empty reason shows the generic
                // text.
                if (TextUtils.isEmpty(mUserCheckState.getSmUnpassReason())) {
                    mRealNameInfoView.setText("审核不通过，请重新提交");
                }else{
                    mRealNameInfoView.setText(mUserCheckState.getSmUnpassReason());
                }
                mRealNameStatusBtn.setText("提交");
                mRealNameStatusBtn.setVisibility(View.VISIBLE);
                break;
            case "4":
                mRealNameStatusView.setText("已登记");
                mRealNameStatusView.setBackgroundResource(R.drawable.account_center_green_shape);
                mRealNameStatusView.setTextColor(getResources().getColor(R.color.common_account_center_green_bg));
                // The registered name from getCheckStateSmInfo is put inside the 【】 brackets, so
                // "X" shows as "…登记为【X】".
                mRealNameInfoView.setText(String.format("您已通过实名信息登记，登记为【%s】", mUserCheckState.getCheckStateSmInfo()));
                mRealNameStatusBtn.setText("查看");
                mRealNameStatusBtn.setVisibility(View.VISIBLE);
                break;
            // Only this code removes the section. Unknown codes fall to default, which keeps the
            // section visible with whatever badge and text the layout or an earlier call left.
            case "5":
                mRealNameLayout.setVisibility(View.GONE);
                mLine1.setVisibility(View.GONE);
                mLine2.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Same code mapping and visibility reset as displayRealName, applied to the identity views,
     * dividers 3 and 4 and the Sf getters. A null status throws here as well.
     */
    private void displayRealIdentity(String status) {
        mIdentityLayout.setVisibility(View.VISIBLE);
        mLine3.setVisibility(View.VISIBLE);
        mLine4.setVisibility(View.VISIBLE);
        switch (status) {
            case "1":
                mRealIdentityStatusView.setText("未验证");
                mRealIdentityStatusView.setBackgroundResource(R.drawable.account_center_yellow_shape);
                mRealIdentityStatusView.setTextColor(getResources().getColor(R.color.common_account_center_yellow_bg));
                mRealIdentityInfoView.setText("真实身份验证用于确认用户真实身份，以确保账户安全。未通过真实身份验证，将限制账户操作。提交付款效验后请电话联系客服4001234567转1确定申请打款");
                mRealIdentityStatusBtn.setText("提交");
                mRealIdentityStatusBtn.setVisibility(View.VISIBLE);
                break;
            case "2":
                mRealIdentityStatusView.setText("审核中");
                mRealIdentityStatusView.setBackgroundResource(R.drawable.account_center_blue_shape);
                mRealIdentityStatusView.setTextColor(getResources().getColor(R.color.oa_text_blue_38));
                mRealIdentityInfoView.setText("真实身份验证用于确认用户真实身份，以确保账户安全。未通过真实身份验证，将限制账户操作。提交付款效验后请电话联系客服4001234567转1确定申请打款");
                mRealIdentityStatusBtn.setVisibility(View.GONE);
                break;
            case "3":
                mRealIdentityStatusView.setText("不通过");
                mRealIdentityStatusView.setBackgroundResource(R.drawable.account_center_red_shape);
                mRealIdentityStatusView.setTextColor(getResources().getColor(R.color.common_account_center_red_bg));
                // Same empty-reason fallback as the real-name section, but reading the Sf
                // rejection reason.
                if (TextUtils.isEmpty(mUserCheckState.getSfUnpassReason())) {
                    mRealIdentityInfoView.setText("审核不通过，请重新提交");
                }else{
                    mRealIdentityInfoView.setText(mUserCheckState.getSfUnpassReason());
                }
                mRealIdentityStatusBtn.setText("提交");
                mRealIdentityStatusBtn.setVisibility(View.VISIBLE);
                break;
            case "4":
                mRealIdentityStatusView.setText("已验证");
                mRealIdentityStatusView.setBackgroundResource(R.drawable.account_center_green_shape);
                mRealIdentityStatusView.setTextColor(getResources().getColor(R.color.common_account_center_green_bg));
                mRealIdentityInfoView.setText(String.format("您已通过真实身份验证，验证为【%s】", mUserCheckState.getCheckStateSfInfo()));
                mRealIdentityStatusBtn.setText("查看");
                mRealIdentityStatusBtn.setVisibility(View.VISIBLE);
                break;
            // Hides the identity section with its two dividers. Unknown codes go to default and
            // leave the section visible.
            case "5":
                mIdentityLayout.setVisibility(View.GONE);
                mLine3.setVisibility(View.GONE);
                mLine4.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Uses an if/else chain with "x".equals(status), so a null status is allowed. Unlike the two
     * switch methods, any code other than 1 to 4, including null and "5", hides the section. The
     * "4" case shows getCheckStateBdInfo as is, with no surrounding template.
     */
    private void displayBindPhone(String status) {
        mBindLayout.setVisibility(View.VISIBLE);
        mLine5.setVisibility(View.VISIBLE);
        mLine6.setVisibility(View.VISIBLE);
        if ("1".equals(status)) {
            mBindPhoneStatusView.setText("未绑定");
            mBindPhoneStatusView.setBackgroundResource(R.drawable.account_center_yellow_shape);
            mBindPhoneStatusView.setTextColor(getResources().getColor(R.color.common_account_center_yellow_bg));
            mBindPhoneInfoView.setText("只有通过认证的号码才能被400绑定，认证需要提供号码账单原件照片、授权使用证明等");
            mBindPhoneStatusBtn.setText("提交");
            mBindPhoneStatusBtn.setVisibility(View.VISIBLE);
        }else if ("2".equals(status)) {
            mBindPhoneStatusView.setText("审核中");
            mBindPhoneStatusView.setBackgroundResource(R.drawable.account_center_blue_shape);
            mBindPhoneStatusView.setTextColor(getResources().getColor(R.color.oa_text_blue_38));
            mBindPhoneInfoView.setText("只有通过认证的号码才能被400绑定，认证需要提供号码账单原件照片、授权使用证明等");
            mBindPhoneStatusBtn.setVisibility(View.GONE);
        }else if ("4".equals(status)) {
            mBindPhoneStatusView.setText("已绑定");
            mBindPhoneStatusView.setBackgroundResource(R.drawable.account_center_green_shape);
            mBindPhoneStatusView.setTextColor(getResources().getColor(R.color.common_account_center_green_bg));
            mBindPhoneInfoView.setText(mUserCheckState.getCheckStateBdInfo());
            mBindPhoneStatusBtn.setText("查看");
            mBindPhoneStatusBtn.setVisibility(View.VISIBLE);
        }else if ("3".equals(status)) {
            mBindPhoneStatusView.setText("不通过");
            mBindPhoneStatusView.setBackgroundResource(R.drawable.account_center_red_shape);
            mBindPhoneStatusView.setTextColor(getResources().getColor(R.color.common_account_center_red_bg));
            // Same empty-reason fallback, reading the Bd rejection reason.
            if (TextUtils.isEmpty(mUserCheckState.getBdUnpassReason())) {
                mBindPhoneInfoView.setText("审核不通过，请重新提交");
            }else {
                mBindPhoneInfoView.setText(mUserCheckState.getBdUnpassReason());
            }
            mBindPhoneStatusBtn.setText("提交");
            mBindPhoneStatusBtn.setVisibility(View.VISIBLE);
        }else{
            // This catch-all also handles "5", which the other two sections match explicitly.
            mBindLayout.setVisibility(View.GONE);
            mLine5.setVisibility(View.GONE);
            mLine6.setVisibility(View.GONE);
        }
    }
    /**
     * The casts must match the widget types in fragment_security. A mismatch throws
     * ClassCastException when the view is created, not later.
     */
    private void initView(View view) {
        mSecurityTipsView = (TextView) findCom(view, R.id.security_tips);
        mRealNameStatusView = (TextView) findCom(view, R.id.real_name_status);
        mRealNameInfoView = (TextView) findCom(view, R.id.real_name_info);
        mRealNameStatusBtn = (Button) findCom(view, R.id.real_name_status_btn);
        mRealIdentityStatusView = (TextView) findCom(view,R.id.real_identity_status);
        mRealIdentityInfoView = (TextView) findCom(view, R.id.real_identity_info);
        mRealIdentityStatusBtn = (Button) findCom(view, R.id.real_identity_status_btn);
        mBindPhoneStatusView = (TextView) findCom(view, R.id.bind_phone_status);
        mBindPhoneInfoView = (TextView) findCom(view, R.id.bind_phone_info);
        mBindPhoneStatusBtn = (Button) findCom(view, R.id.bind_phone_status_btn);
        mRealNameLayout = (RelativeLayout) findCom(view, R.id.real_name_layout);
        mIdentityLayout = (RelativeLayout) findCom(view, R.id.identity_layout);
        mBindLayout = (RelativeLayout) findCom(view, R.id.bind_layout);
        mLine1 = findCom(view, R.id.line1);
        mLine2 = findCom(view, R.id.line2);
        mLine3 = findCom(view, R.id.line3);
        mLine4 = findCom(view, R.id.line4);
        mLine5 = findCom(view, R.id.line5);
        mLine6 = findCom(view, R.id.line6);
    }

    /**
     * The annotation lists the four view ids routed to this method. Each id needs a case below, or
     * its click does nothing.
     */
    @OnClick({R.id.link_me_by_phone, R.id.real_name_status_btn, R.id.real_identity_status_btn, R.id.bind_phone_status_btn})
    public void OnClick(View view)  {
        // All three status buttons show the same alert, whether they read "submit" or "view", so
        // no action happens in the app itself.
        switch (view.getId()) {
            case R.id.real_name_status_btn:
                DialogUtil.showAlert(getActivity(), "请登录网页端进行相关操作");
                break;
            case R.id.real_identity_status_btn:
                DialogUtil.showAlert(getActivity(), "请登录网页端进行相关操作");
                break;
            case R.id.bind_phone_status_btn:
                DialogUtil.showAlert(getActivity(), "请登录网页端进行相关操作");
                break;
            case R.id.link_me_by_phone:
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4007654321");
                intent.setData(data);
                startActivity(intent);
                break;
        }
    }
}
