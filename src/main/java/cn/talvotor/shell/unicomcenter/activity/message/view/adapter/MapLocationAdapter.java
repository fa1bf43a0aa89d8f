/*
 * Shows location choices as a list with two kinds of rows. An entry titled exactly "no" becomes
 * the "no location" row and shows only a check mark. Every other entry shows a title, a detail
 * line and a check mark, using the IM layout when setIM(true) was called. The check mark appears
 * only on entries whose getCheck() is true. notifyDataListChanged swaps in a new list reference
 * and redraws.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.LocationBean;

import java.util.List;

public class MapLocationAdapter extends BaseAdapter {
    private Context mContext;
    private List<LocationBean> mPoiList;
    /**
     * Chooses the layout only when a new row view is inflated. Call setIM before the list first
     * draws, because recycled rows keep the layout they were created with.
     */
    private boolean isIM = false;

    public MapLocationAdapter(Context context, List<LocationBean> list) {
        mContext = context;
        mPoiList = list;
    }

    @Override
    public int getCount() {
        return mPoiList == null ? 0 : mPoiList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPoiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the "no location" row, matched by an exact, case-sensitive title of "no".
        return "no".equals(mPoiList.get(position).getTitle()) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // The type 0 row is inflated fresh on every call, convertView is ignored, and the view
            // has no holder tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.no_location_choice_item, null);
            ImageView mNoLocationCheck = (ImageView) convertView.findViewById(R.id.location_check);
            if (mPoiList.get(position).getCheck()) {
                mNoLocationCheck.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space, so rows line up whether
                // or not they are checked.
                mNoLocationCheck.setVisibility(View.INVISIBLE);
            }
        } else {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(isIM ? R.layout.listview_map_location_item_im :
                        R.layout.listview_map_location_item, null);
                holder.mLocationTitle = (TextView) convertView.findViewById(R.id.location_title);
                holder.mLocationDetail = (TextView) convertView.findViewById(R.id.location_detail);
                holder.mLocationCheck = (ImageView) convertView.findViewById(R.id.location_check);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            bindData(position, holder);
        }
        return convertView;
    }

    /**
     * Reads the entry again by position for each field, so the list must not change between
     * getView and bind.
     */
    private void bindData(int position, Holder holder) {
        holder.mLocationTitle.setText(mPoiList.get(position).getTitle());
        holder.mLocationDetail.setText(mPoiList.get(position).getDetail());
        if (mPoiList.get(position).getCheck()) {
            holder.mLocationCheck.setVisibility(View.VISIBLE);
        } else {
            holder.mLocationCheck.setVisibility(View.INVISIBLE);
        }
    }

    public void setIM(boolean isIM) {
        this.isIM = isIM;
    }

    class Holder {
        TextView mLocationTitle;
        TextView mLocationDetail;
        ImageView mLocationCheck;
    }

    public void notifyDataListChanged(List<LocationBean> list) {
        mPoiList = list;
        notifyDataSetChanged();
    }
}
