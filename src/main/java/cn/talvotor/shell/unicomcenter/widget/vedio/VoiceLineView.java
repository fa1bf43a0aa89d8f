package cn.talvotor.shell.unicomcenter.widget.vedio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;

/**
 * Level meter of the speech input: a wave across the view whose height follows the last volume
 * given (0 gives a flat line, MAX_VOLUME or more the full height). Each new volume also moves the
 * wave along a little, so it runs while sound comes in.
 */
public class VoiceLineView extends View {

    private static final int MAX_VOLUME = 30;
    /** Wave periods across the view. */
    private static final float PERIODS = 2.5f;
    private static final float PHASE_STEP = 0.6f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mVolume = 0;
    private float mPhase = 0;

    public VoiceLineView(Context context) {
        super(context);
        init();
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(getResources().getColor(R.color.home_blue));
    }

    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(MAX_VOLUME, volume));
        mPhase += PHASE_STEP;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float centerY = height / 2f;
        float amplitude = (height / 2f - mPaint.getStrokeWidth()) * mVolume / MAX_VOLUME;
        mPath.reset();
        mPath.moveTo(0, centerY);
        for (int x = 0; x <= width; x += 2) {
            double angle = 2 * Math.PI * PERIODS * x / width + mPhase;
            mPath.lineTo(x, (float) (centerY + amplitude * Math.sin(angle)));
        }
        canvas.drawPath(mPath, mPaint);
    }
}
