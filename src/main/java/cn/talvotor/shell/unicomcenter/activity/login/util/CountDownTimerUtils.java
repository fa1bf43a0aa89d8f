/*
 * Turns a TextView used as a resend-code button into a countdown display. While the timer ticks,
 * the view is unclickable, gray and shows the whole seconds left. When the timer finishes, it is
 * clickable again, blue, and shows retry text. The caller builds it with a duration and an
 * interval and then starts the inherited CountDownTimer.
 */
package cn.talvotor.shell.unicomcenter.activity.login.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

public class CountDownTimerUtils extends CountDownTimer {
    /**
     * 按钮控件
     */
    private TextView mTextView;

    /**
     * @param textView          按钮控件
     * @param millisInFuture    按钮防重复点击的时间
     * @param countDownInterval 计时间隔
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Clickability is switched off again on every tick, so the button stays disabled for the
        // whole countdown even if something else re-enables it in between.
        mTextView.setClickable(false);
        // Integer division drops the fraction, so 59500 ms left shows as 59 seconds.
        mTextView.setText(String.format("%s秒后可重新获取", millisUntilFinished / 1000));
        mTextView.setTextColor(OldToNewUtil.getColor(WiseApplication.getApp(), R.color.gray));
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
        mTextView.setTextColor(OldToNewUtil.getColor(WiseApplication.getApp(), R.color.home_blue));
    }
}
