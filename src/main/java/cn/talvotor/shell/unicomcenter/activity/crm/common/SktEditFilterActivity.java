/*
 * Lets the user sort filter fields into an "added" group (section 2) and a "not added" group
 * (section 3) by drag and drop, with header rows of section 0 in between. The caller passes a
 * serializable field list. bindData sorts it, inserts the two headers and shows it. The drop
 * listener edits the same list and refreshes the adapter. On confirm, the field names of the
 * section-2 items go back as a comma-joined string under "select_ids".
 */
package cn.talvotor.shell.unicomcenter.activity.crm.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.common.adapter.EditFilterItemAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类描述       通用筛选页面
 */
@ContentView(R.layout.activity_edit_filter)
public class SktEditFilterActivity extends SktActivity {

    @ViewInject(android.R.id.list)
    private ListView mListView;

    private List<CustomizableLayoutField> mFilterList;

    //操作之后的数据集合
    private List<CustomizableLayoutField> mOperationList;

    //数据列表ListView适配器
    private EditFilterItemAdapter mAdapter;

    //拖拽ListView拖动监听
    private DragSortListView.DropListener listener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping an item back where it started changes nothing.
            if (from == to) {
                return;
            }
            // A drop at index 0, the "added" header, is ignored and the list is not refreshed.
            if (to > 0) {
                // A drop below the divider moves the item into the not-added group. Items with
                // section 1 stay put, and the item is inserted at a spot derived from the divider
                // position, recomputed after removal, rather than at "to".
                if (to > mAdapter.divPosition(mOperationList)) {
                    if (mOperationList.get(mAdapter.dataPosition(from)).getSection() != 1) {
                        CustomizableLayoutField data = mOperationList.remove(mAdapter.dataPosition(from));
                        data.setSection(3);
                        mOperationList.add(mAdapter.dataPosition(mAdapter.divPosition(mOperationList) + 2), data);
                    }
                } else {
                    // A drop within the added area is a plain move, and the item's section is left
                    // as it is.
                    CustomizableLayoutField data = mOperationList.remove(mAdapter.dataPosition(from));
                    mOperationList.add(mAdapter.dataPosition(to), data);
                }

                mAdapter.notifyListView(mOperationList);
            }
        }
    };

    public static void showSktEditFilterActivity(Activity act, List<CustomizableLayoutField> mFilterList){
        Intent intent = new Intent();
        intent.setClass(act, SktEditFilterActivity.class);
        Bundle bundle = new Bundle();
        // The cast requires the list implementation to be Serializable; otherwise a
        // ClassCastException is thrown. The result returns under request code 1325.
        bundle.putSerializable("filter_list", ( Serializable )mFilterList);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, 1325);
    }


    @Override
    protected void initBundle(Bundle bundle) {
        // Unchecked cast; the value is null when no list was passed.
        mFilterList = ( List<CustomizableLayoutField> )bundle.getSerializable("filter_list");
    }

    @Override
    protected void bindData() {
        mAdapter = new EditFilterItemAdapter(this, null);
        mListView.setAdapter(mAdapter);
        if (mFilterList != null) {
            // Section-2 items move ahead of section-3 items. Collections.sort is stable, so items
            // within a section keep their incoming order.
            Collections.sort(mFilterList, new FilterCompor());
            CustomizableLayoutField hasAddedObj = new CustomizableLayoutField();
            hasAddedObj.setFieldName("hasAdd");
            hasAddedObj.setDisplayLabel(getString(R.string.common_has_added_text));
            hasAddedObj.setSection(0);
            mFilterList.add(0, hasAddedObj);
            boolean hasNoAdded = true;
            // Inserts the "noAdd" header before the first section-3 item, or appends it at the end
            // if there is none. For example, [hasAdd, A(2), B(3)] becomes [hasAdd, A, noAdd, B],
            // while [hasAdd] alone becomes [hasAdd, noAdd].
            for (int i = 0; i < mFilterList.size(); i++) {
                CustomizableLayoutField item = mFilterList.get(i);
                if (item.getSection() == 3 && hasNoAdded) {
                    hasNoAdded = false;
                    CustomizableLayoutField noAddObj = new CustomizableLayoutField();
                    noAddObj.setFieldName("noAdd");
                    noAddObj.setDisplayLabel(getString(R.string.common_no_add_text));
                    noAddObj.setSection(0);
                    mFilterList.add(i, noAddObj);
                    // Together with the loop's i++, this revisits index i, which now holds the
                    // header, so the loop moves on without reinserting because hasNoAdded is
                    // false.
                    i --;
                    continue;
                }
                if(i == mFilterList.size() - 1 && hasNoAdded){
                    hasNoAdded = false;
                    CustomizableLayoutField noAddObj = new CustomizableLayoutField();
                    noAddObj.setFieldName("noAdd");
                    noAddObj.setDisplayLabel(getString(R.string.common_no_add_text));
                    noAddObj.setSection(0);
                    mFilterList.add(noAddObj);
                }
            }
            mOperationList = mFilterList;
        }
        mAdapter.notifyListView(mOperationList);
    }


    @OnClick(R.id.sure_operate)
    public void confirmFastOperation(View view) {
        // The result must be set before leaving so the caller receives it.
        returnOperateData();
        goBackToFrontActivity();
    }

    private void returnOperateData() {
        StringBuilder ids = new StringBuilder();

        // Only section-2 items count, so headers and section-1 items are skipped. For example,
        // fields a and b give "a,b," with a trailing comma, and an empty added group gives "".
        for (CustomizableLayoutField item : mOperationList) {
            if (item.getSection() == 2) {
                ids.append(item.getFieldName()).append(",");
            }
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("select_ids", ids.toString());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * Orders only the pairs (2, 3) and (3, 2); every other pair of sections compares as equal.
     */
    class FilterCompor implements Comparator<CustomizableLayoutField> {

        @Override
        public int compare(CustomizableLayoutField lhs, CustomizableLayoutField rhs) {
            int res = 0;
            if (lhs.getSection() != rhs.getSection()) {
                if (lhs.getSection() == 2 && rhs.getSection() == 3) {
                    res = -1;
                } else if (lhs.getSection() == 3 && rhs.getSection() == 2) {
                    res = 1;
                }
            }
            return res;
        }
    }

    public DragSortController buildController(DragSortListView dslv) {
        // A drag can start only from the row view with id right_move, and removal by fling is
        // turned off.
        SectionController controller = new SectionController(dslv);
        controller.setDragHandleId(R.id.right_move);
        controller.setRemoveEnabled(false);
        controller.setDragInitMode(DragSortController.ON_DRAG);
        controller.setRemoveMode(DragSortController.FLING_REMOVE);
        return controller;
    }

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

            // The floating row is the adapter's own view for that position, given the section
            // background at drawable level 10000, the top of Android's 0–10000 level range.
            View v = mAdapter.getView(position, null, mSortListView);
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
