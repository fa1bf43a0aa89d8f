/*
 * Shows a full-screen, semi-transparent popup with two action buttons and a cancel button. The
 * action buttons forward clicks to a listener the caller supplies, and the cancel button closes
 * the popup. The caller tells the two actions apart by the View passed to its listener, and this
 * class does not dismiss after either of them. A touch released above the panel with id pop_layout
 * also closes the popup.
 */
package cn.talvotor.shell.netmeeting.views.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.kehutong.shell.R;

/**
 * 自定义
 */
public class CustomAddAccountWindow extends PopupWindow {

	private Button btn_reset_name;
	private Button btn_reset_password;
	private Button btn_cancel;
	private View mContactView;
	private View.OnClickListener itemsOnClick;
	private Context context;

	public CustomAddAccountWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		this.itemsOnClick = itemsOnClick;
		this.context = context;
		initView();
	}

	/**
	 * 初始化自定义PopupWindow界面
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
 
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContactView = inflater.inflate(R.layout.popupwindows_add_child_account, null);
		// 初始化控件
		btn_reset_name = (Button) mContactView.findViewById(R.id.update_account_name);
		btn_reset_password = (Button) mContactView.findViewById(R.id.reset_child_account);
		btn_cancel = (Button) mContactView.findViewById(R.id.cancel);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomAddAccountWindow.this.dismiss();
			}
		});
		
		// 设置按钮监听
		btn_reset_name.setOnClickListener(itemsOnClick);
		btn_reset_password.setOnClickListener(itemsOnClick);
		// 设置SelectPopupWindow的View
		this.setContentView(mContactView);
		// 设置SelectPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.dialog_window_anim);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 添加触摸监听器
		mContactView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
 
				// getTop gives the panel's top edge in the root view's coordinates, which is the
				// same space as event.getY, so y < height means the release landed in the dimmed
				// area above the panel.
				int height = mContactView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						CustomAddAccountWindow.this.dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root view, including down
				// and move events that never lead to a dismiss.
				return true;
			}
		});

	}
}
