/*
 * Renames a group. showMessageTitleEdit starts the activity for a result with request code 1001,
 * passing the current title and the group id. The editor is prefilled, and a clear icon appears
 * only while the field has focus and holds text. Saving rejects a blank name, closes without a
 * request when the trimmed name equals the original, and otherwise calls
 * GroupTitlePresenter.saveCurrentTitle. The presenter reads getGroupId and getTextString and
 * answers through showSuccessToast or showFailedToast. On success the activity returns RESULT_OK
 * with the trimmed name under "edited_name".
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.GroupTitlePresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IGroupTitleView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.io.Serializable;

@ContentView(R.layout.activity_edit_theme)
public class ImEditGroupTitleActivity extends SktActivity implements IGroupTitleView
{

    @ViewInject(R.id.custom_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.et_edit_title)
    private EditText mInputContent;

    @ViewInject(R.id.iv_delete_sign)
    private ImageView rightDelDra;

    @ViewInject(R.id.tv_count_words)
    private TextView wordCount;

    private GroupTitlePresenter mTitlePresenter;

    private static final int REQUEST_CODE_EDIT = 1001;

    /**
     * Holds the trimmed name entered at save time. showSuccessToast returns this value, not a
     * fresh read of the field.
     */
    private String tempContentStr;

    private String groupId;

    private String primaryTitle;

    /**
     * Mirrors whether the clear icon is shown. It is only ever written by setCleanDrawableDisplay.
     */
    private Boolean isCleanEnable;

    private boolean isReset = false;

    private int wordNum;

    private int cursorPos;

    private final int GROUP_NAME_COUNT = 30;

    /**
     * Runs only when focus changes, not while the user types. So typing into an empty, focused
     * field does not reveal the clear icon until focus moves away and comes back.
     */
    class MFocusChangeListener implements View.OnFocusChangeListener
    {

        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            Boolean isVisible = true;
            wordNum = mInputContent.getText().length();
            if (hasFocus)
            {
                // The icon shows for one or more characters. An empty field keeps it hidden even
                // while focused.
                if (mInputContent.getText().length() >= 1)
                {
                    isVisible = true;
                } else
                {
                    isVisible = false;
                }
                setCleanDrawableDisplay(isVisible);
            } else
            {
                setCleanDrawableDisplay(false);
            }
        }
    }

    public static void showMessageTitleEdit(Activity activity, String primaryTitle, String groupId)
    {
        Intent intent = new Intent();
        intent.setClass(activity, ImEditGroupTitleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", primaryTitle);
        bundle.putString("groupId", groupId);
        intent.putExtras(bundle);
        // The caller's onActivityResult must check request code 1001, and also RESULT_OK, which
        // showSuccessToast sets.
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    @Override
    protected void initBundle(Bundle bundle)
    {
        primaryTitle = bundle.getString("title");
        groupId = bundle.getString("groupId");
        // Seeds tempContentStr with the original title, so it has a value before any save or
        // clear.
        tempContentStr = primaryTitle.toString();
    }

    @Override
    protected void bindData()
    {
        mTopView.setRightText(getString(R.string.common_save));

        initTitleEditArea();
        wordCount.setVisibility(View.GONE);
        mInputContent.setOnFocusChangeListener(new MFocusChangeListener());
        // The presenter is created last, after the editor has been filled.
        mTitlePresenter = new GroupTitlePresenter(this);
    }

    private void initTitleEditArea()
    {

        if (TextUtils.isEmpty(primaryTitle))
        {
            mInputContent.setText("");
            setCleanDrawableDisplay(false);
        } else
        {
            mInputContent.setText(primaryTitle);
            // The field gets focus up front, so a prefilled title opens with the cursor at its end
            // and the clear icon visible.
            mInputContent.requestFocus();
            mInputContent.setSelection(primaryTitle.length());
            setCleanDrawableDisplay(true);
        }

    }

    @OnClick({ R.id.common_right_layout, R.id.iv_delete_sign })
    public void topOnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_delete_sign:
            {
                // Clearing empties both the field and the cached name. The icon itself stays as it
                // is until the next focus change.
                if (isCleanEnable)
                {
                    mInputContent.setText("");
                    tempContentStr = "";
                }
                break;
            }
            case R.id.common_right_layout:
            {
                tempContentStr = mInputContent.getText().toString().trim();
                if (TextUtils.isEmpty(tempContentStr))
                {
                    DialogUtil.showToast(this, "群名称不能为空");
                    return;
                }

                // For example, an original "Team A" with input "Team A " trims to "Team A". That
                // equals the original, so the screen closes with no request and no result.
                if (tempContentStr.equals(primaryTitle))
                {
                    goBackToFrontActivity();
                } else
                {
                    mTitlePresenter.saveCurrentTitle();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void setEditText(String content)
    {
        mInputContent.setText(content);
    }

    @Override
    public String getTextString()
    {
        // This returns the untrimmed field text for the presenter, while the comparison and the
        // returned extra use the trimmed value.
        return mInputContent.getText().toString();
    }

    @Override
    public void showFailedToast()
    {
        DialogUtil.showToast(this, getString(R.string.text_modify_title_failed));

    }

    @Override
    public void showSuccessToast()
    {
        Intent result = new Intent();
        // The cast selects the Serializable overload of putExtra for the String name.
        result.putExtra("edited_name", (Serializable) tempContentStr);
        setResult(Activity.RESULT_OK, result);
        goBackToFrontActivity();
        DialogUtil.showToast(this, getString(R.string.text_modify_title_success));
    }

    @Override
    public String getGroupId()
    {
        return groupId;
    }

    private void setCleanDrawableDisplay(Boolean isVisible)
    {
        if (isVisible)
        {
            rightDelDra.setVisibility(View.VISIBLE);
            isCleanEnable = true;
        } else
        {
            // INVISIBLE hides the icon but keeps its layout space, so the field does not shift
            // when it toggles.
            rightDelDra.setVisibility(View.INVISIBLE);
            isCleanEnable = false;
        }
    }

}
