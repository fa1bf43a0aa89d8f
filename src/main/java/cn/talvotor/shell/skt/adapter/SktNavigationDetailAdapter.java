/*
 * Lists seats as read-only rows showing each seat's name, bound phone and number. getView inflates
 * skt_navigation_seat_item only when no view is recycled, caches its three text views in a Holder
 * tag and calls bindData. notifyNavigationSeat swaps in a new list and redraws the rows.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktNavigationSeat;

import java.util.List;

/**
 * 技能组坐席列表适配器
 *
 */
public class SktNavigationDetailAdapter extends BaseAdapter{

    private List<SktNavigationSeat> mSeatList;
    private Context mContext;

    public SktNavigationDetailAdapter(Context context, List<SktNavigationSeat> seatList){
        mContext = context;
        mSeatList = seatList;
    }

    @Override
    public int getCount() {
        return mSeatList.size();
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
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_navigation_seat_item, null);
            holder.mSeatName = (TextView) convertView.findViewById(R.id.navigation_seat_name);
            holder.mSeatBindPhone = (TextView) convertView.findViewById(R.id.navigation_seat_bind_phone);
            holder.mSeatNo = (TextView) convertView.findViewById(R.id.navigation_seat_no);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        bindData(position, holder);
        return convertView;
    }

    private void bindData(final int position, Holder holder){

        // A field holding the literal four-letter text "null" is shown blank; any other value,
        // including an empty string, is shown as it is. The check compares text, not a null
        // reference.
        if(!"null".equals(mSeatList.get(position).getSitName())){
            holder.mSeatName.setText(mSeatList.get(position).getSitName());
        }else{
            holder.mSeatName.setText("");
        }
        if(!"null".equals(mSeatList.get(position).getSitPhone())){
            holder.mSeatBindPhone.setText(mSeatList.get(position).getSitPhone());
        }else{
            holder.mSeatBindPhone.setText("");
        }
        if(!"null".equals(mSeatList.get(position).getSitNo())){
            holder.mSeatNo.setText(mSeatList.get(position).getSitNo());
        }else{
            holder.mSeatNo.setText("");
        }

    }

    /**
     * Assigns the given list rather than copying it, so later changes made to it appear after the
     * next notify.
     */
    public void notifyNavigationSeat(List<SktNavigationSeat> list){
        mSeatList = list;
        notifyDataSetChanged();
    }


    /**
     * Child views of one row, kept as the view's tag so recycled rows skip findViewById.
     */
    class Holder{
        TextView mSeatName;
        TextView mSeatBindPhone;
        TextView mSeatNo;
    }
}
