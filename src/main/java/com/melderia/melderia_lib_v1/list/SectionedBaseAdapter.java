package com.melderia.melderia_lib_v1.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for a list made of sections, each shown as one header row followed by its item rows.
 * Subclasses describe the list by section and row; this class maps those to flat list positions.
 * With sections of 3 and 2 items the flat list is: 0 header A, 1-3 A's rows 0-2, 4 header B,
 * 5-6 B's rows 0-1, so getCount() is 7.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * View type of a row, from 0 to getItemViewTypeCount() - 1.
     */
    public int getItemViewType(int section, int position) {
        return 0;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    /**
     * View type of a section header, from 0 to getSectionHeaderViewTypeCount() - 1.
     */
    public int getSectionHeaderViewType(int section) {
        return 0;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        int row = getPositionInSectionForPosition(position);
        return row < 0 ? null : getItem(section, row);
    }

    @Override
    public long getItemId(int position) {
        int section = getSectionForPosition(position);
        int row = getPositionInSectionForPosition(position);
        return row < 0 ? 0 : getItemId(section, row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int row = getPositionInSectionForPosition(position);
        if (row < 0) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, row, convertView, parent);
    }

    /**
     * Rows take the types 0 .. getItemViewTypeCount() - 1 and headers the types after them, so a
     * recycled row is never handed to a header or the other way round.
     */
    @Override
    public int getItemViewType(int position) {
        int section = getSectionForPosition(position);
        int row = getPositionInSectionForPosition(position);
        if (row < 0) {
            return getItemViewTypeCount() + getSectionHeaderViewType(section);
        }
        return getItemViewType(section, row);
    }

    @Override
    public int getViewTypeCount() {
        return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    /**
     * Section that the flat position lies in (its header or one of its rows), or -1 when the
     * position is outside the list.
     */
    @Override
    public int getSectionForPosition(int position) {
        return locate(position, true);
    }

    /**
     * Row index inside its section for a flat position; -1 for a section header or a position
     * outside the list.
     */
    public int getPositionInSectionForPosition(int position) {
        return locate(position, false);
    }

    @Override
    public boolean isSectionHeader(int position) {
        return locate(position, true) >= 0 && locate(position, false) < 0;
    }

    /** Walks the sections to the flat position: its section, or (section false) its row there. */
    private int locate(int position, boolean section) {
        if (position < 0) {
            return -1;
        }
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + getCountForSection(s) + 1;
            if (position < end) {
                return section ? s : position - start - 1;
            }
            start = end;
        }
        return -1;
    }
}
