package cn.talvotor.shell.unicomcenter.widget.sectiongridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Extension of base adapter with abstract methods to handle row headers in
 * StickyGridHeadersGridView
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /**
     * Get the number of headers in the grid.
     * 
     * @return number of headers
     */
    public int getNumHeaders();

    /**
     * Get the number of items associated with a particular header.
     * 
     * @param header
     *            the index of the header.
     * @return the number of items associated with the specified index.
     */
    public int getCountForHeader(int header);

    /**
     * Get a View that displays the header data at the specified position in the
     * set.
     * 
     * @param position
     *            The position of the header for which a View is being requested
     * @param convertView
     *            The old View to change this view to, if possible.
     * @param parent
     *            The parent that this View will eventually be attached to.
     * @return A View that holds the header for the specified position.
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);

}
