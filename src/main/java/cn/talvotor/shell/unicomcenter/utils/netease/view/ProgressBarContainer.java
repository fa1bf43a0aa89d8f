package cn.talvotor.shell.unicomcenter.utils.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈的进度条和其下的进度文字（"35%" 或调用方给的文字），用于消息的发送、附件的下载
 */
public class ProgressBarContainer extends LinearLayout {

    private TextView mProgressText;

    public ProgressBarContainer(Context context) {
        this(context, null);
    }

    public ProgressBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mProgressText = new TextView(context);
        mProgressText.setTextSize(10);
        addView(mProgressText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param progress 百分比
     */
    public void setProgress(int progress) {
        mProgressText.setText(progress + "%");
    }

    public void setProgress(String text) {
        mProgressText.setText(text);
    }
}
