/*
 * Feeds a swipe-to-reveal list of sub-accounts from the caller's AccountInfo list. generateView
 * builds a fixed-height row. fillValues shows the name with a colored status suffix and wires the
 * three revealed buttons. Each button passes the row position and an action code (delete 0, reset
 * 1, enable 2, disable 3) to the OnClickListener given at construction, then closes the swipe. The
 * caller's list is kept by reference, so notifyList swaps it and redraws every row.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.AccountInfo;
import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.SwipeLayout;
import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.adapters.BaseSwipeAdapter;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 子账号adapter
 *
 */
public class AccountAdapter extends BaseSwipeAdapter {
    private Context context;
    private List<AccountInfo> accountList;
    private OnClickListener clickListener;
    /**
     * 删除
     */
    private int delete = 0;
    /**
     * 重置密码
     */
    private int reset = 1;
    /**
     * 启用
     */
    private int enable = 2;
    /**
     * 禁用
     */
    private int disable = 3;


    /**
     * All three arguments are stored as given, and the listener is called without a null check, so
     * a null listener fails on the first button tap.
     */
    public AccountAdapter(Context context, List<AccountInfo> accountList, OnClickListener listener) {
        this.context = context;
        this.accountList = accountList;
        this.clickListener = listener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe base class which child id in each row is the SwipeLayout; fillValues
        // looks up the same id so it can close the swipe after a tap.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // A new row is inflated on every call with no parent, so the height is set here in pixels:
        // 47 dp times screen density, e.g. 47 × 2.0 = 94 px.
        AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (47 * DeviceUtil.getScreenDensity()));
        View convertView = LayoutInflater.from(context).inflate(R.layout.common_child_account_item, null);
        convertView.setLayoutParams(mLayoutParams);
        return convertView;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        final TextView status_view = (TextView) convertView.findViewById(R.id.account_status);
        final TextView child_account = (TextView) convertView.findViewById(R.id.child_account);
        RelativeLayout statusLayout = (RelativeLayout)convertView.findViewById(R.id.use_layout);
        RelativeLayout deleteLayout = (RelativeLayout)convertView.findViewById(R.id.delete_layout);
        RelativeLayout resetLayout = (RelativeLayout)convertView.findViewById(R.id.reset_layout);
        final SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(R.id.swipe);
        final AccountInfo accountInfo=accountList.get(position);
        // 正常状态 status == 0，其余为禁用
        String status = "(正常)";
        // Status 0 is the normal state, so the button offers to disable it on a gray background;
        // any other value counts as disabled, and the button offers to enable it on green.
        if (accountInfo.getStatus() == 0) {
            status_view.setText(context.getString(R.string.forbid_child_account));
            statusLayout.setBackgroundResource(R.color.color_gray);
        } else {
            status = "(禁用)";
            status_view.setText(context.getString(R.string.use_child_account));
            statusLayout.setBackgroundResource(R.color.common_account_center_green_bg);
        }
        String account = accountInfo.getName();
        // Names longer than 10 characters keep the first 10 plus "...", e.g. a 12-character name
        // becomes 13 characters.
        if (account.length() > 10) {
            account = account.substring(0, 10) + "...";
        }
        String info = account + status;
        //状态部分设置颜色
        Spannable span = new SpannableString(info);
        // Only the status suffix is colored: the span runs from the end of the possibly shortened
        // name to the end of the text, e.g. 13 to 17 for a 13-character name plus the 4-character
        // suffix.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_tab_select)), account.length(), info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        child_account.setText(span);

        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at tap time, so the code follows the item's current
                // value: normal sends disable (3), anything else sends enable (2).
                if (accountInfo.getStatus() == 0) {
                    clickListener.onClick(position, disable);
                } else {
                    clickListener.onClick(position, enable);
                }
                swipeLayout.close();
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(position, delete);
                swipeLayout.close();
            }
        });
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(position, reset);
                swipeLayout.close();
            }
        });
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void notifyList(List<AccountInfo> accountList) {
        this.accountList = accountList;
        notifyDataSetChanged();
    }

    /**
     * 按钮点击，删除、重置密码、启用、禁用4种
     */
    public static interface OnClickListener {
        /**
         * type is one of the adapter's action codes: 0 delete, 1 reset, 2 enable, 3 disable.
         */
        public void onClick(int position,int type);
    }
}
