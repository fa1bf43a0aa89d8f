/*
 * Backs the home work grid: each MobileNavMenu becomes a cell with an icon, a label and an unread
 * badge, and tapping a cell opens the screen that matches its menu name. Cells are built through
 * getView and bindData2Widget with a Holder cached in the view tag. The update methods write new
 * counts into the matching menu item and then refresh the grid. The approval and report counts are
 * also kept in fields, and the click handler passes them on when it opens those screens;
 * notifyList swaps in a new list.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.addressbook.ColleagueActivity;
import cn.talvotor.shell.unicomcenter.activity.common.FragmentsStorageActivity;
import cn.talvotor.shell.unicomcenter.activity.common.MainWorkActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.crmCalender.CalendarEventActivity;
import cn.talvotor.shell.unicomcenter.activity.home.util.IconSwitchUtils;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.SktAnnouncementListActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.OaApprovalActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.SktOaFollowUpActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.report.SktOaReportActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.RepositoryListActivity;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;

import java.util.List;

/**
 * 主页工作页面
 *
 */
public class MainWorkAdapter extends BaseAdapter {

    private Context mContext;
    private OnClickListener mListener;
    private List<MobileNavMenu> mMobileNavMenuList;
    /**
     * Counters set by the update methods; mApplyMsg and mReportMsg are passed as arguments when
     * the Approval or report screen is opened.
     */
    private int mApplyMsg = 0, mApply_nfm = 0, mApply_nom = 0, mApplySub2MeMsg = 0;
    private int mReportMsg = 0;

    public MainWorkAdapter(Context context, List<MobileNavMenu> list) {
        mContext = context;
        mMobileNavMenuList = list;
    }

    @Override
    public int getCount() {
        return mMobileNavMenuList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMobileNavMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final MainWorkAdapter.Holder holder;
        // A new cell inflates the layout and caches its four widgets in the tag; a recycled cell
        // reads them back from the tag.
        if (contentView == null) {
            holder = new Holder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.common_main_default_item, null);
            holder.mIconView = (ImageView) contentView.findViewById(R.id.module_icon);
            holder.mModuleView = (TextView) contentView.findViewById(R.id.module_text);
            holder.mGridLayout = (RelativeLayout) contentView.findViewById(R.id.grid_layout);
            holder.unReadNum = (TextView) contentView.findViewById(R.id.unread_num);
            contentView.setTag(holder);
        } else {
            holder = (MainWorkAdapter.Holder) contentView.getTag();
        }

        bindData2Widget(holder, position);

