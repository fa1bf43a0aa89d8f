/*
 * A LinearLayout that passes every touch through a GestureDetector, reports horizontal drags, taps
 * and finger release to an OnScrollListener, and scrolls its own content with a Scroller. Both the
 * listener and a SlidingLayoutBuilder must be set before touches arrive, because dispatch and
 * touch handling call them without null checks; SlidingLayoutBuilder.setContentLayout sets both.
 * Once the detector reports a horizontal scroll, onInterceptTouchEvent returns true and takes the
 * gesture from the children.
 */
package cn.talvotor.shell.unicomcenter.layout.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可以滑动的内容布局
 *
 * 
 */
public class SlideableContentLayout extends LinearLayout {

	private SlidingLayoutBuilder slidingLayoutBuilder;

    private OnScrollListener onScrollListener;//对外的监听接口
    
    private GestureDetector mGestureDetector;
    /**
     * Set in dispatchTouchEvent for each event and returned by onInterceptTouchEvent, which runs
     * later in the same dispatch.
     */
    private boolean gestureConsumed;
    
	Scroller mScroller = null;
	
    /**
     * Both constructors create mGestureDetector, and dispatchTouchEvent uses it on every
     * event.
     */
    public SlideableContentLayout(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new MySimpleGesture());
        mScroller = new Scroller(context);
    }
    
    public SlideableContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new MySimpleGesture());
        mScroller = new Scroller(context);
    }
    
    class MySimpleGesture extends GestureDetector.SimpleOnGestureListener{
        //手指离开屏幕时触发
        public boolean onSingleTapUp(MotionEvent e){
            // The listener that SlidingLayoutBuilder installs returns true only when a tap closes
            // an open menu.
            return onScrollListener.doClick(e);
        }
        
        //手指按住时触发
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }
        
        //手指滑动屏幕时触发
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            boolean ret = false;
            //控制左右方向(distanceX >　distanceY)
            if (Math.abs(distanceY) > Math.abs(distanceX) || Math.abs(distanceY) > 15) {
                ret = false;
            } else {
                //横向滚动时
                onScrollListener.doScroll(distanceX); //对外滚动事件接口
                ret = true;
            }
            return ret;
        }
    }
    
    //对外滚动接口
    public interface OnScrollListener {
        public void doScroll(float distanceX);
        public void doLoosen();
        public boolean doClick(MotionEvent ev);
    }
    
    /**
     * 绑定侧边栏
     * 
     
     */
    public void setSlidingLayoutBuilder(SlidingLayoutBuilder slidingLayoutBuilder) {
		this.slidingLayoutBuilder = slidingLayoutBuilder;
	}
    
    /**
     * 设置回调
     * 
    
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
    
    @Override
    public void computeScroll(){
        if(mScroller.computeScrollOffset()){
            // Only X follows the scroller and Y stays at 0; postInvalidate makes computeScroll run
            // again on each frame until the scroll ends.
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
    
    //当内容页面开始滚动时..
    public void smoothScroll(int startX, int startY, int dx, int dy, int duration) {
        // The values are scrollX offsets, so a negative scrollX draws the content shifted to the
        // right.
        mScroller.startScroll(startX, startY, dx, dy, duration);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	boolean ret = true;
    	switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When the down lands on the open menu, canTouchDown returns false and the default
			// handling runs; otherwise the down is consumed here by returning true.
			if (!this.slidingLayoutBuilder.canTouchDown(ev)) {
				ret = super.onTouchEvent(ev);//交给子层处理
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		default:
			ret = super.onTouchEvent(ev);//交给子层处理
			break;
		}
    	return ret;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before the children, including events that a child
        // later consumes.
        gestureConsumed = mGestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Release is reported on every up event, whether or not a drag happened; the builder
            // acts on it only while a slide is marked.
            onScrollListener.doLoosen();//对外松开滚动事件接口
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass result is discarded.
        super.onInterceptTouchEvent(ev);
        return gestureConsumed;
    }
}
