/*
 * Shows a full-screen dimmed popup holding a list of ContactGroupInfo entries backed by a
 * SelectGroupAdapter, and row taps go straight to the caller's item listener. The no-argument
 * setHeight caps the list at a fixed height once there are more than four entries. It runs right
 * after the adapter is attached, so the count is known. notify hands a new list to the adapter,
 * and releasing a touch below the top of the pop_layout panel closes the window.
 */
package cn.talvotor.shell.netmeeting.views.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.SelectGroupAdapter;
import cn.talvotor.shell.netmeeting.pojo.ContactGroupInfo;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 自定义
 */
public class CustomGroupWindow extends PopupWindow {

	private View mContactView;
	private ListView mGroupListView;
	private SelectGroupAdapter mAdapter;

	@SuppressWarnings("deprecation")
	public CustomGroupWindow(Context context, List<ContactGroupInfo> list, AdapterView.OnItemClickListener itemClickListener) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 初始化控件
		mContactView = inflater.inflate(R.layout.popupwindows_group, null);
		mGroupListView = (ListView) mContactView.findViewById(R.id.popupwindow_group_listview);
		mAdapter = new SelectGroupAdapter(context, list);
		mGroupListView.setAdapter(mAdapter);
		setHeight();
		
		mGroupListView.setOnItemClickListener(itemClickListener);
		// 设置分割线
		mGroupListView.setDivider(AppMainForMelderia.getApp().getResources().getDrawable(R.color.color_contact_group_line_bg));
        mGroupListView.setDividerHeight(1);
		// 设置SelectPopupWindow的View
		this.setContentView(mContactView);
		// 设置SelectPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPopupWindow弹出窗体出现和消失动画
		this.setAnimationStyle(R.style.dialog_window_anim);
		// 设置 输入法正常方式，edittext居于其上方
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 添加触摸监听器
		mContactView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
 
				int height = mContactView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						CustomGroupWindow.this.dismiss();
					}
				}
				return true;
			}
		});

	}
	
	// 设置联系人组列表的高度
	public void setHeight() {
		
		// With four or fewer rows, the list keeps its layout height from the XML. With more rows,
		// the height becomes 200 dp converted to pixels, e.g. 400 px at density 2.0, and the
		// remaining rows scroll.
		if (mAdapter.getCount() > 4) {
			// The cast requires the list's parent in popupwindows_group to be a RelativeLayout;
			// otherwise it throws ClassCastException.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGroupListView.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = (int) (200 * DeviceUtil.getScreenDensity());
			mGroupListView.setLayoutParams(layoutParams);
		}
	}
	
	public void notify(List<ContactGroupInfo> list) {
		
		// The list height chosen in the constructor is not recomputed here, so it stays as it was
		// set for the first list.
		mAdapter.notifyList(list);
	}
}
