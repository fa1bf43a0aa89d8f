/*
 * Draws a square round play button made of a ring, a centred state icon, and either a progress arc
 * (playing or pause) or a rotating quarter arc (loading). onMeasure takes the smaller exact
 * dimension, or a 200 px default, and derives from it the stroke width and three drawing
 * rectangles. setButtonState picks the icon, resets progress and, for playing or pause, starts a
 * Handler. While the state is playing, that Handler pulls progress from the
 * MusicPlayButtonListener every 200 ms and redraws. Attaching restarts this poll and detaching
 * clears it. The loading spinner is driven instead by runnables that onDraw posts itself.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;

public class CustomMusicPlayButton extends View {

    /**
     * These are colour resource ids, resolved through getResources() on every draw.
     */
    private final int buttonColor = R.color.skt_tab_focus_color;
    private final int loadingColor = R.color.white;
    private Context context;
    private RectF progressRectF;
    private RectF bitmapRectF;
    private RectF loadingRectF;

    private int viewSize;
    private int strokeWidth;
    private Paint paint;

    public enum ButtonState {
        idle,
        loading,
        pause,
        playing
    }

    private ButtonState buttonState;
    private Bitmap drawBitmap;

    /**
     * The poll reads both values into currentProgress and totalProgress directly, without the
     * clamping that setCurrentProgress applies.
     */
    public interface MusicPlayButtonListener {
        int getCurrentProgress();

        int getTotalProgress();
    }

    private MusicPlayButtonListener listener;
    public CustomMusicPlayButton(Context context) {
        super(context);
        init(context);
    }

    public CustomMusicPlayButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private final int defaultSizePx = 200;

    private void init(Context context) {
        this.context = context;
        paint = new Paint();

        buttonState = ButtonState.idle;
        setDrawBitmapValue(buttonState);
        progressRectF = new RectF();
        bitmapRectF = new RectF();
        loadingRectF = new RectF();

        // A Handler built without a Looper binds to the constructing thread's looper, so this view
        // must be created on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (listener != null) {
                    totalProgress = listener.getTotalProgress();
                    currentProgress = listener.getCurrentProgress();
                    invalidate();
                }
                // Only playing reschedules, so pause gets a single refresh and then the loop
                // stops.
                if (buttonState == ButtonState.playing) {
                    handler.sendEmptyMessageDelayed(0, 200);
                }
            }
        };
    }

    /**
     * Loading leaves no bitmap, so only the ring and spinner are drawn. The other states decode a
     * new bitmap from resources on every call.
     */
    private void setDrawBitmapValue(ButtonState buttonState) {
        if (buttonState == ButtonState.playing) {
            drawBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.skt_play_stop);
        } else if (buttonState == ButtonState.idle || buttonState == ButtonState.pause) {
            drawBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.call_center_pause);
        } else {
            if (buttonState == ButtonState.loading) {
                drawBitmap = null;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

//        约束测量模式
        int widthModel = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = View.MeasureSpec.getMode(heightMeasureSpec);
        // Any mode other than EXACTLY, such as wrap_content, falls back to 200 px.
        int buttonWidth = widthModel == View.MeasureSpec.EXACTLY ? View.MeasureSpec.getSize(widthMeasureSpec) : defaultSizePx;
        int buttonHeight = heightModel == View.MeasureSpec.EXACTLY ? View.MeasureSpec.getSize(heightMeasureSpec) : defaultSizePx;
        viewSize = Math.min(buttonHeight, buttonWidth);
        // Example: exact 300 by 200 gives viewSize 200 and strokeWidth 20.
        strokeWidth = viewSize / 10;
        // With viewSize 200 this is (29,29,171,171): a progress arc of radius about 71, inside the
        // ring.
        progressRectF.set(strokeWidth * 3 / 2 - 1, strokeWidth * 3 / 2 - 1, viewSize - strokeWidth * 3 / 2 + 1, viewSize - strokeWidth * 3 / 2 + 1);
        // With viewSize 200 the icon fills (51,51,150,150), the middle half of the view.
        bitmapRectF.set(viewSize / 4 + 1, viewSize / 4 + 1, viewSize * 3 / 4, viewSize * 3 / 4);
        // With viewSize 200 this is (10,10,190,190), so the spinner lies on the ring's stroke
        // centre line.
        loadingRectF.set(strokeWidth / 2, strokeWidth / 2, viewSize - strokeWidth / 2, viewSize - strokeWidth / 2);
        setMeasuredDimension(viewSize, viewSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The same Paint is reused for the bitmap, the ring and the arcs, so it is reset at the
        // start of every frame.
        paint.reset();
        paint.setAntiAlias(true);
        if (drawBitmap != null) {
            canvas.drawBitmap(drawBitmap, null, bitmapRectF, paint);
        }
        paint.setColor(context.getResources().getColor(buttonColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // With viewSize 200 the ring is centred at (100,100) with radius 90, so its 20 px stroke
        // reaches the view's edge.
        canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize / 2 - strokeWidth / 2, paint);
        if (buttonState == ButtonState.playing || buttonState == ButtonState.pause) {
            // The division is integer. For example, 30 of 120 gives 90 degrees, drawn clockwise
            // from twelve o'clock. A zero total is divided as 1.
            float drawAngle = currentProgress * 360 / (totalProgress != 0 ? totalProgress : 1);
            canvas.drawArc(progressRectF, -90, drawAngle, false, paint);
        } else if (buttonState == ButtonState.loading) {
            paint.setColor(context.getResources().getColor(loadingColor));
            // A 90-degree arc whose start moves with loadingSwipeAngle.
            canvas.drawArc(loadingRectF, loadingSwipeAngle - 90, 90, false, paint);
            // Each loading frame queues the next step. Every 50 ms the angle moves 5 degrees and
            // wraps at 360, so one turn takes about 3.6 s.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingSwipeAngle = (loadingSwipeAngle + 5) % 360;
                    CustomMusicPlayButton.this.invalidate();
                }
            }, 50);
        }
    }

    private int currentProgress = 0;
    private int totalProgress = 360;

    public void setButtonState(ButtonState buttonState) {
        // Every state change restarts the arc from zero until the next poll or setCurrentProgress
        // call.
        this.currentProgress = 0;
        this.buttonState = buttonState;
        setDrawBitmapValue(buttonState);
        invalidate();
        if (buttonState == ButtonState.playing || buttonState == ButtonState.pause) {
            // Pause also triggers one poll, so the frozen arc shows the listener's latest value.
            handler.sendEmptyMessage(0);
        }
    }

    public ButtonState getButtonState() {
        return buttonState;
    }

    public void setCurrentProgress(int currentProgress) {
        // The value is clamped to 0..totalProgress. With a total of 360, 400 becomes 360 and -5
        // becomes 0.
        this.currentProgress = (currentProgress > totalProgress) ? totalProgress : currentProgress;
        this.currentProgress = (this.currentProgress < 0) ? 0 : this.currentProgress;
        invalidate();
    }

    public void setTotalProgress(int totalProgress) {
        // There is no redraw here, so a new total shows on the next draw.
        this.totalProgress = totalProgress;
    }

    private int loadingSwipeAngle = 0;

    private Handler handler;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This resumes polling after the view is re-attached. The hasMessages check keeps a second
        // loop from doubling the refresh rate.
        if (buttonState == ButtonState.playing && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the queued what=0 messages stops the polling loop while the view is off-window.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public void setMusicPlayButtonListener(MusicPlayButtonListener listener) {
        this.listener = listener;
    }
}
