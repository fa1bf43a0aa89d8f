/*
 * Runs the same add-and-order flow as the filter page, but shows each field in two columns, a
 * descending title and an ascending title. initData merges the incoming lists around a "noAdded"
 * marker and counts the fields above it in hasAddedNum. The adapter is created without a cursor.
 * It is then given a MatrixCursor that getCursorData builds from fieldsList, with one row per
 * field including the marker. Drops go to the adapter's insert and removals go to addAndremove
 * unless the row is the marker. Save returns the adapter's selected fields with isAccountPage as
 * RESULT_OK.
 */
package cn.talvotor.shell.unicomcenter.activity.dragsort;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

/**
 *
 * @功能描述: "排序-通用设置-添加排序编辑项"页面
 */
public class GenericSettingSortByItemsActivity extends BaseActivity {

    private DragSortListView listView;
    /**
     * Replaced in initData, so this initial empty list is never shown.
     */
    private ArrayList<CustomizableLayoutField> fieldsList = new ArrayList<CustomizableLayoutField>();
    private AddGenericSortByDragSortAdapter adapter;
    /**
     * Count of fields above the marker; with 4 search fields the marker is at index 4 and this is
     * 4.
     */
    private int hasAddedNum = 0;
    private boolean isAccountPage = false;
    private String topTitle = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am_rate_drag);
        // Must come before the adapter is built, because it fills fieldsList and hasAddedNum and
        // assigns listView.
        initData();
        // Column names map in order onto the view ids: descTitle to tvTitle, ascTitle to
        // asc_tvTitle.
        String[] col = { "descTitle","ascTitle"};
        int[] ids = { R.id.tvTitle,R.id.asc_tvTitle};
        // Built with a null cursor; the rows arrive through changeCursor below, after the adapter
        // is attached.
        adapter = new AddGenericSortByDragSortAdapter(this, R.layout.generic_am_rate_drag_item_lay,null, col, ids,0,fieldsList, hasAddedNum);
        listView.setAdapter(adapter);
        MatrixCursor matrixCursor = getCursorData();
        adapter.changeCursor(matrixCursor);
        // 设置长按拖动效果
        listView.setDragEnabled(true);
        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);
        TextView topTitleTV = (TextView)findViewById(R.id.custom_add_filter_items_activity_type_title_tv);
        ImageView backImg = (ImageView)findViewById(R.id.custom_add_filter_items_back_btn);
        Button saveBtn = (Button)findViewById(R.id.custom_add_filter_items_activity_save_btn);

        // An empty title leaves the layout's own title text in place.
        if(!"".equals(topTitle)){
            topTitleTV.setText(topTitle);
        }
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackToFrontActivity();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the result from the adapter, which received every drop and removal; this
                // local name shadows the field.
                ArrayList<CustomizableLayoutField> fieldsList = adapter.getSelectedFieldsList();
                Intent intent = new Intent();
                intent.putExtra("backFieldsList",fieldsList);
                intent.putExtra("isAccountPage",isAccountPage);
                setResult(RESULT_OK, intent);
                goBackToFrontActivity();
            }
        });

    }

    /**
     * 制造cursor数据
     */
    private MatrixCursor getCursorData() {
        // Cursor-backed adapters on Android look up a column named "_id", so each row's list index
        // is stored there.
        MatrixCursor matrixCursor = new MatrixCursor(new String[] {"_id","descTitle","ascTitle"});
        for(int i=0;i<fieldsList.size();i++){
            // Each row's text is the field's string form with an arrow appended; for the field at
            // index 2 whose string is X, the row is (2, "X↓", "X↑"). The marker is included, so
            // row indices match fieldsList positions.
            matrixCursor.newRow().add(i).add(fieldsList.get(i)+"↓").add(fieldsList.get(i)+"↑");
        }
        return matrixCursor;
    }

    /**
     * 构造初始化数据
     */
    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Both lists must be in the launching intent's extras, or the loops below fail.
        ArrayList<CustomizableLayoutField> searchFieldsList = (ArrayList<CustomizableLayoutField>)bundle.get("searchFieldsList");
        ArrayList<CustomizableLayoutField> noSearchFieldsList = (ArrayList<CustomizableLayoutField>)bundle.get("noSearchFieldsList");
        isAccountPage = bundle.getBoolean("isAccountPage", false);
        topTitle = bundle.getString("topTitle");
        fieldsList = new ArrayList<CustomizableLayoutField>();
        for(CustomizableLayoutField clf:searchFieldsList){
            fieldsList.add(clf);
        }
        int addedIndex = fieldsList.size();
        // Marker row separating added fields from not-added ones; onRemove recognises it by its
        // "noAdded" type.
        CustomizableLayoutField noAddedCLField = new CustomizableLayoutField("","","noAdded","未添加");
        fieldsList.add(noAddedCLField);

        for(CustomizableLayoutField clf:noSearchFieldsList){
            fieldsList.add(clf);
        }
        hasAddedNum = searchFieldsList.size();

        listView = (DragSortListView)findViewById(R.id.dslvList);
    }

    /**
     * 拖拽listview监听
     *
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop onto the same position changes nothing, so the adapter is not called.
            if (from != to) {
                CustomizableLayoutField item = adapter.getItem(from);
                adapter.insert(item, from, to);
            }
        }
    };

    /**
     *
     *  移出监听
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            CustomizableLayoutField item = adapter.getItem(which);
            // The marker cannot be removed; the list is only redrawn so its row is shown again.
            if("noAdded".equals(item.getFieldType())){
                adapter.notifyDataSetChanged();
            }else{
                adapter.addAndremove(item,which);
            }

        }
    };

}
