/*
 * A dialog without a title that shows a tip line, a scrollable block of text, and confirm and
 * cancel buttons from its own layout. The constructor inflates the view, fills it, then wires the
 * clicks, in that order because the later steps use the TextViews found by initView. Cancel only
 * dismisses; confirm dismisses and then calls the optional listener. Callers may hide the cancel
 * button with setCancelAble before showing the dialog.
 */
package cn.talvotor.shell.unicomcenter.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

public class ImportantInfoShowDialog extends Dialog {

	public interface OnConfirmClickListener{
		void onConfirmClick();
	}

	private Context context;
	private String tip;   //提示内容
	private String data; //显示数据
	private TextView tipTv;
	private TextView dataTv;
	private TextView subTv;
	private TextView cancelTv;
	private String subStr;
	private OnConfirmClickListener listener;
	private String cancelStr;

	public ImportantInfoShowDialog(Context context, String tip, String data, OnConfirmClickListener listener) {
		// Uses the default labels 确定 and 取消.
		this(context,tip,data,"确定","取消",listener);
	}

	public ImportantInfoShowDialog(Context context, String tip, String data, String confirmStr, String cancelStr, OnConfirmClickListener listener) {
		super(context, R.style.NoTitleDialog);
		this.context = context;
		this.tip = tip;
		this.data = data;
		this.listener = listener;
		this.subStr = confirmStr;
		this.cancelStr = cancelStr;

		initView();
		initData();
		addListener();
	}

	private void addListener() {
		cancelTv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
			}
		});
		subTv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
				if(listener != null){
					listener.onConfirmClick();
				}
			}
		});
	}

	private void initData() {
		tipTv.setText(tip);
		// Turns escaped line breaks into real ones, longest form first: two backslashes plus n,
		// then a backslash before a real newline, then a backslash plus n. Example: a, backslash,
		// backslash, n, b becomes a, newline, b. data must be non-null.
		data = data.replace("\\\\n","\n");
		data = data.replace("\\\n","\n");
		data = data.replace("\\n","\n");
		dataTv.setText(data);
		subTv.setText(subStr);
		cancelTv.setText(cancelStr);
	}

	/**
	 * 设置取消按钮的行为
	 * @param flag true 显示取消按钮，false 隐藏取消按钮并更换确定按钮的背景
	 */
	public void setCancelAble(boolean flag){
		if(flag){
			cancelTv.setVisibility(View.VISIBLE);
		}else{
			cancelTv.setVisibility(View.GONE);
			// Only the false case changes the confirm background; a later call with true shows
			// cancel again but keeps that background.
			subTv.setBackgroundResource(R.drawable.item_selector_trans_both_b_bg);
		}
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_version_tip_view,null);

		cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
		subTv = (TextView) view.findViewById(R.id.sub_tv);
		tipTv = (TextView) view.findViewById(R.id.version_tip_tv);
		dataTv = (TextView) view.findViewById(R.id.version_data_tv);
		// Lets long data text scroll inside its TextView.
		dataTv.setMovementMethod(ScrollingMovementMethod.getInstance());

		setContentView(view);

	}
}
