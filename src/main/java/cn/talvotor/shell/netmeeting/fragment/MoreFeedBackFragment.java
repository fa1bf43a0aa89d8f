/*
 * Lets the user write feedback, keeps an unsent draft across visits and posts it to the server.
 * The draft is stored in ShareUtils under "FEED_BACK": onPause saves the trimmed field, bindData
 * restores it, and a successful submit empties it. initLength shows the TextSizeUtil count as the
 * user types, and the same count blocks submit when it is over 400. Submitting first injects a
 * back key through simulateBack. makeBack then absorbs that one key by clearing doBack, instead of
 * running the leave flow.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.SoftInputUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import com.melderia.melderia_lib_v1.util.TextSizeUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 说明: 反馈与帮助
 */

public class MoreFeedBackFragment extends MeetingBaseFragment implements OnClickListener{

    private EditText mFeedContent;
    private Button   mSubmitBtn;
    private TextView mWordView;
    /**
     * Set by simulateBack just before the injected back key, and cleared by makeBack when it
     * absorbs that key.
     */
    private boolean doBack;

    private boolean mIsLogin = false;

    public static MoreFeedBackFragment newInstance() {
        return new MoreFeedBackFragment();
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_more_feed_back, null);
        mFeedContent = (EditText) view.findViewById(R.id.feed_back_info);
        mSubmitBtn = (Button) view.findViewById(R.id.submit_button);
        mWordView = (TextView) view.findViewById(R.id.feed_back_words);
        return view;
    }

    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.fragment_feed_back_and_help));
        mTopView.getLeftLayout().setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        // Restores the draft saved in onPause. An empty draft leaves the field untouched.
        String fb = ShareUtils.getSingleData(getActivity(), "FEED_BACK");
        if(!TextUtils.isEmpty(fb)){
            mFeedContent.setText(fb);
        }

        // Sets the counter for a restored draft before any edit fires the watcher.
        initLength();

        mFeedContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                initLength();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                initLength();
            }
        });
        SoftInputUtils.displaySoftKeyForView(getActivity(), mFeedContent);
    }

    private void initLength() {
        String feedInfo = mFeedContent.getText().toString().trim();
        // Counts the trimmed text, so leading and trailing spaces never count toward the 400
        // limit.
        mWordView.setText(String.valueOf(TextSizeUtil.getTextSize(feedInfo)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_layout: {
            String str = mFeedContent.getText().toString().trim();
            // Clearing the field before back matters because onPause saves whatever the field
            // holds; an empty field leaves an empty draft.
            if (TextUtils.isEmpty(str)) {
                mFeedContent.setText(null);
                back();
            } else {
                // Non-empty text asks for confirmation first. Only the submit choice discards the
                // text and leaves, while cancel keeps editing.
                Tips.showComfirmDialog(getActivity(),
                        getString(R.string.back_not_svae),
                        new CustomDialogView.OnBtnClickLister() {
                            @Override
                            public void onSubmitClickLister(Dialog dialog) {
                                dialog.dismiss();
                                mFeedContent.setText(null);
                                back();
                            }

                            @Override
                            public void onCancelClickLister(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        }
            break;
        case R.id.submit_button:
            String inputContent = mFeedContent.getText().toString().trim();
            // The string resource is put in front of what is sent, but the 400 check below
            // measures only the user's text.
            String content = getString(R.string.feed_back_android)
                    + inputContent;
            if (TextUtils.isEmpty(inputContent)) {
                Tips.showToastDailog(getActivity(),
                        getString(R.string.edit_hint_feedback));
            } else if (TextSizeUtil.getTextSize(mFeedContent.getText()
                    .toString().trim()) > 400) {
                Tips.showToastDailog(getActivity(),
                        getString(R.string.tips_over_words));
            } else {
                // The endpoint path is appended to the configured server base URL.
                String uri = ServerSettting.getServerUrl()
                        + "common/save-feedback-type.do";
                submitContent(uri, content);
            }
            break;
        default:
            break;
        }
    }

    private void submitContent(String url, String content) {
        // Sets doBack and starts the key injection before the request is sent.
        simulateBack();
        Tips.showProgressDialog(getActivity(), getString(R.string.wait_for_submit));
        // The form fields are the prefixed content, the bound phone from ShareUtils, and fixed "0"
        // values for appType and errorType. They are posted through postEncodeByGbk2312.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("content", content);
        map.put("phone", ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
        map.put("appType", "0");
        map.put("errorType", "0");
        OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                Tips.cancelProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jsonObjectParse = new JsonObjectParse(
                            jsonObject);
                    BaseResponse baseResponse = jsonObjectParse
                            .parseBaseResponse();
                    // Status 0 is success. Both the field and the saved draft are emptied before
                    // the alert, so the onPause during leaving does not store the sent text again.
                    if (baseResponse.getStatus() == 0) {
                        mFeedContent.setText(null);
                        ShareUtils.saveSingleData(getActivity(),
                                "FEED_BACK", "");
                        Tips.showAlertDialog(getActivity(),
                                getString(R.string.feed_back_success),
                                new CustomDialogView.OnAlertClickLister() {

                                    @Override
                                    public void onAlertLister(Dialog d) {
                                        d.dismiss();
                                        back();
                                    }
                                });

                    } else {
                        // Any other status shows the server's description text.
                        Tips.showToastDailog(getActivity(),
                                baseResponse.getDesc());
                    }
                } catch (Exception e) {
                    // A body that fails to parse as JSON, or a failure while reading it, ends here
                    // with the generic parse-error toast.
                    Tips.showToastDailog(getActivity(),
                            getString(R.string.common_json_parse_error));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // The progress dialog is closed before the failure message is shown, as it is on
                // success.
                Tips.cancelProgressDialog();
                Tips.showToastDailog(getActivity(),
                        "提交失败，请检查网络设置。");
            }
        });
    }

    @Override
    public void onPause() {
        // Saved on every pause, so leaving by any route keeps the draft unless the field was
        // cleared first.
        String feedInfo = mFeedContent.getText().toString().trim();
        ShareUtils.saveSingleData(getActivity(), "FEED_BACK", feedInfo);
        super.onPause();
    }

    @Override
    public boolean makeBack(){
        // The first back after simulateBack only resets the flag. Later backs go through the left
        // item's confirm-or-leave logic, and the method always returns true.
        if(doBack){
            doBack = false;
        }else{
            mTopView.getLeftLayout().performClick();
        }
        return true;
    }

    // injects a back key press; makeBack swallows it once via doBack
    private void simulateBack(){
        // The flag is set before the thread starts, so makeBack sees it when the key arrives.
        doBack = true;
        Thread thread =new Thread() {

            public void run(){
                // Instrumentation.sendKeyDownUpSync cannot be called from the main thread, which
                // is why it runs on a new thread. It sends both the down and up events of the back
                // key.
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
        };
         thread.start();
    }
}
