/*
 * Backs a ListView of bound VoIP numbers in which each row is a SwipeLayout that pulls out a
 * delete action. The adapter registers itself as the swipe listener of every inflated row and uses
 * onOpen to keep at most one row open, closing the previously opened row when another opens.
 * Delete taps report the row position to OnDeleteClickListener and close the row, and the caller
 * swaps in new data through notifyAllDataChange.
 */
package cn.talvotor.shell.skt.activity.accountcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.BindNumVoipBean;
import cn.talvotor.shell.skt.views.swipelayout.SwipeLayout;

import java.util.List;

/**
 *  已绑定的VoIP号码适配器
 */

public class BindNumVoipAdapter extends BaseAdapter implements SwipeLayout.SwipeListener {

    private Context mCtx;
    private List<BindNumVoipBean> mBindList;
    private OnDeleteClickListener mListener;
    /**
     * Holds the view of the last opened row rather than a position, because rows are recycled.
     */
    private SwipeLayout mTempLayout; //临时存储已打开的Item

    public BindNumVoipAdapter(Context ctx, List<BindNumVoipBean> bindList,OnDeleteClickListener listener){
        this.mCtx = ctx;
        this.mBindList= bindList;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView, which index the list directly,
        // are not asked for any row.
        return mBindList == null? 0 : mBindList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBindList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.listview_bind_num_item,null);
            holder = new Holder();
            holder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);//电话
            holder.delTv = (TextView) convertView.findViewById(R.id.del_tv);//删除
            holder.stateTv = (TextView) convertView.findViewById(R.id.phone_state_tv);//状态
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_layout);
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // The adapter is added as swipe listener only when a row is inflated, so a recycled
            // row is never registered twice.
            holder.swipeLayout.addSwipeListener(this);

            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        final BindNumVoipBean bindNum = mBindList.get(position);
        holder.phoneTv.setText(bindNum.getPhone());//电话
        // Text and swipe state are reset on each bind because a recycled row keeps its previous
        // values. A status outside 1, 2, 3, 4 and 6 leaves the label empty, while the text colour
        // set for the row's last binding stays.
        holder.stateTv.setText(null);
        holder.swipeLayout.setSwipeEnabled(true);
        switch (bindNum.getStatus()){
            // Statuses 1 and 3 force the row closed and disable swiping, so those numbers cannot
            // reach the delete action.
            case 1:
            case 3://审核中
                holder.stateTv.setText(mCtx.getString(R.string.text_is_audit));
                holder.stateTv.setTextColor(mCtx.getResources().getColor(R.color.red));
                holder.swipeLayout.close();
                holder.swipeLayout.setSwipeEnabled(false);
                break;
            case 2://未通过
                holder.stateTv.setText(mCtx.getString(R.string.text_not_pass));
                holder.stateTv.setTextColor(mCtx.getResources().getColor(R.color.red));
                break;
            case 4://已通过
                holder.stateTv.setText(mCtx.getString(R.string.text_had_pass));
                holder.stateTv.setTextColor(mCtx.getResources().getColor(R.color.color_common_text_blue));
                break;
            case 6://未提交
                holder.stateTv.setText(mCtx.getString(R.string.text_not_submit));
                holder.stateTv.setTextColor(mCtx.getResources().getColor(R.color.black));
                break;
        }
        //holder得重新覆盖
        final Holder delHolder = holder;
        holder.delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onDeleteClick(position);
                }
                delHolder.swipeLayout.close();
            }
        });

        return convertView;
    }

    class Holder{
        private TextView phoneTv;
        private TextView delTv;
        private TextView stateTv;
        private SwipeLayout swipeLayout;
    }

    public interface  OnDeleteClickListener{
        void onDeleteClick(int position);
    }

    @Override
    public void onStartOpen(SwipeLayout layout) {

    }

    @Override
    public void onOpen(SwipeLayout layout) {
        // Opening a different row closes the remembered one; reopening the same row leaves it
        // alone.
        if(mTempLayout!=null&&layout!=mTempLayout){
            mTempLayout.close();
        }

        mTempLayout = layout;
    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onClose(SwipeLayout layout) {

    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

    }

    /**
     * Keeps the given list reference itself, then redraws all rows.
     */
    public void notifyAllDataChange(List<BindNumVoipBean> list){
        mBindList = list;
        notifyDataSetChanged();
    }
}
