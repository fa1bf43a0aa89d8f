/*
 * Lets the user reorder a navigation's seats by dragging, then sends the new order to the server.
 * showSeatSort packs the seat list and navigation id into the intent, and initBundle reads them
 * back. bindData connects a DragSortListView to a SeatSortAdapter built on that same list and adds
 * a drag controller. Each drop moves one entry inside mSeatList. The top-right action submits the
 * current order as comma-separated seat ids, and on status 1 returns the reordered list as the
 * result and closes.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SeatSortAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktNavigationSeat;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.skt_seat_sort)
public class SktSeatSortActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.drag_sort_list_view)
    private DragSortListView mSortListView;

    private SeatSortAdapter mSortAdapter;

    /**
     * The empty list is replaced by the one read in initBundle. The adapter and the drop listener
     * share this one list, so the order submitted is the order on screen.
     */
    private List<SktNavigationSeat> mSeatList = new ArrayList<>();

    private String mNavigationId;

    /**
     * Start seat sort
     * @param activity
     * @param seatList
     * @param navigationId
     */
    public static void showSeatSort(Activity activity, List<SktNavigationSeat> seatList, String navigationId) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        // The cast needs the caller's list to be Serializable, such as an ArrayList; any other
        // list type throws ClassCastException here.
        bundle.putSerializable("seat_list", (Serializable)seatList);
        bundle.putString("navigation_id", navigationId);
        in.setClass(activity, SktSeatSortActivity.class);
        in.putExtras(bundle);
        // Started for a result with request code 600, so the caller can read the "seat_sort_list"
        // extra sent back on success.
        activity.startActivityForResult(in, 600);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // bindData builds the adapter on whatever list this field holds when it runs.
        mSeatList = (List<SktNavigationSeat>)bundle.getSerializable("seat_list");
        mNavigationId = bundle.getString("navigation_id");
    }

    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_finish));
        mSortListView.setDividerHeight(0);
        mSortAdapter = new SeatSortAdapter(this, mSeatList);
        mSortListView.setAdapter(mSortAdapter);
        mSortListView.setDropListener(listener);
        // Two separate controller instances are built: one draws the floating row, the other
        // receives touch events.
        mSortListView.setFloatViewManager(buildController(mSortListView));
        mSortListView.setOnTouchListener(buildController(mSortListView));
    }

    public DragSortController buildController(DragSortListView dslv) {
        SectionController controller = new SectionController(dslv);
        // A drag can start only from the view with id right_move inside a row. Removal is switched
        // off, so rows can only be moved.
        controller.setDragHandleId(R.id.right_move);
        controller.setRemoveEnabled(false);
        controller.setDragInitMode(DragSortController.ON_DRAG);
        controller.setRemoveMode(DragSortController.FLING_REMOVE);
        return controller;
    }

    @OnClick(R.id.common_right_layout)
    public void OnClick(View v) {
        // Joins seat ids in the current order with no trailing comma. For example, ids A, B, C
        // give "A,B,C", and an empty list gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mSeatList.size(); i++) {
            sb.append(mSeatList.get(i).getSitId());
            if (i != mSeatList.size() - 1) {
                sb.append(",");
            }
        }
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("navigationId", mNavigationId);
        tempMap.put("seatIds", sb.toString().trim());
        HashMap<String, String> params = new HashMap<>();
        // Both fields are wrapped as JSON under a single "data" parameter.
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.SEAT_SORT, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Status 1 means success. Any other status shows the server's desc in a toast and
                // leaves the screen open.
                if (sktBase.getStatus() == 1) {
                    Intent in = new Intent();
                    Bundle bundle = new Bundle();
                    // Returns the list already reordered on screen with RESULT_OK, so the caller
                    // gets the new order in the result.
                    bundle.putSerializable("seat_sort_list", (Serializable) mSeatList);
                    in.putExtras(bundle);
                    setResult(Activity.RESULT_OK, in);
                    goBackToFrontActivity();
                } else {
                    DialogUtil.showToast(SktSeatSortActivity.this, sktBase.getDesc());
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    private DragSortListView.DropListener listener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Skips drops onto the same position and negative targets. dataPosition turns list
            // positions into indices in mSeatList. If it maps from 0 to 2 on [A,B,C], removing A
            // leaves [B,C], and inserting at 2 gives [B,C,A].
            if (from != to && to >= 0) {
                SktNavigationSeat data = mSeatList.remove(mSortAdapter.dataPosition((from)));
                mSeatList.add(mSortAdapter.dataPosition(to), data);
                mSortAdapter.notifySeatSort(mSeatList);
            }
        }
    };

    /**
     * Supplies the floating copy of a row that follows the finger while it is dragged.
     */
    private class SectionController extends DragSortController {

        private DragSortListView mSortListView;

        public SectionController(DragSortListView dslv) {
            super(dslv);
            mSortListView = dslv;
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            return super.startDragPosition(ev);
        }

        @Override
        public View onCreateFloatView(int position) {
            // Builds a new row from the adapter (no view is reused) and gives it the handle
            // background drawn at level 10000.
            View v = mSortAdapter.getView(position, null, mSortListView);
            v.setBackgroundResource(R.drawable.bg_handle_section);
            v.getBackground().setLevel(10000);
            return v;
        }

        @Override
        public void onDragFloatView(View floatView, Point position, Point touch) {
            super.onDragFloatView(floatView, position, touch);
        }

        @Override
        public void onDestroyFloatView(View floatView) {
        }
    }

}
