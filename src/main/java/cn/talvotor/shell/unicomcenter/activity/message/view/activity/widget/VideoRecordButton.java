/*
 * Draws a circular record button and turns a long press into a timed recording session, reporting
 * each stage through VideoRecordListener. Pressing grows the outer ring over 200 ms; when the ring
 * reaches full size the listener is asked to start recording and a background thread advances the
 * progress arc every 100 ms while the finger stays down. When the thread stops, it posts a message
 * to the handler, which reports either a too-short or a finished recording and then shrinks the
 * ring back. The touch handler, the two ring animations and the thread all read and write the same
 * state flags (startRecord, isTouched, isRecordException, isFullTime) and the tick count
 * currentProgress.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

/**
 * @Package: cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget
 * @Description: 视频录制按钮的自定义接口定义，按钮的测量画图都在此处
 */
public class VideoRecordButton extends View {

    // 录制时间最小值-》2s
    public static final int MIN_RECORD_TIME = 2;
    // 录制时间最大值
    public static final int MAX_RECORD_TIME = 10800;
    // 动画效果时常200ms
    public static final int begainAnimatorDuration = 200;
    // 默认的按钮长度
    private static final int DEFAULT_HEIGHT = 105;
    // 外圈变化的损失最大值
    public static final int MAX_DR = (int) (6f * ScreenUtil.density);
    // 最大进度条设置
    public static final int MAX_RECORD_PROGRESS = 9 * 12;
    // 内圈默认颜色为白色
    private int innerCircleColor = 0xffffffff;
    // 外圈颜色设定为灰色
    private int outerCircleColor = OldToNewUtil.getColor(WiseApplication
            .getContext(), R.color.common_layout_focus_gray);
    // 录制时进度条的颜色
    private int progressColor = Color.GREEN;
    // 录制时按钮的长度设定，按照控件宽度为准
    private int buttonHeight = DEFAULT_HEIGHT;
    // 外圈描边的宽度，单位为px
    private int strokeWidth = (int) (10f * ScreenUtil.density);
    // 进度条的宽度
    private int progressWidth = (int) (5f * ScreenUtil.density);
    // 录制按钮开始所消耗的事件，表示录制动画的变化速度
    private int threadSleepTime = 100;
    // 外圈的damping
    private float Dr = 0f;
    // 此标志表示是否开始了录制
    private Boolean startRecord = false;
    // 设置可以操作
    private Boolean isTouched = false;
    // 此处设置当前的进度，当前的进度通过线程去完成
    private int currentProgress = 0;
    /**
     * Created again for each recording by startRecordAnimator and never reused; it ends by itself
     * once its loop condition fails.
     */
    private RecordAnimatorThread recordAnimatorThread;
    // 关闭此录制按钮的接口
    private VideoRecordListener mVideoRecordListener;
    /**
     * Built in init with the no-argument constructor, so it is bound to the looper of the thread
     * that constructs the view. The recording thread uses it to get the stop handling back onto
     * that thread.
     */
    private Handler handler;
    // 记录当前的录制是否异常中断的情况
    private Boolean isRecordException = false;
    //记录前一次的触碰时间，用于预判用户是否为误触
    private long lastPerformTime = 0;
    //记录此按钮的类型，用于多种按钮的展示，默认为2
    private int type = 2;

    /**
     * Set when a recording fails or when type 2 fills the whole ring. The next release that would
     * otherwise fire onClick clears it instead, so ending a session is not also taken as a photo
     * tap.
     */
    private boolean isFullTime = false;

    private Paint paint;

    /**
     * Each constructor only adds init, which creates the paint and the handler used by draw and by
     * the recording thread.
     */
    public VideoRecordButton(Context context) {
        super(context);
        init(context);
    }

