/*
 * Shows a full-screen dimmed popup with two tappable rows whose clicks go to the caller's
 * listener, which tells them apart by the clicked View. Releasing a touch on the root view below
 * the top edge of the pop_layout panel closes the popup.
 */
package cn.talvotor.shell.netmeeting.views.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.kehutong.shell.R;

/**
 * 自定义
 */
public class CustomContactWindow extends PopupWindow {

	private RelativeLayout mCreateView;
	private RelativeLayout mImportView;
	private View mContactView;

	public CustomContactWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 初始化控件
		mContactView = inflater.inflate(R.layout.popupwindows_contact, null);
		mCreateView = (RelativeLayout) mContactView.findViewById(R.id.create_contact_link_man);
		mImportView = (RelativeLayout) mContactView.findViewById(R.id.import_contact_link_man);
		// 设置按钮监听
		mCreateView.setOnClickListener(itemsOnClick);
		mImportView.setOnClickListener(itemsOnClick);
		// 设置SelectPopupWindow的View
		this.setContentView(mContactView);
		// 设置SelectPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPopupWindow弹出窗体可点击
		this.setFocusable(true);
		//设置背景
		ColorDrawable dw = new ColorDrawable(0x80000000);
		this.setBackgroundDrawable(dw);
		
		mContactView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
 
				int height = mContactView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
			     if(event.getAction()==MotionEvent.ACTION_UP){
			          // This dismisses when the release is below the panel's top edge. For
			          // example, with the panel top at 800 px, a release at y = 900 closes the
			          // popup, while a release at y = 700 does not.
			          if(y>height){
			        	  	CustomContactWindow.this.dismiss();
			          }
			       }				
				return true;
			}
		});

	}
}
