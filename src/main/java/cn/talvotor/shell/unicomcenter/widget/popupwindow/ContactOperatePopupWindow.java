/*
 * Pop-up operations menu for contacts. It is a 150dp-wide panel with a normal operations list and
 * an optional special list under a more section, shown as a drop-down from an anchor. Hosted in an
 * Activity, it dims the activity window to alpha 0.6 and restores alpha 1 on dismiss; other
 * contexts get a faint translucent backdrop instead. Callers fill the normal list, and optionally
 * the special one, then call showPopupWindow, which toggles the window. A row tap dismisses the
 * window, then calls PopOnClickLister with the item's id and position.
 */
package cn.talvotor.shell.unicomcenter.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomListView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人操作的popupwindow封装
 */
@SuppressWarnings("deprecation")
public class ContactOperatePopupWindow extends PopupWindow {
	/**
	 * Root of the inflated layout. Its measured width sets the horizontal offset in
	 * showPopupWindow.
	 */
	private View conentView;
	private CustomListView mNormalListView;
	private List<TypeBean> mNormalList = new ArrayList<>();
	private PopAdapter mNormalAdapter;
	private CustomListView mSpecialListView;
	private LinearLayout mMoreLyaout;
	private Context mContext;
	
	public ContactOperatePopupWindow(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}
	
