/*
 * Lists OA reports. Each row gets a title built from the report type and its dates, a trimmed
 * creation time, a read-status label and a draft marker. Rows are SwipeLayouts; only drafts
 * created by the logged-in user can be swiped open to reveal a delete area. A click on that area
 * closes the row and passes the position to OnDeleteLayoutClickListener. The adapter listens to
 * every row's swipe events and keeps the last opened row in lastSwipe, so opening another row
 * closes it. notifyReportList replaces both the list and the mode string mType, which decides
 * whether the read label shows.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.views.swipelayout.SwipeLayout;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportListBean;

import java.util.Calendar;
import java.util.List;

public class SktOaReportAdapter extends BaseAdapter implements SwipeLayout.SwipeListener {
    private List<SktOaReportListBean> mList;
    private Context mContext;
    private String loginUserId;
    private OnDeleteLayoutClickListener mlistener;
    private String mType;
    /**
     * 用于记录上次打开的swipelayout，如果这次和上次不一样，就把上次的关闭
     */
    private SwipeLayout lastSwipe;

    public SktOaReportAdapter(List<SktOaReportListBean> list, Context context, String type) {
        mList = list;
        mContext = context;
        // The login user ID is read once here and used for the draft check, while the unread check
        // calls WiseApplication.getUserId_2() again on each bind.
        loginUserId = WiseApplication.getUserId_2();
        mType = type;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_reports_approval_items, null);
            holder.mTitleView = (TextView) convertView.findViewById(R.id.report_title);
            holder.mDraftView = (TextView) convertView.findViewById(R.id.report_draft);
            holder.mDateView = (TextView) convertView.findViewById(R.id.report_date);
            holder.mStatusView = (TextView) convertView.findViewById(R.id.report_read_status);
            holder.mLine15 = convertView.findViewById(R.id.common_divider_15);
            holder.mLine50 = convertView.findViewById(R.id.common_divider_50);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_layout);
            holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindData(position, holder);

        return convertView;

    }

    private void bindData(final int position, final Holder holder) {
        String title = "";
        // Report type "0" shows the user name with the single begin date.
        if ("0".equals(mList.get(position).getReportType())) {
            title = mList.get(position).getUserName() + "的日报 【" + mList.get(position).getBeginTime() + "】";
        } else if ("1".equals(mList.get(position).getReportType())) {
            String beginTime = mList.get(position).getBeginTime();
            String endTime = mList.get(position).getEndTime();
            // Both dates are split on "-" and the first part is taken as the year.
            String beginYear = beginTime.split("-")[0];
            String endYear = endTime.split("-")[0];
            // When both dates fall in the current year, the year prefix is dropped from both. For
            // example, with current year Y, "Y-03-04" and "Y-03-10" become "03-04" and "03-10".
            // Ranges spanning two years keep the full text.
            if (beginYear.equals(endYear)) {
                String curYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                if (beginTime.startsWith(curYear)) {
                    beginTime = beginTime.replace(curYear + "-", "");
                    endTime = endTime.replace(curYear + "-", "");
                }
            }
            title = mList.get(position).getUserName() + "的周报 【" + beginTime + "】至【" + endTime + "】";
        } else if ("2".equals(mList.get(position).getReportType())) {
            String time = mList.get(position).getBeginTime();

            // Type "2" drops everything from the last "-" on, so "Y-05-01" shows as "Y-05". Any
            // other type leaves the title empty.
            title = mList.get(position).getUserName() + "的月报 【" + time.substring(0, time.lastIndexOf("-")) + "】";

        }

        holder.mTitleView.setText(title);
        String createTime = mList.get(position).getCreatedOn();
        // A time with more than two colon-separated parts loses its last part, e.g. "... 10:30:15"
        // becomes "... 10:30", while "10:30" stays as it is.
        if (createTime.split(":").length > 2) {
            createTime = createTime.substring(0, createTime.lastIndexOf(":"));
        }

        // A report with read status 0 shows the unread label unless the current user created it;
        // with no user ID the label always shows. A null status falls through to the else branch.
        if (mList.get(position).getReadStatus() != null && mList.get(position).getReadStatus() == 0) {
            if (TextUtils.isEmpty(WiseApplication.getUserId_2()) || !WiseApplication.getUserId_2().equals(mList.get(position).getCreatedBy())) {
                holder.mStatusView.setVisibility(View.VISIBLE);
                holder.mStatusView.setText("未阅");
            } else {
                holder.mStatusView.setVisibility(View.INVISIBLE);
                holder.mStatusView.setText("");
            }

        } else {
            // For all other reports the read label appears only in mode "2"; otherwise the label
            // is hidden but keeps its space.
            if (mType.equals("2")) {
                holder.mStatusView.setVisibility(View.VISIBLE);
                holder.mStatusView.setText("已阅");
            } else {
                holder.mStatusView.setVisibility(View.INVISIBLE);
                holder.mStatusView.setText("");
            }

        }
        holder.mDateView.setText(createTime);
        // A draft is a report with status 0 created by the logged-in user. Its status label is
        // removed with GONE, overriding the choice made above, and only such rows can be swiped.
        if (((mList.get(position).getStatus()) == 0) && ((loginUserId != null) && (loginUserId.equals(mList.get(position).getCreatedBy())))) {
            // 草稿状态
            holder.mDraftView.setVisibility(View.VISIBLE);
            holder.mStatusView.setVisibility(View.GONE);
            holder.swipeLayout.setSwipeEnabled(true);
        } else {
            holder.swipeLayout.setSwipeEnabled(false);
            holder.mDraftView.setVisibility(View.GONE);
        }

        // mLine15 is made visible on every bind; mLine50 is not touched here.
        holder.mLine15.setVisibility(View.VISIBLE);


        // The adapter registers itself so onOpen and onStartClose can track the open row.
        holder.swipeLayout.addSwipeListener(this);
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mlistener != null) {
                    // The row closes before the listener runs; with no listener set, a click does
                    // nothing, not even close the row.
                    holder.swipeLayout.close();
                    mlistener.onDeleteLayoutClick(position);
                }
            }
        });


    }

    public void notifyReportList(List<SktOaReportListBean> list, String type) {
        mList = list;
        mType = type;
        notifyDataSetChanged();
    }

    @Override
    public void onStartOpen(SwipeLayout layout) {

    }

    @Override
    public void onOpen(SwipeLayout layout) {
        // Opening a different row closes the one that was open, so the list keeps a single open
        // row.
        if (lastSwipe != null && lastSwipe != layout) {
            lastSwipe.close();
        }
        lastSwipe = layout;
    }

    @Override
    public void onStartClose(SwipeLayout layout) {
        // Clearing lastSwipe when the tracked row starts closing stops a later onOpen from closing
        // a row that is already shut.
        if (lastSwipe != null && lastSwipe == layout) {
            lastSwipe = null;
        }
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

    class Holder {
        public TextView mTitleView;
        public TextView mDraftView;
        public TextView mDateView;
        public TextView mStatusView;
        public View mLine15;
        public View mLine50;
        public SwipeLayout swipeLayout;
        public LinearLayout deleteLayout;
    }

    public void setDeleteLayoutClickListener(OnDeleteLayoutClickListener listener) {
        mlistener = listener;
    }

    public interface OnDeleteLayoutClickListener {
        void onDeleteLayoutClick(int position);
    }

}
