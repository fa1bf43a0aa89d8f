/*
 * Drop-down list shown below an anchor view, full width over a translucent backdrop, listing
 * MobileListFilter entries. updateData installs a new adapter, the checked index and the click
 * listener. show then lays the list out at wrap height and, after layout, caps it at 3/7 of the
 * screen height. Rows highlight the checked index and show an ascending or descending sort icon
 * taken from the end of the criteria string. A row tap passes this window and the position to
 * ItemClickListener and leaves dismissing to it. The showCenter flag picks between centred
 * full-width text and left-aligned text with a check icon.
 */
package cn.talvotor.shell.unicomcenter.widget.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.MobileListFilter;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 位于actionbar下的弹出框
 */
@SuppressLint("InflateParams")
public class BelowActionbarPopupWindow extends PopupWindow {
	private ListView dataLv;
	private Context context;
	private PopAdapter adapter;
	private ItemClickListener listener;
	private TextView tempTv;
	/** 选中的项目 */
	private int isChecked = -1;
	/** 是否居中 */
	private boolean showCenter = true;
	
	public BelowActionbarPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public BelowActionbarPopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	/**
	 * showCenter is set only here. The adapter reads it when it inflates each row and when it sets
	 * the check icon's visibility.
	 */
	public BelowActionbarPopupWindow(Context context, boolean showCenter) {
		super(context);
		this.context = context;
		this.showCenter = showCenter;
		initView();
	}
	
	/**
	 * Defaults to centred rows.
	 */
	public BelowActionbarPopupWindow(Context context) {
		this(context, true);
	}
	
