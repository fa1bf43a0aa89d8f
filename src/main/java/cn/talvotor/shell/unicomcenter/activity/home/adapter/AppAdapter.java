/*
 * Feeds a sectioned grid of home-screen menu entries, each drawn as an icon, a label and an
 * optional unread badge, and turns a tap on an entry into the screen launch that its menu name
 * selects. The list given to the constructor is held by reference, so the update methods change
 * the caller's MobileNavMenu objects in place and then call notifyDataSetChanged to redraw. Header
 * ids come from each entry's section number, and each header view shows that entry's section
 * title. Approval and report counts are also kept in fields, so the matching screens open with the
 * latest count.
 */
package cn.talvotor.shell.unicomcenter.activity.home.adapter;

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
import cn.talvotor.shell.skt.SktHomeActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.AccountCenterActivity;
import cn.talvotor.shell.unicomcenter.activity.addressbook.ColleagueActivity;
import cn.talvotor.shell.unicomcenter.activity.common.FragmentsStorageActivity;
import cn.talvotor.shell.unicomcenter.activity.common.MainAdActivity;
import cn.talvotor.shell.unicomcenter.activity.common.MainWorkActivity;
import cn.talvotor.shell.unicomcenter.activity.common.MyMessageActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.SktCrmAccountActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.SktCrmContactActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.SktCrmCustomActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.CRMDashBoardActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.crmCalender.CalendarEventActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.HighSeaPoolActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.SolutionListActivity;
import cn.talvotor.shell.unicomcenter.activity.home.util.IconSwitchUtils;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.SktAnnouncementListActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.OaApprovalActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.SktOaFollowUpActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.report.SktOaReportActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.repository.RepositoryListActivity;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.sectiongridview.StickyGridHeadersSimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context mContext;
    private List<MobileNavMenu> mMobileNavMenuList;
    /**
     * Holds the count last passed to updateApprovalUnReadNum, or 0 if none was passed; it is
     * handed to the approval screen when the Approval entry is tapped.
     */
    private int mApplyMsg = 0; // 任务审批
    /**
     * Holds the count last passed to updateReportUnReadNum, or 0 if none was passed; it is handed
     * to the report screen on tap.
     */
    private int mReportMsg = 0; // 工作汇报
    private int mAnnouncementMsg = 0; // 通知与公告

    /**
     * The list is stored as given, not copied, so later changes by the caller or by the update
     * methods show on the next redraw.
     */
    public AppAdapter(Context context, List<MobileNavMenu> datas) {
        this.mContext = context;
        this.mMobileNavMenuList = datas;
    }

    @Override
    public long getHeaderId(int i) {
        // Entries with the same section number get the same header id, and the sticky grid uses
        // this id to decide which header an entry falls under.
        return mMobileNavMenuList.get(i).getSection();
    }

    /**
     * Reuses a recycled header view through its HeaderHolder tag and inflates a new one only when
     * none is given, then labels it with the section title of the entry at position i.
     */
    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderHolder holder;
        if (view == null) {
            holder = new HeaderHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_group_image_head_item, null);
            holder.headerTv = (TextView) view.findViewById(R.id.group_image_head);
            view.setTag(holder);
        } else {
            holder = (HeaderHolder) view.getTag();
        }
        holder.headerTv.setText(mMobileNavMenuList.get(i).getSectionTitle());//返回标题
        return view;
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
        // The id is just the position; nothing from the menu entry feeds into it.
        return position;
    }

    /**
     * Inflates a cell only when no recycled view is given and caches its four child views in a
     * Holder tag, so later binds skip findViewById. Every call rebinds all content and the click
     * listener, because a recycled cell may still show another entry.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {

            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_main_app_item, null);
            holder.mIconView = (ImageView) convertView.findViewById(R.id.module_icon);
            holder.mModuleView = (TextView) convertView.findViewById(R.id.module_text);
            holder.mUnReadNum = (TextView) convertView.findViewById(R.id.unread_num);
            holder.mModuleLayout = (RelativeLayout) convertView.findViewById(R.id.grid_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        bindData2Widget(holder, position);


        return convertView;
    }

    /**
     * Sets the icon, badge, label and tap action for one cell. Each branch sets the view both ways
     * (an image or 0, VISIBLE or GONE), so nothing is left over from a recycled cell.
     */
    private void bindData2Widget(Holder holder, final int position) {
        // The icon is picked by menu name but shown only when the label is non-empty; resource 0
        // clears any icon left on a recycled view.
        if (!TextUtils.isEmpty(mMobileNavMenuList.get(position).getMenuLabel())) {
            holder.mIconView.setImageResource(IconSwitchUtils.switchIcon(mMobileNavMenuList.get(position).getMenuName()));
        } else {
            holder.mIconView.setImageResource(0);
        }
        // Counts above 99 are capped in the badge: 5 shows "5", 150 shows "99+", and a count of 0
        // or less hides the badge.
        if (mMobileNavMenuList.get(position).getUnHandleCount() > 0) {
            if(mMobileNavMenuList.get(position).getUnHandleCount() > 99){
                holder.mUnReadNum.setText("99+");
            }else {
                holder.mUnReadNum.setText("" + mMobileNavMenuList.get(position).getUnHandleCount());
            }
            holder.mUnReadNum.setVisibility(View.VISIBLE);
        } else {
            holder.mUnReadNum.setVisibility(View.GONE);
        }
        holder.mModuleView.setText(mMobileNavMenuList.get(position).getMenuLabel());
        // A new listener replaces the previous one on each bind. It reads the entry by position
        // when the tap happens and does not keep the entry object.
        holder.mModuleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Menu names are matched case-sensitively against fixed strings, so "report" and
                // "notice" must be lower case while "Approval" and "Task" are capitalised. A
                // non-empty name that matches none of them reaches the custom-entity branch at the
                // end.
                String entityName = mMobileNavMenuList.get(position).getMenuName();
                // An empty name means no module is linked to the menu entry, so only a toast is
                // shown and nothing opens.
                if (TextUtils.isEmpty(entityName)) {
                    DialogUtil.showToast(v.getContext(), R.string.menu_is_not_set_related_modules);
                } else if ("number400".equals(entityName)) {
                    String stringName = "companyName";
                    String stringOrgPass = "connect_center_account_info";

                    // A stored company name in this preferences store means account details were
                    // saved earlier; without it the ad screen is shown instead of logging in.
                    String string = ShareUtils.getSingleData(mContext, stringOrgPass, stringName);
                    if (!TextUtils.isEmpty(string)) {
                        // The saved company name, user name and password are read from the same
                        // store and copied into the request parameters for the login call.
                        Map<String, String> map = ShareUtils.getMapData(stringOrgPass, mContext, stringName, "userName", "password");
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("companyName", map.get("companyName"));
                        hashMap.put("userName", map.get("userName"));
                        hashMap.put("password", map.get("password"));

                        // The login task is started and the home screen opens in the next step;
                        // this method never checks the login result.
                        new SktCommonConnectTask(mContext,
                                SktUrlConstant.COMMON_LOGIN, hashMap,
                                false, false, null).execute();
                        //启动云平台主页
                        Intent it = new Intent(mContext, SktHomeActivity.class);
                        mContext.startActivity(it);

                    } else {
                        // This branch and most branches below cast mContext to Activity, so these
                        // taps need the adapter to be built with an Activity context.
                        MainAdActivity.showMainAd((Activity) mContext);
                    }
                } else if ("Activity".equals(entityName)) {
                    // 活动
                    SktOaFollowUpActivity.showSktOaFollowUpActivity((Activity) mContext, "");
                } else if ("Approval".equals(entityName)) {
                    // mApplyMsg carries the count last given to updateApprovalUnReadNum.
                    OaApprovalActivity.showApprovalActivity((Activity) mContext, mApplyMsg, 0);
                } else if ("Task".equals(entityName)) {
                    // 任务
                    Intent intent = new Intent(mContext, MainWorkActivity.class);
                    intent.putExtra("fragment", "Task");
                    mContext.startActivity(intent);
                } else if ("Account".equals(entityName)) {
                    // 客户
                    SktCrmAccountActivity.showCrmAccountActivity(mContext);
                } else if ("AccountPool".equals(entityName)) {
                    // 公海
                    HighSeaPoolActivity.showHighSeaPool((Activity) mContext);
                } else if ("Contact".equals(entityName)) {
                    // 联系人
                    SktCrmContactActivity.showSktCrmContactActivity(mContext);
                } else if ("Document".equals(entityName)) {
                    // 文档
                    RepositoryListActivity.showRepository((Activity) mContext,
                            "009-000000000000000000000000000000000000", "");
                } else if ("Attendance".equals(entityName)) {
                    // 签到
                    Intent intent = new Intent(mContext, FragmentsStorageActivity.class);
                    intent.putExtra("flag", "2");
                    mContext.startActivity(intent);
                } else if ("User".equals(entityName)) {
                    // 平台用户(同事)
                    ColleagueActivity.showColleague((Activity) mContext);
                } else if ("Notification".equals(entityName)) {
                    // 我的消息
                    Intent intent = new Intent(mContext, MyMessageActivity.class);
                    mContext.startActivity(intent);
                } else if ("report".equals(entityName)) {
                    // 工作汇报
                    SktOaReportActivity.showSktOaReportActivity((Activity) mContext, mReportMsg, 0);
                } else if ("notice".equals(entityName)) {
                    // 通知与公告
                    SktAnnouncementListActivity.showSktAnnouncementListActivity((Activity) mContext, null);
                } else if ("Analysis".equals(entityName)) {
                    //数据分析
                    CRMDashBoardActivity.showCRMDashBoardActivity((Activity) mContext);
                }else if ("Calendar".equals(entityName)) {
                    //日历
                    Intent intent= new Intent(mContext,CalendarEventActivity.class);
                    mContext.startActivity(intent);
                }else if("NetMeeting".equals(entityName)){
                    //快速会议
                    MeetingActivity.showMeetingNoLogin(mContext,0);
                }else if("Solution".equals(entityName)){//行业方案
                    SolutionListActivity.NavSolutionListActivity((Activity) mContext);
                }else if("platformAccountCenter".equals(entityName)){//账号中心
                    AccountCenterActivity.showAccountCenter((Activity) mContext);
                }else {
                    //自定义实体
                    SktCrmCustomActivity.showSktCrmCustomActivity(mContext, entityName, mMobileNavMenuList.get(position).isCustomEntity());
                }
            }
        });
    }


    /**
     * Finds the first entry named "Approval", sets its badge count and stores the count for the
     * next tap. The break leaves any later duplicates untouched. The grid redraws even when no
     * entry matches, and in that case mApplyMsg keeps its previous value.
     */
    public void updateApprovalUnReadNum(int num) {
        for (int i = 0; i < mMobileNavMenuList.size(); i++) {
            MobileNavMenu menu = mMobileNavMenuList.get(i);

            if ("Approval".equals(menu.getMenuName())) {
                menu.setUnHandleCount(num);
                mApplyMsg = num;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Works like updateApprovalUnReadNum, but for the first entry named "report", storing the
     * count in mReportMsg.
     */
    public void updateReportUnReadNum(int num) {
        for (int i = 0; i < mMobileNavMenuList.size(); i++) {
            MobileNavMenu menu = mMobileNavMenuList.get(i);

            if ("report".equals(menu.getMenuName())) {
                menu.setUnHandleCount(num);
                mReportMsg = num;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Updates only the badge of the first "notice" entry; no field keeps this count, and the
     * announcement screen is opened with null either way.
     */
    public void updateAnnouncementUnReadNum(int num) {

        for (int i = 0; i < mMobileNavMenuList.size(); i++) {
            MobileNavMenu menu = mMobileNavMenuList.get(i);

            if ("notice".equals(menu.getMenuName())) {
                menu.setUnHandleCount(num);
                break;
            }
        }
        notifyDataSetChanged();

    }


    /**
     * Caches a header view's title view in that view's tag.
     */
    class HeaderHolder {
        TextView headerTv;
    }

    /**
     * Caches a grid cell's child views so that rebinding a recycled cell needs no lookups;
     * mModuleLayout is the area that receives taps.
     */
    class Holder {
        ImageView mIconView;
        TextView mModuleView;
        TextView mUnReadNum;
        RelativeLayout mModuleLayout;
    }

}
