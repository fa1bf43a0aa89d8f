/*
 * Backs a ListView of pick-list entries, with one row per entry showing its label and a check icon
 * when the entry is marked selected. Rows are reused through a Holder stored in the view's tag.
 * Each getView call therefore resets all row state before filling it in.
 */
package cn.talvotor.shell.unicomcenter.widget.customcrmfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;

import java.util.List;

public class FilterConditionAdapter extends BaseAdapter {

    private Context mCtx;
    private List<PickListEntry> mConditionList;

    public FilterConditionAdapter(Context ctx, List<PickListEntry> conditionList) {
        this.mCtx = ctx;
        this.mConditionList = conditionList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return mConditionList == null ? 0 : mConditionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mConditionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so the id follows the position rather than the entry
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row is inflated and its child views are looked up once; later reuses read them
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.listview_multi_select_item, null);
            holder = new Holder();
            holder.itemlayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.strTv = (TextView) convertView.findViewById(R.id.filter_type_tv);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.select_tip_iv);
            holder.topLine = convertView.findViewById(R.id.top_line);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Each row hides its top divider and shows its bottom one.
        holder.topLine.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        // The icon is cleared first because a reused row may still show the check from an earlier
        // entry.
        holder.selectIv.setImageResource(0);
        PickListEntry condition = mConditionList.get(position);
        if (condition.isHasSelected()) {
            holder.selectIv.setImageResource(R.drawable.selected_icon);
        }
        holder.strTv.setText(condition.getLabel());
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first created.
     */
    class Holder {
        RelativeLayout itemlayout;
        ImageView selectIv;
        TextView strTv;
        View topLine;
        View bottomLine;
    }
}
