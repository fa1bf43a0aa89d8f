package cn.talvotor.shell.netmeeting.views.xpulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.kehutong.shell.R;

/**
 * The pull header and the load-more footer shared by XListView and XExpandListView: a progress
 * wheel, a hint and (header only) the time of the last refresh. The header's height follows the
 * finger; the footer shows while more can be loaded. It also does the pulling for its list: it
 * hears the list's scrolling, reads its touches and tells the list's listener.
 */
class PullViews implements AbsListView.OnScrollListener {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	/** How far the header must be pulled before a release refreshes. */
	final int readyHeight;
	final LinearLayout header;
	final LinearLayout headerContent;
	final ProgressBar headerProgress;
	final TextView headerHint;
	final TextView headerTime;
	final LinearLayout footer;
	final ProgressBar footerProgress;
	final TextView footerHint;
	int headerState = STATE_NORMAL;

	private final ListView list;
	XListView.IXListViewListener listener;
	AbsListView.OnScrollListener scrollListener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	private boolean footerAdded;

	PullViews(ListView list) {
		this.list = list;
		Context context = list.getContext();
		readyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM);
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(View.GONE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerTime = new TextView(context);
		texts.addView(headerHint);
		texts.addView(headerTime);
		headerContent.addView(headerProgress);
		headerContent.addView(texts);
		header.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		setHeaderState(STATE_NORMAL);

		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(View.GONE);
		footerHint = new TextView(context);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		footer.addView(footerProgress);
		footer.addView(footerHint);

		list.setOnScrollListener(this);
		list.addHeaderView(header, null, false);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/** Called before the list's adapter is set: the footer goes in once. */
	void addFooterOnce() {
		if (!footerAdded) {
			footerAdded = true;
			list.addFooterView(footer, null, false);
			setFooterShown(pullLoadEnable);
		}
	}

	void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable) {
			loading = false;
		}
		setFooterShown(enable);
	}

	void stopRefresh() {
		refreshing = false;
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	void stopLoadMore() {
		loading = false;
		setFooterLoading(false);
		setFooterShown(pullLoadEnable);
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		setFooterLoading(true);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/** Reads a touch of the list; true when the pull took it and the list must not see it. */
	boolean onTouch(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && list.getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / 1.8f));
				setHeaderState(getHeaderHeight() > readyHeight ? STATE_READY : STATE_NORMAL);
				list.setSelection(0);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (list.getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				if (pullRefreshEnable && !refreshing && getHeaderHeight() > readyHeight) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					setHeaderHeight(readyHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else if (!refreshing) {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && list.getAdapter() != null
				&& list.getLastVisiblePosition() == list.getAdapter().getCount() - 1
				&& list.getFirstVisiblePosition() > 0) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	int getHeaderHeight() {
		return ((LinearLayout.LayoutParams) headerContent.getLayoutParams()).height;
	}

	void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	void setHeaderState(int state) {
		headerState = state;
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_LOADING) {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else if (state == STATE_READY) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	void setFooterLoading(boolean loading) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setText(loading ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_footer_hint_normal);
	}

	void setFooterShown(boolean shown) {
		footerProgress.setVisibility(View.GONE);
		footerHint.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
