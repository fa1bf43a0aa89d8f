/*
 * Binds a list of approval records to ListView rows in one of several display modes chosen by an
 * integer type. getView inflates a row once, caches its sub-views in a Holder stored as the view's
 * tag, and passes each new or recycled row to bindData. bindData fills title, avatar, date and
 * dividers, then picks a status label and colour from the record's finished and status codes.
 * Modes 0, 1 and 3 also call setTypeLayout, which picks a detail block from the record's system
 * type code. notifyApprovalList swaps the list and the mode together and asks the list to redraw.
 */
package cn.talvotor.shell.unicomcenter.adapter.oa;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalItemBean;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ApprovalAdapter extends BaseAdapter {
	private Context mContext;
	private List<ApprovalItemBean> mList;
	/**
	 * Display mode read by bindData: 0 shows four finished states, 1 and 3 show pending or
	 * approved, and 2 hides the status badge; any other value leaves only the title set.
	 */
	private int mType;

	public ApprovalAdapter(Context context, List<ApprovalItemBean> list, int type) {
		mContext = context;
		mList = list;
		mType = type;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getItem and getView are not called for it until a list
		// is supplied.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id follows the slot, not the record, when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are inflated only when the ListView has no recycled view to offer; the Holder keeps
		// each findViewById result on the view's tag so reused rows skip the lookups.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_approval_item, null);
			holder.mHeadView = (CustomRoundView) convertView
					.findViewById(R.id.approval_created_head);
			holder.mTitleView = (TextView) convertView
					.findViewById(R.id.approval_title);
			holder.mDateView = (TextView) convertView
					.findViewById(R.id.approval_date);
			holder.mStatusView = (TextView) convertView
					.findViewById(R.id.approval_status);
			holder.mLine15 = convertView.findViewById(R.id.common_divider_15);
			holder.mLine50 = convertView.findViewById(R.id.common_divider_50);

			holder.TypeLayout_one = convertView.findViewById(R.id.type1_ll);
			holder.TypeLayout_two = convertView.findViewById(R.id.type2_ll);
			holder.TypeLayout_three = convertView.findViewById(R.id.type3_ll);
			holder.StartTime_tv = (TextView) convertView.findViewById(R.id.start_time_tv);
			holder.EndTime_tv = (TextView) convertView.findViewById(R.id.end_time_tv);
			holder.apply_content_tv = (TextView) convertView.findViewById(R.id.apply_content);
			holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);

			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		// Binding runs for both new and recycled rows, so bindData has to reset every visibility
		// it depends on.
		bindData(position, holder);

		return convertView;
	}
	private void bindData(final int position, final Holder holder) {
		// Reset first because mode 2 makes the status view invisible, and a recycled row would
		// otherwise keep that state.
		holder.mStatusView.setVisibility(View.VISIBLE);
		// 标题
		String title = mList.get(position).getTitle();
		holder.mTitleView.setText(title);

		 if (mType == 0) {
			 GlideImgManager.loadImage(mContext, mList.get(position).getMyAvatar(), R.drawable.default_face, R.drawable.default_face, holder.mHeadView);
			holder.mDateView.setText(dateFormate(mList.get(position).getCreatedOn()));
			holder.mLine15.setVisibility(View.VISIBLE);
			holder.mLine50.setVisibility(View.GONE);
			//审批类型
			setTypeLayout(mList.get(position).getSystemTypeCode(), holder, position);
			if (mList.get(position).getFinished() == 0) {// 待审批
				
				holder.mStatusView.setText("待审批");
				holder.mStatusView.setTextColor(mContext.getResources().getColor(R.color.approval_yellow));
				holder.mStatusView.setBackgroundResource(R.drawable.approval_state_yellow_shape);
			
			} else if (mList.get(position).getFinished() == -2) {// 已撤回
				// 撤回
				holder.mStatusView.setText("已撤回");
				holder.mStatusView.setTextColor(mContext.getResources().getColor(R.color.color_gray));
				holder.mStatusView.setBackgroundResource(R.drawable.approval_state_grey_shape);
			} else if (mList.get(position).getFinished() == 1) {// 已通过
				// 已通过
				holder.mStatusView.setText("已通过");
				holder.mStatusView.setTextColor(mContext.getResources().getColor(R.color.oa_text_green));
				holder.mStatusView.setBackgroundResource(R.drawable.approval_state_green_shape);
			} else if (mList.get(position).getFinished() == -1) {// 已拒绝
				// 已拒绝
				holder.mStatusView.setText("已拒绝");
				holder.mStatusView.setTextColor(mContext.getResources().getColor(R.color.oa_text_red));
				holder.mStatusView.setBackgroundResource(R.drawable.approval_state_red_shape);
			}
		} else if (mType == 1 || mType == 3) {
			holder.mHeadView.setVisibility(View.VISIBLE);
			holder.mTitleView.setText(title);
			holder.mDateView.setText(dateFormate(mList.get(position).getCreatedOn()));
			GlideImgManager.loadImage(mContext, mList.get(position).getMyAvatar(), R.drawable.default_face, R.drawable.default_face, holder.mHeadView);
			holder.mLine15.setVisibility(View.GONE);
			holder.mLine50.setVisibility(View.VISIBLE);
			//审批类型
			setTypeLayout(mList.get(position).getSystemTypeCode(), holder, position);
			// Pending needs both finished and status to be 0, while status 1 or 2 shows the
			// approved badge whatever finished holds.
			if (mList.get(position).getFinished() == 0 && mList.get(position).getStatus() == 0) {// 待审批
				holder.mStatusView.setText("待审批");
				holder.mStatusView.setVisibility(View.VISIBLE);
				holder.mStatusView.setTextColor(mContext.getResources().getColor(R.color.approval_yellow));
				holder.mStatusView.setBackgroundResource(R.drawable.approval_state_yellow_shape);
			} else if (mList.get(position).getStatus() == 1 || mList.get(position).getStatus() == 2) {// 已审批
				holder.mStatusView.setVisibility(View.VISIBLE);
				holder.mStatusView.setText("已审批");
				holder.mStatusView.setTextColor(mContext.getResources().getColor(R.color.oa_text_blue_38));
				holder.mStatusView.setBackgroundResource(R.drawable.approval_state_blue_shape);
			}
		} else if (mType == 2) {
			// 不显示状态
			holder.mHeadView.setVisibility(View.VISIBLE);
			holder.mStatusView.setVisibility(View.INVISIBLE);
			holder.mDateView.setText(dateFormate(mList.get(position).getCreatedOn()));
			// Mode 2 does not call setTypeLayout, so the detail blocks are not updated for these
			// rows; an empty avatar URL is swapped for an empty string with the same default_face
			// images.
			if(mList.get(position)!=null&&!TextUtils.isEmpty(mList.get(position).getMyAvatar())){
				GlideImgManager.loadImage(mContext, mList.get(position).getMyAvatar(), R.drawable.default_face, R.drawable.default_face, holder.mHeadView);
			}else{
				GlideImgManager.loadImage(mContext, "", R.drawable.default_face, R.drawable.default_face, holder.mHeadView);
			}
			holder.mLine15.setVisibility(View.GONE);
			holder.mLine50.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses createdOn with the pattern yyyy-MM-dd HH:mm and reformats it with
	 * DateUtils.dateToString3; if parsing throws, the trace is printed and a null date is passed
	 * on.
	 */
	private String dateFormate(String createdOn) {
		Date date = null;
		try {
			date = DateUtils.stringToDate(createdOn, "yyyy-MM-dd HH:mm");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return DateUtils.dateToString3(date);
	}

	/**
	 * Codes 4, 2, 3, 5 and 8 show the first block with two text lines and code 1 shows the third;
	 * the second block is hidden in every handled case, and other codes leave all three blocks as
	 * they were.
	 */
	private void setTypeLayout(int typeCode, Holder holder, int position) {
		switch (typeCode){
			case 4:
				holder.TypeLayout_one.setVisibility(View.VISIBLE);
				holder.TypeLayout_two.setVisibility(View.GONE);
				holder.TypeLayout_three.setVisibility(View.GONE);

				// Keeps the first 10 characters of begin and end time, which is the yyyy-MM-dd
				// part of a yyyy-MM-dd HH:mm:ss string; a shorter string makes substring throw.
				holder.StartTime_tv.setText(buildText("开始时间: ",mList.get(position).getBeginTime().substring(0, 10)));
				holder.EndTime_tv.setText(buildText("结束时间: ",mList.get(position).getEndTime().substring(0, 10)));

				break;
			case 2:
			case 3:
				holder.TypeLayout_one.setVisibility(View.VISIBLE);
				holder.TypeLayout_two.setVisibility(View.GONE);
				holder.TypeLayout_three.setVisibility(View.GONE);

				// Cutting at 16 also keeps hours and minutes, giving yyyy-MM-dd HH:mm from the
				// same kind of string.
				holder.StartTime_tv.setText(buildText("开始时间: ",mList.get(position).getBeginTime().substring(0, 16)));
				holder.EndTime_tv.setText(buildText("结束时间: ",mList.get(position).getEndTime().substring(0, 16)));

				break;
			case 5:
				holder.TypeLayout_one.setVisibility(View.VISIBLE);
				holder.TypeLayout_two.setVisibility(View.GONE);
				holder.TypeLayout_three.setVisibility(View.GONE);

				// Reuses the start and end text views for the cost item name and description;
				// unlike case 8, null values are not replaced here.
				holder.StartTime_tv.setText(buildText("费用项目: ",mList.get(position).getItems().getItemName()));
				holder.EndTime_tv.setText(buildText("费用说明: ",mList.get(position).getItems().getDescription()));

				break;
			case 8: //物品领用
				holder.TypeLayout_one.setVisibility(View.VISIBLE);
				holder.TypeLayout_two.setVisibility(View.GONE);
				holder.TypeLayout_three.setVisibility(View.GONE);

				// A null item name or description is shown as 无.
				holder.StartTime_tv.setText(buildText("物品名称: ",mList.get(position).getItems().getItemName()==null?"无":mList.get(position).getItems().getItemName()));
				holder.EndTime_tv.setText(buildText("领用说明: ",mList.get(position).getItems().getDescription()==null?"无":mList.get(position).getItems().getDescription()));

				break;
			case 1:
				holder.TypeLayout_one.setVisibility(View.GONE);
				holder.TypeLayout_two.setVisibility(View.GONE);
				holder.TypeLayout_three.setVisibility(View.VISIBLE);
				// A null apply content becomes " 无" with a leading space, while null detail
				// content becomes 无 without one.
				holder.apply_content_tv.setText(buildText("申请内容: ",mList.get(position).getApplyContent()==null?" 无":mList.get(position).getApplyContent()));
				holder.content_tv.setText(buildText("审批详情: ",mList.get(position).getContent()==null?"无":mList.get(position).getContent()));
				break;
			default:
				break;
		}
	}

	/**
	 * 通知更新界面
	 * @param list
	 * @param type
	 */
	public void notifyApprovalList(List<ApprovalItemBean> list,int type){
		// List and mode are replaced together before notifying, so every row is rebound under the
		// new mode.
		this.mList=list;
		this.mType=type;
		notifyDataSetChanged();
	}

	String title;
	 /**
	  * Joins the label and the value; a null s2 is appended as the text null.
	  */
	 private String buildText(String s1,String s2){
		 StringBuilder sb =new StringBuilder();

		return sb.append(s1).append(s2).toString();
	 }
	/**
	 * Caches a row's sub-views so getView looks each one up only when the row is first inflated.
	 */
	class Holder {

		public TextView apply_content_tv;
		public TextView content_tv;
		public TextView EndTime_tv;
		public TextView StartTime_tv;
		public View TypeLayout_two;

		public View TypeLayout_one;
		public View TypeLayout_three;
		public CustomRoundView mHeadView;
		public TextView mTitleView;
		public TextView mDateView;
		public TextView mStatusView;
		public View mLine15;
		public View mLine50;

	}
}
