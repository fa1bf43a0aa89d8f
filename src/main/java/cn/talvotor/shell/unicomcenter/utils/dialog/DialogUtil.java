/*
 * Static helpers that build and show Android dialogs, toasts and a snackbar, so callers pass text
 * and a listener instead of wiring AlertDialog.Builder themselves. Many dialog methods first check
 * that the context is an Activity that is not finishing, and otherwise show nothing. Short
 * overloads fill in default texts and delegate to a fuller overload. In several of them an empty
 * button label falls back to 确定 or 取消. Button clicks dismiss the dialog and forward to one of the
 * nested listener interfaces. One progress dialog is kept in a static field, so showProgress and
 * cancelProgress are meant to be called in pairs.
 */
package cn.talvotor.shell.unicomcenter.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import com.androidadvance.topsnackbar.TSnackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示弹出窗口的工具类
 *
 */
public class DialogUtil {
    /**
     * The single shared progress dialog. showProgress sets it and only cancelProgress resets it to
     * null; while it is non-null, showProgress does nothing.
     */
    private static ProgressDialog mProgressDialog = null;

    /**
     * Receives the index of showAlert's only button, which is DialogInterface.BUTTON_POSITIVE
     * (-1), not a list position.
     */
    public static interface OnAlertLister {
        void OnAlertClick(int position);
    }

    public static interface OnAlertCloseLister {
        void OnAlertCloseClick();
    }

    /**
     * Confirm receives the EditText's text at click time, possibly empty; cancel carries no value.
     */
    public static interface OnInputConfirmListener{
        void OnConfirmClick(String text);
        void OnCancelClick();
    }

    public static interface OnRadioLister {
        void OnRadioListerClick(String s);
    }

    /**
     * Receives the items toggled on during the dialog, in the order they were checked.
     */
    public static interface OnCheckLister {
        void OnCheckListerClick(List<String> list);
    }

    /**
     * Both methods get the clicked button's DialogInterface constant: BUTTON_POSITIVE (-1) for
     * confirm and BUTTON_NEGATIVE (-2) for cancel.
     */
    public static interface OnConfirmLister {
        void onConfirmClick(int position);

        void onCancelClick(int position);
    }
    /**
     * Same scheme as the two-button listener, plus BUTTON_NEUTRAL (-3) for the middle button.
     */
    public static interface OnMultiClickLister {
        void onPositiveClick(int position);

        void onNeutralClick(int position);

        void onNegativeClick(int position);
    }

    public interface OnClearMemoryListener{
        void OnConfirmClick();
        void OncancleClick();
    }

    /**
     * Untitled alert with the localized confirm label and no listener.
     */
    public static void showAlert(Context ctx, String message) {
        showAlert(ctx, "", message, ctx.getString(R.string.confirm), null);
    }

