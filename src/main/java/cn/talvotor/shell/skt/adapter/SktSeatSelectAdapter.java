package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktNewSeatList;

import java.util.List;

/**
 * 批量添加坐席时的坐席列表：名称、工号、号码，选中的坐席显示勾选图标
 */
public class SktSeatSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<SktNewSeatList> mSeatList;

    public SktSeatSelectAdapter(Context context, List<SktNewSeatList> seatList) {
        this.mContext = context;
        this.mSeatList = seatList;
    }

    @Override
    public int getCount() {
        return mSeatList == null ? 0 : mSeatList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSeatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_select_item, null);
            holder.mSeatName = (TextView) convertView.findViewById(R.id.select_item);
            holder.mSeatCode = (TextView) convertView.findViewById(R.id.code_item);
            holder.mSeatPhone = (TextView) convertView.findViewById(R.id.phone_item);
            holder.mSelectView = (ImageView) convertView.findViewById(R.id.select_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SktNewSeatList seat = mSeatList.get(position);
        holder.mSeatName.setText(seat.getSitName());
        holder.mSeatCode.setText(TextUtils.isEmpty(seat.getSitNo()) ? "" : seat.getSitNo());
        holder.mSeatPhone.setText(TextUtils.isEmpty(seat.getSitPhone()) ? "" : seat.getSitPhone());
        holder.mSelectView.setVisibility(seat.isCheck() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public void nodtifySeat(List<SktNewSeatList> seatList) {
        this.mSeatList = seatList;
        notifyDataSetChanged();
    }

    class Holder {
        TextView mSeatName;
        TextView mSeatCode;
        TextView mSeatPhone;
        ImageView mSelectView;
    }
}
