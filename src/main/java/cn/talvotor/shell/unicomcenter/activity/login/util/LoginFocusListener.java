/*
 * Listens for focus changes from a CustomCleanEditView and swaps the background color of a
 * companion view between two resources. If an EditText was also supplied, it shows the cursor on
 * focus and hides it on blur. On focus it also moves the caret to the end of non-blank text.
 */
package cn.talvotor.shell.unicomcenter.activity.login.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

public class LoginFocusListener implements CustomCleanEditView.OnFocusListener {
    /**视图*/
    private View mView;
    /**编辑框*/
    private EditText mEditText = null;

    /**
     * 构造方法
     * @param view 视图
     */
    public LoginFocusListener(View view) {
        // This constructor leaves mEditText null, so focus changes only recolor the view and never
        // touch a cursor.
        mView = view;
    }
    /**
     * 构造方法
     * @param view 视图
     */
    public LoginFocusListener(View view,EditText editText) {
        mView = view;
        this.mEditText = editText;
    }

    @Override
    public void onFocus(boolean isFocus) {
        // 焦点改变
        if (isFocus) {
            mView.setBackgroundResource(R.color.home_blue);
            if (mEditText != null){
                mEditText.setCursorVisible(true);
                // 获取文本框中信息
                String editInfo = mEditText.getText().toString().trim();
                // 监听EditText设置光标在文本末尾的前提是EditText的文本非空。
                if (!TextUtils.isEmpty(editInfo)){
                    // The index is the trimmed length, which never exceeds the real length, so
                    // setSelection stays in range. For "  ab  " (length 6) the caret lands at 2
                    // rather than 6.
                    mEditText.setSelection(editInfo.length());
                }
            }
        } else {
            mView.setBackgroundResource(R.color.home_blue_click);
            if (mEditText != null)
                mEditText.setCursorVisible(false);
        }
    }
}