	@SuppressWarnings("deprecation")
    private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_below_action_bar, null);
		dataLv = (ListView) view.findViewById(R.id.data_lv);
		// The divider drawable is set, but height 0 means no divider space is drawn between rows.
		dataLv.setDivider(context.getResources().getDrawable(R.color.color_divider_bg));
		dataLv.setDividerHeight(0);
		ViewGroup.LayoutParams lp = dataLv.getLayoutParams();
		// Initial height of half the screen; show replaces it before each display.
		lp.height = DeviceUtil.getScreenPixelsHeight()/2;
		dataLv.setLayoutParams(lp);
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		ColorDrawable cd = new ColorDrawable(0x4D000000);
		this.setBackgroundDrawable(cd);
		// A tap on the backdrop around the list dismisses the window.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 更新数据
	 * 
	 * @param data
	 *            将要显示的数据
	 * @param isChecked
	 *            选中的项目
	 * @param listener
	 */
	public void updateData(List<MobileListFilter> data,int isChecked, ItemClickListener listener) {
		// With null data, the previous adapter, checked index and listener all stay as they were.
		if (data != null) {
			adapter = new PopAdapter(data);
			dataLv.setAdapter(adapter);
			// getView compares every position with this value. The default of -1 matches no row,
			// so nothing is highlighted.
			this.isChecked = isChecked;
			this.listener = listener;
		}
	}
	
	public void show(View view) {
		// Resets to WRAP_CONTENT so each show measures from the current content instead of keeping
		// an earlier cap.
		ViewGroup.LayoutParams lp = dataLv.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		dataLv.setLayoutParams(lp);
		this.showAsDropDown(view);
		// Posted so that it runs after layout, when getHeight holds the measured height.
		dataLv.post(new Runnable() {
			@Override
			public void run() {
				// Integer maths, for example 1920 * 3 / 7 = 822. A list measuring 1000px is
				// clamped to 822, while one of 600px is left as it is.
				int maxHeigh = DeviceUtil.getScreenPixelsHeight() * 3 / 7;
				int curHeigh = dataLv.getHeight();
				if (curHeigh > maxHeigh) {
					ViewGroup.LayoutParams lp = dataLv.getLayoutParams();
					lp.height = maxHeigh;
					dataLv.setLayoutParams(lp);
				}
			}
		});
	}

	@Override
	public void showAsDropDown(View anchor) {
		// On API 24 and later the height is the display height minus the anchor's visible bottom,
		// so the backdrop starts under the anchor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h = anchor.getResources().getDisplayMetrics().heightPixels
					- rect.bottom;
			setHeight(h);
		}
		super.showAsDropDown(anchor);
	}

	class PopAdapter extends BaseAdapter {
		private List<MobileListFilter> dataList = null;

		public PopAdapter(List<MobileListFilter> dataList) {
			super();
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			// A null list yields no rows.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// For a null list this returns an empty string instead of a filter.
			return dataList == null ? "" : dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Each row is inflated once and its views are cached in a ViewHolder. Centring or left
			// alignment is fixed at inflate time.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.popup_more_set_item, null);
				holder = new ViewHolder();
				holder.itemTv = (TextView) convertView.findViewById(R.id.item_bt);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
				holder.orderTypeIv = (ImageView) convertView.findViewById(R.id.order_type);
				if (showCenter) {
					holder.itemTv.setGravity(Gravity.CENTER);
					ViewGroup.LayoutParams lp = holder.itemTv.getLayoutParams();
					// Full screen width, so the centred text is centred across the screen rather
					// than within its content width.
					lp.width = DeviceUtil.getScreenPixelsWidth();
					holder.itemTv.setLayoutParams(lp);
				} else {
					holder.itemTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.itemTv.setText(dataList.get(position).getName());
			// Hidden on every bind because a recycled row may still show an icon from an earlier
			// position.
			holder.orderTypeIv.setVisibility(View.GONE);
			int acsResource, desResource;
			// The checked row uses the blue variants of both sort icons.
			acsResource = isChecked != position ? R.drawable.iconfont_sort_asc_32 : R.drawable.iconfont_sort_asc_blue_32;
			desResource = isChecked != position ? R.drawable.iconfont_sort_desc_32 : R.drawable.iconfont_sort_desc_blue_32;
			// Criteria ending in ↑ show the ascending icon, and ending in ↓ the descending icon.
			// Any other or empty criteria leave the icon hidden.
			if (!TextUtils.isEmpty(dataList.get(position).getCriteria())) {
				if (dataList.get(position).getCriteria().endsWith("↑")) {
					holder.orderTypeIv.setVisibility(View.VISIBLE);
					holder.orderTypeIv.setImageResource(acsResource);
				} else if (dataList.get(position).getCriteria().endsWith("↓")) {
					holder.orderTypeIv.setVisibility(View.VISIBLE);
					holder.orderTypeIv.setImageResource(desResource);
				}
			}
			// In left-aligned mode, unchecked rows use INVISIBLE rather than GONE, so the icon
			// keeps its space and text lines up across rows.
			if (isChecked == position) {
				holder.itemTv.setTextColor(context.getResources().getColor(R.color.chat_to_bg));
				if (showCenter) {
					holder.selectIcon.setVisibility(View.GONE);
				} else {
					holder.selectIcon.setVisibility(View.VISIBLE);
				}
			} else {
				holder.itemTv.setTextColor(context.getResources().getColor(R.color.message_title_item_bg));
				if (showCenter) {
					holder.selectIcon.setVisibility(View.GONE);
				} else {
					holder.selectIcon.setVisibility(View.INVISIBLE);
				}
			}

			// A new listener is set on every bind so that it captures this row's current position.
			holder.layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks reach the listener only while the clicked position is a valid row.
					if (position >= 0 && position < getCount()) {					
						if (tempTv != null) {
							tempTv.setTextColor(context.getResources().getColor(R.color.black));
						}
						if (listener != null) {
							// The window is passed along so the callback can dismiss it; nothing
							// here dismisses.
							listener.onItemClicked(BelowActionbarPopupWindow.this, position);
						}
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's views so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView itemTv;
			RelativeLayout layout;
			ImageView selectIcon, orderTypeIv;
		}
	}

	/**
	 * Receives the window and the tapped row's adapter position.
	 */
	public interface ItemClickListener {
		void onItemClicked(BelowActionbarPopupWindow pw, int postion);
	}
}