        return contentView;
    }


    private void bindData2Widget(final Holder holder, final int position) {

        // The icon is looked up from the menu name only when the label is non-empty; otherwise
        // resource 0 clears any image left over from a recycled cell.
        if (!TextUtils.isEmpty(mMobileNavMenuList.get(position).getMenuLabel())) {
            holder.mIconView.setImageResource(IconSwitchUtils.switchIcon(mMobileNavMenuList.get(position).getMenuName()));

        } else {
            holder.mIconView.setImageResource(0);
        }

        // Badge rules: a count of zero or less hides the badge, 1 to 99 shows the number, and
        // larger counts are capped, e.g. 150 shows 99+ and 7 shows 7.
        if (mMobileNavMenuList.get(position).getUnHandleCount() > 0) {
            if (mMobileNavMenuList.get(position).getUnHandleCount() > 99) {
                holder.unReadNum.setText("99+");
            } else holder.unReadNum.setText("" + mMobileNavMenuList.get(position).getUnHandleCount());
            holder.unReadNum.setVisibility(View.VISIBLE);
        } else {
            holder.unReadNum.setVisibility(View.GONE);
        }
        holder.mModuleView.setText(mMobileNavMenuList.get(position).getMenuLabel());
        holder.mGridLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dispatch is an exact, case-sensitive match on the menu name, so Approval and
                // Task are capitalised while report and notice are not; a name that matches no
                // branch makes the tap do nothing.
                String entityName = mMobileNavMenuList.get(position).getMenuName();
                if ("Activity".equals(entityName)) { // 销售事件

                    // Branches that cast mContext to Activity need the adapter to be built with an
                    // Activity context, or the cast throws; the Task, Attendance, Calendar and
                    // NetMeeting branches use the Context as it is.
                    SktOaFollowUpActivity.showSktOaFollowUpActivity((Activity) mContext, "");

                } else if ("Approval".equals(entityName)) { // 审批

                    // Passes the count last stored by updateApprovalUnReadNum, or 0 if that method
                    // was never called.
                    OaApprovalActivity.showApprovalActivity((Activity) mContext, mApplyMsg, 0);

                } else if ("Task".equals(entityName)) { // 任务
                    Intent intent = new Intent(mContext, MainWorkActivity.class);
                    // The target screen is chosen by a string extra: fragment set to Task here,
                    // and flag set to 2 in the attendance branch below.
                    intent.putExtra("fragment", "Task");
                    mContext.startActivity(intent);

                } else if ("report".equals(entityName)) { // 工作汇报

                    // Passes the count last stored by updateReportUnReadNum, or 0 if that method
                    // was never called.
                    SktOaReportActivity.showSktOaReportActivity((Activity) mContext, mReportMsg, 0);

                } else if ("notice".equals(entityName)) { // 公告

                    SktAnnouncementListActivity.showSktAnnouncementListActivity((Activity) mContext, null);

                } else if ("User".equals(entityName)) {// 人员

                    ColleagueActivity.showColleague((Activity) mContext);

                } else if ("Attendance".equals(entityName)) { //考勤
                    Intent intent = new Intent(mContext, FragmentsStorageActivity.class);
                    intent.putExtra("flag", "2");
                    mContext.startActivity(intent);

                } else if ("Calendar".equals(entityName)) { //日历
                    Intent intent = new Intent(mContext, CalendarEventActivity.class);
                    mContext.startActivity(intent);

                } else if ("Document".equals(entityName)) { // 系统文件
                    RepositoryListActivity.showRepository((Activity) mContext, "009-000000000000000000000000000000000000", "");

                } else if ("NetMeeting".equals(entityName)) { // 智能会议
                    MeetingActivity.showMeetingNoLogin(mContext, 0);

                }


            }
        });

    }

    /**
     * 审批消息提醒
     */
    public void updateApprovalUnReadNum(int count) {
        // Only the first menu named Approval is updated; if there is none, the count is not stored
        // but the grid is still refreshed.
        for (int i = 0; i < mMobileNavMenuList.size(); i++) {
            MobileNavMenu navMenu = mMobileNavMenuList.get(i);
            if ("Approval".equals(navMenu.getMenuName())) {
                navMenu.setUnHandleCount(count);
                mApplyMsg = count;
                break;
            }
        }
        // The redraw makes bindData2Widget read getUnHandleCount again, which is how the new badge
        // appears.
        this.notifyDataSetChanged();
    }

    /**
     * 审批消息提醒sub2me
     */
    public void updateApprovalsub2meNum(int count) {
        // Only stores the value; unlike the other update methods it changes no menu item and
        // triggers no redraw.
        mApplySub2MeMsg = count;
    }

    /**
     * 汇报消息提醒
     */
    public void updateReportUnReadNum(int count) {
        for (int i = 0; i < mMobileNavMenuList.size(); i++) {
            MobileNavMenu navMenu = mMobileNavMenuList.get(i);
            if ("report".equals(navMenu.getMenuName())) {
                navMenu.setUnHandleCount(count);
                mReportMsg = count;
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 公告未读消息更新
     */
    public void updateAnnouncementUnReadNum(int count) {
        // The notice count goes into the menu item only; no field keeps it, and the notice branch
        // opens its screen without a count.
        for (int i = 0; i < mMobileNavMenuList.size(); i++) {
            MobileNavMenu navMenu = mMobileNavMenuList.get(i);
            if ("notice".equals(navMenu.getMenuName())) {
                navMenu.setUnHandleCount(count);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    public void setOnClick(OnClickListener listener) {
        mListener = listener;
    }

    class Holder {
        ImageView mIconView;
        TextView mModuleView;
        RelativeLayout mGridLayout;
        TextView unReadNum;
    }

    public interface OnClickListener {
        public void OnClick(String navName);
    }

    /**
     * Replaces the list reference and redraws; counts already stored in mApplyMsg and mReportMsg
     * carry over, while badges come from the new items' own unhandled counts.
     */
    public void notifyList(List<MobileNavMenu> list) {
        mMobileNavMenuList = list;
        notifyDataSetChanged();

    }

}
