package cn.talvotor.shell.netmeeting.views.xpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;


/**
 * An expandable list that refreshes when pulled down from its top and loads more when its footer is tapped or
 * pulled up from its end. The owner hears both through IXListViewListener and ends them with
 * stopRefresh and stopLoadMore. Its own scroll listener stays in place; another one is set with
 * setListViewOnScrollListener.
 */
public class XExpandListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final PullViews mViews;
	private IXListViewListener mListener;
	private AbsListView.OnScrollListener mScrollListener;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mLastY = -1;
	private boolean mFooterAdded;

	public XExpandListView(Context context) {
		this(context, null);
	}

	public XExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViews = new PullViews(context);
		super.setOnScrollListener(this);
		addHeaderView(mViews.header, null, false);
		mViews.footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/**
	 * Sets the adapter; owner is the page showing the list, which the list does not need.
	 */
	public void setAdapter(ExpandableListAdapter adapter, Class<?> owner) {
		setAdapter(adapter);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mViews.footer, null, false);
			mViews.setFooterShown(mPullLoadEnable);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			mViews.setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (!enable) {
			mLoading = false;
		}
		mViews.setFooterShown(enable);
	}

	public void setRefreshTime(String time) {
		mViews.headerTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Another listener to hear this list's scrolling. */
	public void setListViewOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
		}
		mViews.setHeaderState(PullViews.STATE_NORMAL);
		mViews.setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
		}
		mViews.setFooterLoading(false);
		mViews.setFooterShown(mPullLoadEnable);
	}

	private void startLoadMore() {
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mViews.setFooterLoading(true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mViews.getHeaderHeight() > 0 || deltaY > 0)) {
				mViews.setHeaderHeight(mViews.getHeaderHeight() + (int) (deltaY / 1.8f));
				mViews.setHeaderState(mViews.getHeaderHeight() > mViews.readyHeight
						? PullViews.STATE_READY : PullViews.STATE_NORMAL);
				setSelection(0);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && mViews.getHeaderHeight() > 0) {
				if (mPullRefreshEnable && !mRefreshing
						&& mViews.getHeaderHeight() > mViews.readyHeight) {
					mRefreshing = true;
					mViews.setHeaderState(PullViews.STATE_LOADING);
					mViews.setHeaderHeight(mViews.readyHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (!mRefreshing) {
					mViews.setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
				&& getLastVisiblePosition() == getAdapter().getCount() - 1
				&& getFirstVisiblePosition() > 0) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
