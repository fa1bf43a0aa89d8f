/*
 * A bottom-anchored dialog with two wheels, years (last year and this year) and months 01 to 12.
 * The constructors that take a listener build the year list, then inflate, fill and show the
 * dialog at once. Confirm reads both wheels' texts, passes them to SelectTimeListener and
 * dismisses; Cancel only dismisses. The Context-only constructor builds and shows nothing.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.talvotor.shell.netmeeting.views.wheelview.OnWheelScrollListener;
import cn.talvotor.shell.netmeeting.views.wheelview.WheelView;
import cn.talvotor.shell.netmeeting.views.wheelview.adapter.ArrayWheelAdapter;
import cn.talvotor.shell.unicomcenter.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelTimePickerDialog extends AlertDialog {
	private WheelView mYearView, mMonthView;
	private TextView mTvCancel, mTvSure;
	/**
	 * mMonth is filled in initViews and mDay by initDataDays.
	 */
	private String[] mYear, mMonth = {}, mDay;
	private int[] minDateNum = new int[3];
	private int[] maxDateNum = new int[3];

	public WheelTimePickerDialog(Context context) {
		super(context);
	}

	/**
	 * initPosY is a year value, not an index; initPosM is a zero-based month index.
	 */
	public WheelTimePickerDialog(Context context, int initPosY,
                                 int initPosM, int initPosD, SelectTimeListener selectTimeListener) {
		super(context);
		setDateArr();
		showDialog(context, initPosY, initPosM, initPosD, selectTimeListener);
	}

	public WheelTimePickerDialog(Context context,
                                 SelectTimeListener selectTimeListener) {
		super(context);
		setDateArr();
		showDialog(context, 0, 0, 0, selectTimeListener);
	}

	/**
	 * Two entries in ascending order, so index 0 is last year and index 1 is the current year.
	 */
	private void setDateArr(){
		Calendar cal = Calendar.getInstance();
		int nYear = cal.get(Calendar.YEAR);
		List<String> years = new ArrayList<>();
		years.add(String.valueOf(nYear - 1));
		years.add(String.valueOf(nYear));
		mYear = years.toArray(new String[2]);
	}

	public void showDialog(Context context, final int initPosY,
                           final int initPosM, final int initPosD, final SelectTimeListener selectTimeListener) {
		initViews(context, initPosY, initPosM);

		OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		};
		
		mYearView.addScrollingListener(onWheelScrollListener);
		mMonthView.addScrollingListener(onWheelScrollListener);

		mTvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissDidalog();
			}
		});

		mTvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The year and month are the selected wheel texts, so the month keeps its leading
				// zero, e.g. "03".
				String y = ((ArrayWheelAdapter<?>) mYearView
						.getViewAdapter()).getItemText(
						mYearView.getCurrentItem()).toString();
				String m = ((ArrayWheelAdapter<?>) mMonthView
						.getViewAdapter()).getItemText(
						mMonthView.getCurrentItem()).toString();
				initDataDays(Integer.valueOf(y), Integer.valueOf(m));
				
				// The day argument is always the string "0".
				selectTimeListener.timeSelect(y, m, "0");
				dismissDidalog();
			}
		});

	}

	private void initViews(Context context, int initPosY, int initPosM) {
		mMonth = new String[] { "01", "02", "03", "04", "05", "06", "07",
				"08", "09", "10", "11", "12" };
		// Window features must be requested before content is added, so this precedes show() and
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false); // 点击外部不取消
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		windowDeploy();

		final View dialogView = LayoutInflater.from(context).inflate(
				R.layout.common_wheel_time_picker, null);
		mYearView = (WheelView) dialogView.findViewById(R.id.wv_year);
		mMonthView = (WheelView) dialogView.findViewById(R.id.wv_month);

		mYearView.setViewAdapter(new ArrayWheelAdapter<String>(context, mYear));
		mMonthView.setViewAdapter(new ArrayWheelAdapter<String>(context, mMonth));

		// Converts the year into a wheel index: with mYear = {N-1, N}, passing N selects index 1
		// and N-1 selects index 0.
		mYearView.setCurrentItem(initPosY - Integer.parseInt(mYear[0]));
		mMonthView.setCurrentItem(initPosM);

		mTvCancel = (TextView) dialogView
				.findViewById(R.id.tv_time_picker_cancel);
		mTvSure = (TextView) dialogView.findViewById(R.id.tv_time_picker_sure);

		// show() runs first so the dialog is created before setContentView replaces its content
		// with the inflated picker.
		show();
		setContentView(dialogView, lp);

	}

	/**
	 * Builds zero-padded day strings for the month: 28 or 29 for month 2 (29 when the year divides
	 * by 4), 30 for months 4, 6, 9 and 11, and 31 otherwise. For example, month 4 gives "01" to
	 * "30". The result is stored in mDay as well as returned.
	 */
	private String[] initDataDays(int year, int month) {

		Time t = new Time("PRC");
		t.setToNow();

		ArrayList<String> List = new ArrayList<String>();
		if (month == 2) {

			if (year % 4 == 0) {
				for (int i = 0; i < 29; i++) {
					// i < 9 means the day i + 1 is at most 9, so it gets a leading zero.
					if (i < 9)
						List.add("0" + String.valueOf(i + 1));

					else
						List.add(String.valueOf(i + 1));
				}
			} else {
				for (int i = 0; i < 28; i++) {
					if (i < 9)
						List.add("0" + String.valueOf(i + 1));

					else
						List.add(String.valueOf(i + 1));
				}
			}
		} else {
			if (month == 4 || month == 6 || month == 9
					|| month == 11) {
				for (int i = 0; i < 30; i++) {
					if (i < 9)
						List.add("0" + String.valueOf(i + 1));

					else
						List.add(String.valueOf(i + 1));
				}
			} else {
				for (int i = 0; i < 31; i++) {
					if (i < 9)
						List.add("0" + String.valueOf(i + 1));

					else
						List.add(String.valueOf(i + 1));
				}
			}
		}

		mDay = List.toArray(new String[List.size()]);

		return mDay;
	}
	
	/**
	 * Sets the window animation, anchors the dialog to the bottom of the screen and clears the
	 * window background.
	 */
	private void windowDeploy() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialog_window_anim);// 添加动画
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	private void dismissDidalog() {
		// Dismisses only while the dialog is showing, so a second Cancel or Confirm does nothing.
		if (this != null && isShowing()) dismiss();
	}

	public interface SelectTimeListener {
		void timeSelect(String year, String month, String day);
	}

}
