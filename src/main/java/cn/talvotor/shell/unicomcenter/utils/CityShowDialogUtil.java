/*
 * Shows a city picker wheel in a dialog with no title and writes the chosen cities into a text
 * view when the confirm button is pressed, while cancel only closes the dialog. All state lives in
 * static fields, so each call replaces the dialog and wheel that the button listeners read when
 * clicked.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.widget.WheelCity;

/*
 * 城市滚轮
 */
public class CityShowDialogUtil {
	private static Dialog dialog;
	private static View citiesPicker;
	private static WheelCity wheelCity;
	private static String citiesContent ;
	private static String cities ;
		/**
		 * 
		 * @param context
		 * @param inputDate
		 *            timeTv为空时显示选择结果的输入框
		 * @param timeTv
		 *            显示选择结果的控件
		 */
		public static void createCitiesDialog(Context context, final EditText inputDate, final TextView timeTv) {
			dialog = new Dialog(context, R.style.Time_Dialog);// 没有标题的dialog样式

			dialog.setContentView(R.layout.wheelcity);// 启动dialog显示的布局
			dialog.show();
			// Views are looked up only after setContentView, since before that the dialog has no
			// layout to search.
			citiesPicker = dialog.findViewById(R.id.city_wheel_picker);
			wheelCity = new WheelCity(citiesPicker, context);
			wheelCity.initCitiesPicker();

			Button buttonsure = (Button) dialog
					.findViewById(R.id.wheelcity_confirm_btn);// 获取dialog中底部按钮
			Button buttonCancel = (Button) dialog
					.findViewById(R.id.wheelcity_cancel_btn);

		 	// Captured before the user moves the wheel, so it holds the starting selection; it is
		 	// only used in the log below.
		 	citiesContent  = wheelCity.getShowCities();
			buttonsure.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// 获取滚轮选择的数值内容
					cities = wheelCity.getShowCities();
					//显示控件滚轮结果
					Log.d("^^cities^^", cities + "==" + citiesContent );
					// The TextView wins when both targets are given; inputDate is used, and must
					// be non-null, only when timeTv is null.
					if (timeTv != null) {
						timeTv.setText(cities);
					} else {
						inputDate.setText(cities);
					}

				}
			});
			//弹出框，点击取消按钮
			buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
}
