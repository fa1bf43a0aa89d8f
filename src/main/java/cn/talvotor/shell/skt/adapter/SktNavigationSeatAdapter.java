/*
 * Lists seats in rows showing each seat's name, bound phone and number, and reports the tapped
 * seat to a listener. getView inflates skt_navigation_seat_item only when no view is recycled,
 * caches its views in a Holder tag and calls bindData. bindData fills the text and attaches a
 * click handler on the row layout. setOnClickLister supplies the listener, and notifySeats swaps
 * in a new list and redraws the rows.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktNavigationSeat;

import java.util.List;

/**
 * 技能组坐席列表适配器
 *
 */
public class SktNavigationSeatAdapter extends BaseAdapter{

    private List<SktNavigationSeat> mSeatList;
    private Context mContext;
    /**
     * Receives the tapped seat; it must be set through setOnClickLister before any row is tapped.
     */
    private OnSeatClick mOnSeatClick;

    public SktNavigationSeatAdapter(Context context, List<SktNavigationSeat> seatList){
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
            holder.mSeatLayout = (RelativeLayout)convertView.findViewById(R.id.seat_layout);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        bindData(position, holder);
        return convertView;
    }

    private void bindData(final int position, Holder holder){

        // A field holding the literal four-letter text "null" is shown blank; any other value,
        // including an empty string, is shown as it is.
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
        // The listener is set again on every bind, so a recycled row reports the seat now at its
        // position rather than the one it showed before.
        holder.mSeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSeatClick.selectSeat(mSeatList.get(position));
            }
        });

    }

    public void setOnClickLister(OnSeatClick lister){
        mOnSeatClick = lister;
    }
    public interface OnSeatClick{
        void selectSeat(SktNavigationSeat seat);
    }
    /**
     * Assigns the given list rather than copying it; the click handlers read the new list by
     * position after the redraw.
     */
    public void notifySeats(List<SktNavigationSeat> list){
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
        RelativeLayout mSeatLayout;
    }
}
