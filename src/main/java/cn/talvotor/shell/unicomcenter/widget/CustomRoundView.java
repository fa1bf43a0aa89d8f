package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Head image drawn inside a round clip. With mIsEqual set the clip is a circle whose diameter is
 * the shorter side, centred in the view; otherwise it is the oval that fills the view.
 */
public class CustomRoundView extends ImageView {

    private boolean mIsEqual = false;
    private final Path mClipPath = new Path();
    private final RectF mClipRect = new RectF();

    public CustomRoundView(Context context) {
        super(context);
    }

    public CustomRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean ismIsEqual() {
        return mIsEqual;
    }

    public void setmIsEqual(boolean isEqual) {
        if (mIsEqual != isEqual) {
            mIsEqual = isEqual;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        mClipPath.reset();
        if (mIsEqual) {
            float radius = Math.min(width, height) / 2f;
            mClipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
        } else {
            mClipRect.set(0, 0, width, height);
            mClipPath.addOval(mClipRect, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
