/*
 * Binds contract records to list rows showing a shortened title, the total amount, start and end
 * dates, and the status name. When the adapter is built with isDelete true, each row also shows a
 * selection icon whose image follows the item's isCheck flag; otherwise that icon is hidden.
 * Tapping a row's detail icon sends the contract id to the listener set through setOnClickLister.
 * notifyContracts swaps the list and redraws, which is how changed check flags reach the icons.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktContract;

import java.util.List;

/**
 * 1、合同适配器
 */
public class SktContractAdapter extends BaseAdapter {

    private Context mContext;
    private List<SktContract> mContractList;
    /**
     * Fixed at construction with no setter, so switching between selection mode and plain mode
     * needs a new adapter.
     */
    private boolean mIsDelete;
    private OnClickLister mClickLister;

    public SktContractAdapter(Context context, List<SktContract> list,boolean isDelete) {
        this.mContext = context;
        this.mContractList = list;
        this.mIsDelete = isDelete;
    }
    @Override
    public int getCount() {
        return mContractList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContractList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_contract_item,null);
            holder.mContractTitle = (TextView) convertView.findViewById(R.id.contract_title);
            holder.mContractTotalMoney = (TextView) convertView.findViewById(R.id.contract_total_money);
            holder.mContractStartTime = (TextView) convertView.findViewById(R.id.contract_start_time);
            holder.mContractEndTime = (TextView) convertView.findViewById(R.id.contract_end_time);
            holder.mContractStatus = (TextView) convertView.findViewById(R.id.contract_status);
            holder.mSaleDetailIcon = (ImageView) convertView.findViewById(R.id.contract_detail_icon);
            holder.mSelectIcon = (ImageView) convertView.findViewById(R.id.select_image);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        // Every view in the row, including the select icon's visibility, is set on each bind, so a
        // recycled row keeps nothing from its previous item.
        bindData(holder,position);
        return convertView;
    }

    private void bindData(Holder holder, final int position) {
        // Names over 6 characters show their first 6 followed by "..."; for example, a 9-character
        // name becomes 6 characters plus the dots, while a name of exactly 6 is shown whole.
        if (mContractList.get(position).getContractName().length() > 6){
            holder.mContractTitle.setText(mContractList.get(position).getContractName().subSequence(0,6) + "...");
        }else {
            holder.mContractTitle.setText(mContractList.get(position).getContractName());
        }

        holder.mContractTotalMoney.setText(mContractList.get(position).getContractAmount());

        // The date is shown only when the value is not the literal string "null"; otherwise the view is cleared.
        if (!"null".equals(mContractList.get(position).getContractStartTime())){
            holder.mContractStartTime.setText(mContractList.get(position).getContractStartTime());
        }else {
            holder.mContractStartTime.setText("");
        }

        if (!"null".equals(mContractList.get(position).getContractEndTime())){
            holder.mContractEndTime.setText(mContractList.get(position).getContractEndTime());
        }else {
            holder.mContractEndTime.setText("");
        }


        holder.mContractStatus.setText(mContractList.get(position).getContractStatusName());

        // Only the detail icon is clickable, not the whole row. The listener captures this bind's
        // position.
        holder.mSaleDetailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickLister must have been called before the first tap, since mClickLister
                // is invoked directly.
                mClickLister.OnClick(mContractList.get(position).getContractId());
            }
        });

        // Both check branches set the image explicitly, so a recycled row never keeps the previous
        // item's check image.
        if (mIsDelete){
            holder.mSelectIcon.setVisibility(View.VISIBLE);
            if (mContractList.get(position).isCheck()){
                holder.mSelectIcon.setImageResource(R.drawable.skt_common_select_click);
            }else {
                holder.mSelectIcon.setImageResource(R.drawable.skt_common_no_select_click);
            }
        }else {
            // GONE rather than INVISIBLE, so in plain mode the icon takes no space in the row.
            holder.mSelectIcon.setVisibility(View.GONE);
        }
    }

    public void notifyContracts(List<SktContract> list){
        this.mContractList = list;
        notifyDataSetChanged();
    }

    public void setOnClickLister(OnClickLister onClickLister){
        this.mClickLister = onClickLister;
    }

    class Holder{
        TextView mContractTitle,mContractTotalMoney,mContractStartTime,mContractEndTime,mContractStatus;
        ImageView mSaleDetailIcon,mSelectIcon;
    }

    public interface OnClickLister{
        void OnClick(String contractId);
    }
}
