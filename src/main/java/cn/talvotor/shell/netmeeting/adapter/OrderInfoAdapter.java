/*
 * Lists people who have a reservation, with one 60-unit-tall row per OrderListInfo showing a name
 * line and a phone line. Rows are recycled through a Holder kept in the view tag. Each line falls
 * back on the other field when its own value is missing.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.OrderListInfo;
import cn.talvotor.shell.netmeeting.utils.TextInterceptUtil;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 预约人列表数据适配器
 *
 */
public class OrderInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderListInfo> mList;
    /**
     * Overwritten on every getView, so it only ever points at the holder of the last bound row.
     */
    private Holder mHolder;

    public OrderInfoAdapter(Context context, List<OrderListInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are 60 density-independent units tall, 120 pixels at a density of 2; the params are
        // applied only to newly inflated rows.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (60 * DeviceUtil.getScreenDensity()));
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_order_info_item, null);
            convertView.setLayoutParams(lp);
            mHolder = new Holder();
            mHolder.mName = (TextView) convertView.findViewById(R.id.order_name);
            mHolder.mPhone = (TextView) convertView.findViewById(R.id.order_phone);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // A phone of exactly "-" is treated as no number, so the phone line shows the name, passed
        // through TextInterceptUtil.intercept, instead.
        if ("-".equals(mList.get(position).getPhone())) {
            mHolder.mPhone.setText(TextInterceptUtil.intercept(mList.get(position).getName()));
        } else {
            mHolder.mPhone.setText(mList.get(position).getPhone());
        }
        // A null, empty or whitespace-only name makes the name line show the phone value, so a row
        // with a blank name and phone "-" shows "-" there.
        if (mList.get(position).getName() == null || "".equals(mList.get(position).getName().trim())) {
            mHolder.mName.setText(mList.get(position).getPhone());
        } else {
            mHolder.mName.setText(TextInterceptUtil.intercept(mList.get(position).getName()));
        }
        return convertView;
    }

    public class Holder {
        public TextView mName;
        public TextView mPhone;
    }
}
