/*
 * Feeds a swipe-enabled list of CRM accounts. generateView inflates a fresh row and fillValues
 * binds it: account name, formatted creation time, a call background that depends on whether
 * phones exist, and two action handlers. Each handler closes the row's SwipeLayout and then
 * reports the position to the optional OnAccountSwipeClickListener. The adapter also records the
 * SwipeLayout bound at each position, so closeSwipe can close a row from outside. notifyAllData
 * swaps the whole list and refreshes.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.SwipeLayout;
import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.adapters.BaseSwipeAdapter;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CrmAccountBean;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

public class SktCrmAccountAdapter extends BaseSwipeAdapter {

    private Context mCtx;
    private List<CrmAccountBean.DataBean> mData;
    private OnAccountSwipeClickListener mListener;

    public interface OnAccountSwipeClickListener {
        void onCallPhoneClick(int position);

        void onWriteFllowClick(int position);
    }

    /**
     * Holds the SwipeLayout bound most recently at each position. Binding the same position again
     * overwrites that entry.
     */
    private HashMap<Integer, SwipeLayout> swipeLayoutHashMap = new HashMap<>();

    public SktCrmAccountAdapter(Context ctx, List<CrmAccountBean.DataBean> data) {
        mCtx = ctx;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can exist before any data arrives.
        // getItem still indexes mData directly.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same container id, so the layout must define a SwipeLayout with id
        // swipe.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        final View convertView = LayoutInflater.from(mCtx).inflate(R.layout.listview_account_items, null);
        return convertView;
    }


    @Override
    public void fillValues(final int position, final View convertView) {
        final RelativeLayout callLayout = (RelativeLayout) convertView.findViewById(R.id.call_layout);
        final RelativeLayout writeFllowLayout = (RelativeLayout) convertView.findViewById(R.id.write_fllow_layout);
        TextView accountNameTv = (TextView) convertView.findViewById(R.id.account_name_tv);
        TextView createTimeTv = (TextView) convertView.findViewById(R.id.customer_create_time);
        TextView view = (TextView) convertView.findViewById(R.id.customer_expire_time);
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
        // Recorded before the bean is read, so closeSwipe can reach this row by position.
        swipeLayoutHashMap.put(position, swipeLayout);

        writeFllowLayout.setBackgroundResource(R.color.write_follow_bg);

        CrmAccountBean.DataBean bean = mData.get(position);
        try {
            // Converts createdOn with the pattern "yyyy-MM-dd HH:mm" and shows the formatted
            // result. If DateUtils throws ParseException, the raw string is shown instead.
            createTimeTv.setText(DateUtils.formatDate(DateUtils.stringToLong(bean.getCreatedOn(), "yyyy-MM-dd HH:mm")));
        } catch (ParseException e) {
            createTimeTv.setText(bean.getCreatedOn());

        }
        accountNameTv.setText(bean.getAccountName());
        //判断是否有电话,如果有正常显示,没有电话则显示灰色
        if (bean.getPhoneList() != null && !bean.getPhoneList().isEmpty()) {
            // Only the background changes here. The call click is still delivered to the listener
            // when there are no phones.
            callLayout.setBackgroundResource(R.color.nomal_call_phone_bg);
        } else {
            callLayout.setBackgroundResource(R.color.unable_call_phone_bg);
        }


        // mListener is read when the click happens, so a listener set after binding still works.
        // Without a listener, clicks do nothing and the row stays open.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    swipeLayout.close();
                    mListener.onCallPhoneClick(position);
                }
            }
        });
        writeFllowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    swipeLayout.close();
                    mListener.onWriteFllowClick(position);
                }
            }
        });
    }

    /**
     * 替换列表数据并刷新列表
     *
     * @param mAccountList 新的数据列表
     */
    public void notifyAllData(List<CrmAccountBean.DataBean> mAccountList) {
        // Replaces the list by reference. Null is allowed and simply shows zero rows.
        mData = mAccountList;
        notifyDataSetChanged();
    }

    public void closeSwipe(int position) {
        // Does nothing if no layout has been recorded for that position.
        SwipeLayout swipeLayout = swipeLayoutHashMap.get(position);
        if (swipeLayout != null) {
            swipeLayout.close();
        }

    }

    public void setSwipeItemClickListener(OnAccountSwipeClickListener listener) {
        mListener = listener;
    }

}
