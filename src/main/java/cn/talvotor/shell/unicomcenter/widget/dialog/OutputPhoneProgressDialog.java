package cn.talvotor.shell.unicomcenter.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

/**
 * Progress of the contact export: a spinner, the progress text and a cancel button. The dialog
 * cannot be closed by the back key or by touching outside; the cancel button only calls the
 * listener given by setCancelListener, which decides what happens.
 */
public class OutputPhoneProgressDialog extends Dialog {

    private final TextView mShowText;
    private final Button mCancelButton;

    public OutputPhoneProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar);

        mShowText = new TextView(context);
        mShowText.setGravity(Gravity.CENTER);
        mShowText.setPadding(0, padding, 0, padding);
        content.addView(mShowText);

        mCancelButton = new Button(context);
        mCancelButton.setText(R.string.common_cancel);
        content.addView(mCancelButton);

        setContentView(content);
    }

    public void updateShowData(String text) {
        mShowText.setText(text);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }
}
