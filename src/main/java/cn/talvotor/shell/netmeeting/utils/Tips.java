/*
 * Static helpers that show a toast or one of four custom dialogs, with the latest instance of each
 * dialog type kept in a static field. The public confirm and alert overloads fill in null titles
 * and button texts, then call a private builder. Each builder creates a new CustomDialogView and
 * shows it first, then sets title, content and button texts. Progress and text dialogs are
 * single-instance: a show call creates a dialog only while its field is null, and the matching
 * cancel call clears the field. showKeyboard works on whichever input dialog showInputDialog
 * created last.
 */
package cn.talvotor.shell.netmeeting.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.netmeeting.views.CustomInputDialogView;
import cn.talvotor.shell.netmeeting.views.CustomProgressDialogView;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.CustomTextDialogView;

public class Tips {
    /**
     * Shared by the confirm, tip and alert paths; each of those calls replaces it with a newly
     * built dialog.
     */
    private static CustomDialogView mTipDialogView = null;
    /**
     * Set by every showInputDialog call and read by showKeyboard, so an input dialog must be shown
     * before showKeyboard is called.
     */
    private static CustomInputDialogView mInputDialogView = null;
    /**
     * Non-null means a progress dialog is active; showProgressDialog does nothing until
     * cancelProgressDialog sets this back to null.
     */
    private static CustomProgressDialogView mProgressDialogView = null;
    /**
     * Same single-instance gate for the text dialog, cleared only by cancleTextDialg.
     */
    private static CustomTextDialogView mCustomTextDialogView = null;

