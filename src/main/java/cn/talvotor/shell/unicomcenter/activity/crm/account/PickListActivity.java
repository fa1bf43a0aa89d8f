/*
 * Shows a list of pick-list entries handed in by a caller and returns the one the user taps.
 * navToListPage packs the entries, title, field name, view id and an optional Integer-to-Integer
 * map into an Intent and starts this page for a result with request code 3203. initBundle reads
 * the same keys back, bindData wraps the list in the inner adapter, and onItemClick marks the
 * tapped entry, builds the result Intent and goes back. The adapter draws each entry's label and
 * shows the check image only for entries flagged as selected.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * picklist页面
 */
@ContentView(R.layout.listview_picklist)
public class PickListActivity extends SktActivity implements
        AdapterView.OnItemClickListener {
    private Context ctx;
    @ViewInject(R.id.pick_list)
    private ListView listView;
    private PickListAdapter mAdapter;
    /**
     * The adapter is built over this same list object, so a selected flag set here is what the
     * adapter reads when it draws a row.
     */
    private List<PickListEntry> pickList;//待添加值集合
    private String fieldName;//字段名称
    private String labelName;//页面标题
    /**
     * Looked up with the integer form of an entry's value string; may be null when the caller
     * passed no map.
     */
    private Map<Integer,Integer> map;//机会的平衡点字段对应的权益点字段的集合

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    private Integer layoutId;//页面标识

    /**
     * 跳转picklist页面
     * @param ctx           发起跳转的Activity
     * @param listData      待添加值集合
     * @param name          页面标题
     * @param fieldname     字段名称
     * @param biaoshi       页面标识
     * @param map           机会的平衡点字段对应的权益点字段的集合
     */
    public static void navToListPage(Activity ctx, List<PickListEntry> listData, String name, String fieldname,int biaoshi,Map<Integer,Integer> map) {
        Intent itent = new Intent(ctx, PickListActivity.class);
        // The Serializable casts throw ClassCastException if the list or map object is not
        // Serializable; a null map passes the cast and arrives as null.
        itent.putExtra("listData", (Serializable) listData);
        itent.putExtra("label", name);
        itent.putExtra("fieldName", fieldname);
        itent.putExtra("viewId",biaoshi);
        itent.putExtra("chanceEquityEdge", (Serializable) map);
        // The caller sees 3203 as the request code in its onActivityResult.
        ctx.startActivityForResult(itent, 3203);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // The keys must match exactly those written by navToListPage.
        pickList = (List<PickListEntry>) bundle.get("listData");
        fieldName = (String) bundle.get("fieldName");
        labelName = (String) bundle.get("label");
        // Read back boxed from the int stored by navToListPage and returned unchanged in the
        // result, so the caller can tell which field opened this page.
        layoutId=(Integer)bundle.get("viewId");
        map=(Map)bundle.get("chanceEquityEdge");
    }

    @Override
    protected void bindData() {
        // ctx must be set before the adapter below is created, because the adapter keeps it for
        // inflating rows.
        ctx = this;
        initTopView();
        listView.setDividerHeight(0);
        mAdapter = new PickListAdapter(ctx, R.layout.listview_pick_item,
                pickList);
        listView.setAdapter(mAdapter);// 定义适配器
        listView.setOnItemClickListener(this);// 定义监听器
    }

    private void initTopView() {
        mTopView.showCenterWithoutImage(labelName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    	pickList.get(position).setSelected(true);
    	Intent itent=new Intent();
    	itent.putExtra("viewId", layoutId);
    	itent.putExtra("fieldName", fieldName);
    	itent.putExtra("selected", pickList.get(position).getValue());
    	if(map!=null){
    		// Integer.valueOf parses the entry's value, so a non-numeric value throws
    		// NumberFormatException; a value with no key in the map puts a null extra.
    		itent.putExtra("equityedge", map.get(Integer.valueOf(pickList.get(position).getValue())));
    	}
    	// The caller should check this result code together with request code 3203 before reading
    	// "selected" and "equityedge".
    	setResult(RequestResultCodes.CREATE_RECORD_FROM_PICK_ENTITY_RESC, itent);
    	goBackToFrontActivity();
    }

    class PickListAdapter extends ArrayAdapter<PickListEntry> {
        private Context ctx;
        private int resId;

        public PickListAdapter(Context context, int resource,
                List<PickListEntry> objects) {
            super(context, resource, objects);
            ctx = context;
            resId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row and caches its two child views in a holder only when no recycled view
            // is offered; a recycled view brings its holder back through its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(resId, null);
                holder.label = (TextView) convertView
                        .findViewById(R.id.label_name);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindData(holder, position);
            return convertView;
        }

        private void bindData(ViewHolder holder, int position) {
            PickListEntry item = getItem(position);
            holder.label.setText(item.getLabel());
            // Both branches set visibility because a recycled row may still show the previous
            // row's check image.
            if(item.isSelected()){
            	holder.image.setVisibility(View.VISIBLE);
            }else{
            	holder.image.setVisibility(View.GONE);
            }
        }

        class ViewHolder {
            TextView label;
            ImageView image;
        }
    }

}
