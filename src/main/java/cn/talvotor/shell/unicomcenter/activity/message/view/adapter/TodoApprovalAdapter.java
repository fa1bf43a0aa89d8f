package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.AnnouncementListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportListBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.DataFormatUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;

import java.text.ParseException;
import java.util.List;

/**
 * 待办审批消息Adapter
 */
public class TodoApprovalAdapter extends BaseAdapter {


    /**
     * Receives every tap without a null check, so setClickListener must run before any row can be
     * clicked.
     */
    private OnDiffViewClick clickListener;
    private Context mContext;
    /**
     * Only the list named by groupId is read; the other two may be null.
     */
    private List<ApprovalItemBean> approvalTodoList;
    private List<SktOaReportListBean> reportTodoList;
    private List<AnnouncementListBean.AnnouncementBean> announcementTodoList;
    /**
     * Fixed at construction; selects which list drives the count, the items and the binding.
     */
    private String groupId;

    /**
     * Any list may be null; getCount then reports zero for it.
     */
    public TodoApprovalAdapter(Context mContext, List<ApprovalItemBean> approvalTodoList, List<SktOaReportListBean> reportTodoList, List<AnnouncementListBean.AnnouncementBean> announcementTodoList, String groupId) {
        this.mContext = mContext;
        this.groupId = groupId;
        this.approvalTodoList = approvalTodoList;
        this.reportTodoList = reportTodoList;
        this.announcementTodoList = announcementTodoList;
    }

