package cn.talvotor.shell.unicomcenter.widget.sectiongridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView whose items are grouped into sections, each opened by a header row across the whole
 * width. With a StickyGridHeadersSimpleAdapter, consecutive items with the same header id form a
 * section, and the header view comes from getHeaderView with the section's first item position.
 * A header takes a full row (its first cell, drawn across the row, and empty fillers), and the
 * last row of each section is padded with empty fillers so the next header starts a new row.
 * Other adapters are shown as a plain grid.
 */
public class StickyGridHeadersGridView extends GridView {

    private SectionAdapter mSectionAdapter;

    public StickyGridHeadersGridView(Context context) {
        super(context);
        setClipChildren(false);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mSectionAdapter != null) {
            mSectionAdapter.release();
            mSectionAdapter = null;
        }
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mSectionAdapter = new SectionAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(mSectionAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto-fit columns the count is known only now; the layout of the cells follows it.
        if (mSectionAdapter != null && getNumColumns() > 0 && getNumColumns() != mSectionAdapter.mColumns) {
            mSectionAdapter.rebuild();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int columns() {
        return Math.max(1, getNumColumns());
    }

    /** A header cell: as wide as a column, its header view laid out across the whole grid. */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
            setClipChildren(false);
        }

        View getHeaderView() {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View header = getHeaderView();
            int gridWidth = StickyGridHeadersGridView.this.getWidth()
                    - StickyGridHeadersGridView.this.getPaddingLeft() - StickyGridHeadersGridView.this.getPaddingRight();
            int headerHeight = 0;
            if (header != null) {
                int width = gridWidth > 0 ? gridWidth : MeasureSpec.getSize(widthMeasureSpec);
                header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                headerHeight = header.getMeasuredHeight();
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerHeight);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View header = getHeaderView();
            if (header != null) {
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
        }
    }

    /**
     * An empty filler cell, as high as its row: the grid starts the next row at the bottom of a row's last cell.
     */
    private static class FillerCell extends View {
        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // the cell to its left, already in the grid: the header cell or item it pads, or a filler as high as it
            ViewGroup grid = (ViewGroup) getParent();
            int index = grid == null ? -1 : grid.indexOfChild(this);
            int height = index > 0 ? grid.getChildAt(index - 1).getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * The wrapped adapter's items with header and filler cells put in.
     */
    private class SectionAdapter extends BaseAdapter {
        static final int KIND_ITEM = 0;
        static final int KIND_HEADER = 1;
        static final int KIND_FILLER = 2;

        private final StickyGridHeadersSimpleAdapter mAdapter;
        /** For each cell: its kind, and the wrapped position (the section's first item for a header). */
        private final List<int[]> mCells = new ArrayList<int[]>();
        int mColumns;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }

            @Override
            public void onInvalidated() {
                rebuild();
            }
        };

        SectionAdapter(StickyGridHeadersSimpleAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
            buildCells();
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        void rebuild() {
            buildCells();
            notifyDataSetChanged();
        }

        private void buildCells() {
            mCells.clear();
            mColumns = columns();
            int count = mAdapter.getCount();
            int position = 0;
            while (position < count) {
                long headerId = mAdapter.getHeaderId(position);
                mCells.add(new int[]{KIND_HEADER, position});
                for (int i = 1; i < mColumns; i++) {
                    mCells.add(new int[]{KIND_FILLER, -1});
                }
                int inSection = 0;
                while (position < count && mAdapter.getHeaderId(position) == headerId) {
                    mCells.add(new int[]{KIND_ITEM, position});
                    position++;
                    inSection++;
                }
                int rest = inSection % mColumns;
                if (rest != 0) {
                    for (int i = rest; i < mColumns; i++) {
                        mCells.add(new int[]{KIND_FILLER, -1});
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int position) {
            int[] cell = mCells.get(position);
            return cell[0] == KIND_ITEM ? mAdapter.getItem(cell[1]) : null;
        }

        @Override
        public long getItemId(int position) {
            int[] cell = mCells.get(position);
            return cell[0] == KIND_ITEM ? mAdapter.getItemId(cell[1]) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int[] cell = mCells.get(position);
            return cell[0] == KIND_ITEM && mAdapter.isEnabled(cell[1]);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int[] cell = mCells.get(position);
            if (cell[0] == KIND_HEADER) {
                return mAdapter.getViewTypeCount();
            }
            if (cell[0] == KIND_FILLER) {
                return mAdapter.getViewTypeCount() + 1;
            }
            int type = mAdapter.getItemViewType(cell[1]);
            return type == ITEM_VIEW_TYPE_IGNORE ? ITEM_VIEW_TYPE_IGNORE : type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] cell = mCells.get(position);
            if (cell[0] == KIND_FILLER) {
                if (convertView == null) {
                    return new FillerCell(parent.getContext());
                }
                convertView.forceLayout(); // its row's height may differ from the one it was measured in
                return convertView;
            }
            if (cell[0] == KIND_HEADER) {
                HeaderCell headerCell = convertView instanceof HeaderCell
                        ? (HeaderCell) convertView : new HeaderCell(parent.getContext());
                View oldHeader = headerCell.getHeaderView();
                View header = mAdapter.getHeaderView(cell[1], oldHeader, headerCell);
                if (header != oldHeader) {
                    headerCell.removeAllViews();
                    if (header.getParent() instanceof ViewGroup) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    headerCell.addView(header);
                }
                return headerCell;
            }
            return mAdapter.getView(cell[1], convertView, parent);
        }
    }
}
