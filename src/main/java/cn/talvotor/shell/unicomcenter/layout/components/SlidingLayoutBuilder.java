/*
 * A RelativeLayout with a left menu as child 0 and a SlideableContentLayout as child 1, which
 * opens and closes the menu by scrolling the content sideways. After setContentLayout routes the
 * content's listener back here, a drag step past the touch slop in the opening or closing
 * direction marks a slide, the finger release then toggles the menu, and a tap while it is open
 * closes it. Opening scrolls the content by menuLayoutWidth dp and dims it to alpha 0.3, and
 * closing reverses both. The children are read in onLayout, so the toggles need a finished layout
 * first.
 */
package cn.talvotor.shell.unicomcenter.layout.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

public class SlidingLayoutBuilder extends RelativeLayout {

	public static final int SNAP_VELOCITY = 200;
	private boolean isSliding;// 是否正在滑动...  
	private boolean isLeftLayoutVisible;// 左侧布局是否可见...
	private View leftLayout;// 左侧布局对象...
	private View rightLayout;// 右侧布局对象...
	private ViewGroup.MarginLayoutParams rightLayoutParams;// 右侧布局参数...
	private int screenWidth;// 屏幕宽度...
	private int menuLayoutWidth = 270; // 左侧菜单的宽度
	private int scrollDuration = 800; // 默认滚动800MS
	private int touchSlop;// 阈值距离...

	public SlidingLayoutBuilder(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The default display width in pixels, read once; onLayout gives the content exactly this
		// width.
		this.screenWidth = wm.getDefaultDisplay().getWidth();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 设置内容布局
	 * 
	
	 */
	public void setContentLayout(SlideableContentLayout contentLayout, int menuLayoutWidth, int scrollDuration) {
		this.menuLayoutWidth = menuLayoutWidth;
		this.scrollDuration = scrollDuration;
		contentLayout.setSlidingLayoutBuilder(this);
		contentLayout.setOnScrollListener(new SlideableContentLayout.OnScrollListener() {
			@Override
			public void doScroll(float distanceX) {
				// The value is negated so that a rightward drag, which GestureDetector reports
				// with a negative distanceX, arrives here as positive.
				SlidingLayoutBuilder.this.doOnScroll(-distanceX);//手指左滑时distanceX为正右边为负
			}

			@Override
			public void doLoosen() {
				SlidingLayoutBuilder.this.doOnLoosen();
			}

			@Override
			public boolean doClick(MotionEvent e) {
				return SlidingLayoutBuilder.this.doOnClick(e);
			}
		});
	}

	public void doOnScroll(float distanceX) {
		// 向打开或关闭菜单的方向滑动超过阈值时，标志为滑动模式
		if (!isLeftLayoutVisible && distanceX >= touchSlop) {
			isSliding = true;
		}
		if (isLeftLayoutVisible && -distanceX >= touchSlop) {
			isSliding = true;
		}
	}

	public void doOnLoosen() {
		// Toggles based on the current visibility rather than the drag direction, and does so once
		// per marked slide.
		if (isSliding) {
			// 手指松开
			if (isLeftLayoutVisible) {
				scrollToRightLayout();
			} else {
				scrollToLeftLayout();
			}
			isSliding = false;
		}
	}
		
	/**
	 * @param ev 事件
	 * @param view 判断事件是否发生在视图中
	 */
	private boolean eventInViewRange(MotionEvent ev, View view) {
		int[] viewcoords = new int[2];
		view.getLocationOnScreen(viewcoords);
		int x = viewcoords[0];
		int y = viewcoords[1];
		
	    // Inclusive bounds in raw screen coordinates: a view at x 0 with width 100 accepts a rawX
	    // from 0 through 100.
	    if (ev.getRawX() < x || ev.getRawX() > x + view.getWidth() || ev.getRawY() < y || ev.getRawY() > y + view.getHeight())
	    {	    	
	        return false;
	    }
	    return true;
	}
	
	/**
	 * 当是否打开侧边栏的菜单区时,通知容器,侧边栏的菜单是可以点击的
	 * @param ev
	 */
	public boolean canTouchDown(MotionEvent ev) {
		// 避免父类拦截事件
	    if (isLeftLayoutVisible && eventInViewRange(ev, leftLayout))
	    {	    	
	        // A touch on the visible menu returns false, so the content layout passes that down
	        // event to the default handling.
	        return false;
	    }
	    return true;
	}
		
	/**
	 * @param ev
	 * @return 返回事件是否已被消耗
	 */
	private boolean doOnClick(MotionEvent ev) {
		boolean isConsumed = false;
		// 菜单打开时点击则收起
		if (isLeftLayoutVisible) {
			scrollToRightLayout();
			isConsumed = true;
		}
		return isConsumed;
	}

	/**
	 * 显示左侧布局
	 */
	public void scrollToLeftLayout() {
		// With the default width of 270 dp, dx is that width in pixels, and the scroll runs from
		// scrollX 0 to -dx so the content moves right and shows the menu.
		int dx = DisplayMetricsHelper.dip2px(getContext(), menuLayoutWidth);
		this.leftLayout.setVisibility(View.VISIBLE);
		// 是内容展开
		((SlideableContentLayout) this.rightLayout).smoothScroll(0, 0, -dx, 0, scrollDuration);
		
		this.rightLayout.setAlpha(0.3f);
		this.isLeftLayoutVisible = true;
	}

	/**
	 * 显示右侧布局
	 */
	public void scrollToRightLayout() {
		// The scroll always starts from -dx, the open position, and returns to 0 over
		// scrollDuration ms; the left layout stays VISIBLE underneath.
		int dx = DisplayMetricsHelper.dip2px(getContext(), menuLayoutWidth);
		// 是内容缩回
		((SlideableContentLayout) this.rightLayout).smoothScroll(-dx, 0, dx, 0, scrollDuration);
		
		this.rightLayout.setAlpha(1.0f);
		this.isLeftLayoutVisible = false;
	}

	/**
	 * 左侧菜单是否可见
	 * 
	 *
	 */
	public boolean isLeftLayoutVisible() {
		return isLeftLayoutVisible;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// 获取孩子布局
			this.leftLayout = getChildAt(0);
			this.rightLayout = getChildAt(1);
			// 获取右侧布局对象参数
			this.rightLayoutParams = (ViewGroup.MarginLayoutParams) rightLayout.getLayoutParams();
			// Only when the layout changes, the content is forced to the screen width, so shifting
			// it right reveals the menu instead of squeezing the content.
			this.rightLayoutParams.width = this.screenWidth;
			this.rightLayout.setLayoutParams(this.rightLayoutParams);
		}
	}	
}
