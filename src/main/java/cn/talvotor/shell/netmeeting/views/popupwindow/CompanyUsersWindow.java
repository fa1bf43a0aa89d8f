/*
 * Shows a list of CompanyUser rows in a dropdown popup anchored to a view, and tracks which single
 * row carries the selected flag. The constructors store the list and anchor. initView then
 * inflates the layout, binds a CompanyUserAdapter and finds the first row already flagged
 * selected, and addListener wires up row taps. A tap moves the selected flag, refreshes the
 * adapter, passes the position to the PopupHandleClick callback if one is set, and closes the
 * window. setData swaps in a new list and adapter.
 */
package cn.talvotor.shell.netmeeting.views.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.CompanyUserAdapter;
import cn.talvotor.shell.netmeeting.pojo.CompanyUser;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 公司用户数据选择
 */
public class CompanyUsersWindow extends PopupWindow {
	private Context context;
	// 数据
	private ListView dataLv;
	private List<CompanyUser> data;
	private CompanyUserAdapter dataAdapter;
	private View mContactView;
	private int height;
	private int width;
	/**
	 * Index of the row whose selected flag is set, or 0 when no row is flagged; in that case the
	 * first tap on another row clears row 0's flag, which does no harm.
	 */
	private int lastSelect;

	public interface PopupHandleClick{
		void handleClick(int position);
	}

	private PopupHandleClick phClick;
	
	public void setPhClick(PopupHandleClick phClick) {
		this.phClick = phClick;
	}
	private int toDirection = Gravity.BOTTOM|Gravity.CENTER;
	private View view;
	/**
	 * x and y offsets, in pixels, passed to showAsDropDown on API 19 and later.
	 */
	private int[] location;
	private CompanyUsersWindow(Context context) {
		super(context);
		this.context = context;
		location = new int[]{0,0};
		initView();
		addListener();
	}

	public CompanyUsersWindow(Context context,List<CompanyUser> data,View view) {
		super(context);
		this.context = context;
		this.view = view;
		this.data = data;
		this.height = DeviceUtil.getScreenPixelsHeight()/2;
		// The x offset is derived from the screen height in dp, e.g. 640 / 40 = 16, and is then
		// used as a pixel offset.
		location = new int[]{DeviceUtil.getScreenDpHeight()/40,0};
		initView();
		addListener();
	}

	public CompanyUsersWindow(Context context,List<CompanyUser> data,View view,int width,int height) {
		super(context);
		this.context = context;
		this.view = view;
		this.data = data;
		this.width = width;
		this.height = height;
		location = new int[]{0,0};
		initView();
		// These calls must come after initView, which sets MATCH_PARENT and WRAP_CONTENT; if they
		// ran first, initView would overwrite them.
		this.setWidth(width);
		this.setHeight(height);
		addListener();
	}
	
	private void addListener() {
		dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the row that is already selected skips the flag swap, but the callback
				// still fires and the window still dismisses.
				if(lastSelect != position){
					data.get(lastSelect).setSelected(false);
					data.get(position).setSelected(true);
					lastSelect = position;
					dataAdapter.notifyDataSetChanged();
				}
				if(phClick != null){
					phClick.handleClick(position);
				}
				CompanyUsersWindow.this.dismiss();
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
 
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContactView = inflater.inflate(R.layout.listview_company_users, null);
		dataLv = (ListView) mContactView.findViewById(R.id.com_user_lv);
		// 设置SelectPopupWindow的View
		this.setContentView(mContactView);

		dataAdapter = new CompanyUserAdapter(context, data);
		dataLv.setAdapter(dataAdapter);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPopupWindow弹出窗体可点击
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 默认选中的
		for (int i = 0; i < data.size(); i++) {
			if(data.get(i).isSelected()){
				lastSelect = i;
				break;
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void show() {
		// The gravity overload of showAsDropDown exists only from API 19, so older devices use the
		// anchor's default placement without the offsets or gravity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			showAsDropDown(view, location[0], location[1], toDirection);
		}else{
			showAsDropDown(view);
		}
	}
	
	public void setData(List<CompanyUser> data) {
		this.data = data;
		lastSelect = 0;
		for (int i = 0; i < data.size(); i++) {
			if(data.get(i).isSelected()){
				lastSelect = i;
				break;
			}
		}
		// A new adapter is built because the old one still holds the previous list.
		dataAdapter = new CompanyUserAdapter(context, data);
		dataLv.setAdapter(dataAdapter);
	}
}
