package cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.implments;

import android.view.View;

import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.SimpleSwipeListener;
import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.SwipeLayout;
import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.interfaces.SwipeAdapterInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps which rows of a swipe list are open. In Single mode opening a row closes the others; in
 * Multiple mode rows open and close on their own. Rows are recycled, so each row's layout is told
 * its position again on every bind.
 */
public class SwipeItemMangerImpl {

	public enum Mode {
		Single, Multiple
	}

	private final SwipeAdapterInterface mAdapter;
	private Mode mMode = Mode.Single;
	private final Set<Integer> mOpenPositions = new HashSet<Integer>();
	/** The row layouts made so far, each with the listener that knows its current position. */
	private final Map<SwipeLayout, PositionListener> mShownLayouts = new HashMap<SwipeLayout, PositionListener>();

	public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
		mAdapter = adapter;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setMode(Mode mode) {
		mMode = mode;
		mOpenPositions.clear();
		for (SwipeLayout layout : mShownLayouts.keySet()) {
			layout.close();
		}
	}

	/** Binds a row's layout (found by the adapter's swipe layout id) to its position. */
	public void bind(View row, int position) {
		View found = row.findViewById(mAdapter.getSwipeLayoutResourceId(position));
		if (!(found instanceof SwipeLayout)) {
			return;
		}
		SwipeLayout layout = (SwipeLayout) found;
		PositionListener listener = mShownLayouts.get(layout);
		if (listener == null) {
			listener = new PositionListener();
			layout.addSwipeListener(listener);
			mShownLayouts.put(layout, listener);
		}
		listener.position = position;
		if (mOpenPositions.contains(position)) {
			layout.open();
		} else {
			layout.close();
		}
	}

	public boolean isOpen(int position) {
		return mOpenPositions.contains(position);
	}

	public void closeAllExcept(SwipeLayout except) {
		for (SwipeLayout layout : mShownLayouts.keySet()) {
			if (layout != except) {
				layout.close();
			}
		}
	}

	public void closeAllItems() {
		mOpenPositions.clear();
		closeAllExcept(null);
	}

	private class PositionListener extends SimpleSwipeListener {
		int position;

		@Override
		public void onStartOpen(SwipeLayout layout) {
			if (mMode == Mode.Single) {
				closeAllExcept(layout);
			}
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			if (mMode == Mode.Single) {
				mOpenPositions.clear();
			}
			mOpenPositions.add(position);
		}

		@Override
		public void onClose(SwipeLayout layout) {
			mOpenPositions.remove(position);
		}
	}
}
