package cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.implments.SwipeItemMangerImpl;
import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.interfaces.SwipeAdapterInterface;

/**
 * An adapter of swipe rows: subclasses make a row (generateView) and fill it (fillValues); the
 * adapter keeps which rows are open through a SwipeItemMangerImpl.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

	protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

	/** Makes a new row view for position. */
	public abstract View generateView(int position, ViewGroup parent);

	/** Fills a row view, new or recycled, with position's values. */
	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		mItemManger.bind(v, position);
		fillValues(position, v);
		return v;
	}

	public void setMode(SwipeItemMangerImpl.Mode mode) {
		mItemManger.setMode(mode);
	}

	public SwipeItemMangerImpl.Mode getMode() {
		return mItemManger.getMode();
	}

	public boolean isOpen(int position) {
		return mItemManger.isOpen(position);
	}

	public void closeAllItems() {
		mItemManger.closeAllItems();
	}
}
