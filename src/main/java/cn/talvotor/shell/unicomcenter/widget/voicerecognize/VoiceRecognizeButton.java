/*
 * Draws a round voice button: a bitmap stretched into the middle half of a buttonHeight square,
 * plus an overlay chosen by status. In RECOGNIZING, a translucent disc is drawn over the bitmap,
 * and setVolume sets its radius. In WAITIN_RESULT, a green arc grows from the top. draw queues a
 * 50 ms Handler message, and the handler adds 3 degrees and invalidates, which draws and queues
 * again. setVolume relies on minR and maxR, which only onMeasure sets. IDEL draws just the bitmap
 * and zeroes the arc.
 */
package cn.talvotor.shell.unicomcenter.widget.voicerecognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;

public class VoiceRecognizeButton extends View {
    private Context mContext;
    private Paint paint;
    private Bitmap mCenterBitmap;
    /**
     * Side in pixels of the square all drawing uses; it stays 200 unless the height spec is
     * EXACTLY.
     */
    private int buttonHeight = 200;
    private float mBitmapheight;
    /**
     * Radius bounds of the volume disc, half and a quarter of buttonHeight, so 100 and 50 for a
     * 200 px button.
     */
    private int maxR;
    private int minR;
    /**
     * Current disc radius, written only by setVolume.
     */
    private int currentR;
    private Matrix matrix;
    private static final int DEFAULT_HEIGHT = 200;
    private Handler handler;
    /**
     * Sweep in degrees of the waiting arc; each tick adds 3, and only a change to IDEL resets it
     * to 0.
     */
    private int degress;
    /**
     * Arc stroke width: 3 multiplied by ScreenUtil.density.
     */
    private int progressWidth = (int) (3 * ScreenUtil.density);

    /**
     * The only values changeStatus accepts; any other int is ignored there.
     */
    public static final int IDEL = 1;
    public static final int RECOGNIZING = 2;
    public static final int WAITIN_RESULT = 3;

    /**
     * 当前状态
     */
    private int status = IDEL;

    public VoiceRecognizeButton(Context context) {
        super(context);
        degress = 0;
        inite(context);
    }

    public VoiceRecognizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        degress = 0;
        inite(context);
    }

    public VoiceRecognizeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        degress = 0;
        inite(context);
    }


    /**
     * 初始化
     *
     * @param context
     */
    private void inite(Context context) {
        paint = new Paint();
        mContext = context;
        // Decoded once per view; its height feeds the scale computed in onMeasure.
        mCenterBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.voice_input_green);
        mBitmapheight = mCenterBitmap.getHeight();
        matrix = new Matrix();

        // Bound to the constructing thread's Looper; each message advances the arc by 3 degrees
        // and requests a redraw, and that redraw queues the next message while waiting.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                degress += 3;
                postInvalidate();
            }
        };

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only an exact height replaces buttonHeight; AT_MOST and UNSPECIFIED keep the previous
        // value, 200 at first.
        if (mHeightMode == MeasureSpec.EXACTLY) {
            buttonHeight = mHeightSize;
        }

        minR = buttonHeight / 4;
        maxR = buttonHeight / 2;
        // Scale that fits the bitmap into half of buttonHeight, e.g. a 100 px bitmap in a 200 px
        // button gives 200 / (2 * 100) = 1.0.
        float scale = buttonHeight / (2 * mBitmapheight);
        matrix.reset();
        matrix.postScale(scale, scale);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint.reset();
        paint.setAntiAlias(true);
        int cx = buttonHeight / 2;
        int cy = buttonHeight / 2;
        // The bitmap is stretched into the middle half, 50,50 to 150,150 for buttonHeight 200,
        // centred on cx,cy.
        RectF dst = new RectF((buttonHeight / 4), (buttonHeight / 4), (buttonHeight * 3 / 4), (buttonHeight * 3 / 4));
        canvas.drawBitmap(mCenterBitmap, null, dst, paint);
        if (status == RECOGNIZING) {
            // Alpha 0x40 keeps the disc translucent so the bitmap shows through; at minR it just
            // spans the bitmap's square, at maxR it fills the square.
            paint.setColor(Color.parseColor("#402ba245"));
            canvas.drawCircle(cx, cy, currentR, paint);

        } else if (status == WAITIN_RESULT) {
            paint.setColor(Color.parseColor("#2ba245"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(progressWidth);
            // Arc bounds sit 10 px outside the bitmap, e.g. 40,40 to 160,160 for buttonHeight 200.
            RectF rectF = new RectF((buttonHeight / 4 - 10), (buttonHeight / 4 - 10), (buttonHeight * 3 / 4 + 10), (buttonHeight * 3 / 4 + 10));
            // Sweep starts at -90 degrees, the top, and runs clockwise; at 3 degrees per 50 ms the
            // ring closes after 120 ticks, about 6 seconds.
            canvas.drawArc(rectF, -90, degress, false, paint);
            // Every frame in this state schedules the next tick unless one is already pending. The
            // animation keeps running until the status changes.
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessageDelayed(0, 50);
            }
        }

    }

    /**
     * 设置语音大小
     *
     * @param volum
     */
    public void setVolume(int volum) {
        // The volume wraps instead of saturating: with buttonHeight 200 the range is 50, so volum
        // 30 gives radius 80 and volum 70 gives 20, radius 70.
        int volu = volum % (maxR - minR);
        currentR = minR + volu;
        currentR = currentR > maxR ? maxR : currentR;
        // postInvalidate lets volume callbacks arrive from a non-UI thread.
        postInvalidate();
    }


    public void changeStatus(int status) {
        if (status == IDEL || status == RECOGNIZING || status == WAITIN_RESULT) {
            if (status == IDEL) {
                // Zeroing the sweep on IDEL makes the next wait start from an empty arc.
                degress = 0;
            }
            this.status = status;
            postInvalidate();
        }
    }


}
