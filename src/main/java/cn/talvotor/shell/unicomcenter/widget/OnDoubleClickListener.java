package cn.talvotor.shell.unicomcenter.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports two presses within DOUBLE_CLICK_TIME ms as a double click. It never
 * consumes the touch, so the view's own click handling goes on.
 */
public class OnDoubleClickListener implements View.OnTouchListener {

    public interface DoubleClickCallback {
        void onDoubleClick();
    }

    private static final int DOUBLE_CLICK_TIME = 300;

    private final DoubleClickCallback mCallback;
    private long mLastDownTime = 0;

    public OnDoubleClickListener(DoubleClickCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long downTime = event.getEventTime();
            if (mLastDownTime > 0 && downTime - mLastDownTime < DOUBLE_CLICK_TIME) {
                // A third quick press starts a new pair rather than making a second double click.
                mLastDownTime = 0;
                if (mCallback != null) {
                    mCallback.onDoubleClick();
                }
            } else {
                mLastDownTime = downTime;
            }
        }
        return false;
    }
}
