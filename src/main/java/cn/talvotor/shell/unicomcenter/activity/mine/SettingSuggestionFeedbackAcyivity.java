/*
 * Collects a feedback text plus a phone number or email, validates both, and posts them with the
 * device model to the feedback endpoint. onCreate binds the views and wires four listeners: the
 * back area, the submit text in the top bar, a text watcher that keeps the character counter
 * current, and a close button for the tips banner. Submission runs a chain of checks, and each
 * check stops at its first failure with a snackbar. Only when all checks pass does it show a
 * loading dialog and send the request, and the success and failure callbacks both dismiss that
 * dialog.
 */
package cn.talvotor.shell.unicomcenter.activity.mine;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import java.util.HashMap;

public class SettingSuggestionFeedbackAcyivity extends BaseActivity {
    private CustomTopView mTopView;
    /**
     * Character counter shown next to the suggestion box. Inside the text watcher below,
     * parameters named count hide this field in onTextChanged and beforeTextChanged, but not in
     * afterTextChanged, which is where it is updated.
     */
    private TextView count;
    private EditText suggestion;
    private EditText phoneOrMail;
    private TextView tipsCloseTv;
    private LinearLayout tips_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_suggestion_feedback_activity);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        count = (TextView) findViewById(R.id.setting_suggestion_feedback_activity_count);
        suggestion = (EditText) findViewById(R.id.setting_suggestion_feedback_activity_suggestion);
        phoneOrMail = (EditText) findViewById(R.id.phone_or_mail_et);
        tipsCloseTv = (TextView) findViewById(R.id.tips_close_tv);
        tips_ll = (LinearLayout) findViewById(R.id.tips_ll);
        mTopView.showCenterWithoutImage(getString(R.string.mine_feed_back));
        mTopView.setRightText("提交");
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen first, then applies the back transition animation to it.
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(SettingSuggestionFeedbackAcyivity.this);
            }
        });
        mTopView.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSuggestion();
            }

            private void uploadSuggestion() {
                // Both inputs are trimmed, so an entry of only whitespace counts as empty.
                String mySuggestion = suggestion.getText().toString().trim();
                String myPhoneOrMail = phoneOrMail.getText().toString().trim();
                if ("".equals(myPhoneOrMail)) {
                    DialogUtil.showSnackBar(SettingSuggestionFeedbackAcyivity.this, findViewById(android.R.id.content), "请填写电话或者邮箱");
                } else {
                    if (myPhoneOrMail.contains("@")) {
                        if (!CommonUtils.matchEmail(myPhoneOrMail)) {
                            DialogUtil.showSnackBar(SettingSuggestionFeedbackAcyivity.this, findViewById(android.R.id.content), "请填写正确的邮箱");
                            return;
                        }
                    } else {
                        if (!CommonUtils.matchCall(myPhoneOrMail)) {
                            DialogUtil.showSnackBar(SettingSuggestionFeedbackAcyivity.this, findViewById(android.R.id.content), "请填写正确的电话");
                            return;
                        }
                    }


                    // The suggestion is checked only after the contact passes, so an empty form
                    // reports the missing contact first.
                    if ("".equals(mySuggestion)) {
                        DialogUtil.showSnackBar(SettingSuggestionFeedbackAcyivity.this, findViewById(android.R.id.content), "您不说点什么");
                    } else{
                        String phoneType = "android";
                        // Falls back to the literal "android" when the device model is null or
                        // empty.
                        if (Build.MODEL != null && !"".equals(Build.MODEL)) {
                            phoneType = Build.MODEL;
                        }
                        // The loading dialog is shown before the request; both callbacks below
                        // dismiss it.
                        DialogBuilder.createDialog(SettingSuggestionFeedbackAcyivity.this).show();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("phoneType", phoneType);
                        params.put("contact_info", myPhoneOrMail);
                        params.put("content", mySuggestion);
                        // Sends the device model, the contact and the suggestion as one map to the
                        // feedback path.
                        OkHttpUtil.post(SettingSuggestionFeedbackAcyivity.this, "mobileApp/feedBack", params, new OkHttpResponseListener() {
                            @Override
                            public void onSuccess(String result) {
                                DialogBuilder.dismissDialog();
                                // If the response contains an error node, the dialog is only
                                // dismissed and the user stays on the form. Only an error-free
                                // response shows the success dialog, whose close button leaves the
                                // screen.
                                if (!JsonHelper.checkErrorNodeExists(result)) {
                                    DialogUtil.showFeedBackSuccessDialog(SettingSuggestionFeedbackAcyivity.this, null, null, "关闭", new DialogUtil.OnAlertCloseLister() {
                                        @Override
                                        public void OnAlertCloseClick() {
                                            goBackToFrontActivity();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(String errorMsg) {
                                DialogBuilder.dismissDialog();
                                // The fail dialog's close callback is empty, so the user stays on
                                // the form with the inputs intact. The error message is also shown
                                // as a toast.
                                DialogUtil.showFeedBackFailDialog(SettingSuggestionFeedbackAcyivity.this, null, null, "关闭", new DialogUtil.OnAlertCloseLister() {
                                    @Override
                                    public void OnAlertCloseClick() {

                                    }
                                });
                                DialogUtil.showToast(SettingSuggestionFeedbackAcyivity.this, errorMsg);
                            }
                        });
                    }
                }
            }
        });
        suggestion.addTextChangedListener(new TextWatcher() {
            // Keeps the latest text from onTextChanged so that afterTextChanged can read its
            // length.
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the full length, e.g. 501 after typing past the limit. While
                // the length stays above 500, every further edit shows the toast again; the text
                // itself is not cut or blocked here.
                count.setText(temp.length() + "");
                if (temp.length() > 500) {
                    Toast.makeText(SettingSuggestionFeedbackAcyivity.this, "您已超出最大字数限制", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tipsCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the tips banner; nothing in this screen shows it again.
                tips_ll.setVisibility(View.GONE);
            }
        });
    }
}
