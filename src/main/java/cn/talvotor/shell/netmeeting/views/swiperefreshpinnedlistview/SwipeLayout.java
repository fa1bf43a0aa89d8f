package cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row that slides open sideways; the sliding is the skt package's SwipeLayout. Its own
 * SwipeListener hears this package's SwipeLayout, as the adapters and helpers here expect.
 */
public class SwipeLayout extends cn.talvotor.shell.skt.views.swipelayout.SwipeLayout {

	public interface SwipeListener {
		void onStartOpen(SwipeLayout layout);

		void onOpen(SwipeLayout layout);

		void onStartClose(SwipeLayout layout);

		void onClose(SwipeLayout layout);

		void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

		void onHandRelease(SwipeLayout layout, float xvel, float yvel);
	}

	private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passes each moment on to this package's listeners, in the order they were added.
		super.addSwipeListener(new cn.talvotor.shell.skt.views.swipelayout.SwipeLayout.SwipeListener() {
			@Override
			public void onStartOpen(cn.talvotor.shell.skt.views.swipelayout.SwipeLayout layout) {
				for (SwipeListener l : listeners()) {
					l.onStartOpen(SwipeLayout.this);
				}
			}

			@Override
			public void onOpen(cn.talvotor.shell.skt.views.swipelayout.SwipeLayout layout) {
				for (SwipeListener l : listeners()) {
					l.onOpen(SwipeLayout.this);
				}
			}

			@Override
			public void onStartClose(cn.talvotor.shell.skt.views.swipelayout.SwipeLayout layout) {
				for (SwipeListener l : listeners()) {
					l.onStartClose(SwipeLayout.this);
				}
			}

			@Override
			public void onClose(cn.talvotor.shell.skt.views.swipelayout.SwipeLayout layout) {
				for (SwipeListener l : listeners()) {
					l.onClose(SwipeLayout.this);
				}
			}

			@Override
			public void onUpdate(cn.talvotor.shell.skt.views.swipelayout.SwipeLayout layout, int leftOffset,
					int topOffset) {
				for (SwipeListener l : listeners()) {
					l.onUpdate(SwipeLayout.this, leftOffset, topOffset);
				}
			}

			@Override
			public void onHandRelease(cn.talvotor.shell.skt.views.swipelayout.SwipeLayout layout, float xvel,
					float yvel) {
				for (SwipeListener l : listeners()) {
					l.onHandRelease(SwipeLayout.this, xvel, yvel);
				}
			}
		});
	}

	public void addSwipeListener(SwipeListener listener) {
		mSwipeListeners.add(listener);
	}

	public void removeSwipeListener(SwipeListener listener) {
		mSwipeListeners.remove(listener);
	}

	/** A copy, so a listener may add or remove listeners while being told. */
	private List<SwipeListener> listeners() {
		return new ArrayList<SwipeListener>(mSwipeListeners);
	}
}