    /***
     * 根据报告的类别动态绑定UI数据
     *
     * @param report
     * @param todoHolder
     * @param position
     */
    private void bindReportDataByType(SktOaReportListBean report, TodoHolder todoHolder, final int position) {
        // Title text used when no case below matches; each matched case overwrites it.
        String type = "日报";
        // The report type arrives as a string and is parsed here; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        switch (Integer.parseInt(report.getReportType())) {
            case 0://日报
                type = "日报";
                // Each case sets the visibility of every row it uses, because the holder may come
                // from a recycled row that showed a different kind.
                todoHolder.item1.setVisibility(View.VISIBLE);
                todoHolder.lable1.setText("报告时间:");
                todoHolder.value1.setText(report.getBeginTime());

                todoHolder.item2.setVisibility(View.VISIBLE);
                todoHolder.lable2.setText("今日总结:");
                todoHolder.value2.setText(report.getSummary());

                todoHolder.item3.setVisibility(View.VISIBLE);
                todoHolder.lable3.setText("明日计划:");
                todoHolder.value3.setText(report.getPlan());
                todoHolder.item4.setVisibility(View.GONE);
                break;
            case 1://周报
                type = "周报";
                todoHolder.item1.setVisibility(View.VISIBLE);
                todoHolder.lable1.setText("开始时间:");
                todoHolder.value1.setText(report.getBeginTime());

                todoHolder.item2.setVisibility(View.VISIBLE);
                todoHolder.lable2.setText("结束时间:");
                todoHolder.value2.setText(report.getEndTime());

                todoHolder.item3.setVisibility(View.VISIBLE);
                todoHolder.lable3.setText("本周总结:");
                todoHolder.value3.setText(report.getSummary());

                todoHolder.item4.setVisibility(View.VISIBLE);
                todoHolder.lable4.setText("下周计划:");
                todoHolder.value4.setText(report.getPlan());
                break;
            case 2://月报
                type = "月报";
                todoHolder.item1.setVisibility(View.VISIBLE);
                todoHolder.lable1.setText("报告时间:");
                // Keeps the text before the last '-', so a begin time of the form yyyy-MM-dd shows
                // as yyyy-MM; the value must contain a '-', or substring throws.
                todoHolder.value1.setText(report.getBeginTime().substring(0, report.getBeginTime().lastIndexOf("-")));

                todoHolder.item2.setVisibility(View.VISIBLE);
                todoHolder.lable2.setText("本月总结:");
                todoHolder.value2.setText(report.getSummary());

                todoHolder.item3.setVisibility(View.VISIBLE);
                todoHolder.lable3.setText("下月计划:");
                todoHolder.value3.setText(report.getPlan());

                todoHolder.item4.setVisibility(View.GONE);
                break;
        }
        // The creator's name comes from the local contact cache, looked up by the report's creator
        // id. A weekly report by user X reads 工作报告:X的周报.
        todoHolder.approvalTitle.setText(String.format("工作报告:%s的%s", GTHDBManager.getInstance().queryContactCacheById(report.getCreatedBy()).getUserName(), type));
        todoHolder.timestamp.setVisibility(View.VISIBLE);
        todoHolder.timestamp.setText(report.getToCalculateTime());
        // Reports offer only the read button; the other buttons are hidden so a recycled row does
        // not keep them.
        todoHolder.refuseBtn.setVisibility(View.GONE);
        todoHolder.agreeBtn.setVisibility(View.GONE);
        todoHolder.finishedBtn.setVisibility(View.GONE);
        todoHolder.checkBtn.setVisibility(View.GONE);
        todoHolder.readBtn.setVisibility(View.VISIBLE);
        // The listener is replaced on each bind so that the captured position matches the row now
        // shown.
        todoHolder.readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onReadBtnClick(position);
            }
        });
        todoHolder.icon.setImageResource(R.drawable.crm_notice_down_work);
    }

    /**
     * Each notify method stores the given list reference and redraws; a swapped list affects
     * display only when groupId names that list.
     */
    public void notifyReportListChanged(List<SktOaReportListBean> reportList) {
        this.reportTodoList = reportList;
        notifyDataSetChanged();
    }

    public void notifyApprovalListChanged(List<ApprovalItemBean> approvalList) {
        this.approvalTodoList = approvalList;
        notifyDataSetChanged();
    }

    public void notifyAnnouncementListChanged(List<AnnouncementListBean.AnnouncementBean> announcementTodoList) {
        this.announcementTodoList = announcementTodoList;
        notifyDataSetChanged();
    }

    /**
     * 根据审批类别,动态绑定UI数据
     *
     * @param approvalItemBean
     * @param todoHolder
     * @param position
     */
    private void bindApprovalDataByType(ApprovalItemBean approvalItemBean, TodoHolder todoHolder, final int position) {
        // Type text kept in the title when the system type code matches none of the cases below.
        String type = "审批";
        // The codes handled are 1, 2, 3, 4, 5 and 8.
        switch (approvalItemBean.getSystemTypeCode()) {
            case 1://通用审批
                type = "通用审批";
                todoHolder.item1.setVisibility(View.VISIBLE);
                todoHolder.lable1.setText("申请内容:");
                todoHolder.value1.setText(approvalItemBean.getApplyContent());
                todoHolder.item2.setVisibility(View.GONE);
                todoHolder.item3.setVisibility(View.GONE);
                todoHolder.item4.setVisibility(View.GONE);
                break;
            case 2://请假
                type = "请假";
                todoHolder.item1.setVisibility(View.VISIBLE);
                todoHolder.lable1.setText("请假类型:");
                // The subtype code is turned into a string and mapped to a leave name by
                // getSubTypeName; an unknown code shows an empty value.
                todoHolder.value1.setText(getSubTypeName(String.valueOf(approvalItemBean.getSubTypeCode())));

                todoHolder.item2.setVisibility(View.VISIBLE);
                todoHolder.lable2.setText("开始时间:");
                // Leave and overtime times use formatTime mode 1 (date, hour and minute); travel
                // below uses mode 2, which is date only.
                todoHolder.value2.setText(formatTime(approvalItemBean.getBeginTime(), 1));

                todoHolder.item3.setVisibility(View.VISIBLE);
                todoHolder.lable3.setText("结束时间:");
                todoHolder.value3.setText(formatTime(approvalItemBean.getEndTime(), 1));

                todoHolder.item4.setVisibility(View.GONE);
                break;
            case 3://加班
                type = "加班";
                todoHolder.item1.setVisibility(View.VISIBLE);
                todoHolder.lable1.setText("开始时间:");
                todoHolder.value1.setText(formatTime(approvalItemBean.getBeginTime(), 1));

                todoHolder.item2.setVisibility(View.VISIBLE);
                todoHolder.lable2.setText("结束时间:");
                todoHolder.value2.setText(formatTime(approvalItemBean.getEndTime(), 1));

                todoHolder.item3.setVisibility(View.VISIBLE);
                todoHolder.lable3.setText("加班时长:");
                // Hours are shown through String.valueOf with no extra formatting.
                todoHolder.value3.setText(String.valueOf(approvalItemBean.getApprovalHours()));

                todoHolder.item4.setVisibility(View.GONE);
                break;
            case 4://出差
                type = "出差";
                todoHolder.item1.setVisibility(View.VISIBLE);
                todoHolder.lable1.setText("出差地点:");
                todoHolder.value1.setText(approvalItemBean.getTravelCity());

                todoHolder.item2.setVisibility(View.VISIBLE);
                todoHolder.lable2.setText("开始时间:");
                todoHolder.value2.setText(formatTime(approvalItemBean.getBeginTime(), 2));

                todoHolder.item3.setVisibility(View.VISIBLE);
                todoHolder.lable3.setText("结束时间:");
                todoHolder.value3.setText(formatTime(approvalItemBean.getEndTime(), 2));

                todoHolder.item4.setVisibility(View.VISIBLE);
                todoHolder.lable4.setText("出差事由:");
                todoHolder.value4.setText(approvalItemBean.getContent());
                break;
            case 5://费用
                type = "费用";
                todoHolder.item1.setVisibility(View.VISIBLE);
                todoHolder.lable1.setText("费用(元):");
                // The amount arrives as a string and is parsed to a double before formatting; a
                // non-numeric value throws NumberFormatException.
                todoHolder.value1.setText(DataFormatUtils.getCashierFormatToFour(Double.parseDouble(approvalItemBean.getApprovalAmount())));

                todoHolder.item2.setVisibility(View.VISIBLE);
                todoHolder.lable2.setText("费用项目:");
                // Expense and item requests read their details from getItems, which must be
                // non-null for these codes.
                todoHolder.value2.setText(approvalItemBean.getItems().getItemName());

                todoHolder.item3.setVisibility(View.VISIBLE);
                todoHolder.lable3.setText("费用金额(元):");
                todoHolder.value3.setText(DataFormatUtils.getCashierFormatToFour(Double.parseDouble(approvalItemBean.getItems().getItemAmount())));

                // Row 4 appears only for a non-empty description; TextUtils.isEmpty treats null
                // and "" alike.
                if (TextUtils.isEmpty(approvalItemBean.getItems().getDescription())) {
                    todoHolder.item4.setVisibility(View.GONE);
                } else {
                    todoHolder.item4.setVisibility(View.VISIBLE);
                    todoHolder.lable4.setText("费用说明:");
                    todoHolder.value4.setText(approvalItemBean.getItems().getDescription());
                }
                break;
            case 8://物品
                type = "物品领用";
                todoHolder.item1.setVisibility(View.VISIBLE);
                todoHolder.lable1.setText("物品用途:");
                todoHolder.value1.setText(approvalItemBean.getApplyContent());

                todoHolder.item2.setVisibility(View.VISIBLE);
                todoHolder.lable2.setText("物品名称:");
                todoHolder.value2.setText(approvalItemBean.getItems().getItemName());

                todoHolder.item3.setVisibility(View.VISIBLE);
                todoHolder.lable3.setText("数量:");
                todoHolder.value3.setText(approvalItemBean.getItems().getItemCount());

                if (TextUtils.isEmpty(approvalItemBean.getItems().getDescription())) {
                    todoHolder.item4.setVisibility(View.GONE);
                } else {
                    todoHolder.item4.setVisibility(View.VISIBLE);
                    todoHolder.lable4.setText("领用说明:");
                    todoHolder.value4.setText(approvalItemBean.getItems().getDescription());
                }
                break;
        }
        todoHolder.timestamp.setVisibility(View.VISIBLE);
        todoHolder.timestamp.setText(approvalItemBean.getToCalculateTime());
        // The title joins the applicant name and the type; applicant X with code 2 gives 审批:X的请假.
        todoHolder.approvalTitle.setText(String.format("审批:%s的%s", approvalItemBean.getUserName(), type));
        // Approvals are the only kind with agree and refuse buttons; the other three buttons are
        // hidden explicitly for recycled rows.
        todoHolder.refuseBtn.setVisibility(View.VISIBLE);
        todoHolder.agreeBtn.setVisibility(View.VISIBLE);
        todoHolder.finishedBtn.setVisibility(View.GONE);
        todoHolder.readBtn.setVisibility(View.GONE);
        todoHolder.checkBtn.setVisibility(View.GONE);
        // Both listeners are reattached on each bind so that they report the row's current
        // position.
        todoHolder.agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onAgreeBtnClick(position);
            }
        });
        todoHolder.refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onRefuseClick(position);
            }
        });
        todoHolder.icon.setImageResource(R.drawable.crm_notice_down_check);
    }

    /***
     * 绑定公告的UI数据
     *
     * @param data
     * @param holder
     * @param position
     */
    private void bindAnnouncementDataByType(AnnouncementListBean.AnnouncementBean data, TodoHolder holder, final int position) {
        // Announcements show only the publisher (business name, a space, then user name) and the
        // creation time; rows 3 and 4 and the timestamp are hidden.
        holder.item1.setVisibility(View.VISIBLE);
        holder.lable1.setText("发布者:");
        holder.value1.setText(data.getBusinessName() + " " + data.getUserName());

        holder.item2.setVisibility(View.VISIBLE);
        holder.lable2.setText("创建时间:");
        // The creation time is passed as a numeric value to DateUtils.longToDate for display.
        holder.value2.setText(DateUtils.longToDate(data.getCreateTime()));

        holder.item3.setVisibility(View.GONE);
        holder.item4.setVisibility(View.GONE);
        holder.timestamp.setVisibility(View.GONE);
        holder.approvalTitle.setText(data.getTitle());
        holder.refuseBtn.setVisibility(View.GONE);
        holder.agreeBtn.setVisibility(View.GONE);
        holder.finishedBtn.setVisibility(View.GONE);
        holder.readBtn.setVisibility(View.GONE);
        // The check button is the only action on an announcement row, and it reports through
        // onCheckBtnClick.
        holder.checkBtn.setVisibility(View.VISIBLE);
        holder.checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onCheckBtnClick(position);
            }
        });
        holder.icon.setImageResource(R.drawable.crm_notice_down_announcement);
    }

    /**
     * Parses the time with the pattern for its mode and reformats it: mode 1 expects yyyy-MM-dd
     * HH:mm and uses dateToString, and mode 2 expects yyyy-MM-dd and uses dateToString3. Any other
     * mode returns the empty string. So does a string that fails to parse, after its stack trace
     * is printed.
     */
    private String formatTime(String time, int type) {
        String val = "";
        try {
            if (type == 1) {
                val = DateUtils.dateToString(DateUtils.stringToDate(time, "yyyy-MM-dd HH:mm"));
            } else if (type == 2) {
                val = DateUtils.dateToString3(DateUtils.stringToDate(time, "yyyy-MM-dd"));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Maps the leave subtype codes 21 to 27 to their names by exact string match; any other code
     * returns the empty string. The code must not be null, since equals is called on it.
     */
    public String getSubTypeName(String code) {
        String name = "";
        if (code.equals("21")) {
            name = "事假";
        } else if (code.equals("22")) {
            name = "病假";
        } else if (code.equals("27")) {
            name = "调休";
        } else if (code.equals("24")) {
            name = "年假";
        } else if (code.equals("23")) {
            name = "婚假";
        } else if (code.equals("25")) {
            name = "生育假";
        } else if (code.equals("26")) {
            name = "其他";
        }
        return name;
    }


    /**
     * Must be called before the list shows rows that can be tapped.
     */
    public void setClickListener(OnDiffViewClick clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Every callback receives the adapter position of the tapped row, which indexes the list
     * chosen by groupId; onBootViewClick fires for a tap on the whole row.
     */
    public interface OnDiffViewClick {
        void onReadBtnClick(int position);

        void onBootViewClick(int position);

        void onRefuseClick(int position);

        void onAgreeBtnClick(int position);

        void onCheckBtnClick(int position);
    }

    @Override
    public int getCount() {

        // A null list yields 0, so the ListView draws no rows and never calls getView for that
        // list.
        if ("report".equals(groupId)) {
            return reportTodoList == null ? 0 : reportTodoList.size();
        } else if ("approval".equals(groupId)) {
            return approvalTodoList == null ? 0 : approvalTodoList.size();
        } else
            return announcementTodoList == null ? 0 : announcementTodoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; a position out of range throws from List.get.
        if ("report".equals(groupId)) {
            return reportTodoList == null ? null : reportTodoList.get(position);
        } else if ("approval".equals(groupId)) {
            return approvalTodoList == null ? null : approvalTodoList.get(position);
        } else
            return announcementTodoList == null ? null : announcementTodoList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when a list is replaced.
        return position;
    }

    /**
     * Caches every view of one row so that findViewById runs only when a row is first inflated;
     * the bind methods rely on every field being filled.
     */
    class TodoHolder {
        LinearLayout item1;
        LinearLayout item2;
        LinearLayout item3;
        LinearLayout item4;

        TextView lable1;
        TextView lable2;
        TextView lable3;
        TextView lable4;

        TextView value1;
        TextView value2;
        TextView value3;
        TextView value4;

        TextView approvalTitle;
        TextView timestamp;

        TextView agreeBtn;
        TextView refuseBtn;
        TextView finishedBtn;
        TextView readBtn;
        TextView checkBtn;
        ImageView icon;

        /**
         * Tap target for the whole row, wired in getView for every kind.
         */
        LinearLayout rootView;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TodoHolder holder;
        // A new row is inflated only when there is no recycled one; otherwise the holder saved in
        // its tag is reused, so each bind method must reset every row and button it might change.
        if (convertView == null) {
            holder = new TodoHolder();
            // Inflated with a null parent, so the layout_ attributes on the root of
            // listview_todo_item are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_todo_item, null);
            holder.approvalTitle = (TextView) convertView.findViewById(R.id.tv_approval_name);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.root_layout);
            holder.item1 = (LinearLayout) convertView.findViewById(R.id.item1);
            holder.item2 = (LinearLayout) convertView.findViewById(R.id.item2);
            holder.item3 = (LinearLayout) convertView.findViewById(R.id.item3);
            holder.item4 = (LinearLayout) convertView.findViewById(R.id.item4);

            holder.lable1 = (TextView) convertView.findViewById(R.id.item_lable1);
            holder.lable2 = (TextView) convertView.findViewById(R.id.item_lable2);
            holder.lable3 = (TextView) convertView.findViewById(R.id.item_lable3);
            holder.lable4 = (TextView) convertView.findViewById(R.id.item_lable4);

            holder.value1 = (TextView) convertView.findViewById(R.id.item_value1);
            holder.value2 = (TextView) convertView.findViewById(R.id.item_value2);
            holder.value3 = (TextView) convertView.findViewById(R.id.item_value3);
            holder.value4 = (TextView) convertView.findViewById(R.id.item_value4);

            holder.timestamp = (TextView) convertView.findViewById(R.id.apply_time);
            holder.agreeBtn = (TextView) convertView.findViewById(R.id.agree_btn);
            holder.refuseBtn = (TextView) convertView.findViewById(R.id.refuse_btn);
            holder.finishedBtn = (TextView) convertView.findViewById(R.id.finished_state);
            holder.readBtn = (TextView) convertView.findViewById(R.id.read_btn);
            holder.checkBtn = (TextView) convertView.findViewById(R.id.check_btn);
            holder.icon = (ImageView) convertView.findViewById(R.id.type_icon);
            convertView.setTag(holder);
        } else {
            holder = (TodoHolder) convertView.getTag();
        }
        // Dispatches on groupId the same way getCount does, so the position always falls within
        // the list being bound.
        if ("report".equals(groupId)) {
            bindReportDataByType(reportTodoList.get(position), holder, position);
        } else if ("approval".equals(groupId)) {
            bindApprovalDataByType(approvalTodoList.get(position), holder, position);
        } else
            bindAnnouncementDataByType(announcementTodoList.get(position), holder, position);

        // The row listener is replaced on every call so that it carries the current position.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onBootViewClick(position);
            }
        });

        return convertView;
    }
}
