/*
 * Binds contact rows whose swipe panel holds a call button and a write-follow-up button.
 * fillValues fills each row from the list set by notifyAllData and records the row's SwipeLayout
 * by position. A tap on either button closes that row's swipe and reports the position to the
 * registered listener. closeSwipe closes a recorded row on demand.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.SwipeLayout;
import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.adapters.BaseSwipeAdapter;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.model.CrmLinkManBean;

import java.util.HashMap;
import java.util.List;

public class SktCrmContactAdapter extends BaseSwipeAdapter {
    private Context                   mCtx;

    private List<CrmLinkManBean.LinkManBean> mLinkManList;
    private OnContactSwipeClickListener mListener;
    /**
     * Maps each position to the SwipeLayout most recently bound there. Rebinding a position
     * overwrites its entry.
     */
    private HashMap<Integer,SwipeLayout> swipeLayoutHashMap = new HashMap<>();

    public SktCrmContactAdapter(Context ctx, List<CrmLinkManBean.LinkManBean> accountList) {
        mCtx = ctx;
        mLinkManList = accountList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mLinkManList == null ? 0 : mLinkManList.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and a position below getCount.
        return mLinkManList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Inflates a fresh row with no parent; fillValues then fills it in.
        View convertView = LayoutInflater.from(mCtx).inflate(
                R.layout.listview_account_items, null);
        return convertView;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        RelativeLayout callLayout = (RelativeLayout) convertView.findViewById(R.id.call_layout);
        RelativeLayout writeFllowLayout = (RelativeLayout) convertView.findViewById(R.id.write_fllow_layout);
        TextView contactNameTv = (TextView) convertView.findViewById(R.id.account_name_tv);
        TextView accountNameTv = (TextView) convertView.findViewById(R.id.customer_create_time);

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
        swipeLayoutHashMap.put(position,swipeLayout);
        writeFllowLayout.setBackgroundResource(R.color.write_follow_bg);
        contactNameTv.setText(mLinkManList.get(position).getContactName());
        // The second text line shows the contact's account id.
        accountNameTv.setText(mLinkManList.get(position).getAccountId());

        // A null or empty phone list gets the call-disabled background; any other list gets the
        // normal one.
        if (mLinkManList.get(position).getPhoneList() == null ||
                mLinkManList.get(position).getPhoneList().isEmpty()) {
            // 设置不可打电话样式
            callLayout.setBackgroundResource(R.color.unable_call_phone_bg);
        } else {
            // 设置可打电话样式
            callLayout.setBackgroundResource(R.color.nomal_call_phone_bg);
        }
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the swipe stays open.
                if(mListener != null){
                    swipeLayout.close();
                    mListener.onCallPhoneClick(position);
                }
            }
        });
        writeFllowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    swipeLayout.close();
                    mListener.onWriteFllowClick(position);
                }
            }
        });
    }

    public interface OnContactSwipeClickListener {

        void onWriteFllowClick(int position);

        void onCallPhoneClick(int position);
    }

    public void setOnContactSwpieClickListener(
            OnContactSwipeClickListener listener) {
        mListener = listener;
    }

    public void notifyAllData(List<CrmLinkManBean.LinkManBean> linkManList) {
        // Keeps the given list reference and redraws every row. Passing null empties the list.
        mLinkManList = linkManList;
        notifyDataSetChanged();
    }

    public void closeSwipe(int position){
        // Closes the swipe recorded for this position. Positions never bound are ignored.
        SwipeLayout swipeLayout = swipeLayoutHashMap.get(position);
        if(swipeLayout != null){
            swipeLayout.close();
        }
    }
}
