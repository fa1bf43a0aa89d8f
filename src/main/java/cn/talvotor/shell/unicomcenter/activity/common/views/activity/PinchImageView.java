package cn.talvotor.shell.unicomcenter.activity.common.views.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 大图查看：图片居中适配显示，双指缩放、缩放后单指拖动、双击放大或还原；
 * scaleAnimation 做退回缩略图的缩放动画，动画中可按 getMask 裁切显示区域、淡出背景。
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final long ANIMATION_DURATION = 300;

    /**
     * 退回缩略图的动画回调：getMask 按动画进度给出显示区域，animationEnd 在动画结束时调用
     */
    public interface ScaleAnimationListener {
        void animationEnd();

        RectF getMask(float process, RectF curMask);
    }

    /** 用户缩放和拖动叠加在居中适配之上的矩阵 */
    private final Matrix mOuterMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private RectF mMask;
    private boolean mTransBackground = false;
    private boolean mAnimating = false;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        super(context);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getOuterScale();
                float factor = detector.getScaleFactor();
                float target = current * factor;
                if (target > MAX_SCALE) {
                    factor = MAX_SCALE / current;
                } else if (target < 1f) {
                    factor = 1f / current;
                }
                mOuterMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getOuterScale() > 1f && !mScaleDetector.isInProgress()) {
                    mOuterMatrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getOuterScale() > 1f) {
                    mOuterMatrix.reset();
                } else {
                    mOuterMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    fixTranslation();
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 始终用矩阵绘制
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mOuterMatrix == null) {
            // 父类构造时设置的图片，此时矩阵还未建立
            return;
        }
        mOuterMatrix.reset();
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAnimating || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled = mGestureDetector.onTouchEvent(event) || handled;
        if (getOuterScale() > 1f && getParent() != null) {
            // 放大后拖动图片，不让外层翻页
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1 || isWiderThanView());
        }
        return handled || super.onTouchEvent(event);
    }

    private boolean isWiderThanView() {
        RectF bound = new RectF();
        getImageBound(bound);
        return bound.left < 0 || bound.right > getWidth();
    }

    /**
     * 当前图片在本 View 坐标中的区域
     */
    public RectF getImageBound(RectF rectF) {
        rectF.setEmpty();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rectF.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getCurrentMatrix().mapRect(rectF);
        }
        return rectF;
    }

    /**
     * true 时在缩放动画中把背景淡出
     */
    public void setTransBackground(boolean trans) {
        mTransBackground = trans;
    }

    /**
     * 以 (pointX, pointY) 为中心缩放到 (scaleX, scaleY) 倍并平移 (tranX, tranY)，
     * 进度从 0 到 1；结束时调用 listener.animationEnd()
     */
    public void scaleAnimation(final float scaleX, final float scaleY, final float pointX, final float pointY,
                               final float tranX, final float tranY, final ScaleAnimationListener listener) {
        final Matrix start = new Matrix(mOuterMatrix);
        final int startAlpha = getBackground() != null ? 255 : 0;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float process = (Float) animation.getAnimatedValue();
                mOuterMatrix.set(start);
                mOuterMatrix.postScale(1 + (scaleX - 1) * process, 1 + (scaleY - 1) * process, pointX, pointY);
                mOuterMatrix.postTranslate(tranX * process, tranY * process);
                applyMatrix();
                if (listener != null) {
                    RectF bound = new RectF();
                    getImageBound(bound);
                    mMask = listener.getMask(process, bound);
                }
                if (mTransBackground && getBackground() != null) {
                    getBackground().setAlpha((int) (startAlpha * (1 - process)));
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                if (listener != null) {
                    listener.animationEnd();
                }
            }
        });
        mAnimating = true;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMask != null) {
            canvas.save();
            canvas.clipRect(mMask);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    private float getOuterScale() {
        float[] values = new float[9];
        mOuterMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 居中适配矩阵再叠加用户的缩放和拖动
     */
    private Matrix getCurrentMatrix() {
        mDrawMatrix.reset();
        Drawable drawable = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        if (drawable != null && vw > 0 && vh > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            mDrawMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        mDrawMatrix.postConcat(mOuterMatrix);
        return mDrawMatrix;
    }

    /**
     * 放大后不让图片边缘离开 View 的边缘；图片比 View 小的方向保持居中
     */
    private void fixTranslation() {
        RectF bound = new RectF();
        getImageBound(bound);
        float dx = 0, dy = 0;
        int vw = getWidth(), vh = getHeight();
        if (bound.width() <= vw) {
            dx = vw / 2f - bound.centerX();
        } else if (bound.left > 0) {
            dx = -bound.left;
        } else if (bound.right < vw) {
            dx = vw - bound.right;
        }
        if (bound.height() <= vh) {
            dy = vh / 2f - bound.centerY();
        } else if (bound.top > 0) {
            dy = -bound.top;
        } else if (bound.bottom < vh) {
            dy = vh - bound.bottom;
        }
        mOuterMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        setImageMatrix(new Matrix(getCurrentMatrix()));
    }
}
