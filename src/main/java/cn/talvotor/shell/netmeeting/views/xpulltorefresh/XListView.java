package cn.talvotor.shell.netmeeting.views.xpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down from its top and loads more when its footer is tapped or
 * pulled up from its end. The owner hears both through IXListViewListener and ends them with
 * stopRefresh and stopLoadMore. Its own scroll listener stays in place; another one is set with
 * setListViewOnScrollListener. PullViews does the work.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final PullViews mViews;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViews = new PullViews(this);
	}

	/**
	 * Sets the adapter; owner is the page showing the list, which the list does not need.
	 */
	public void setAdapter(ListAdapter adapter, Class<?> owner) {
		setAdapter(adapter);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mViews.addFooterOnce();
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mViews.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mViews.setPullLoadEnable(enable);
	}

	public void setRefreshTime(String time) {
		mViews.headerTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mViews.listener = listener;
	}

	/** Another listener to hear this list's scrolling. */
	public void setListViewOnScrollListener(AbsListView.OnScrollListener listener) {
		mViews.scrollListener = listener;
	}

	public void stopRefresh() {
		mViews.stopRefresh();
	}

	public void stopLoadMore() {
		mViews.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mViews.onTouch(ev) || super.onTouchEvent(ev);
	}
}
