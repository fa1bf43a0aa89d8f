/*
 * Edits one personal-info field, picked by the "type" extra, and saves it through
 * EditPersonInfoPresenter. For "introduction" it shows a multi-line box with a live character
 * count, capped at maxLen. Any other type uses the clearable single field: "phone" gets a
 * digits-and-hyphen filter and "qq" gets a numeric keyboard. Save passes the current text, the
 * type and the bundled user map to the presenter. initTile and goBack are the view callbacks it
 * can use to set the title and close the screen.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.UserInfoBeanMap;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.presenter.EditPersonInfoPresenter;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.views.EditPersonInfoView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

@ContentView(R.layout.activity_edit_person_infoctivity)
public class EditPersonInfoActivity extends SktActivity implements EditPersonInfoView, TextWatcher {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    //自我介绍
    @ViewInject(R.id.edit_personal_information_self_introduction)
    private EditText selfIntroductionEt;
    @ViewInject(R.id.self_introduction_count_tv)
    private TextView count;
    @ViewInject(R.id.customCleanEditView)
    private CustomCleanEditView customCleanEditView;
    @ViewInject(R.id.self_introduction_ll)
    private LinearLayout selfIntroductionLl;
    @ViewInject(R.id.customClean_ll)
    private LinearLayout customCleanLl;
    private EditPersonInfoPresenter mEditPersonInfoPresenter;

    // 自我介绍最大字数
    private int maxLen = 100;
    /**
     * Cast from the "userEntity" extra and handed unchanged to the presenter on save.
     */
    private UserInfoBeanMap userInfoBeanMap;
    /**
     * Current value of the field, shown as the starting text.
     */
    private String data;
    /**
     * Field selector. equals is called on it throughout, so the "type" extra must be present.
     */
    private String type;

    @Override
    protected void initBundle(Bundle bundle) {
        userInfoBeanMap = (UserInfoBeanMap) bundle.getSerializable("userEntity");
        data = bundle.getString("data");
        type = bundle.getString("type");
    }

    @Override
    protected void bindData() {
        mEditPersonInfoPresenter = new EditPersonInfoPresenter(this, this);
        // The presenter chooses the title from the same type string.
        mEditPersonInfoPresenter.initTitle(type);
        //根据传入的type显示对应的输入框
        if (type.equals("introduction")) {
            selfIntroductionLl.setVisibility(View.VISIBLE);
            customCleanLl.setVisibility(View.GONE);
            selfIntroductionEt.setText(data);
            //第一次显示时光标位于最后
            selfIntroductionEt.setSelection(selfIntroductionEt.getText().length());
            // Added after setText, so initial text longer than maxLen is neither truncated nor
            // toasted until the first edit.
            selfIntroductionEt.addTextChangedListener(this);
            // Shows the starting length before any typing.
            count.setText("" + selfIntroductionEt.getText().length());
        } else {
            selfIntroductionLl.setVisibility(View.GONE);
            customCleanLl.setVisibility(View.VISIBLE);
            customCleanEditView.setText(data);
            // The cursor goes to the end here too.
            customCleanEditView.setSelection(customCleanEditView.getText().length());
        }
        if (type.equals("phone")) {
            // 设置过滤器
            InputFilter filter1 = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // 只允许输入数字以及-
                    for (int i = start; i < end; i++) {
                        if (!Character.isDigit(source.charAt(i)) && !Character.toString(source.charAt(i)).equals("-")) {
                            return "";
                        }
                    }
                    return null;
                }
            };
            // setFilters replaces the view's filter list with this single filter.
            customCleanEditView.setFilters(new InputFilter[]{filter1});
            customCleanEditView.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (type.equals("qq")) {
            // qq gets only a numeric keyboard, with no character filter.
            customCleanEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        mTopView.setRightText(getString(R.string.common_save));
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPersonInfoActivity.this.goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(EditPersonInfoActivity.this);
            }
        });
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads from whichever input bindData made visible for this type.
                if (type.equals("introduction")) {
                    // 设置用户自我介绍的情况
                    mEditPersonInfoPresenter.savePersonInformation(userInfoBeanMap, selfIntroductionEt.getText().toString(), type);
                } else {
                    mEditPersonInfoPresenter.savePersonInformation(userInfoBeanMap, customCleanEditView.getText().toString(), type);
                }
            }
        });
    }


    @Override
    public void initTile(String str) {
        // 设置标题
        mTopView.showCenterWithoutImage(str);
    }

    @Override
    public void goBack() {
        goBackToFrontActivity();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only selfIntroductionEt has this watcher, so the count and cap apply only to the
        // introduction.
        Editable edt = selfIntroductionEt.getText();
        int len = edt.length();
        this.count.setText(len + "");
        /**
         * 编辑框的长度大于我们设置的最大长度，超出就截取；
         * 截取指定长度的字符串，设置给 editText
         */
        if (len > maxLen) {
            // 得到光标的位置
            int selEndIndex = Selection.getSelectionEnd(edt);
            // 得到改变后的字符串
            String str = edt.toString();
            // Keeps the first maxLen characters, so text inserted mid-string pushes the tail out.
            // For example, pasting up to 105 characters with the cursor at 105 leaves 100
            // characters and puts the cursor at 100; a cursor at 50 stays at 50.
            int newLen = maxLen;
            // 新字符串
            String newStr = str.substring(0, newLen);
            // setText re-enters this watcher with length 100, which is not over maxLen. The nested
            // call only updates the count, so the recursion ends after one pass.
            selfIntroductionEt.setText(newStr);
            // 改变个数之后的edt
            edt = selfIntroductionEt.getText();
            // 返回改变个数后新字符的长度
            int newLen2 = edt.length();
            /**
             *  确保光标所在的位置不超过截取后的字符长度
             */
            if (selEndIndex > newLen2) {
                selEndIndex = edt.length();
            }
            Selection.setSelection(edt, selEndIndex);
            // The toast appears once for each truncating edit.
            Toast.makeText(this, "您已超出最大字数限制", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
