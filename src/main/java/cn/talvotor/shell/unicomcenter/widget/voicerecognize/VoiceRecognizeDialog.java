/*
 * Shows a VoiceRecognizeView as a full-width panel at the bottom of the screen and acts as its
 * listener. Recognized text and edit requests go on to a VoiceRecognizeDialogListener together
 * with the request code given in setListener, so one listener can tell several dialogs apart.
 * Submitting text or pressing cancel dismisses the dialog. Every dismiss releases the view's
 * recognizer through destroy.
 */
package cn.talvotor.shell.unicomcenter.widget.voicerecognize;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;

/**
 * Class: 语音输入dialog
 */

public class VoiceRecognizeDialog extends Dialog implements VoiceRecognizeView.VoiceInputListener {

    /**
     * Code handed back unchanged in each listener callback; 0 until setListener is called.
     */
    private int mRequstCode;

    public interface VoiceRecognizeDialogListener {
        public void recognizeResult(int requstCode, String text);

        public void onClickEdit(int requstCode, String text);
    }

    private Context mContext;
    private VoiceRecognizeView mVoiceRecognizeView;
    private VoiceRecognizeDialogListener mListener;

    public VoiceRecognizeDialog(Context context) {
        // Theme used when the caller gives none.
        super(context, R.style.dialog_fullscreen);
        mContext = context;

    }

    public VoiceRecognizeDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected VoiceRecognizeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogWindow = getWindow();
        // Bottom gravity and the popup_in_out_anim style set where the panel appears and how it
        // enters and leaves.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.popup_in_out_anim);
        // The content view exists only after onCreate, which Dialog runs on the first show().
        // setContent() dereferences it, so it needs show() to have been called
        // first.
        mVoiceRecognizeView = new VoiceRecognizeView(mContext);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mVoiceRecognizeView, layoutParams);
        // Sizes the window itself to full width and content height; the layout params above only
        // size the view inside it.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog registers itself, so view events arrive in voiceInput, onClickDismiss and
        // requsteEdit.
        mVoiceRecognizeView.setVoiceInputListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void voiceInput(String voiceStr) {
        if (mListener != null) {
            // Forward, then dismiss: a submitted result closes the dialog even when no listener is
            // set.
            mListener.recognizeResult(mRequstCode, voiceStr);
        }

        dismiss();
    }

    @Override
    public void onClickDismiss() {
        dismiss();
    }

    @Override
    public void requsteEdit(String recognizedStr) {
        // Unlike voiceInput, an edit request leaves the dialog open and the listener decides what
        // follows.
        if (mListener != null) {
            mListener.onClickEdit(mRequstCode, recognizedStr);
        }
    }

    /**
     * 设置监听
     */
    public void setListener(int requstCode, VoiceRecognizeDialogListener listener) {
        // A later call replaces both the listener and the code.
        mListener = listener;
        mRequstCode = requstCode;
    }

    public void setContent(String str) {
        // Empty or null text is dropped here, so the view's clearing branch is not reached through
        // this method.
        if (!TextUtils.isEmpty(str)) {
            mVoiceRecognizeView.setContent(str);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Still null if dismiss runs before the dialog was ever shown, since the view is only
        // built in onCreate.
        if (mVoiceRecognizeView != null) {
            mVoiceRecognizeView.destroy();
        }
    }
}
