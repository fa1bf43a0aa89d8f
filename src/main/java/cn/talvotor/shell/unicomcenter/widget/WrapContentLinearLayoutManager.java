package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager for lists whose data is replaced while a layout is pending. RecyclerView
 * then throws IndexOutOfBoundsException ("Inconsistency detected") from onLayoutChildren; here
 * that layout pass is dropped and logged, and the next one draws the new data.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
