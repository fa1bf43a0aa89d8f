package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;

/**
 * Panel that drops down from the top: its child R.id.panelContent above its child
 * R.id.panelHandle. A tap on the handle opens or closes the content; closed, the content is GONE
 * and only the handle shows. Opening and closing slide the content with the interpolator given
 * and then tell the OnPanelListener.
 */
public class SlidingPanel extends LinearLayout {

    public interface OnPanelListener {
        void onPanelClosed(SlidingPanel panel);

        void onPanelOpened(SlidingPanel panel);
    }

    private static final int DURATION = 300;

    private View mHandle;
    private View mContent;
    private boolean mIsOpen = false;
    private Interpolator mInterpolator;
    private OnPanelListener mPanelListener;

    public SlidingPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandle = findViewById(R.id.panelHandle);
        mContent = findViewById(R.id.panelContent);
        if (mContent != null) {
            mContent.setVisibility(GONE);
        }
        if (mHandle != null) {
            mHandle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOpen(!mIsOpen, true);
                }
            });
        }
    }

    public void setInterpolator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    public void setOnPanelListener(OnPanelListener listener) {
        this.mPanelListener = listener;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /**
     * Opens or closes the panel; false when it already was in that state (or has no content).
     */
    public boolean setOpen(boolean open, boolean animate) {
        if (mContent == null || open == mIsOpen) {
            return false;
        }
        mIsOpen = open;
        if (!animate || mContent.getHeight() == 0 && !open) {
            mContent.setVisibility(open ? VISIBLE : GONE);
            notifyListener();
            return true;
        }
        if (open) {
            mContent.setVisibility(VISIBLE);
            // Not yet measured on the first opening; the content then appears without sliding.
            int height = mContent.getHeight();
            if (height == 0) {
                notifyListener();
                return true;
            }
            startSlide(-height, 0, false);
        } else {
            startSlide(0, -mContent.getHeight(), true);
        }
        return true;
    }

    private void startSlide(int fromY, int toY, final boolean hideAtEnd) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(DURATION);
        if (mInterpolator != null) {
            animation.setInterpolator(mInterpolator);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hideAtEnd) {
                    mContent.setVisibility(GONE);
                }
                notifyListener();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContent.startAnimation(animation);
    }

    private void notifyListener() {
        if (mPanelListener == null) {
            return;
        }
        if (mIsOpen) {
            mPanelListener.onPanelOpened(this);
        } else {
            mPanelListener.onPanelClosed(this);
        }
    }
}
