package cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter.CircleSelectedPhotoAdapter;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import java.util.Collections;
import java.util.List;

/**
 * Reorders the chosen photos of a new circle post by dragging (the drag is started by the screen
 * on a long press). The "+" cell (image id -99) neither moves nor lets a photo take its place, so
 * it stays last. A dragged photo is kept inside the screen's height.
 */
public class PhotoDragCallback extends ItemTouchHelper.Callback {
    private static final int ADD_CELL_ID = -99;
    private final CircleSelectedPhotoAdapter mAdapter;
    private final int mScreenHeight;
    private List<PhotoInfo> mPhotoList;

    public PhotoDragCallback(CircleSelectedPhotoAdapter adapter, int screenHeight) {
        mAdapter = adapter;
        mScreenHeight = screenHeight;
    }

    /** The list the adapter shows; moves are made in it. */
    public void notifyAllPicChange(List<PhotoInfo> photoList) {
        mPhotoList = photoList;
    }

    private boolean isAddCell(int position) {
        return mPhotoList == null || position < 0 || position >= mPhotoList.size()
                || mPhotoList.get(position).getImage_id() == ADD_CELL_ID;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (isAddCell(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (isAddCell(from) || isAddCell(to)) {
            return false;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mPhotoList, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mPhotoList, i, i - 1);
            }
        }
        mAdapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int[] location = new int[2];
        recyclerView.getLocationOnScreen(location);
        float bottom = location[1] + viewHolder.itemView.getBottom() + dY;
        if (mScreenHeight > 0 && bottom > mScreenHeight) {
            dY -= bottom - mScreenHeight;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
