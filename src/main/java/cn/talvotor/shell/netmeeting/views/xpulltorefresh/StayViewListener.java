/*
 * A scroll listener that shows or hides the hidden layout by comparing the stay layout's screen Y
 * with the hidden layout's recorded top. Nothing happens until setViewShow(true). After that, each
 * scroll measures that top once, installs a touch listener that records the finger direction in
 * mAction, and starts a thread. That thread posts message 4 or 5 to the given handler, based on
 * the first visible row, the direction and the current visibility.
 */
package cn.talvotor.shell.netmeeting.views.xpulltorefresh;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import cn.talvotor.shell.netmeeting.common.NetMeetingTypes;

public class StayViewListener implements AbsListView.OnScrollListener{

	/**
	 * mIndex and mTop hold the previous and current touch Y. On a press both are set to the press
	 * point.
	 */
	private float mIndex = 0;
	private float mTop = 0;
	/**
	 * Measured on scroll while it is still 0 or less, so it keeps being re-measured until the
	 * hidden layout reports a positive screen Y.
	 */
	private int mTopHeight = 0;
	private View mHiddenLayout;
	private View mStayLayout;
	private NetMeetingTypes.DIRECTION mAction = NetMeetingTypes.DIRECTION.ACTION_CLICK;
	private Handler mHandler;
	private boolean mIsViewShow = false;
	
	public StayViewListener(View hiddenLayout,View stayLayout,Handler mainHandler) {
		mHiddenLayout = hiddenLayout;
		mStayLayout = stayLayout;
		mHandler = mainHandler;
	}
	
	public void setViewShow(boolean flag) {
		mIsViewShow = flag;
	}
	
	/**
	 * Callback method to be invoked when the list or grid has been scrolled.
	 * This will be called after the scroll has completed
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mIsViewShow) {
			if (mTopHeight <= 0) {
				int[] hl = new int[2];
				mHiddenLayout.getLocationOnScreen(hl);
				mTopHeight = hl[1];
			}
			
			// Replaces the list's touch listener on every scroll. Returning false leaves the event
			// to the list, so scrolling still works.
			view.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: //按下
						mIndex = event.getY();
						mTop = mIndex;
						break;
					case MotionEvent.ACTION_UP: //放开
						getDirectionIsUp();
						break;
					case MotionEvent.ACTION_MOVE://滑动
						// Shifts the last Y into mIndex so the direction reflects only the latest
						// step. For example, a previous Y of 300 and a current Y of 280 gives
						// ACTION_UP.
						mIndex = mTop; //将touch拿到的top值赋给index
						mTop = event.getY();
						
						getDirectionIsUp();
						break;
					default:
						break;
					}
					return false;
				}
			});
			
			computTask(firstVisibleItem);
		}
				
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void getDirectionIsUp() {
		// Equal Ys, meaning no movement since the last event, count as a click. A smaller current
		// Y means the finger moved up.
		if (mTop == mIndex) {
			mAction = NetMeetingTypes.DIRECTION.ACTION_CLICK;
		} else if (mTop < mIndex) {
			mAction = NetMeetingTypes.DIRECTION.ACTION_UP;
		} else {
			mAction = NetMeetingTypes.DIRECTION.ACTION_DOWN;
		}
	}
	
	private void computHandle(int firstVisibleItem) {
		// Rows 0 and 1 always recheck the position. Row 2 rechecks only when moving up while
		// hidden, or moving down while shown. From row 3 on, message 4 is posted whenever the
		// hidden layout is not visible.
		if (firstVisibleItem < 3) {
			if (firstVisibleItem == 0 || 1 == firstVisibleItem) {
				//判断当前控件的位置，显示或隐藏
				computViewLocation();
			} else {
				if (mAction == NetMeetingTypes.DIRECTION.ACTION_UP) {
					if (mHiddenLayout.getVisibility() != View.VISIBLE) {
						//判断边界问题（上升任然带动）
						computViewLocation();
					}
				} else if (mAction == NetMeetingTypes.DIRECTION.ACTION_DOWN) {
					if (mHiddenLayout.getVisibility() == View.VISIBLE) {
						//判断边界问题（下落仍然带动）
						computViewLocation();
					}
				}
			}
		} else {
			if (mHiddenLayout.getVisibility() != View.VISIBLE) {
				// 显示快捷菜单
				mHandler.sendEmptyMessage(4);
			}
		}
	}
	
	public void computTask(final int firstVisibleItem) {
		
		// Runs off the UI thread. The outcome reaches the UI only through handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				computHandle(firstVisibleItem);
			}	
		}).start();
	}

	/**
	 * 计算快捷菜单当前位置，并判断是否显示
	 * (往下拉,判断菜单栏控件是否已经进入顶部)
	 */
	private void computViewLocation() {
		int[] lco = new int[2];
		mStayLayout.getLocationOnScreen(lco);
    	int y = lco[1]; //Y点坐标
    	
    	// The stay layout has reached the hidden layout's line. For example, with a top of 200, a
    	// Y of 180 posts 4 if the hidden layout is gone, and a Y of 250 posts 5 if it is visible.
    	if (mTopHeight >= y) {
    		//显示
    		if (mHiddenLayout.getVisibility() == View.GONE) {
    			mHandler.sendEmptyMessage(4);
    		}
    	} else {
    		//隐藏
    		if (mHiddenLayout.getVisibility() == View.VISIBLE) {
    			mHandler.sendEmptyMessage(5);
    		}
    	}
	}
	
}
