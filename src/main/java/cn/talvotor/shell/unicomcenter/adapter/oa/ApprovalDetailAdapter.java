/*
 * Shows an approval's history entries and comments as a timeline in a ListView, with a separate
 * end row for entries whose entity type is finish. getItemViewType and getViewTypeCount split rows
 * into two kinds, so the ListView recycles a view only into a row of the same kind; this keeps the
 * Holder and FinishHolser casts in getView valid. Ordinary rows go through bindData, which sets
 * the timeline lines from the row's position and shows either the approval step, via setType, or
 * the comment text. It then fills the name and avatar from the cached contact table. Times are
 * rewritten by formateCreateOntime, and notifyCommentAndHistory swaps the whole list and redraws.
 */
package cn.talvotor.shell.unicomcenter.adapter.oa;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.CommentAndHistoryBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.EntityDataBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.text.ParseException;
import java.util.List;

public class ApprovalDetailAdapter extends BaseAdapter {
	private List<CommentAndHistoryBean> mDetailList;
	private Context mContext;
    /**
     * View type ids returned by getItemViewType; they must stay between 0 and getViewTypeCount() -
     * 1 for the ListView's recycler.
     */
    private final static int COMMONTYPE = 0;
    private final static int TOTALTYPE = 1;

	public ApprovalDetailAdapter(Context context,
			List<CommentAndHistoryBean> detailList) {
		mContext = context;
		mDetailList = detailList;
	}