    /**
     * 显示alert提示框
     * @param ctx
     * @param title  标题
     * @param message 信息
     * @param buttonText 按钮名称
     * @param onAlertLister 监听器
     */
    public static void showAlert(Context ctx, String title, String message, String buttonText, final OnAlertLister onAlertLister) {
        // Dialogs need a live Activity window; for any other Context, or for a finishing Activity,
        // the call silently shows nothing.
        if((ctx instanceof Activity)&&!(((Activity)ctx).isFinishing())) {
            // Not cancelable, so the single button is the only way to close it; an empty label
            // becomes 确定.
            new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("".equals(buttonText) ? "确定" : buttonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The listener is optional here, unlike showConfirm, which calls its
                            // listener without a null check.
                            if (onAlertLister != null) {
                                onAlertLister.OnAlertClick(i);
                            }
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    public static void showConfirm(Context context, String msg, final OnConfirmLister onConfirmLister) {
        // Untitled two-button confirm using the localized confirm and cancel labels.
        showConfirm(context, "", msg, context.getString(R.string.confirm),
                context.getString(R.string.cancel), onConfirmLister);
    }

    /**
     *
     * @param context
     * @param title 标题
     * @param msg   消息内容
     * @param onConfirmLister 监听器
     */
    public static void showConfirm(Context context, String title, String msg, final OnConfirmLister onConfirmLister) {
        showConfirm(context, title, msg, context.getString(R.string.confirm),
                context.getString(R.string.cancel), onConfirmLister);
    }

    public static void showConfirm(Context context, String title, String positiveBtn, String neutralBtn, String negativeBtn, final OnMultiClickLister onMultiClickLister) {
        // Three-button variant that Back cannot close.
        showConfirm(context, title, positiveBtn, neutralBtn, negativeBtn, false, onMultiClickLister);
    }

    /**
     * @param context
     * @param title 标题
     * @param msg 消息内容
     * @param confirmText 确定按钮文字
     * @param cacelText 取消按钮文字
     * @param onConfirmLister 观察者
     */
    public static void showConfirm(Context context, String title, String msg, String confirmText, String cacelText, final OnConfirmLister onConfirmLister) {
        // Two-button confirm that Back cannot close.
        showConfirm(context, title, msg, confirmText, cacelText, false, onConfirmLister);
    }

    /**
     * 确认 ， 取消 提示弹出框
     */
    public static void showConfirm(Context context, String title, String msg, String confirmText, String cacelText, boolean cancelAble, final OnConfirmLister onConfirmLister) {
        // Shown only on a live Activity, as in showAlert.
        if((context instanceof Activity)&&!(((Activity)context).isFinishing())) {
            // cancelAble decides whether Back closes the dialog; that path calls neither listener
            // method.
            new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                    .setCancelable(cancelAble)
                    .setPositiveButton("".equals(confirmText) ? "确定" : confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // onConfirmLister must be non-null; the callback runs before the
                            // dismiss.
                            onConfirmLister.onConfirmClick(i);
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("".equals(cacelText) ? "取消" : cacelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onConfirmLister.onCancelClick(i);
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * @param context
     * @param title 提示内容（作为消息显示）
     * @param positiveText 确定按钮文字
     * @param neutralText 中间按钮文字
     * @param negativeText 取消按钮文字
     * @param cancelAble 用于设置对话框是否响应用户按“后退”按键而取消对话框
     * @param onMultiClickLister 三个按钮的监听事件
     */
    public static void showConfirm(Context context, String title, String positiveText, String neutralText, String negativeText,boolean cancelAble, final OnMultiClickLister onMultiClickLister) {
        if((context instanceof Activity)&&!(((Activity)context).isFinishing())) {
            // The title argument is passed to setMessage, so no title bar is set and the text
            // appears as the body.
            new AlertDialog.Builder(context)
                    .setMessage(title)
                    .setCancelable(cancelAble)
                    .setPositiveButton("".equals(positiveText) ? "确定" : positiveText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            // Here the dialog is dismissed before the listener runs, the reverse
                            // of the two-button variant.
                            dialog.dismiss();
                            onMultiClickLister.onPositiveClick(i);
                        }
                    })
                    .setNeutralButton("".equals(neutralText) ? "确定" : neutralText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            onMultiClickLister.onNeutralClick(i);
                        }
                    })
                    .setNegativeButton("".equals(negativeText) ? "取消" : negativeText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            onMultiClickLister.onNegativeClick(i);
                        }
                    })
                    .show();
        }
    }

    public static void showProgress(Context context) {
        // An empty loading text selects the default 请稍候... message.
        showProgress(context, "");
    }

    public static void showProgress(Context context, String loadingText) {

        // Only one progress dialog at a time: while one is held, later calls neither create
        // another nor change its text. Example: showProgress(a, "x") then showProgress(a, "y")
        // still shows x.
        if(mProgressDialog== null) {
            mProgressDialog = ProgressDialog.show(context, "", "".equals(loadingText) ? "请稍候..." : loadingText);
            // Back cannot close it, so only cancelProgress removes it.
            mProgressDialog.setCancelable(false);
        }

    }
    public static void cancelProgress() {
        if(mProgressDialog!=null) {
            // The field is cleared on both paths, so an exception from cancel does not leave a
            // stale reference that would block the next showProgress.
            try {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }catch (Exception e ){
                mProgressDialog = null;
            }
        }
    }

    /**
     *
     * @param ctx
     * @param title  标题
     * @param strings 列表
     * @param defaultItem 默认选项
     * @param onRadioLister 观察者
     */
    public static void showRadioDialog(Context ctx, final String title, final String[] strings, int defaultItem, final OnRadioLister onRadioLister) {
        // No Activity check here. A single-choice list does not close on selection by itself, so
        // the handler dismisses before reporting the chosen text; a defaultItem of -1 preselects
        // nothing.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setSingleChoiceItems(strings, defaultItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onRadioLister.OnRadioListerClick(strings[which]);
                    }
                })
                .show();
    }

    /**
     *
     * @param ctx
     * @param title 标题
     * @param strings 列表
     * @param onRadioLister  观察者
     */
    public static void showListDialog(Context ctx, final String title, final String[] strings, final OnRadioLister onRadioLister) {
        // A plain item list closes itself after a tap, so the handler only reports the chosen
        // string; there is no cancel button.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setItems(strings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                                onRadioLister.OnRadioListerClick(strings[which]);
                    }
                })
                .show();
    }

    /**
     * 出现checkbox的dialog
     * @param ctx
     * @param title
     * @param strings
     * @param b
     * @param ckeckLister
     */
    public static void showCheckDialog(Context ctx, String title, final String[] strings, boolean[] b, final OnCheckLister ckeckLister) {
        // Collects the toggled items while this dialog is open; each call starts with a new empty
        // list.
        final List<String> list = new ArrayList<String>();
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMultiChoiceItems(strings, b, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        //选中的话，添加到list列表里
                        if(isChecked){
                            list.add(strings[which]);
                        }else {//去掉选中之后，在list里找相同的得到下标，删除
                            // Unchecking removes the first entry equal to the item's text.
                            // Example: check B, then A, then uncheck B, and the list is [A].
                            for (int i=0;i<list.size();i++){
                                if (list.get(i).equals(strings[which])){
                                    list.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listener gets the collected list; the cancel button closes the
                        // dialog without calling it.
                        ckeckLister.OnCheckListerClick(list);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }


    public static void showInputConfirmDialog(final Context context, String title, String msg, String hintStr,
                                                final OnInputConfirmListener listener){
        // No prefilled text. The full overload takes the cancel label before the confirm label, so
        // 取消 and 确定 land on the right buttons.
        showInputConfirmDialog(context,title,msg,"",hintStr,"取消","确定",listener);
    }

    public static void showInputConfirmDialog(final Context context, String title, String msg,String input,String hintStr,
                                                final OnInputConfirmListener listener){
        // Same as the previous overload, but with prefilled input text.
        showInputConfirmDialog(context,title,msg,input,hintStr,"取消","确定",listener);
    }

    public static void showInputPasswordConfirmDialog(final Context context, String title, String msg,String input,String hintStr,
                                                final OnInputConfirmListener listener){
        // Same defaults as the plain input dialog, but the entered text is masked.
        showInputPasswordConfirmDialog(context,title,msg,input,hintStr,"取消","确定",listener);
    }

    public static void showInputConfirmDialog(final Context context, String title, String msg,String inputEdit,
                                                    String hintStr, String cancleStr, String confirmStr,
                                                final OnInputConfirmListener listener){
        // Everything below runs only for a live Activity; otherwise no dialog and no callback.
        if((context instanceof Activity)&&!(((Activity)context).isFinishing())) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_with_tip_layout,null);
        TextView tipContentTv = (TextView)view.findViewById(R.id.dialog_tip_content_tv);
        // The tip line is hidden for a null or empty msg, so it takes no space.
        if(TextUtils.isEmpty(msg)){
            tipContentTv.setVisibility(View.GONE);
        }else{
            tipContentTv.setVisibility(View.VISIBLE);
            tipContentTv.setText(msg);
        }

        final EditText inputEt = (EditText)view.findViewById(R.id.dialog_input_et);
        // The hint shows only while the field is empty, so a non-empty inputEdit hides it.
        inputEt.setHint(hintStr);
        inputEt.setText(inputEdit);
        // Back cannot close it, so leaving the dialog goes through one of the two buttons.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(listener != null) {
                            // The text is read when confirm is pressed, so it includes edits made
                            // after the dialog opened; the listener may be null.
                            listener.OnConfirmClick(inputEt.getText().toString());
                        }
                    }
                })
                .setNegativeButton(cancleStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(listener != null) {
                            listener.OnCancelClick();
                        }
                    }
                })
                .show();
    }}

    /**
     *
     * @param context
     * @param title  标题
     * @param msg   提示信息
     * @param inputEdit  输入框内容
     * @param hintStr   设置输入框提示内容
     * @param cancleStr  取消按钮文字
     * @param confirmStr 确定按钮文字
     * @param listener  回调监听器
     */
    public static void showInputPasswordConfirmDialog(final Context context, String title, String msg, String inputEdit, String hintStr, String cancleStr, String confirmStr, final OnInputConfirmListener listener){
        // Same flow as showInputConfirmDialog; the only difference is the masking step below.
        if((context instanceof Activity)&&!(((Activity)context).isFinishing())) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_with_tip_layout,null);
            TextView tipContentTv = (TextView)view.findViewById(R.id.dialog_tip_content_tv);
            if(TextUtils.isEmpty(msg)){
                tipContentTv.setVisibility(View.GONE);
            }else{
                tipContentTv.setVisibility(View.VISIBLE);
                tipContentTv.setText(msg);
            }
            final EditText inputEt = (EditText)view.findViewById(R.id.dialog_input_et);
            inputEt.setHint(hintStr);
            inputEt.setText(inputEdit);
            // Masks both the prefilled text and what the user types; the listener still receives
            // the plain text.
            inputEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(view)
                    .setCancelable(false)
                    .setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(listener != null) {
                                listener.OnConfirmClick(inputEt.getText().toString());
                            }
                        }
                    })
                    .setNegativeButton(cancleStr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(listener != null) {
                                listener.OnCancelClick();
                            }
                        }
                    })
                    .show();
        }}

    /**
     * 显示Toast
     * @param str  字符串形式文字
     */
    public static void showToast(Context context, String str ) {
        // Falls back to the application context when none is given; if both are null, nothing is
        // shown.
        if (context != null) {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        } else if(WiseApplication.getApp() != null){
            Toast.makeText(WiseApplication.getApp(), str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示Toast
     * @param resourceId
     */
    public static void showToast(Context context, int resourceId ) {
        // Unlike the String overload, there is no fallback, so context must be non-null.
        Toast.makeText(context, resourceId, Toast.LENGTH_SHORT).show();
    }
    /**
     * 使用自定义布局显示的Toast
     * @param context
     * @param resourceid
     */
    public static void showDesignMessage(Context context, int resourceid) {
        // Inflated with no parent; this view replaces the toast's default view below.
        View view = LayoutInflater.from(context).inflate(R.layout.toastlayout, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_tv);
        tv.setText(resourceid);
        // makeText only supplies a Toast instance; its default text view is replaced by setView.
        Toast toast = Toast.makeText(context, resourceid, Toast.LENGTH_SHORT);
        // Centered, with a vertical offset of 120 pixels.
        toast.setGravity(Gravity.CENTER, 0, 120);
        toast.setView(view);
        toast.show();
    }

    /**
     * 拨打电话-弹窗列表选择
     */
    public static void showCallPhoneDialog(final Activity act, final List<String> showList) {
        // act is already an Activity, so only isFinishing is checked; act must be non-null.
        if(!act.isFinishing()) {
            new AlertDialog.Builder(act).setTitle(act.getString(R.string.text_select_call_phone))
                    .setItems(showList.toArray(new String[showList.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Guards the index against the list before reading the entry.
                            if(which>=0&&which<showList.size())
                            {
                                String s = showList.get(which);
                                String phone;
                                try {
                                    // Example: "Office:010-1234" gives 010-1234, and text without
                                    // a colon is used whole. A string of only colons splits into
                                    // an empty array, the -1 index throws, and the tap does
                                    // nothing.
                                    String[] infoArr = s.split(":");
                                    phone = infoArr[infoArr.length-1];
                                }catch (Exception e)
                                {
                                    return;
                                }
                                // ACTION_DIAL opens the dialer with the number filled in; it does
                                // not place the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:"+phone);
                                intent.setData(data);
                                act.startActivity(intent);
                            }
                        }
                    })
                    .setNeutralButton(act.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * 发送短信-弹窗列表选择
     */
    public static void showMessagePhoneDialog(final Activity act, final List<String> showList) {
        if(!act.isFinishing()) {
            new AlertDialog.Builder(act).setTitle(act.getString(R.string.text_select_send_message))
                    .setItems(showList.toArray(new String[showList.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Parses the tapped entry the same way as showCallPhoneDialog.
                            if(which>=0&&which<showList.size())
                            {
                                String s = showList.get(which);
                                String phone;
                                try {
                                    String[] infoArr = s.split(":");
                                    phone = infoArr[infoArr.length-1];
                                }catch (Exception e)
                                {
                                    return;
                                }
                                // The number goes in the address extra with an empty message body,
                                // and the intent type targets the SMS/MMS handler.
                                Uri smsToUri = Uri.parse("smsto:");
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                                sendIntent.putExtra("address", phone);
                                sendIntent.putExtra("sms_body", "");
                                sendIntent.setType("vnd.android-dir/mms-sms");
                                act.startActivity(sendIntent);
                            }
                        }
                    })
                    .setNeutralButton(act.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
    /**
     * 显示SnackBar
     * @param message 提示信息内容
     */
    public static void showSnackBar(Context context, View view, String message) {
        // view is the anchor TSnackbar starts from; the bar shows for a short duration.
        TSnackbar snackBar = TSnackbar.make(view, message, TSnackbar.LENGTH_SHORT);

        snackBar.setActionTextColor(Color.WHITE);
        View snackbarView = snackBar.getView();

        // With no context, the colour comes from the application's resources, so
        // WiseApplication.getApp() must then be non-null.
        if(context == null) {
            snackbarView.setBackgroundColor(WiseApplication.getApp().getResources().getColor(R.color.color_snack_bar_background));
        }else {
            snackbarView.setBackgroundColor(context.getResources().getColor(R.color.color_snack_bar_background));
        }
        // The message text view inside the snackbar is restyled white and centered at 15sp.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);

        snackBar.show();
    }

    /**
     * 建议反馈提交成功Dialog
     * @param title 标题
     * @param message 提示信息内容
     * @param btn 按钮内容
     */
    public static void showFeedBackSuccessDialog(Context context, String title, String message, String btn, final OnAlertCloseLister onAlertCloseLister) {

        // Only the title and the inflated layout are shown. There are no buttons and Back cannot
        // close it, so the timer below closes it.
        if((context instanceof Activity)&&!(((Activity)context).isFinishing())) {

            View view = LayoutInflater.from(context).inflate(R.layout.suggestion_feedback_submit_success,null);
            TextView view1 = (TextView)view.findViewById(R.id.close_tv);

            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(view)
                    .setCancelable(false)
                    .show();

            //两秒后自动关闭
            CountDownTimer cdt = new  CountDownTimer(2000,1000) {
                public void onTick(long millisUntilFinished) {
                    //do nothing
                }

                @Override
                public void onFinish() {
                    alertDialog.dismiss();
                    onAlertCloseLister.OnAlertCloseClick();
                }
            };
            cdt.start();
        }
    }

    /**
     * 建议反馈提交失败Dialog
     * @param title 标题
     * @param message 提示信息内容
     * @param btn 按钮内容
     */
    public static void showFeedBackFailDialog(Context context, String title, String message, String btn, final OnAlertCloseLister onAlertCloseLister) {

        if((context instanceof Activity)&&!(((Activity)context).isFinishing())) {

            View view = LayoutInflater.from(context).inflate(R.layout.suggestion_feedback_submit_fail, null);
            TextView close_tv = (TextView) view.findViewById(R.id.close_tv);

            // Back cannot close it; the close text in the inflated layout is the only way out.
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(view)
                    .setCancelable(false)
                    .show();

            //点击"关闭"关闭当前Dialog
            close_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, then notifies; the listener must be non-null.
                    alertDialog.dismiss();
                    onAlertCloseLister.OnAlertCloseClick();
                }
            });
        }
    }

    public static void showClearCache(Context context, String title, String cache, String message, String confirmStr, String cancleStr, OnClearMemoryListener listener){
        // Shows the cache text inside the inflated layout, with two buttons; Back cannot close it,
        // and the listener may be null.
        if((context instanceof Activity)&&!(((Activity)context).isFinishing())) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_clear_memory_layout, null);

            TextView cacheTv = (TextView) view.findViewById(R.id.cache_tv);
            cacheTv.setText(cache);

            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(view)
                    .setCancelable(false)
                    .setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(listener != null) {
                                listener.OnConfirmClick();
                            }
                        }
                    })
                    .setNegativeButton(cancleStr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(listener != null) {
                                listener.OncancleClick();
                            }
                        }
                    })
                    .show();
        }
    }
}
