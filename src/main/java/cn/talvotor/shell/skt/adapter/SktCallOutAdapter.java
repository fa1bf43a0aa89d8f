/*
 * Feeds a list view with rows for outgoing calls, each showing the called number, the call-time
 * value and a formatted start time. getView inflates a row or reuses a recycled one, keeps its
 * views in a Holder and hands binding to bindData2View. A tap on a row's call layout passes the
 * called number to the listener set through setOnClickLister. The adapter also listens to every
 * row's SwipeLayout, so opening one row's swipe closes the row that was opened before it.
 * notifyOutCalls swaps the backing list and redraws.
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
import cn.talvotor.shell.skt.data.SktChildOutCall;
import cn.talvotor.shell.skt.views.swipelayout.SwipeLayout;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;

import java.util.List;

public class SktCallOutAdapter extends BaseAdapter implements SwipeLayout.SwipeListener{
    private Context mContext;
    private List<SktChildOutCall> mOutCallList;
    /**
     * The SwipeLayout last reported open. onOpen uses it to close that row when a different row
     * opens. It is not reset when the row closes, so it can still point at a row that is already
     * shut.
     */
    private SwipeLayout mTempSwipeLayout;
    private OnClickLister mOnClick;

    public SktCallOutAdapter(Context context, List<SktChildOutCall> outCalls) {
        this.mContext = context;
        this.mOutCallList = outCalls;
    }
    @Override
    public int getCount() {
        return mOutCallList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOutCallList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_call_out,null);
            holder.mCallingPhoneView = (TextView) convertView.findViewById(R.id.calling_phone);
            holder.mTimeView = (TextView) convertView.findViewById(R.id.time);
            holder.mCallintTimeView = (TextView) convertView.findViewById(R.id.calling_time);
            holder.mSwipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
            holder.mCallLayout = (RelativeLayout) convertView.findViewById(R.id.call_layout);
            convertView.setTag(holder);

            // The listener is registered only when a row is first inflated, so a recycled row
            // never has this adapter added to it a second time.
            holder.mSwipeLayout.addSwipeListener(this);
        }else {
            holder = (Holder) convertView.getTag();
        }

        // Binding runs for new and recycled rows alike, so a reused row's texts and click handler
        // are replaced with those of the current position.
        bindData2View(holder,position);

        return convertView;
    }


    /**
     * 1、绑定数据到控件
     */
    private void bindData2View(Holder holder, final int position) {
        holder.mCallingPhoneView.setText(mOutCallList.get(position).getCalled());
        holder.mCallintTimeView.setText(mOutCallList.get(position).getCallTime());
        holder.mTimeView.setText(DateUtils.formDate(mOutCallList.get(position).getStartTime()));

        // Each bind installs a fresh listener that captures this position, replacing whatever
        // listener the recycled row carried for its previous position.
        holder.mCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickLister has to have been called before the first tap, because mOnClick
                // is invoked directly here.
                mOnClick.OnClick(mOutCallList.get(position).getCalled());
            }
        });
    }

    public void setOnClickLister(OnClickLister click){
        mOnClick = click;
    }

    /**
     * Stores the caller's list object itself, so later changes made through that list show up on
     * the next redraw.
     */
    public void notifyOutCalls(List<SktChildOutCall> list){
        this.mOutCallList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onStartOpen(SwipeLayout swipeLayout) {

    }

    @Override
    public void onOpen(SwipeLayout swipeLayout) {

        // Layouts are compared by reference, so reopening the row that is already remembered
        // leaves it open.
        if (mTempSwipeLayout != null && swipeLayout != mTempSwipeLayout)
            mTempSwipeLayout.close();
        mTempSwipeLayout = swipeLayout;
    }

    @Override
    public void onStartClose(SwipeLayout swipeLayout) {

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

    class Holder{
        TextView mCallingPhoneView,mCallintTimeView,mTimeView;
        RelativeLayout mCallLayout;
        SwipeLayout mSwipeLayout;
    }

    public  interface OnClickLister{
        void OnClick(String phone);
    }
}