    /**
     * Null, empty or whitespace-only messages such as "   " are skipped, so no blank toast
     * appears.
     */
    public static void showToastDailog(Context context, String message) {
        if (message != null && message.trim().length() != 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showComfirmDialog(Context context, String content,
                                         CustomDialogView.OnBtnClickLister onBtnClickLister) {
        // Shorthand with a null title.
        showComfirmDialog(context, null, content, onBtnClickLister);
    }

    public static void showComfirmDialog(Context context, String title,
                                         String content, CustomDialogView.OnBtnClickLister onBtnClickLister) {
        // Passes null for both button texts.
        showComfirmDialog(context, title, content, null, null, onBtnClickLister);
    }

    public static void showComfirmDialog(Context context, String title,
                                         String content, String leftText, String rightText,
                                         CustomDialogView.OnBtnClickLister onBtnClickLister) {
        // Adds a null alert listener before reaching the private builder.
        showComfirmDialog(context, title, content, leftText, rightText,
                onBtnClickLister, null);
    }

    /**
     * 确认对话框
     */
    private static void showComfirmDialog(Context context, String title, String content, String leftText, String rightText, CustomDialogView.OnBtnClickLister onBtnClickLister, CustomDialogView.OnAlertClickLister onAlertClickLister) {
        // The confirm path passes 0 as the second constructor argument, while the alert path
        // passes 1.
        mTipDialogView = new CustomDialogView(context, 0, onBtnClickLister, onAlertClickLister);
        // The dialog is shown before its title, content and buttons are set, and it is made
        // non-cancelable after it appears.
        mTipDialogView.show();
        mTipDialogView.setDialogTitle(title);
        mTipDialogView.setDialogContent(content);
        mTipDialogView.setDialogLeftBtn(leftText);
        mTipDialogView.setCancelable(false);
        mTipDialogView.setDialogRightBtn(rightText);
    }

    /**
     * Like the confirm builder, but it hands over the tip listener, sets an icon and calls
     * setLayoutVisible, and it does not call setCancelable(false).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void showConfirmDialogWithTips(Context context, String title, String content, String leftText, String rightText, CustomDialogView.OnBtnClickLister onBtnClickLister,
                                                 CustomDialogView.OnTipShowClickLister onTipShowClickLister) {
        mTipDialogView = new CustomDialogView(context, 0, onBtnClickLister, onTipShowClickLister);
        mTipDialogView.show();
        // The icon is set before setLayoutVisible, and then the texts are filled in.
        mTipDialogView.setTipsDrawable(R.drawable.common_icon_select);
        mTipDialogView.setLayoutVisible();
        mTipDialogView.setDialogTitle(title);
        mTipDialogView.setDialogContent(content);
        mTipDialogView.setDialogLeftBtn(leftText);
        mTipDialogView.setDialogRightBtn(rightText);
    }

    public static void showAlertDialog(Context context, String content,
                                       CustomDialogView.OnAlertClickLister onAlertClickLister) {
        // Shorthand with a null title.
        showAlertDialog(context, null, content, onAlertClickLister);
    }

    public static void showAlertDialog(Context context, String title, String content, CustomDialogView.OnAlertClickLister onAlertClickLister) {
        // Passes null for both button texts.
        showAlertDialog(context, title, content, null, null, onAlertClickLister);
    }

    public static void showAlertDialog(Context context, String title,
                                       String content, String leftText, String rightText,
                                       CustomDialogView.OnAlertClickLister onAlertClickLister) {
        // Passes a null button listener, so only the alert listener goes on to the builder.
        showAlertDialog(context, title, content, leftText, rightText, null,
                onAlertClickLister);
    }

    private static void showAlertDialog(Context context, String title, String content, String leftText, String rightText, CustomDialogView.OnBtnClickLister onBtnClickLister, CustomDialogView.OnAlertClickLister onAlertClickLister) {
        // The builder's onBtnClickLister argument is not handed to the constructor; null is passed
        // in its place, together with 1 and the alert listener.
        mTipDialogView = new CustomDialogView(context, 1, null, onAlertClickLister);
        mTipDialogView.show();
        mTipDialogView.setDialogTitle(title);
        mTipDialogView.setDialogContent(content);
        mTipDialogView.setDialogLeftBtn(leftText);
        mTipDialogView.setCancelable(false);
        mTipDialogView.setDialogRightBtn(rightText);
    }


    public static void showInputDialog(Context context, String title,
                                       CustomInputDialogView.OnBtnClickLister onBtnClickLister) {
        // Uses an empty string as the initial content.
        showInputDialog(context, title, "", onBtnClickLister);
    }

    public static void showInputDialog(Context context, String title, String content, CustomInputDialogView.OnBtnClickLister onBtnClickLister) {
        // Unlike the confirm path, button texts default to empty strings rather than null, and no
        // alert listener is given.
        showInputDialog(context, title, content, "", "", onBtnClickLister,
                null);
    }

    private static void showInputDialog(Context context, String title, String content, String leftText, String rightText, CustomInputDialogView.OnBtnClickLister onBtnClickLister, CustomInputDialogView.OnAlertClickLister onAlertClickLister) {

        // A new input dialog is built on every call, and the field keeps it for showKeyboard.
        mInputDialogView = new CustomInputDialogView(context, onBtnClickLister,
                onAlertClickLister);
        mInputDialogView.show();
        mInputDialogView.setDialogTitle(title);
        mInputDialogView.setDialogContent(content);
        mInputDialogView.setDialogLeftBtn(leftText);
        mInputDialogView.setDialogRightBtn(rightText);
        mInputDialogView.setCancelable(false);
    }

    public static void showKeyboard(Activity act) {
        // Throws NullPointerException if showInputDialog has never run, because the field starts
        // as null.
        mInputDialogView.showKeyboard(act);
    }

    /**
     * 显示进度框
     */
    public static void showProgressDialog(Context context) {
        // Shows the progress dialog with a null message.
        showProgressDialog(context, null);
    }

    public static void showProgressDialog(Context context, String message) {
        // If a progress dialog already exists, the call is a no-op even when the message differs;
        // use setProgressDialogProgress to change the text.
        if (mProgressDialogView == null) {
            mProgressDialogView = new CustomProgressDialogView(context, message);
            mProgressDialogView.show();
            // The message goes to the constructor and is set again after show; cancel is disabled
            // after the dialog appears.
            mProgressDialogView.setCancelable(false);
            mProgressDialogView.setMessage(message);
        }
    }

    /**
     * 显示文本对话框
     */
    public static void showTextDialog(Context context, String message) {
        // Same single-instance rule as the progress dialog: a second call with a new message
        // changes nothing until cancleTextDialg runs.
        if (mCustomTextDialogView == null) {
            mCustomTextDialogView = new CustomTextDialogView(context, message);
            mCustomTextDialogView.show();
            mCustomTextDialogView.setCancelable(false);
            mCustomTextDialogView.setMessage(message);
        }
    }

    /**
     * 取消文本对话框
     */
    public static void cancleTextDialg() {
        if (mCustomTextDialogView != null) {
            mCustomTextDialogView.dismiss();
            // Clearing the field lets the next showTextDialog build a fresh dialog.
            mCustomTextDialogView = null;
        }
    }


    /**
     * 设置进度框状态
     */
    public static void setProgressDialogProgress(String content) {
        // Updates the text only while a progress dialog exists; otherwise the call does nothing.
        if (mProgressDialogView != null) {
            mProgressDialogView.setMessage(content);
        }
    }

    /**
     * 取消进度框
     */
    public static void cancelProgressDialog() {
        if (mProgressDialogView != null) {
            // The isShowing check avoids dismissing a dialog that was already closed elsewhere,
            // and the field is cleared either way so the next show call creates a new one.
            if (mProgressDialogView.isShowing()) {
                mProgressDialogView.dismiss();
            }
            mProgressDialogView = null;
        }
    }
}
