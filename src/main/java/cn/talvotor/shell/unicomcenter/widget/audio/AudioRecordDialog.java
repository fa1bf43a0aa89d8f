/*
 * An undismissable dialog that shows recording feedback: an image, a hint and a remaining-seconds
 * label inflated from one layout. The button switches it between its recording, want-cancel and
 * too-short looks. It also feeds in volume levels that pick one of twelve animation frames and
 * counts down the last seconds. stateRecording turns on keep-screen-on and dismiss clears it;
 * dismiss also restores the first frame, the default hint and a hidden seconds label so the next
 * show starts clean.
 */
package cn.talvotor.shell.unicomcenter.widget.audio;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

public class AudioRecordDialog extends Dialog {
    //对当前上下文衔接
    private Context context;

    private ImageView imageRecord;
    private TextView textHint;
    // 录音剩余秒
    private TextView mRecordSecond;

    /**
     * Holds twelve frames, indexed 0 to 11 by updatevolumelevel.
     */
    private int[] drawableIds = new int[]{R.drawable.record_animate_01, R.drawable.record_animate_02,
            R.drawable.record_animate_03, R.drawable.record_animate_04, R.drawable.record_animate_05,
            R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_08,
            R.drawable.record_animate_09, R.drawable.record_animate_10, R.drawable.record_animate_11,
            R.drawable.record_animate_12};

    public AudioRecordDialog(Context context) {
        //在style里定义的dialog的style属性,设置dialog的样式
        super(context, R.style.Theme_RecorderDialog);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_record_dialog, null);
        imageRecord = (ImageView) view.findViewById(R.id.imageRecord);
        textHint = (TextView) view.findViewById(R.id.textHint);
        mRecordSecond = (TextView) view.findViewById(R.id.record_second);
        setContentView(view);
        // Neither the back key nor an outside touch closes it; only a dismiss call from code does.
        setCancelable(false);
    }


    /**
     * The seconds label is left alone, so a countdown already on screen stays visible when coming
     * back from want-cancel.
     */
    public void stateRecording() {
        //一直保持亮屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        imageRecord.setVisibility(View.VISIBLE);
        textHint.setVisibility(View.VISIBLE);
        imageRecord.setImageResource(R.drawable.record_animate_01);
        textHint.setText(WiseApplication.getApp().getString(R.string.common_scroll_cancel_send_audio));
    }

    /**
     * 上滑取消显示
     */
    public void stateWantCancel() {
        imageRecord.setVisibility(View.VISIBLE);
        imageRecord.setImageResource(R.drawable.recording_cancel);
        textHint.setVisibility(View.VISIBLE);
        mRecordSecond.setVisibility(View.GONE);
        textHint.setText(WiseApplication.getApp().getString(R.string.common_unclasp_cancel_send_audio));
    }

    /**
     * 时间过短显示
     */
    public void stateLengthShort() {
        imageRecord.setVisibility(View.VISIBLE);
        imageRecord.setImageResource(R.drawable.record_too_short);
        textHint.setVisibility(View.VISIBLE);
        mRecordSecond.setVisibility(View.GONE);
        textHint.setText(WiseApplication.getApp().getString(R.string.common_record_audio_to_short));
    }

    public void updatevolumelevel(int level) {
        // Negative levels clamp to frame 0.
        if (level < 0) {
            level = 0;
        }
        // Levels above 11 show the top frame, so getVoiceLevel's 12 or 13 show frame 11.
        level = Math.min(level, drawableIds.length - 1);
        if (imageRecord != null) {
            imageRecord.setImageResource(drawableIds[level]);
        }
    }

    /**
     * 显示剩余时间
     */
    public void updateSecond(int restSecond) {
        // The tick handler calls this once fewer than 10 seconds remain, and stateWantCancel,
        // stateLengthShort and dismiss hide the label again.
        mRecordSecond.setVisibility(View.VISIBLE);
        mRecordSecond.setText(context.getString(R.string.audio_record_remainder) + " " + restSecond + " 秒");
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void dismiss() {
        // Passing ~FLAG_KEEP_SCREEN_ON as the value and FLAG_KEEP_SCREEN_ON as the mask clears
        // only that bit and leaves the other window flags as they were.
        super.dismiss();
        //取消亮屏
        this.getWindow().setFlags(~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (textHint != null) {
            textHint.setText(WiseApplication.getApp().getString(R.string.common_scroll_cancel_send_audio));
        }

        if (imageRecord != null) {
            imageRecord.setImageResource(R.drawable.record_animate_01);
        }
        mRecordSecond.setVisibility(View.GONE);

    }

}