    public VideoRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //初始化当前的控件顶部位
    private void init(Context context) {
        paint = new Paint();
        // Runs once each time a recording thread finishes. It reports only if recording really
        // started and did not fail, and it always starts the shrink animation.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (startRecord && mVideoRecordListener != null && !isRecordException) {
                    // Elapsed time is ticks × 100 ms. For example, 15 ticks is 1500 ms, which is
                    // under 2000, so the recording is reported as too short. 20 ticks reaches
                    // exactly 2000 ms and is reported as a stop with 2000.
                    if (currentProgress * threadSleepTime < (MIN_RECORD_TIME * 1000)) {
                        mVideoRecordListener.requestRecordTooShort();
                    } else {
                        mVideoRecordListener.requestStopRecord(currentProgress * threadSleepTime);
                    }
                }
                // stopAnimator also refreshes lastPerformTime, so a press within 500 ms after this
                // point is refused.
                stopAnimator();
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only an exact height replaces the 105 px default; with wrap_content or a maximum the
        // default stays. The same value is used as both the width and the height of the drawing
        // square.
        if (heightMode == MeasureSpec.EXACTLY) {
            buttonHeight = heightSize;
        }
    }

    /**
     * 绘制，绘制内外圈即可，如果开启录制则绘制进度条
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 首先确定外圈的中心点和半径大小
        int x = buttonHeight / 2;
        int y = buttonHeight / 2;

        // rOut外圈半径，rIn内圈半径，两者之间保留strokeWidth宽度的描边
        int rOut = buttonHeight / 2 - MAX_DR;
        // With density 2, MAX_DR is 12 and strokeWidth is 20. A 105 px button gives x = y = 52,
        // rOut = 40 and rIn = 20. At full press the outer circle reaches 52, which fills the
        // half-size, and the inner circle shrinks to 8.
        int rIn = rOut - strokeWidth;

        paint.reset();
        paint.setAntiAlias(true);
        // 绘制外圈的圆，抗锯齿
        paint.setColor(outerCircleColor);
        // Dr grows the outer disc and shrinks the inner one by the same amount, so the gray ring
        // gets thicker as the press animation runs.
        canvas.drawCircle(x, y, rOut + Dr, paint);

        // 绘制内圈的圆，抗锯齿
        paint.setColor(innerCircleColor);
        canvas.drawCircle(x, y, rIn - Dr, paint);

        // 开始录制，并且进度条需要开启，默认为空心画的矩形
        // TODO: 此处需要对Dr进行最大化和最小化进行完善
        if (startRecord && isTouched) {
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(progressWidth);
            // The rectangle is inset by half the stroke so the arc's stroke stays inside the view.
            // The arc starts at -90 degrees, which is the top, and sweeps clockwise; 54 ticks
            // gives 54×360/108 = 180 degrees, half a circle.
            RectF rectF = new RectF(progressWidth / 2, progressWidth / 2, buttonHeight - progressWidth / 2, buttonHeight - progressWidth / 2);
            //此处提供进度条变化的主要公式动态的计算
            canvas.drawArc(rectF, -90, currentProgress * 360 / MAX_RECORD_PROGRESS, false, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press within 500 ms of the last accepted press, or of the last shrink start, is
            // refused by returning false, so the rest of that gesture is not delivered here.
            case MotionEvent.ACTION_DOWN:
                //添加对点击事件的判定
                if (System.currentTimeMillis() - lastPerformTime >= 500) {
                    lastPerformTime = System.currentTimeMillis();
                    if (type != 0) {
                        begainAnimator();
                        isTouched = true;
                    }
                } else {
                    // Returning false here means the UP of this refused gesture never reaches this
                    // view.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Type 0 does no animation at all; releasing it only reports onClick.
                if (type != 0) {
                    isTouched = false;
                    if (!startRecord) {
                        //没有开始录制，松开则直接恢复
                        stopAnimator();
                        // If a type 2 button is released before the ring has grown enough to start
                        // recording, the press counts as a tap and onClick fires, unless
                        // isFullTime is set from the previous session.
                        if (type == 2 && mVideoRecordListener != null) {
                            if (!isFullTime) {
                                mVideoRecordListener.onClick();
                            } else {
                                isFullTime = false;
                            }
                        }
                    }
                } else {
                    if (mVideoRecordListener != null) {
                        mVideoRecordListener.onClick();
                    }
                }
                break;
        }
        // Returning true for an accepted touch-down keeps the UP and CANCEL events coming to this view.
        return true;
    }

    private void begainAnimator() {
        // Grows Dr from 0 to MAX_DR. Updates that arrive after the finger is lifted leave Dr
        // alone, so the shrink animation started on release controls the ring.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, MAX_DR);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(begainAnimatorDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is a float and MAX_DR is an int, so the last frame compares
                // equal only because ValueAnimator delivers the exact end value on that frame.
                if (isTouched && Dr <= MAX_DR) {
                    Dr = (float) valueAnimator.getAnimatedValue();
                    postInvalidate();
                }
                //当达到最大值的时候，开启录制
                if (Dr == MAX_DR && !isRecordException && isTouched) {
                    // Reached only when the grow animation finishes while the finger is still down
                    // and no failure has been flagged. That is the point where recording begins.
                    if (mVideoRecordListener != null) {
                        mVideoRecordListener.requestStartRecord();
                    }
                    // startRecord has to be true before the thread starts, because the handler and
                    // the shrink animation only report sessions that have this flag set.
                    startRecord = true;
                    startRecordAnimator();
                }
            }
        });
        valueAnimator.start();
    }

    private void stopAnimator() {
        // The debounce in onTouchEvent is measured from here too, so a quick re-press right after
        // a release is refused.
        lastPerformTime = System.currentTimeMillis();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(Dr, 0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(begainAnimatorDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Dr = (float) valueAnimator.getAnimatedValue();
                postInvalidate();
                //置空圆圈变大的量
                if (Dr == 0 && mVideoRecordListener != null && startRecord) {
                    // At the final frame (Dr is 0) of a session that recorded, animatorEnd fires
                    // only when at least 20 ticks (2000 ms) were reached. It passes true unless
                    // recordFailedNotify was called.
                    if (currentProgress * threadSleepTime >= (MIN_RECORD_TIME * 1000)) {
                        mVideoRecordListener.animatorEnd(!isRecordException);
                    }
                    //置空进度条的量
                    currentProgress = 0;
                    // Clearing these at the end of the shrink, not at release, keeps the state the
                    // handler and the animation need until both have used it.
                    startRecord = false;
                    isRecordException = false;
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 开启录制后的圆弧动画，及进度条
     */
    private void startRecordAnimator() {
        recordAnimatorThread = new RecordAnimatorThread();
        recordAnimatorThread.start();
    }

    /**
     * 设置此录制按钮的响应接口
     */
    public void setVideoRecordListener(VideoRecordListener mVideoRecordListener) {
        this.mVideoRecordListener = mVideoRecordListener;
    }

    /**
     * 设置此按钮的类型
     */
    public void setType(int type) {
        this.type = type;
    }

    public void recordFailedNotify() {
        // Makes the recording loop exit on its next check, stops the handler from reporting stop
        // or too-short, and suppresses the next release's onClick.
        isRecordException = true;
        isFullTime = true;
    }

    // 录制进度线程，按固定间隔推进进度条
    class RecordAnimatorThread extends Thread {
        @Override
        public void run() {
            super.run();
            //当触碰事件结束或者进度条显示完毕时需要结束
            while (isTouched && currentProgress <= MAX_RECORD_PROGRESS && !isRecordException) {
                // Each pass adds one tick and redraws; postInvalidate is used because this runs
                // off the UI thread. The loop stops when the finger lifts, the tick limit is
                // passed, or a failure is flagged.
                currentProgress++;
                postInvalidate();
                try {
                    Thread.sleep(threadSleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A type 2 session that ran the ring to its end sets isFullTime, so a later release
            // after the reset does not count as a tap.
            if (type == 2 && currentProgress >= MAX_RECORD_PROGRESS) {
                isFullTime = true;
            }

            // Hands control back to the handler's thread, where the result is reported and the
            // ring shrinks.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * @Package: cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget
     * @Description: 录制的方法接口
     */
    public interface VideoRecordListener {
        /**
         * 请求录制的接口，此方法在动画施放到最大的时候返回使用
         * 使用此方法时，必须完成录制的回调
         */
        void requestStartRecord();

        /**
         * 请求停止录制的方法，此方法在动画消除的时候调用
         */
        void requestStopRecord(long paramTime);

        /**
         * 请求录制的时间太短
         */
        void requestRecordTooShort();

        /**
         * 动画结束的接口，此处是对外圈动画结束的最终返回结果命令提供判断
         * 录制时间小于2s时不会回调此方法
         *
         * @param isSuccess 返回录制的状态
         */
        void animatorEnd(boolean isSuccess);

        /**
         * 当为拍照的时候回执其中的接口
         */
        void onClick();
    }
}