	public ContactOperatePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}
	
	private void initView(Context context) {
		// The background choice depends on the host. An Activity is dimmed through its own window,
		// so the popup background is fully transparent; other contexts get a faint 0x22-alpha
		// black fill.
		if (mContext instanceof Activity) {
			setBackgroundAlpha(0.6f);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			this.setBackgroundDrawable(dw);
		} else {
			// 设置弹出窗体的背景
			ColorDrawable dw = new ColorDrawable(0x22000000);
			this.setBackgroundDrawable(dw);
		}
		// 设置弹出窗体的View
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popup_contact_operation, null);
		final View panLayout = conentView.findViewById(R.id.contain_pan);
		ViewGroup.LayoutParams panLp = panLayout.getLayoutParams();
		// 150dp converted to pixels using the screen density, for example density 3.0 gives 450px.
		panLp.width = (int) (DeviceUtil.getScreenDensity() * 150f);
		panLp.height = LayoutParams.WRAP_CONTENT;
		panLayout.setLayoutParams(panLp);
		
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		// Lets touches outside the popup bounds dismiss it.
		this.setOutsideTouchable(true);
		mNormalListView = (CustomListView) conentView.findViewById(R.id.normal_operation_listview);
		mNormalListView.setDividerHeight(0);
		mSpecialListView = (CustomListView) conentView.findViewById(R.id.special_operation_listview);
		mSpecialListView.setDividerHeight(0);
		mMoreLyaout = (LinearLayout) conentView.findViewById(R.id.more_operation_layout);
		
		// A touch that reaches the root view dismisses on its first event. Returning false leaves
		// the event unconsumed.
		conentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ContactOperatePopupWindow.this.dismiss();
				return false;
			}
		});
		
		// Dismissal always restores full alpha, which also clears the dim flag.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}
	
	/**
	 * Acts only when the context is an Activity. An alpha of exactly 1 clears FLAG_DIM_BEHIND and
	 * any other value adds it, after which the changed attributes are written back to the window.
	 */
	public void setBackgroundAlpha(float bgAlpha) {
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
            lp.alpha = bgAlpha;
            if (bgAlpha == 1) {
                ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            ((Activity)mContext).getWindow().setAttributes(lp);
        }
	}
	
	/**
	 * Toggles the window: a call while it is showing dismisses it instead. The x offset is
	 * dip2px(60) minus the root's measured width, for example 180 - 450 = -270, which shifts the
	 * panel left of the anchor.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAsDropDown(parent, 
					DisplayMetricsHelper.dip2px(mContext, 60.0f) - conentView.getMeasuredWidth(), 
					0);
		} else {
			this.dismiss();
		}
	}
	
	/**
	 * Builds a new adapter on each call. The click listener belongs to that adapter, so a later
	 * call replaces both list and listener.
	 */
	public void fillNormalListData(List<TypeBean> normalList, final PopOnClickLister clickListener) {
		mNormalAdapter = new PopAdapter(normalList, clickListener);
		mNormalListView.setAdapter(mNormalAdapter);
	}

	/**
	 * fillNormalListData must have run first, since mNormalAdapter is only created there.
	 */
	public void notifyNormalList(List<TypeBean> normalList) {
		// Only swaps the adapter's list and refreshes; the listener from fillNormalListData stays
		// in place.
		mNormalAdapter.notify(normalList);
	}

	public void fillSpecialListData(List<TypeBean> specialList, final PopOnClickLister clickListener) {
		// Shows the special list and its more section. They get a separate adapter, which may
		// carry a different click listener from the normal list.
		mSpecialListView.setVisibility(View.VISIBLE);
		mMoreLyaout.setVisibility(View.VISIBLE);
		PopAdapter pa2 = new PopAdapter(specialList, clickListener);
		mSpecialListView.setAdapter(pa2);
	}

	@Override
	public void showAsDropDown(View anchor) {
		// On API 24 and later the height is the display height minus the anchor's visible bottom,
		// so the window fills the area below the anchor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h = anchor.getResources().getDisplayMetrics().heightPixels
					- rect.bottom;
			setHeight(h);
		}
		// Dims the host Activity before showing. The dismiss listener undoes it.
		setBackgroundAlpha(0.6f);
		super.showAsDropDown(anchor);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		// Same sizing and dimming as the single-argument form, for callers that pass offsets and
		// gravity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h = anchor.getResources().getDisplayMetrics().heightPixels
					- rect.bottom;
			setHeight(h);
		}
		setBackgroundAlpha(0.6f);
		super.showAsDropDown(anchor, xoff, yoff, gravity);
	}

	/**
	 * Inflates a fresh row on every getView and does not reuse convertView. The list must be
	 * non-null, since getCount reads its size directly.
	 */
	private class PopAdapter extends BaseAdapter {

		private List<TypeBean> list;
		private PopOnClickLister mClick;
		
		private PopAdapter(List<TypeBean> list, PopOnClickLister listener) {
			this.list = list;
			this.mClick = listener;
		}
		
		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.listview_more_operation_item, null);
			ImageView opIcon = (ImageView) view.findViewById(R.id.operation_icon);
			TextView opName = (TextView) view.findViewById(R.id.operation_name);
			LinearLayout opLayout = (LinearLayout) view.findViewById(R.id.operation_layout);
			View line = view.findViewById(R.id.line);
			opIcon.setVisibility(View.GONE);
			// Maps known operation ids to icons. Any other id keeps the icon GONE, and only the
			// name is shown.
			if("create_day_report".equals(list.get(position).getId())) {
				opIcon.setVisibility(View.VISIBLE);
				opIcon.setImageResource(R.drawable.day);
			} else if("create_week_report".equals(list.get(position).getId())) {
				opIcon.setVisibility(View.VISIBLE);
				opIcon.setImageResource(R.drawable.week);
			} else if("create_month_report".equals(list.get(position).getId())) {
				opIcon.setVisibility(View.VISIBLE);
				opIcon.setImageResource(R.drawable.month);
			} else if("create_custome_flag".equals(list.get(position).getId())) {
				opIcon.setVisibility(View.VISIBLE);
				opIcon.setImageResource(R.drawable.customer);
			} else if("create_constants_flag".equals(list.get(position).getId())) {
				opIcon.setVisibility(View.VISIBLE);
				opIcon.setImageResource(R.drawable.contacts);
			} else if("scan_create_flag".equals(list.get(position).getId())) {
				opIcon.setVisibility(View.VISIBLE);
				opIcon.setImageResource(R.drawable.im_scan_qr_small);
			} else if("create_folder".equals(list.get(position).getId())) {
				opIcon.setVisibility(View.VISIBLE);
				opIcon.setImageResource(R.drawable.common_create_folder);
			} else if("folder_reset_name".equals(list.get(position).getId())) {
				opIcon.setVisibility(View.VISIBLE);
				opIcon.setImageResource(R.drawable.common_reset_file_name);
			}
			opName.setText(list.get(position).getName());
			// The last row hides its separator line, so none is drawn below the final item.
			if (position == list.size() - 1) {
				line.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
			//popup点击事件
			opLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before calling back. mClick is called without a null check, so a
					// listener must be supplied.
					dismiss();
					mClick.lister(list.get(position).getId(),position);
				}
			});
			return view;
		}
		/**
		 * Replaces the backing list and redraws the rows with it.
		 */
		public void notify(List<TypeBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Receives the tapped item's id and its position within the list that was clicked.
	 */
	public interface  PopOnClickLister{
		void lister(String id,int position);
	}
	
}
