package cn.talvotor.shell.netmeeting.views.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.talvotor.shell.netmeeting.views.wheelview.adapter.AbstractWheelTextAdapter;
import cn.talvotor.shell.netmeeting.views.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the current item stands in the middle line with its neighbours above
 * and below. Dragging turns the wheel item by item and stops on the nearest item; tapping a
 * neighbour turns to it. Listeners hear the turning (scrolling), each change of the current item
 * and taps.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private float mDownY;
	private float mLastY;
	/** How far the wheel is turned past the current item, in pixels, while dragged. */
	private float mOffset;
	private boolean mScrolling;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (mAdapter != null && mCurrentItem >= mAdapter.getItemsCount()) {
				mCurrentItem = Math.max(0, mAdapter.getItemsCount() - 1);
			}
			invalidate();
		}

		@Override
		public void onInvalidated() {
			invalidate();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
		mLinePaint.setColor(Color.LTGRAY);
	}

	public WheelViewAdapter getViewAdapter() {
		return mAdapter;
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mObserver.onChanged();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Turns to index; an index outside the items is ignored unless the wheel is cyclic. */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener l : mChangingListeners) {
				l.onChanged(this, old, mCurrentItem);
			}
		}
		mOffset = 0;
		invalidate();
	}

	public boolean isCyclic() {
		return mCyclic;
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.remove(listener);
	}

	private int itemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private float itemHeight() {
		int h = getHeight();
		return h > 0 ? (float) h / VISIBLE_ITEMS : mPaint.getTextSize() * 2;
	}

	private CharSequence textAt(int index) {
		int count = itemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		if (mAdapter instanceof AbstractWheelTextAdapter) {
			return ((AbstractWheelTextAdapter) mAdapter).getItemText(index);
		}
		return String.valueOf(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = (int) (mPaint.getTextSize() * 2 * VISIBLE_ITEMS);
		int height = resolveSize(wanted, heightMeasureSpec);
		int width = resolveSize((int) (mPaint.getTextSize() * 4), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float item = itemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		int shift = (int) (mOffset / item);
		float rest = mOffset - shift * item;
		int center = mCurrentItem - shift;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			CharSequence text = textAt(center + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * item + rest;
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text.toString(), x, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
		canvas.drawLine(0, centerY - item / 2, getWidth(), centerY - item / 2, mLinePaint);
		canvas.drawLine(0, centerY + item / 2, getWidth(), centerY + item / 2, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener l : mScrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float item = itemHeight();
			if (mScrolling) {
				int steps = Math.round(mOffset / item);
				mOffset = 0;
				int target = mCurrentItem - steps;
				if (!mCyclic) {
					target = Math.max(0, Math.min(itemsCount() - 1, target));
				}
				setCurrentItem(target);
				mScrolling = false;
				for (OnWheelScrollListener l : mScrollingListeners) {
					l.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				int steps = Math.round((mDownY - getHeight() / 2f) / item);
				int target = mCurrentItem + steps;
				if (mCyclic || (target >= 0 && target < itemsCount())) {
					int index = ((target % itemsCount()) + itemsCount()) % itemsCount();
					for (OnWheelClickedListener l : mClickingListeners) {
						l.onItemClicked(this, index);
					}
					setCurrentItem(index);
				}
			}
			invalidate();
			break;
		}
		return true;
	}
}
