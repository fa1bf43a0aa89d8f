/*
 * Full-screen popup that shows the announcement's visible range as chips in a flow layout.
 * Contacts appear as avatar chips and departments as name chips. The caller passes its list and an
 * OnRangeChangeListener to fillData, which builds one chip per supported element. Tapping a chip
 * removes it and reports its index. Clear and confirm report to the listener and dismiss. The
 * arrow, or a tap on the dimmed area outside the half-height panel, only dismisses.
 */
package cn.talvotor.shell.unicomcenter.widget.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;
import cn.talvotor.shell.unicomcenter.widget.FlowLayout;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 新建公告---》可见范围
 * 
 */
public class AnnouncementRangeWindow extends PopupWindow implements OnClickListener{
	private Context mCtx;
	private FlowLayout mFlowLayout;
	private TextView mClearTv, mConfirmTv;
	private ImageView mArrowIv;
	private List<Serializable> mDataList;
	private OnRangeChangeListener mChangeListener;
	/**
	 * Stored on each chip under R.id.glide_tag so that onClick can tell chips apart from other
	 * views that share this listener, such as the panel.
	 */
	private final String MARK = "mark";

	@SuppressWarnings("deprecation")
    public AnnouncementRangeWindow(Context ctx) {
		super(ctx);
		mCtx = ctx;
		initPopView();
	}

	/**
	 * 初始化弹出框
	 */
	@SuppressLint("InflateParams")
    private void initPopView() {
		View view = LayoutInflater.from(mCtx).inflate(R.layout.popup_announcement_range, null);
		mClearTv = (TextView) view.findViewById(R.id.clear_bt);
		mConfirmTv = (TextView) view.findViewById(R.id.ensure_bt);
		mFlowLayout = (FlowLayout) view.findViewById(R.id.range_flow_layout);
		mArrowIv = (ImageView) view.findViewById(R.id.arrow_icon);
		LinearLayout mPanLayout = (LinearLayout) view.findViewById(R.id.pan_layout);
		// The panel is fixed at half the screen height. For example, a 1920px screen gives a 960px
		// panel, and the rest of the window shows the dim backdrop.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.getScreenPixelsHeight()/2);
		mPanLayout.setLayoutParams(lp);
	    this.setContentView(view);
	    this.setHeight(LayoutParams.MATCH_PARENT);
	    this.setWidth(LayoutParams.MATCH_PARENT);
	    this.setFocusable(true);
	    // ARGB colour with alpha 0x4D, a roughly 30% black dim behind the panel.
	    ColorDrawable cd = new ColorDrawable(0x4D000000);
	    this.setBackgroundDrawable(cd);
	    this.setAnimationStyle(R.style.popup_in_out_anim);
	    
	    mClearTv.setOnClickListener(this);
	    mConfirmTv.setOnClickListener(this);
	    // The panel routes taps to onClick, where they fall into the untagged branch and do
	    // nothing. This keeps taps on the panel from reaching the root view's dismiss listener.
	    mPanLayout.setOnClickListener(this);
	    mArrowIv.setOnClickListener(this);
	    // Taps on the backdrop outside the panel close the window.
	    view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Keeps the caller's list reference itself, so chip indices stay in step with the caller's
	 * list as long as the caller removes entries on onDataRemove. Returns this so the call can be
	 * chained with showAsDropDown.
	 */
	public AnnouncementRangeWindow fillData(List<Serializable> data, OnRangeChangeListener listener) {
		mDataList = data;
		mChangeListener = listener;
		addTagByData();
		return this;
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		// On API 24 and later the height becomes the space below the anchor. For example, a 1920px
		// display with the anchor bottom at 200 gives 1720, so the window runs from under the
		// anchor to the screen bottom.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h =anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(h);
		}
		super.showAsDropDown(anchor);
	}
	
	/**
	 * 根据数据循环的添加tag
	 */
	@SuppressLint("InflateParams")
	private void addTagByData() {
		// A null or empty list adds no chips.
		if (mDataList != null && !mDataList.isEmpty()) {
			for (int i = 0; i < mDataList.size(); i++) {
				Serializable ser = mDataList.get(i);
				// Elements that are neither Contact nor CompanyDepart get no chip. A chip's child
				// index therefore matches its list index only while every element is one of these
				// two types.
				if (ser instanceof Contact) {
					// 取出是人员,添加头像view
					View headerView = LayoutInflater.from(mCtx).inflate(R.layout.listview_announcement_member_head_items, null);
					CustomRoundView headerCv = (CustomRoundView) headerView.findViewById(R.id.head_image);
					GlideImgManager.loadImage(mCtx, ((Contact) ser).getMyAvatar(), R.drawable.default_face, R.drawable.default_face, headerCv);
					headerView.setOnClickListener(this);
					headerView.setTag(R.id.glide_tag, MARK);
					mFlowLayout.addView(headerView);
				} else if (ser instanceof CompanyDepart) {
					// 取出是部门,添加相应的view
					View departView = LayoutInflater.from(mCtx).inflate(R.layout.listview_depart_head_items, null);
					TextView departName = (TextView) departView.findViewById(R.id.department_name_tv);
					departName.setText(((CompanyDepart) ser).getName());
					departView.setTag(R.id.glide_tag, MARK);
					departView.setOnClickListener(this);
					mFlowLayout.addView(departView);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == mClearTv) {
			if (mChangeListener != null) {
				mChangeListener.onClearClick();
			}
			dismiss();
		} else if (v == mConfirmTv) {
			if (mChangeListener != null) {
				mChangeListener.onConfirmClick();
			}
			dismiss();
		} else if (v == mArrowIv) {
			// 点击箭头退出
			dismiss();
		} else {
			// 点击标签
			if (v.getTag(R.id.glide_tag) != null && MARK.equals(v.getTag(R.id.glide_tag))) {
				// The chip's current position among the flow layout's children. For example, with
				// chips A, B and C, tapping B gives 1, and after B is removed C moves to index 1.
				int pos = mFlowLayout.indexOfChild(v);
				if (pos >= 0 && pos < mDataList.size()) {
					mFlowLayout.removeView(v);
					if (mChangeListener != null) {
						mChangeListener.onDataRemove(pos);
					}
				}
			}
		}
	}
	
	/**
	 * Callbacks for the range popup. onDataRemove receives the index of the chip just removed. The
	 * window dismisses itself after onClearClick and onConfirmClick.
	 */
	public interface OnRangeChangeListener {
		/**
		 * 数据删除 
		 */
		public void onDataRemove(int pos);
		
		/**
		 * 清空
		 */
		public void onClearClick();
		
		/**
		 * 确认
		 */
		public void onConfirmClick();
	}

}
