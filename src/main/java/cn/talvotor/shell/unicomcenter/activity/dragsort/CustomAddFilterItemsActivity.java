/*
 * Lets the user reorder fields and move them between an added group and a not-added group in one
 * drag-sort list, then returns the chosen fields to the caller. initData merges the two incoming
 * lists around a marker field of type "noAdded". It records in hasAddedNum how many fields come
 * before the marker, and the adapter receives both the list and that count. Drops go to the
 * adapter's insert and removals go to addAndremove, except that the marker is never removed. Save
 * returns the adapter's selected fields and the isAccountPage flag with RESULT_OK.
 */
package cn.talvotor.shell.unicomcenter.activity.dragsort;

import android.content.Intent;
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

public class CustomAddFilterItemsActivity extends BaseActivity {

    private DragSortListView listView;
    /**
     * Replaced in initData, so this initial empty list is never shown.
     */
    private ArrayList<CustomizableLayoutField> fieldsList = new ArrayList<CustomizableLayoutField>();
    private AddFilterDragSortAdapter adapter;
    /**
     * Number of fields above the marker row; with 3 incoming search fields the marker sits at
     * index 3 and this is 3.
     */
    private int hasAddedNum = 0;
    private boolean isAccountPage = false;
    private String topTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am_rate_drag);
        // Must run after setContentView, so its view lookup succeeds, and before the listener
        // calls below, since initData is where listView is assigned.
        initData();
        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);
        // 绑定数据适配器
        adapter = new AddFilterDragSortAdapter(this, fieldsList, hasAddedNum);
        listView.setAdapter(adapter);
        // 设置长按拖动效果
        listView.setDragEnabled(true);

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
                // Reads the result from the adapter, which received every drop and removal, rather
                // than from the field; this local name shadows the field.
                ArrayList<CustomizableLayoutField> fieldsList = adapter.getSelectedFieldsList();
                Intent intent = new Intent();
                intent.putExtra("backFieldsList",fieldsList);
                intent.putExtra("isAccountPage", isAccountPage);
                setResult(RESULT_OK, intent);
                goBackToFrontActivity();
            }
        });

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
        // Marker row that divides added fields above from not-added fields below; onRemove
        // recognises it by its "noAdded" type.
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
            // A drop back onto the same position changes nothing, so the adapter is not called.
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