	@Override
	public int getCount() {
		// The list must be non-null whenever the adapter is asked for its size, since it is read
		// directly.
		return mDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public int getItemViewType(int position) {
        DebugUtil.print_e("*******getItemViewType******", "position:"
                + position);
        // Only the exact string finish selects the end row; every other entity type uses the
        // common layout, and a null entity type makes equals throw.
        if (mDetailList.get(position).getEntityType().equals("finish")) {
            return TOTALTYPE;
        } else {
            return COMMONTYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two matches the two constants above; the ListView keeps a separate recycle pool for each
        // type.
        return 2;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		FinishHolser finisholder = null;
        // The type is computed once and used for inflating, for reading the tag and for binding,
        // so all three steps agree.
        int type = getItemViewType(position);
		// New rows are inflated from the layout for their type and tagged with the matching
		// holder; recycled rows already carry a holder of that type because recycling is kept per
		// type.
		if (convertView == null) {
            switch (type) {
                case COMMONTYPE:
                    holder = new Holder();
                    convertView = ((LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.approval_detail_layout, null);
                    holder.approvalCommentLl = (LinearLayout) convertView.findViewById(R.id.approval_comment_ll);
                    holder.approvalSuggestLl = (LinearLayout) convertView.findViewById(R.id.approval_suggest_ll);
                    holder.mTopLine = convertView.findViewById(R.id.apply_top_line);
                    holder.mApplyLine = convertView.findViewById(R.id.apply_end_line);
                    holder.mApplyTime = (TextView) convertView
                            .findViewById(R.id.apply_or_comment_time);
                    holder.mApplyHeadView = (CustomRoundView) convertView
                            .findViewById(R.id.approval_head_view);
                    holder.mApplyUserName = (TextView) convertView
                            .findViewById(R.id.approval_user_name);
                    holder.mApplyContent = (TextView) convertView
                            .findViewById(R.id.approval_content);
                    holder.approvalCommentTv = (TextView) convertView.findViewById(R.id.approval_comment_tv);
                    holder.approvalSuggetsTv = (TextView) convertView.findViewById(R.id.approval_suggest_tv);
                    holder.bottom_blank = convertView.findViewById(R.id.bottom_blank);

                    convertView.setTag(holder);
                    break;
                case TOTALTYPE:
                    finisholder = new FinishHolser();
                    convertView = ((LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(
                                    R.layout.approval_detail_endtime_layout,
                                    null);
                    finisholder.mApplyUserName = (TextView) convertView
                            .findViewById(R.id.approval_user_name);
                    finisholder.mEndLine = convertView
                            .findViewById(R.id.apply_end_line);

                    convertView.setTag(finisholder);
                    break;
            }
		} else {
            switch (type) {
                case COMMONTYPE:
                    holder = (Holder) convertView.getTag();
                    break;
                case TOTALTYPE:
                    finisholder = (FinishHolser) convertView.getTag();
                    break;
            }
        }
        // At this point only the holder that matches type has been set, so each bind method gets a
        // non-null holder.
        switch (type) {
            case COMMONTYPE:
                bindData(holder, position);
                break;
            case TOTALTYPE:
                bindEndData(finisholder, position);
                break;
        }

		return convertView;
	}

    /**
     * The end row shows only the entry's content text, placed in the name view.
     */
    private void bindEndData(FinishHolser finisholder, int position) {
        String endContent = mDetailList.get(position).getEntityData()
                .getContent();
        finisholder.mApplyUserName.setText(endContent);
        // 当最后一个结束用分割线盖住
        finisholder.mEndLine.setVisibility(View.INVISIBLE);
    }

    private void bindData(Holder holder, int position) {

        final CommentAndHistoryBean commentAndHistoryBean = mDetailList
                .get(position);
        final EntityDataBean entityDataBean = commentAndHistoryBean
                .getEntityData();
        // With a single row, position 0 is matched first, so the top line is hidden and the bottom
        // blank stays gone.
        if (position == 0) {
            holder.mTopLine.setVisibility(View.INVISIBLE);
            holder.bottom_blank.setVisibility(View.GONE);
        } else if (position == mDetailList.size() - 1) {
            holder.mTopLine.setVisibility(View.VISIBLE);
            holder.bottom_blank.setVisibility(View.VISIBLE);
        } else {
            holder.mTopLine.setVisibility(View.VISIBLE);
            holder.bottom_blank.setVisibility(View.GONE);

        }
        // 设置状态 审批历史和评论信息不一样
        if (commentAndHistoryBean.getEntityType().equals(
                "ApprovalHistory")) {
            // History rows are drawn by setType, and the comment views are hidden so a recycled
            // comment row does not show through.
            final String type = entityDataBean.getApprovalType();
            // 设置审批状态
            setType(type, holder, entityDataBean);
            holder.approvalCommentLl.setVisibility(View.GONE);
            holder.approvalCommentTv.setVisibility(View.GONE);
        } else {
            // Any entity type other than ApprovalHistory is treated as a comment: the status text
            // and suggestion box are hidden, and the content and formatted created time are shown.
            String approvalComment = entityDataBean.getContent();
            // 隐藏审批状态信息
            holder.mApplyContent.setVisibility(View.GONE);
            holder.approvalSuggestLl.setVisibility(View.GONE);
            holder.approvalCommentLl.setVisibility(View.VISIBLE);
            holder.approvalCommentTv.setVisibility(View.VISIBLE);
            holder.approvalCommentTv.setText(approvalComment);
            holder.approvalCommentTv.setTextColor(mContext.getResources().getColor(R.color.im_group_info));
            holder.mApplyTime.setVisibility(View.VISIBLE);
            formateCreateOntime(holder, entityDataBean.getCreatedOn());
        }
        // 对最后一个分割线进行处理
        if (position == mDetailList.size() - 1) {
            // Only the last row removes the connector line below it; in a list of 3 rows only
            // position 2 hides it.
            holder.mApplyLine.setVisibility(View.GONE);
        } else {
            holder.mApplyLine.setVisibility(View.VISIBLE);
        }
        // 设置名字和头像
        Contact contact = GTHDBManager.getInstance()
                .queryContactCacheById(
                        entityDataBean.getCreatedBy());
        // The avatar comes from the cached contact found by creator id and is loaded even when the
        // name is replaced by 我 below.
        GlideImgManager.loadImage(mContext, contact.getMyAvatar(), R.drawable.default_face, R.drawable.default_face, holder.mApplyHeadView);
        // 当通过id 查到的人是我时自身变为我
        if (entityDataBean.getCreatedBy().equals(WiseApplication.getUserId_2())) {
            // Reached when the creator id equals WiseApplication.getUserId_2(), so the current
            // user's own entries read 我 instead of a name; the creator id must be non-null for
            // this equals call.
            holder.mApplyUserName.setText("我");
        } else {
            holder.mApplyUserName.setText(contact.getUserName());
        }
    }

    /**
     * Works in two passes over the approval type code: the first picks the label, shows the time
     * and fills the suggestion box, and the second colours the label. Each label is exactly four
     * characters (发起申请, or three characters plus a space for codes 1 to 4), so the span from 0 to
     * 4 covers the whole string. Codes outside 0 to 4 give an empty label.
     */
    private void setType(String type, Holder holder, EntityDataBean entityDataBean) {
        String content = "";
        int color = 0;
        String createOnTime = entityDataBean.getCreatedOn();
        // Hidden up front so a recycled row never keeps an earlier row's suggestion; only codes 1
        // and 2 with non-empty content show it again.
        holder.approvalSuggestLl.setVisibility(View.GONE);
        if (type.equals("0")) {
            content = "发起申请";
            holder.mApplyTime.setVisibility(View.VISIBLE);
            formateCreateOntime(holder, createOnTime);
        } else if (type.equals("1")) {
            // Non-empty content is shown in the suggestion box; the label is the same either way.
            if (TextUtils.isEmpty(entityDataBean.getContent())) {
                content = "已同意 ";
                holder.approvalSuggestLl.setVisibility(View.GONE);
            } else {
                content = "已同意 ";
                holder.approvalSuggestLl.setVisibility(View.VISIBLE);
                holder.approvalSuggetsTv.setText(entityDataBean.getContent());
            }
            holder.mApplyTime.setVisibility(View.VISIBLE);
            formateCreateOntime(holder, createOnTime);
        } else if (type.equals("2")) {
            if (TextUtils.isEmpty(entityDataBean.getContent())) {
                content = "已拒绝 ";
                holder.approvalSuggestLl.setVisibility(View.GONE);
            } else {
                content = "已拒绝 ";
                holder.approvalSuggestLl.setVisibility(View.VISIBLE);
                holder.approvalSuggetsTv.setText(entityDataBean.getContent());
            }
            formateCreateOntime(holder, createOnTime);
            holder.mApplyTime.setVisibility(View.VISIBLE);
        } else if (type.equals("3")) {
            content = "审批中 ";
            holder.mApplyTime.setVisibility(View.VISIBLE);
            // Unlike the other codes, code 3 shows the raw createdOn string without formatting.
            holder.mApplyTime.setText(createOnTime);
        } else if (type.equals("4")) {
            content = "已撤销 ";
            color = mContext.getResources().getColor(
                    R.color.oa_timestamp_color);
            holder.mApplyTime.setVisibility(View.VISIBLE);
            formateCreateOntime(holder, createOnTime);
        } else {
            // Unknown codes hide the time but keep its space, and leave content empty so the
            // second pass hides the label.
            holder.mApplyTime.setVisibility(View.INVISIBLE);
            content = "";
            color = mContext.getResources().getColor(
                    R.color.oa_timestamp_color);
        }
        // 为不同字段染色
        if (type.equals("0")) {
            holder.mApplyContent.setVisibility(View.VISIBLE);
            SpannableString msp = new SpannableString(content);
            msp.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.gray)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mApplyContent.setText(msp);
            holder.mApplyContent.setMovementMethod(LinkMovementMethod
                    .getInstance());
        } else if (type.equals("1")) {
            holder.mApplyContent.setVisibility(View.VISIBLE);
            SpannableString msp = new SpannableString(content);
            msp.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(
                            R.color.oa_text_green)), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mApplyContent.setText(msp);
            holder.mApplyContent.setMovementMethod(LinkMovementMethod
                    .getInstance());
        } else if (type.equals("3")) {
            holder.mApplyContent.setVisibility(View.VISIBLE);
            SpannableString msp = new SpannableString(content);
            msp.setSpan(new ForegroundColorSpan(mContext.getResources()
                            .getColor(R.color.color_oa_approval)), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mApplyContent.setText(msp);
            holder.mApplyContent.setMovementMethod(LinkMovementMethod
                    .getInstance());
        } else if (type.equals("2")) {
            holder.mApplyContent.setVisibility(View.VISIBLE);
            SpannableString msp = new SpannableString(content);
            msp.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(
                            R.color.oa_text_red)), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mApplyContent.setText(msp);
            holder.mApplyContent.setMovementMethod(LinkMovementMethod
                    .getInstance());
        } else if (type.equals("4")) {
            holder.mApplyContent.setVisibility(View.VISIBLE);
            SpannableString msp = new SpannableString(content);
            msp.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.gray)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mApplyContent.setText(msp);
            holder.mApplyContent.setMovementMethod(LinkMovementMethod
                    .getInstance());
        } else {
            // Only unknown codes reach this branch, and they always arrive with empty content, so
            // the label ends up GONE.
            if (TextUtils.isEmpty(content)) {
                holder.mApplyContent.setVisibility(View.GONE);
            } else {
                holder.mApplyContent.setText(content);
                holder.mApplyContent.setVisibility(View.VISIBLE);
                holder.mApplyContent.setTextColor(color);
            }
        }
    }

    // 将oa返回的时间格式化
    private void formateCreateOntime(Holder holder, String createOnTime) {
        try {
            // Parses a yyyy-MM-dd HH:mm:ss string to a timestamp and formats it with
            // longToFormatYearDate(..., false); if parsing throws, the trace is printed and
            // mApplyTime keeps whatever text it had.
            String formatCreatetime = DateUtils.longToFormatYearDate(DateUtils
                    .stringToLong(createOnTime, "yyyy-MM-dd HH:mm:ss"), false);
            holder.mApplyTime.setText(formatCreatetime);
        } catch (ParseException e) {

            e.printStackTrace();

        }
    }

	/**
	 * Caches the sub-views of a common timeline row between recycles.
	 */
	class Holder {
        View top_blank;
		View mTopLine;
		View mApplyLine;
		TextView mApplyTime;
		CustomRoundView mApplyHeadView;
		TextView mApplyUserName;
		TextView mApplyContent;
        TextView approvalCommentTv;
        TextView approvalSuggetsTv;
        LinearLayout approvalCommentLl;
        LinearLayout approvalSuggestLl;
        View bottom_blank;
	}

	/**
	 * Holds the end row's views; getView assigns only the name text and the end line.
	 */
	class FinishHolser {
		TextView mApplyUserName;
		View mEndLine;
		CustomRoundView mApplyHeadView;
	}

	/**
	 * 通知数据更改
	 * 
	 * @param commentList
	 */
	public void notifyCommentAndHistory(List<CommentAndHistoryBean> commentList) {
		// The new list replaces the old one, and bindData uses its size to decide which row is the
		// last.
		this.mDetailList = commentList;
		notifyDataSetChanged();
	}
}
