/*
 * Shows missed calls as expandable rows. Each row shows the caller number, city, ring time, seat
 * and start time, and a toggle reveals a detail panel with the customer, contact and inbound
 * navigation names. IsExpandList tracks expansion per position, and lMap remembers the view last
 * bound at each position, so showOrHideDetail can use mSelectView and mPosition to collapse the
 * previously opened row when another opens. Phone-area taps go to the OnClickLister, opening a
 * collapsed row first notifies the ReceivedHideClick listener, and notifyMissCalls swaps the data
 * and redraws.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktChildMissCall;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.HashMap;
import java.util.List;

public class SktCallMissAdapter extends BaseAdapter{

	/**
	 * Maps each position to the view most recently returned for it, overwritten on every getView
	 * call as rows are recycled.
	 */
	private HashMap<Integer, View> lMap = new HashMap<Integer, View>();
	/**
	 * Holds the expanded flag per position; a position with no entry is filled with false on its
	 * first bind.
	 */
	private HashMap<Integer,Boolean> IsExpandList = new HashMap<Integer,Boolean>();
	private Context mContext;
	private List<SktChildMissCall> mMissList;
	private OnClickLister mOnClick;
	private ReceivedHideClick mReceivedHideClick;
    /**
     * Holds the row view and position of the last row opened, used to collapse it when another
     * opens; null until the first opening.
     */
    private View mSelectView;
    private int mPosition = 0;
    
	public SktCallMissAdapter(Context context, List<SktChildMissCall> missCalls) {
		this.mContext = context;
		this.mMissList = missCalls;
	}
	
	@Override
	public int getCount() {
		return mMissList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMissList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_miss_call, null);
			holder.clickPhoneLayout = (LinearLayout) convertView.findViewById(R.id.phone_layout);
			holder.mCallingNumberView = (TextView) convertView.findViewById(R.id.calling_number);
			holder.mCustomerAttributionView = (TextView) convertView.findViewById(R.id.district_city);
			holder.ringTime = (TextView) convertView.findViewById(R.id.talk_time);
			holder.mSeatView = (TextView) convertView.findViewById(R.id.seat_name);
			holder.mTimeView = (TextView) convertView.findViewById(R.id.time);
			
			holder.mShowOrHideLayout = (RelativeLayout) convertView.findViewById(R.id.show_hide_bt);
			holder.selectHideOrShowImage = (ImageView) convertView.findViewById(R.id.show_or_hide_detail);
			holder.mContactView = (TextView) convertView.findViewById(R.id.contact_name);
			holder.mCustomerView = (TextView) convertView.findViewById(R.id.customer_name);
			holder.mHideOrShowImage = (ImageView) convertView.findViewById(R.id.show_or_hide_detail);
			holder.mDetailContent = (LinearLayout) convertView.findViewById(R.id.detail_content);
			holder.mInboundNavigationView = (TextView) convertView.findViewById(R.id.inbound_navigation);
			holder.mDetailContent.setTag(Integer.valueOf(position));
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// Records this view before binding so showOrHideDetail can find it by position.
		lMap.put(position, convertView);
		final LinearLayout clickRelativeDetail = (LinearLayout) convertView.findViewById(R.id.detail_content);
        // Seeding false here matters because bindData2View unboxes IsExpandList.get(position) and
        // would throw on a missing entry.
        if (IsExpandList.get(position) == null) {
               //获得所点击的子item的打开关闭状态
            IsExpandList.put(position, false);
        }else{
            IsExpandList.put(position, IsExpandList.get(position));
        }
        
        // The listener is rebuilt on every bind so it captures the current position and holder,
        // not those from when the view was inflated.
        final Holder holder1 = holder;
		holder.mShowOrHideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Only the collapsed-to-open change reports to ReceivedHideClick, so closing a row
			    // never fires it.
			    if (clickRelativeDetail.getVisibility()==View.GONE) {
                    /**
                     * 已读点击回调
                     */
					if (mReceivedHideClick!=null) {
						mReceivedHideClick.ReceivedHideClickListen(position);
					}
                }
				showOrHideDetail( holder1.mHideOrShowImage, position, holder1.mDetailContent);
			}
		});
		
		bindData2View(holder, position);
		return convertView;
	}

	private void bindData2View(Holder holder, final int position) {
		holder.mCallingNumberView.setText(mMissList.get(position).getCustomerPhone());
		// Wraps the city name in parentheses, so a city "X" shows as "(X)".
		holder.mCustomerAttributionView.setText(String.format("(%s)", mMissList.get(position).getCityName()));
		holder.ringTime.setText(mMissList.get(position).getTalkTime());
		if (!TextUtils.isEmpty(mMissList.get(position).getUserName())) {
			// Seat names longer than six characters are cut to their first six, followed by "..."
			// and the callee number.
			if(mMissList.get(position).getUserName().length()>6)
			{
				holder.mSeatView.setText(String.format("坐席：%s... %s", mMissList.get(position).getUserName().substring(0,6),mMissList.get(position).getCalleeNo()));
			}
			else
			{
				holder.mSeatView.setText(String.format("坐席：%s %s", mMissList.get(position).getUserName(),mMissList.get(position).getCalleeNo()));
				
			}
		}else{
			// Without a seat name, only the callee number follows the label.
			holder.mSeatView.setText(String.format("坐席：%s", mMissList.get(position).getCalleeNo()));
			
		}
		holder.mTimeView.setText(DateUtils.formDate(mMissList.get(position).getStartTime()));

		// Known customer and contact names use the title colour, while missing ones fall back to
		// gray placeholder text. Both text and colour are set in each branch because rows are
		// recycled.
		if (!TextUtils.isEmpty(mMissList.get(position).getCustomerName())) {
			holder.mCustomerView.setText(mMissList.get(position).getCustomerName());
			holder.mCustomerView.setTextColor(OldToNewUtil.getColor(mContext, R.color.message_title_item_bg));
		}else{
			holder.mCustomerView.setText("未知客户");
			holder.mCustomerView.setTextColor(OldToNewUtil.getColor(mContext, R.color.gray));
		}
		
		if (!TextUtils.isEmpty(mMissList.get(position).getContactName())) {
			holder.mContactView.setText(mMissList.get(position).getContactName());
			holder.mContactView.setTextColor(OldToNewUtil.getColor(mContext, R.color.message_title_item_bg));
		}else{
			holder.mContactView.setText("未知联系人");
			holder.mContactView.setTextColor(OldToNewUtil.getColor(mContext, R.color.gray));
		}
		holder.mInboundNavigationView.setText(mMissList.get(position).getDeptName());
		
        // Restores each row's panel and arrow from the stored flag, so a recycled view matches its
        // position's state.
        if (IsExpandList.get(position)) {
            holder.mDetailContent.setVisibility(View.VISIBLE);
            holder.mHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greyup);
        }else{
            holder.mDetailContent.setVisibility(View.GONE);
            holder.mHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greydown);
        }
        
		
		holder.clickPhoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mOnClick is called without a null check, so setOnClickLister must be called
				// before any phone area is tapped. The number is read from the list at tap time.
				mOnClick.OnClick(mMissList.get(position).getCustomerPhone());
			}
		});
}
    /**
     * Toggles one row. Opening first collapses the row held in mSelectView and marks mPosition
     * collapsed, then records this row and rebinds the list, so whichever view now shows mPosition
     * is collapsed too. The first opening finds mSelectView null and collapses nothing.
     */
    public void showOrHideDetail( ImageView mHideOrShowImage, final int position, LinearLayout mDetailContent) {
        // A visible panel means this tap closes the row, and only this row's flag and views
        // change.
        if (mDetailContent.getVisibility() == View.VISIBLE ) {
                //下拉 并且被点开了当前的View，
                IsExpandList.put(position, false);
                mHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greydown);
                mDetailContent.setVisibility(View.GONE);
        }else{
                IsExpandList.put(position,true);
                if (mSelectView != null) {
                    ImageView selectHideOrShowImage = (ImageView) mSelectView.findViewById(R.id.show_or_hide_detail);
    				RelativeLayout relativeLayoutHideOrShow = (RelativeLayout) mSelectView.findViewById(R.id.show_hide_bt);
    				relativeLayoutHideOrShow.setEnabled(true);
                    LinearLayout selectDetailContent = (LinearLayout) mSelectView.findViewById(R.id.detail_content);
                    selectHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greydown);
                    selectDetailContent.setVisibility(View.GONE);
                    IsExpandList.put(mPosition, false);
                }
    
                mSelectView = lMap.get(position); //点击一个 用该变量记录，下次设置隐藏用
                mPosition = position;
                mDetailContent.setVisibility(View.VISIBLE);
                mHideOrShowImage.setBackgroundResource(R.drawable.crm_crm_greyup);
                // The redraw reapplies IsExpandList to every visible row, so any reused view still
                // showing an open panel is reset from the flags.
                notifyDataSetChanged();
        }
    
}
	/**
	 * Receives the caller number when a row's phone area is tapped.
	 */
	public interface OnClickLister{
		void OnClick(String phoneNumber);
	}
	
	public void setOnClickLister(OnClickLister click) {
		this.mOnClick = click;
	}
	
	/**
	 * Receives the position of a row as it opens from the collapsed state.
	 */
	public interface ReceivedHideClick{
		void ReceivedHideClickListen(int position);
	}
	//已读点击回调
	public void setReceivedHideClick(ReceivedHideClick myReceivedClick){
		this.mReceivedHideClick = myReceivedClick;
	}
	
	
	/**
	 * Swaps the list reference but keeps IsExpandList and lMap keyed by position, so expansion
	 * state carries over to whichever call lands at the same index.
	 */
	public void notifyMissCalls(List<SktChildMissCall> missCalls) {
		this.mMissList = missCalls;
		notifyDataSetChanged();
	}
	
	class Holder{
		private TextView mCallingNumberView;
		private TextView mCustomerAttributionView;
		private TextView ringTime;
		private TextView mSeatView;
		private TextView mTimeView;
		private ImageView selectHideOrShowImage;
		private RelativeLayout mShowOrHideLayout;
		private TextView mContactView;
		private TextView mCustomerView;
		private LinearLayout clickPhoneLayout;
		private ImageView mHideOrShowImage;
		private LinearLayout mDetailContent;
		private TextView mInboundNavigationView;
	}
}
