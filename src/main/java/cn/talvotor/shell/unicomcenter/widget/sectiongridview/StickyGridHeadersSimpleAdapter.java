package cn.talvotor.shell.unicomcenter.widget.sectiongridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Unlike StickyGridHeadersBaseAdapter, which reports header counts and item counts per header,
 * this adapter maps each item position to a header id.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	 /**
		 * Get a View that displays the given header for the given section.
		 * 
		 * @param position
		 *            the header to be displayed
		 * @param convertView
		 *            the old view to reuse, if possible. You should check that
		 *            this view is non-null and of an appropriate type before
		 *            using. If it is not possible to convert this view to display
		 *            the correct data, this method can create a new view.
		 * @param parent
		 *            the parent that this view will eventually be attached to
		 * @return header the header view.
		 */
		public View getHeaderView(int position, View convertView, ViewGroup parent);

		/**
		 * Get the header id associated with the specified position in the
		 * grid.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set
		 *            whose header id we want.
		 * @return The id of the header at the specified position.
		 */
		public long getHeaderId(int position);
}
