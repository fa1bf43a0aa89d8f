/*
 * Renders a RecyclerView list of notices, where each row uses one of five layouts: approval,
 * report, comment, announcement or call center. getItemViewType maps each NoticeListBean's numeric
 * type code to a view type, and onCreateViewHolder inflates the matching layout into a Holder
 * subclass. onBindViewHolder then sends the row to a bind method for its kind, which fills labeled
 * rows, mostly as SpannableStrings with a colored label, and hides rows that do not apply. After
 * that, it sets the shared timestamp, the row layout params and a click callback that reports the
 * position to the listener given to setItemClickListener. Helper lookups turn approval flow and
 * sub-flow code strings into display names, and showLongClickMenu can attach a long-click handler
 * that opens a CustomAlertDialog.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.ApprovalNotice;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.CommentBean;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.Item;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.Message;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.MsgTypeEnum;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.NoticeListBean;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.ReportNotice;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalDetailBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.DataFormatUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.date.IMDateUtils;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.MediaUtil;
import cn.talvotor.shell.unicomcenter.widget.dialog.CustomAlertDialog;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.Date;
import java.util.List;

public class ImNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate row layouts, resolve label colors, create the long-click dialog and read
     * strings.
     */
    private Context mContext;
    /**
     * The caller's list is kept by reference and read at bind time, so getItemCount,
     * getItemViewType and onBindViewHolder all index into the same list. A null list counts as
     * zero rows.
     */
    private List<NoticeListBean> noticeList;
    /**
     * View type ids returned by getItemViewType. They are distinct from -1, the value used for
     * unknown or null notices.
     */
    private static final int NOTICE_APPROVAL = 0;
    private static final int NOTICE_REPORT = 1;
    private static final int NOTICE_COMMENT = 2;
    private static final int NOTICE_ANNOUNCEMENT = 3;
    private static final int NOTICE_CALL_CENTER = 4;

    public ImNoticeAdapter(Context ctx, List<NoticeListBean> noticeList) {
        this.mContext = ctx;
        this.noticeList = noticeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A single inflater from mContext serves every branch below.
        LayoutInflater lInflater = LayoutInflater.from(mContext);
        // The five NOTICE_* view types produce a row holder; any other type gets an empty
        // placeholder that onBindViewHolder leaves unbound. Every holder extends Holder, which
        // onBindViewHolder relies on when it casts after its switch.
        switch (viewType) {
            case NOTICE_APPROVAL:
                // Each row is inflated with a null parent, so it gets no parent layout params
                // here; onBindViewHolder gives groupView its RecyclerView layout params at bind
                // time.
                holder = new ApprovalHolder(lInflater.inflate(R.layout.row_notice_approval, null));
                break;

            case NOTICE_REPORT:
                holder = new ReportHolder(lInflater.inflate(R.layout.row_notice_report, null));
                break;

            case NOTICE_COMMENT:
                holder = new CommentHolder(lInflater.inflate(R.layout.row_notice_comment, null));
                break;

            case NOTICE_ANNOUNCEMENT:
                holder = new AnnouncementHolder(lInflater.inflate(R.layout.row_notice_announcement, null));
                break;


            case NOTICE_CALL_CENTER:
                holder = new CallCenterHolder(lInflater.inflate(R.layout.row_notice_call_center, null));
                break;
            default:
                // A bare View has no ids, so this holder's view lookups find nothing.
                // onBindViewHolder returns before touching them.
                holder = new Holder(new View(mContext));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The type is recomputed from the same position, so it matches the holder RecyclerView
        // created for it unless the list changed between creation and binding.
        int type = getItemViewType(position);
        final NoticeListBean notice = noticeList.get(position);
        switch (type) {
            case NOTICE_APPROVAL:
                // The instanceof guard skips binding when the holder does not match the type, but
                // the shared setup after the switch still runs for it.
                if (viewHolder instanceof ApprovalHolder) {
                    ApprovalHolder holder = (ApprovalHolder) viewHolder;
                    // schema is made visible on every bind of a known type, so a recycled row
                    // always shows its content block.
                    holder.schema.setVisibility(View.VISIBLE);
                    bindApprovalDataByType(notice.getApprovalDetail(), holder, notice.getType());
                }
                break;
            case NOTICE_COMMENT:
                if (viewHolder instanceof CommentHolder) {
                    CommentHolder holder = (CommentHolder) viewHolder;
                    holder.schema.setVisibility(View.VISIBLE);
                    bindCommentByType(notice, holder);
                }
                break;
            case NOTICE_REPORT:
                if (viewHolder instanceof ReportHolder) {
                    ReportHolder holder = (ReportHolder) viewHolder;
                    holder.schema.setVisibility(View.VISIBLE);
                    bindReportDataByType(notice.getReportDetail(), holder);
                }
                break;


            case NOTICE_ANNOUNCEMENT:
                if (viewHolder instanceof AnnouncementHolder) {
                    AnnouncementHolder holder = (AnnouncementHolder) viewHolder;
                    holder.schema.setVisibility(View.VISIBLE);
                    bindAnnouncementByType(notice, holder);
                }
                break;
            case NOTICE_CALL_CENTER:
                if (viewHolder instanceof CallCenterHolder) {
                    CallCenterHolder holder = (CallCenterHolder) viewHolder;
                    holder.schema.setVisibility(View.VISIBLE);
                    bindCallCenterByType(notice, holder);
                }
                break;

            default:
                // Returning here skips the shared timestamp, layout and click setup below. That
                // setup reads Holder fields that a placeholder's bare View cannot supply. A null
                // list entry also ends here, since its type is -1.
                return;
        }


        ((Holder) viewHolder).timeStamp.setVisibility(notice.isHasTime() ? View.VISIBLE : View.GONE);
        ((Holder) viewHolder).timeStamp.setText(IMDateUtils.getTimestampString(new Date(notice.getTime())));
        ((Holder) viewHolder).groupView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ((Holder) viewHolder).groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the final parameter captured at bind time, so the callback reports
                // the index the row had when it was last bound. listener must be set through
                // setItemClickListener before a row is tapped.
                listener.onNoticeItemClick(position);
            }
        });

    }

    /**
     * Fills a report row from reportDetail.getType(): 0 gives a daily layout with three rows, 1 a
     * weekly one with four, and 2 a monthly one with three. It then sets the heading, an
     * attachment count and the title. Rows a case does not use are hidden, and item5 is hidden in
     * all three cases.
     */
    private void bindReportDataByType(ReportNotice reportDetail, ReportHolder holder) {
        // Fallback name; a report type other than 0, 1 or 2 keeps it and leaves the item rows as
        // this holder was last bound.
        String typeName = "日报";
        // Shared color for every field label in this method.
        int color = OldToNewUtil.getColor(mContext, R.color.im_group_info);
        switch (reportDetail.getType()) {
            case 0://日报
                holder.item1.setVisibility(View.VISIBLE);
                SpannableString msp1 = new SpannableString("报告时间: " + DateUtils.longToDateNoHMS(reportDetail.getBeginTime()));
                // Each label such as "报告时间: " is four characters plus a colon and a space, so the
                // span 0..6 colors the label, colon and space, and the value keeps the default
                // color.
                msp1.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value1.setText(msp1);

                holder.item2.setVisibility(View.VISIBLE);
                SpannableString msp2 = new SpannableString("今日总结: " + reportDetail.getSummary());
                msp2.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value2.setText(msp2);

                holder.item3.setVisibility(View.VISIBLE);
                SpannableString msp3 = new SpannableString("明日计划: " + reportDetail.getPlan());
                msp3.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value3.setText(msp3);

                // Daily reports use only three rows, so rows four and five are hidden so that a
                // recycled weekly layout does not show through.
                holder.item4.setVisibility(View.GONE);
                holder.item5.setVisibility(View.GONE);
                typeName = "日报";
                break;

            // Weekly report: begin and end dates, summary and plan fill rows one to four.
            case 1:
                holder.item1.setVisibility(View.VISIBLE);
                SpannableString sp1 = new SpannableString("开始时间: " + DateUtils.longToDateNoHMS(reportDetail.getBeginTime()));
                sp1.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value1.setText(sp1);

                holder.item2.setVisibility(View.VISIBLE);
                SpannableString sp2 = new SpannableString("结束时间: " + DateUtils.longToDateNoHMS(reportDetail.getEndTime()));
                sp2.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value2.setText(sp2);

                holder.item3.setVisibility(View.VISIBLE);
                SpannableString sp3 = new SpannableString("本周总结: " + reportDetail.getSummary());
                sp3.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value3.setText(sp3);

                holder.item4.setVisibility(View.VISIBLE);
                SpannableString sp4 = new SpannableString("下周计划: " + reportDetail.getPlan());
                sp4.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value4.setText(sp4);

                holder.item5.setVisibility(View.GONE);
                typeName = "周报";
                break;

            case 2:
                holder.item1.setVisibility(View.VISIBLE);
                // The monthly case formats the begin time with longToDateNoDHMS, while the daily
                // and weekly cases use longToDateNoHMS.
                SpannableString span1 = new SpannableString("报告时间: " + DateUtils.longToDateNoDHMS(reportDetail.getBeginTime()));
                span1.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value1.setText(span1);

                holder.item2.setVisibility(View.VISIBLE);
                SpannableString span2 = new SpannableString("本月总结: " + reportDetail.getSummary());
                span2.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value2.setText(span2);

                holder.item3.setVisibility(View.VISIBLE);
                SpannableString span3 = new SpannableString("下月计划: " + reportDetail.getPlan());
                span3.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value3.setText(span3);
                holder.item4.setVisibility(View.GONE);
                holder.item5.setVisibility(View.GONE);
                typeName = "月报";
                break;
            // Unknown report types set no rows and keep the fallback typeName.
            default:
                break;
        }
        // The heading joins creator and report name, for example a creator named Li with type 1
        // gives "Li的周报".
        holder.typeDesc.setText(String.format("%s的%s", reportDetail.getCreatedByName(), typeName));
        //附件数量
        int fileCount = 0;
        // Attachment and photo URL fields each hold several URLs, joined by "|||" or "@@@". The
        // "|||" separator is rewritten to "@@@" so one split counts both, for example "a|||b@@@c"
        // becomes three entries.
        if (!TextUtils.isEmpty(reportDetail.getAttachmentFileUrl())) {
            String attachmentUrl = reportDetail.getAttachmentFileUrl().replace("|||", "@@@");
            String[] attachmentFileUrl = attachmentUrl.split("@@@");
            fileCount += attachmentFileUrl.length;
        }
        // Photos add to the same total; attachment "a|||b" plus photo "p" gives 3, shown as
        // "3个附件". String.split drops trailing empty entries, so "a@@@" counts as 1.
        if (!TextUtils.isEmpty(reportDetail.getPhotoFileUrl())) {
            String photoUrl = reportDetail.getPhotoFileUrl().replace("|||", "@@@");
            String[] photoFileUrl = photoUrl.split("@@@");
            fileCount += photoFileUrl.length;
        }
        // With no non-empty URL fields the attachment block is hidden instead of showing zero.
        if (fileCount > 0) {
            holder.attachmentCount.setVisibility(View.VISIBLE);
            holder.fileCount.setText(String.format("%s个附件", fileCount));
        } else {
            holder.attachmentCount.setVisibility(View.GONE);
        }
        // The title shows the bare report name, while typeDesc adds the creator in front.
        holder.title.setText(typeName);
    }

    /**
     * Fills a comment row. Type 7 is a comment on an approval, described by owner and flow name.
     * Types 2 and 3 are comments on a report, named after the commenter, who is looked up in the
     * local contact cache.
     */
    private void bindCommentByType(NoticeListBean notice, CommentHolder holder) {
        // Type 7 reads getApprovalDetail(), while the other comment types read getReportDetail(),
        // so each notice must carry the detail for its own type.
        if (notice.getType() == 7) {
            CommentBean bean = notice.getComment();
            ApprovalNotice approval = notice.getApprovalDetail();
            // The system type code is turned into a string for getSysTypeName; for example owner
            // Li with code 3 gives "Li的加班有评论,请关注!". An unmapped code leaves the name empty.
            holder.typeDesc.setText(String.format("%s的%s有评论,请关注!", approval.getApproval().getOwner(), getSysTypeName(String.valueOf(approval.getApproval().getSystemTypeCode()))));
            holder.value.setText(String.format("评论内容:%s", bean.getContent()));
            // Approval comments and report comments use different icons, chosen in each branch.
            holder.typeIcon.setImageResource(R.drawable.crm_notice_down_check);
            holder.title.setText("审批");
        } else {
            CommentBean comment = notice.getComment();
            ReportNotice report = notice.getReportDetail();
            String type;
            // Report type 0 is daily and 1 is weekly; any other value, not only 2, is labeled
            // monthly.
            if (report.getType() == 0) {
                type = "日报";
            } else if (report.getType() == 1) {
                type = "周报";
            } else {
                type = "月报";
            }
            holder.title.setText(type);
            // Type 2 is a new comment on the user's report and type 3 is a reply to the user's
            // comment. No other type reaches this branch, because getItemViewType sends only 2, 3
            // and 7 here.
            if (notice.getType() == 2) {
                // The commenter's display name comes from GTHDBManager's contact cache by the
                // comment's createdBy id, and the comment time is formatted without the year.
                holder.typeDesc.setText(String.format("%s对您%s提交的[%s]进行了评论",
                        GTHDBManager.getInstance().queryContactCacheById(comment.getCreatedBy()).getUserName(),
                        DateUtils.longToDateNoYear(comment.getCreatedOn()), type));
            } else if (notice.getType() == 3) {
                holder.typeDesc.setText(String.format("%s回复了您的评论,请知晓", GTHDBManager.getInstance().queryContactCacheById(comment.getCreatedBy()).getUserName()));
            }
            // The comment body is set in both report cases, after the type-specific description.
            holder.value.setText(String.format("评论内容:%s", comment.getContent()));
            holder.typeIcon.setImageResource(R.drawable.crm_notice_down_work);
        }
    }

    /**
     * Fills an approval row from the approval's system type code (1, 2, 3, 4, 5 or 8) and builds a
     * bracketed type name. It then writes typeDesc as either a result message (notice type 6) or a
     * request to approve. Rows a case does not use are hidden.
     */
    private void bindApprovalDataByType(ApprovalNotice approvalNotice, ApprovalHolder holder, int type) {
        // Fallback name, kept when the system type code has no case below.
        String approvalTypeName = "审批";
        ApprovalDetailBean approval = approvalNotice.getApproval();
        Item item = null;
        //物品领用或费用
        if (approval.getSystemTypeCode() == 5 || approval.getSystemTypeCode() == 8) {
            // Codes 5 and 8 need a non-empty items list, because only the first item is shown. For
            // other codes item stays null, and only cases 5 and 8 read it.
            item = approvalNotice.getItems().get(0);
        }
        // Label color shared by every span in the switch; the result message uses its own green or
        // red.
        int color = OldToNewUtil.getColor(mContext, R.color.im_group_info);


        // Each case sets the visibility of all four item rows itself, because a recycled holder
        // may come from a different approval type.
        switch (approval.getSystemTypeCode()) {
            case 1:
                /*
                申请内容
                 */
                holder.item1.setVisibility(View.VISIBLE);
                // General approval shows only its apply content.
                SpannableString msp1 = new SpannableString("申请内容: " + approval.getApplyContent());
                msp1.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value1.setText(msp1);
                holder.item2.setVisibility(View.GONE);
                holder.item3.setVisibility(View.GONE);
                holder.item4.setVisibility(View.GONE);
                // A non-empty sub-type code with a known name is added to the label, for example
                // "11" gives "【通用审批(转正审批)】". An unmapped code gives an empty name and falls back
                // to "【通用审批】".
                if (!TextUtils.isEmpty(approval.getSubTypeCode())) {
                    String subTypeName = getSubTypeName(approval.getSubTypeCode());
                    if (!TextUtils.isEmpty(subTypeName)) {
                        approvalTypeName = String.format("【通用审批(%s)】", subTypeName);
                    } else {
                        approvalTypeName = "【通用审批】";
                    }
                } else {
                    approvalTypeName = "【通用审批】";
                }
                break;
            case 2:
            /*
            请假类型
             */
                holder.item1.setVisibility(View.VISIBLE);
                // Leave requests show the leave kind, for example sub-type "22" gives "病假".
                SpannableString sp1 = new SpannableString("请假类型: " + getSubTypeName(String.valueOf(approval.getSubTypeCode())));
                sp1.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value1.setText(sp1);
            /*
            开始时间
             */
                holder.item2.setVisibility(View.VISIBLE);
                // Begin and end times are parsed into a Long of epoch milliseconds before
                // formatting; a non-numeric value throws NumberFormatException.
                SpannableString sp2 = new SpannableString("开始时间: " + DateUtils.longToDate(Long.valueOf(approval.getBeginTime()), false));
                sp2.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value2.setText(sp2);

                holder.item3.setVisibility(View.VISIBLE);
                SpannableString sp3 = new SpannableString("结束时间: " + DateUtils.longToDate(Long.valueOf(approval.getEndTime()), false));
                sp3.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value3.setText(sp3);
                holder.item4.setVisibility(View.GONE);
                // The leave label repeats the sub-type lookup, for example "【请假(病假)】"; an unmapped
                // code gives "【请假()】".
                approvalTypeName = "【请假(" + getSubTypeName(String.valueOf(approval.getSubTypeCode())) + ")】";
                break;
            // Overtime shows begin, end and approved hours, leaving row four hidden.
            case 3:
            /*
            加班时间段
             */
                holder.item1.setVisibility(View.VISIBLE);
                SpannableString p1 = new SpannableString("开始时间: " + DateUtils.longToDate(Long.valueOf(approval.getBeginTime()), false));
                p1.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value1.setText(p1);
                holder.item2.setVisibility(View.VISIBLE);
                SpannableString p2 = new SpannableString("结束时间: " + DateUtils.longToDate(Long.valueOf(approval.getEndTime()), false));
                p2.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value2.setText(p2);
                holder.item3.setVisibility(View.VISIBLE);
                SpannableString p3 = new SpannableString("加班时长: " + approval.getApprovalHours());
                p3.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value3.setText(p3);
                holder.item4.setVisibility(View.GONE);
                approvalTypeName = "【加班】";
                break;
            case 4:
            /*
                出差地点
             */
                holder.item1.setVisibility(View.VISIBLE);
                // Business trips use all four rows and show dates without time of day, through
                // longToDateNoTime.
                SpannableString s1 = new SpannableString("出差地点: " + approval.getTravelCity());
                s1.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value1.setText(s1);
            /*
                开始时间
             */
                holder.item2.setVisibility(View.VISIBLE);
                SpannableString s2 = new SpannableString("开始时间: " + DateUtils.longToDateNoTime(Long.valueOf(approval.getBeginTime())));
                s2.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value2.setText(s2);
            /*
                结束时间
             */
                holder.item3.setVisibility(View.VISIBLE);
                SpannableString s3 = new SpannableString("结束时间: " + DateUtils.longToDateNoTime(Long.valueOf(approval.getEndTime())));
                s3.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value3.setText(s3);
            /*
                出差事由
             */
                holder.item4.setVisibility(View.VISIBLE);
                SpannableString s4 = new SpannableString("出差事由: " + approval.getContent());
                s4.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value4.setText(s4);
                approvalTypeName = "【出差】";
                break;
            case 5:
            /*
                申请费用
             */
                holder.item1.setVisibility(View.VISIBLE);
                // "费用(元): " is seven characters, so the span 0..6 colors the label through the
                // colon.
                SpannableString span1 = new SpannableString("费用(元): " + DataFormatUtils.getCashierFormatToFour(approval.getApprovalAmount()));
                span1.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value1.setText(span1);
            /*
            费用项目
             */
                holder.item2.setVisibility(View.VISIBLE);
                SpannableString span2 = new SpannableString("费用项目: " + item.getItemName());
                span2.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value2.setText(span2);
            /*
            费用金额
             */
                holder.item3.setVisibility(View.VISIBLE);
                // The item amount is parsed with Double.valueOf before it is formatted the same
                // way as the total.
                SpannableString span3 = new SpannableString("费用金额(元): " + DataFormatUtils.getCashierFormatToFour(Double.valueOf(item.getItemAmount())));
                // "费用金额(元): " has nine characters, and the span 0..8 colors it through the colon.
                span3.setSpan(new ForegroundColorSpan(color), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value3.setText(span3);
            /*
            费用说明
             */
                if (TextUtils.isEmpty(item.getDescription())) {
                    // An empty expense description hides the fourth row instead of showing a bare
                    // label.
                    holder.item4.setVisibility(View.GONE);
                } else {
                    holder.item4.setVisibility(View.VISIBLE);
                    SpannableString span4 = new SpannableString("费用说明: " + item.getDescription());
                    span4.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.value4.setText(span4);
                }
                approvalTypeName = "【费用】";
                break;
            case 8:
            /*
                物品用途
             */
                holder.item1.setVisibility(View.VISIBLE);
                // Item requisition shows its purpose from the apply content, then the first item's
                // name and count.
                SpannableString ss1 = new SpannableString("物品用途: " + approval.getApplyContent());
                ss1.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value1.setText(ss1);
            /*
            物品名称
             */
                holder.item2.setVisibility(View.VISIBLE);
                SpannableString ss2 = new SpannableString("物品名称: " + item.getItemName());
                ss2.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value2.setText(ss2);
            /*
            数量
             */
                holder.item3.setVisibility(View.VISIBLE);
                SpannableString ss3 = new SpannableString("数量: " + item.getItemCount());
                // "数量: " is four characters, so the span 0..4 colors the whole label.
                ss3.setSpan(new ForegroundColorSpan(color), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.value3.setText(ss3);
            /*
            领用详情
             */
                if (TextUtils.isEmpty(item.getDescription())) {
                    holder.item4.setVisibility(View.GONE);
                } else {
                    holder.item4.setVisibility(View.VISIBLE);
                    SpannableString ss4 = new SpannableString("领用详情: " + item.getDescription());
                    ss4.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.value4.setText(ss4);
                }
                approvalTypeName = "【物品领用】";
                break;
            // Other codes set no rows and keep the name "审批".
            default:
                break;
        }
        // Type 6 is the outcome notice for the user's own request; types 4 and 5 take the else
        // branch and ask the user to approve.
        if (type == 6) {//审批结果
            // finished 1 means approved, shown in green; -1 means rejected, shown in red. Any
            // other value leaves typeDesc as this holder was last bound.
            if (approval.getFinished() == 1) {
                String state = "已通过";
                int color1 = OldToNewUtil.getColor(mContext, R.color.oa_text_green);
                String content = String.format("你的%s申请%s,请知晓", approvalTypeName, state);
                SpannableString msp = new SpannableString(content);
                // The span starts where the three-character state word is found, for example
                // "你的【加班】申请已通过,请知晓" gives indexOf 6 and a span of 6..9.
                msp.setSpan(new ForegroundColorSpan(color1), content.indexOf(state), content.indexOf(state) + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.typeDesc.setText(msp);
            } else if (approval.getFinished() == -1) {
                String state = "被拒绝";
                int color2 = OldToNewUtil.getColor(mContext, R.color.oa_text_red);
                String content = String.format("你的%s申请%s,请知晓", approvalTypeName, state);
                SpannableString msp = new SpannableString(content);
                msp.setSpan(new ForegroundColorSpan(color2), content.indexOf(state), content.indexOf(state) + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.typeDesc.setText(msp);
            }
            // approvalStatus is hidden in both branches.
            holder.approvalStatus.setVisibility(View.GONE);
        } else {//审批
            // For example owner Li with a leave request of sub-type "21" gives "Li的【请假(事假)】需要您审批".
            holder.typeDesc.setText(String.format("%s的%s需要您审批", approval.getOwner(), approvalTypeName));
            holder.approvalStatus.setVisibility(View.GONE);
        }
    }

    //子类型类别
    public String getSubTypeName(String childFlowId) {
        // Maps sub-flow code strings to names: 21 to 27 are leave kinds and 11 to 14 are
        // general-approval kinds. An unmapped code returns an empty string, which callers test
        // with TextUtils.isEmpty.
        String name = "";
        // The equals calls run on childFlowId itself, so the argument must be non-null. Callers
        // that start from a number convert it with String.valueOf first.
        if (childFlowId.equals("21")) {
            name = "事假";
        } else if (childFlowId.equals("22")) {
            name = "病假";
        } else if (childFlowId.equals("27")) {
            name = "调休";
        } else if (childFlowId.equals("24")) {
            name = "年假";
        } else if (childFlowId.equals("23")) {
            name = "婚假";
        } else if (childFlowId.equals("25")) {
            name = "生育假";
        } else if (childFlowId.equals("26")) {
            name = "其他";
        } else if (childFlowId.equals("11")) {
            name = "转正审批";
        } else if (childFlowId.equals("12")) {
            name = "招聘审批";
        } else if (childFlowId.equals("13")) {
            name = "晋升审批";
        } else if (childFlowId.equals("14")) {
            name = "合同续签";
        }
        return name;
    }

    //子系统类型
    public String getSysTypeName(String flowId) {
        // Maps the same flow codes that bindApprovalDataByType switches on (1, 2, 3, 4, 5 and 8)
        // to names. Any other code gives an empty string. Only the type-7 comment binding calls
        // it.
        String name = "";
        if (flowId.equals("1")) {
            name = "通用审批";
        } else if (flowId.equals("2")) {
            name = "请假";
        } else if (flowId.equals("3")) {
            name = "加班";
        } else if (flowId.equals("4")) {
            name = "出差";
        } else if (flowId.equals("5")) {
            name = "费用";
        } else if (flowId.equals("8")) {
            name = "物品领用";
        }
        return name;
    }

    /**
     * Shows an announcement's title as the description, then its publisher and creation time as
     * two colored-label rows.
     */
    private void bindAnnouncementByType(NoticeListBean notice, AnnouncementHolder holder) {
        int color = OldToNewUtil.getColor(mContext, R.color.im_group_info);
        holder.typeDesc.setText(notice.getAnnouncement().getTitle());

        SpannableString span = new SpannableString("发布者: " + notice.getAnnouncement().getCreateBy());
        // "发布者: " is five characters, so the span 0..5 covers the label, colon and space.
        span.setSpan(new ForegroundColorSpan(color), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.value1.setText(span);

        // This call passes only the time to DateUtils.longToDate, unlike the approval cases, which
        // also pass a false flag.
        SpannableString span1 = new SpannableString("创建时间: " + DateUtils.longToDate(notice.getAnnouncement().getCreateTime()));
        span1.setSpan(new ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.value2.setText(span1);
        holder.typeIcon.setImageResource(R.drawable.crm_notice_down_announcement);
    }

    /**
     * Fills a call-center row with plain text, not spans. Each of the four fields (number,
     * company, content, time) shows its row only when non-empty.
     */
    private void bindCallCenterByType(NoticeListBean notice, CallCenterHolder holder) {
        holder.typeIcon.setImageResource(R.drawable.im_400_list_log);
        holder.title.setText(notice.getCallCenter().getTypeName());
        // typeDesc is hidden here and never shown again for this holder. RecyclerView reuses
        // holders only within one view type, so other kinds of row are not affected.
        holder.typeDesc.setVisibility(View.GONE);

        // Empty or null values hide their row, so a recycled holder does not keep an older row's
        // text.
        if (TextUtils.isEmpty(notice.getCallCenter().getNumber())) {
            holder.item1.setVisibility(View.GONE);
        } else {
            holder.item1.setVisibility(View.VISIBLE);
            holder.value1.setText(notice.getCallCenter().getNumber());
        }
        if (TextUtils.isEmpty(notice.getCallCenter().getCompanyName())) {
            holder.item2.setVisibility(View.GONE);
        } else {
            holder.item2.setVisibility(View.VISIBLE);
            holder.value2.setText(notice.getCallCenter().getCompanyName());
        }
        if (TextUtils.isEmpty(notice.getCallCenter().getContent())) {
            holder.item3.setVisibility(View.GONE);
        } else {
            holder.item3.setVisibility(View.VISIBLE);
            holder.value3.setText(notice.getCallCenter().getContent());
        }
        if (TextUtils.isEmpty(notice.getCallCenter().getTime())) {
            holder.item4.setVisibility(View.GONE);
        } else {
            holder.item4.setVisibility(View.VISIBLE);
            holder.value4.setText(notice.getCallCenter().getTime());
        }
    }

    /**
     * Maps a notice to its view type, or to -1 when none applies. onCreateViewHolder and
     * onBindViewHolder both call it, so they agree on each position.
     */
    @Override
    public int getItemViewType(int position) {
        // Starts as -1 so that null entries and unmapped codes fall through to the placeholder.
        int type = -1;
        NoticeListBean notice = noticeList.get(position);
        // A null entry is safe here and in onBindViewHolder, where the -1 type returns before the
        // notice is used.
        if (notice != null) {
            // Notice type codes map to view types: 4, 5, 6 approval; 1 report; 2, 3, 7 comment;
            // 102 announcement; 400 call center. A null entry or any other code yields -1, which
            // onCreateViewHolder gives an empty placeholder holder.
            if (notice.getType() == 4 || notice.getType() == 5 || notice.getType() == 6) {
                type = NOTICE_APPROVAL;
            } else if (notice.getType() == 1) {
                type = NOTICE_REPORT;
            } else if (notice.getType() == 2 || notice.getType() == 3 || notice.getType() == 7) {
                type = NOTICE_COMMENT;
            } else if (notice.getType() == 102) {
                type = NOTICE_ANNOUNCEMENT;
            } else if (notice.getType() == 400) {
                type = NOTICE_CALL_CENTER;
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so an adapter built with null shows no rows.
        return noticeList == null ? 0 : noticeList.size();
    }

    /**
     * Holds the views all row layouts share: timestamp, title, description, icon, content block
     * and clickable parent. Each lookup gives null if the inflated layout lacks that id.
     */
    class Holder extends RecyclerView.ViewHolder {
        public TextView timeStamp;
        public TextView title, typeDesc;
        public ImageView typeIcon;
        public LinearLayout schema, groupView;

        /**
         * Subclasses call this first, then look up their own value and item views from the same
         * itemView.
         */
        public Holder(View itemView) {
            super(itemView);
            timeStamp = (TextView) itemView.findViewById(R.id.timestamp);
            title = (TextView) itemView.findViewById(R.id.notice_type_name);
            typeDesc = (TextView) itemView.findViewById(R.id.tv_detail_desc);
            groupView = (LinearLayout) itemView.findViewById(R.id.ll_parent_group);
            schema = (LinearLayout) itemView.findViewById(R.id.schema);
            typeIcon = (ImageView) itemView.findViewById(R.id.type_icon);
        }
    }

    /**
     * A comment row adds a single value view for the comment text.
     */
    class CommentHolder extends Holder {
        public TextView value, lable;

        public CommentHolder(View itemView) {
            super(itemView);
            value = (TextView) itemView.findViewById(R.id.item_value);
        }
    }

    /**
     * The value and item pairs match the report rows. item5 is hidden by every report case, and
     * attachmentCount wraps fileCount.
     */
    class ReportHolder extends Holder {
        public TextView value1, value2, value3, value4, value5, fileCount;
        public LinearLayout item1, item2, item3, item4, item5, attachmentCount;

        public ReportHolder(View itemView) {
            super(itemView);
            value1 = (TextView) itemView.findViewById(R.id.item_value1);
            value2 = (TextView) itemView.findViewById(R.id.item_value2);
            value3 = (TextView) itemView.findViewById(R.id.item_value3);
            value4 = (TextView) itemView.findViewById(R.id.item_value4);
            value5 = (TextView) itemView.findViewById(R.id.item_value5);
            attachmentCount = (LinearLayout) itemView.findViewById(R.id.attachment_count);
            fileCount = (TextView) itemView.findViewById(R.id.tv_count);
            //子条目
            item1 = (LinearLayout) itemView.findViewById(R.id.item_content1);
            item2 = (LinearLayout) itemView.findViewById(R.id.item_content2);
            item3 = (LinearLayout) itemView.findViewById(R.id.item_content3);
            item4 = (LinearLayout) itemView.findViewById(R.id.item_content4);
            item5 = (LinearLayout) itemView.findViewById(R.id.item_content5);
        }
    }

    /**
     * Holds up to four labeled approval rows plus approvalStatus, which the bind method hides.
     */
    class ApprovalHolder extends Holder {
        public TextView value1, value2, value3, value4, approvalStatus;
        public LinearLayout item1, item2, item3, item4;

        public ApprovalHolder(View itemView) {
            super(itemView);
            value1 = (TextView) itemView.findViewById(R.id.item_value1);
            value2 = (TextView) itemView.findViewById(R.id.item_value2);
            value3 = (TextView) itemView.findViewById(R.id.item_value3);
            value4 = (TextView) itemView.findViewById(R.id.item_value4);
            approvalStatus = (TextView) itemView.findViewById(R.id.approval_status);
            //子条目
            item1 = (LinearLayout) itemView.findViewById(R.id.item_content1);
            item2 = (LinearLayout) itemView.findViewById(R.id.item_content2);
            item3 = (LinearLayout) itemView.findViewById(R.id.item_content3);
            item4 = (LinearLayout) itemView.findViewById(R.id.item_content4);
        }
    }

    /**
     * An announcement row has two value views (publisher and creation time) and no row containers
     * to hide.
     */
    class AnnouncementHolder extends Holder {
        public TextView value1, value2;

        public AnnouncementHolder(View itemView) {
            super(itemView);
            value1 = (TextView) itemView.findViewById(R.id.item_value1);
            value2 = (TextView) itemView.findViewById(R.id.item_value2);
        }
    }

    /**
     * Each call-center value view has an item row container, so a field can be hidden as a whole.
     */
    class CallCenterHolder extends Holder {
        public TextView value1, value2, value3, value4;
        public LinearLayout item1, item2, item3, item4;

        public CallCenterHolder(View itemView) {
            super(itemView);
            value1 = (TextView) itemView.findViewById(R.id.item_value1);
            value2 = (TextView) itemView.findViewById(R.id.item_value2);
            value3 = (TextView) itemView.findViewById(R.id.item_value3);
            value4 = (TextView) itemView.findViewById(R.id.item_value4);
            //子条目
            item1 = (LinearLayout) itemView.findViewById(R.id.item_content1);
            item2 = (LinearLayout) itemView.findViewById(R.id.item_content2);
            item3 = (LinearLayout) itemView.findViewById(R.id.item_content3);
            item4 = (LinearLayout) itemView.findViewById(R.id.item_content4);
        }
    }


    /**
     * 点击事件监听
     */
    private OnItemClickListener listener;

    /**
     * Must be called before a row can be tapped, since onBindViewHolder's click handler calls the
     * listener directly.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of a tapped notice row.
     */
    public interface OnItemClickListener {

        void onNoticeItemClick(int position);

    }

    /**
     * Installs a long-click handler on view that opens the dialog for the given message and
     * position.
     */
    private void showLongClickMenu(View view, final Message message, final int position) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //停止语音
                MediaUtil.getInstance().stop();

                // Audio is stopped through MediaUtil before the dialog opens.
                onNormalLongClick(message, position);
                // Returning false reports the long click as not consumed, so the view's other
                // touch handling may still go ahead.
                return false;
            }
        });
    }

    //正常的长按事件
    private void onNormalLongClick(Message item, int position) {
        // The dialog closes on back press or on a touch outside it.
        CustomAlertDialog alertDialog = new CustomAlertDialog(mContext);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        // Items must be added before show(), so prepareDialogItems runs first.
        prepareDialogItems(item, position, alertDialog);
        alertDialog.show();
    }

    private void prepareDialogItems(Message selectedItem, int position, CustomAlertDialog alertDialog) {
    }

    /**
     * Adds a delete item to the dialog except for Custom, GroupTip and Invalid message types.
     */
    private void longClickItemDelete(final int position, CustomAlertDialog alertDialog, MsgTypeEnum msgType) {

        if (msgType != MsgTypeEnum.Custom
                && msgType != MsgTypeEnum.GroupTip
                && msgType != MsgTypeEnum.Invalid
        ) {
            // The label comes from the text_delte string resource.
            alertDialog.addItem(mContext.getString(R.string.text_delte), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                }
            });
        }
    }
}
