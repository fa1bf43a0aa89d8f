/*
 * Shows a full-screen dimmed action sheet with up to three caller-labelled buttons and a cancel
 * button. setMStringArr hides the three action buttons and then shows one per array entry, in
 * order. unableClick greys out and disables one of them by position. Both methods rely on initView
 * having found the buttons in the constructor. Action clicks go to the caller's listener, cancel
 * dismisses, and releasing a touch above the pop_layout panel also dismisses.
 */
package cn.talvotor.shell.netmeeting.views.popupwindow;

import android.content.Context;
import android.graphics.Color;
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
public class CustomPopupWindow extends PopupWindow {

	private Button btn_edit_user;
	private Button btn_update_group;
	private Button btn_delete_group;
	private Button btn_cancel;
	private View mContactView;
	private View.OnClickListener itemsOnClick;
	private Context context;
	private String[] mStringArr;

	public CustomPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		this.itemsOnClick = itemsOnClick;
		this.context = context;
		initView();
	}

	/**
	 * Positions 0, 1 and 2 map to the first, second and third action buttons, and any other value
	 * does nothing. Nothing in this class makes a disabled button clickable again.
	 */
	public void unableClick(int position) {

		if (position == 0) {
			
			btn_edit_user.setClickable(false);
			btn_edit_user.setTextColor(Color.GRAY);
		}
		if (position == 1) {
			
			btn_update_group.setClickable(false);
			btn_update_group.setTextColor(Color.GRAY);
		}
		if (position == 2) {
			
			btn_delete_group.setClickable(false);
			btn_delete_group.setTextColor(Color.GRAY);
		}
	}

	public void setMStringArr(String[] stringArr) {

		this.mStringArr = stringArr;

		// Hiding all three buttons first means a shorter array from a later call leaves no stale
		// buttons showing.
		btn_edit_user.setVisibility(View.GONE);
		btn_update_group.setVisibility(View.GONE);
		btn_delete_group.setVisibility(View.GONE);

		// A null or empty array leaves all three action buttons hidden, and entries past index 2
		// are ignored; for example, four labels show three buttons.
		if (mStringArr != null && mStringArr.length > 0) {
			
			for (int i = 0; i < mStringArr.length; i++) {
				
				if (i == 0) {
					
					btn_edit_user.setText(mStringArr[i]);
					btn_edit_user.setVisibility(View.VISIBLE);;
				}
				if (i == 1) {
					
					btn_update_group.setText(mStringArr[i]);
					btn_update_group.setVisibility(View.VISIBLE);;
				}
				if (i == 2) {
					
					btn_delete_group.setText(mStringArr[i]);
					btn_delete_group.setVisibility(View.VISIBLE);;
				}
			}
		}	
	}

	/**
	 * 初始化自定义PopupWindow界面
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
 
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContactView = inflater.inflate(R.layout.popupwindows_contact_group, null);
		// 初始化控件
		btn_edit_user = (Button) mContactView.findViewById(R.id.contact_edit_user);
		btn_update_group = (Button) mContactView.findViewById(R.id.contact_update_group);
		btn_delete_group = (Button) mContactView.findViewById(R.id.contact_delete_groupr);
		btn_cancel = (Button) mContactView.findViewById(R.id.contact_cancel);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomPopupWindow.this.dismiss();
			}
		});
		// 设置按钮监听
		btn_edit_user.setOnClickListener(itemsOnClick);
		btn_update_group.setOnClickListener(itemsOnClick);
		btn_delete_group.setOnClickListener(itemsOnClick);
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
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 添加触摸监听器
		mContactView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
 
				// Only a release above the panel's top edge dismisses, and returning true consumes
				// every touch that reaches the root view.
				int height = mContactView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						CustomPopupWindow.this.dismiss();
					}
				}
				return true;
			}
		});

	}
}
