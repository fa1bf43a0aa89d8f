/*
 * A bottom-aligned AlertDialog with two wheels and cancel and confirm buttons, which builds and
 * shows itself from its constructor. The two-argument and four-argument constructors call
 * showDialog. That method builds the wheels through initViews, which also shows the dialog, and
 * then wires the buttons. The one-argument constructor does none of this. The first wheel lists
 * years from 2014 up to the given value, the second lists 01 to 12, and confirm passes both
 * selected strings to SelectTimeListener.timeSelect.
 */
package cn.talvotor.shell.skt.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.views.wheelview.OnWheelScrollListener;
import cn.talvotor.shell.netmeeting.views.wheelview.WheelView;
import cn.talvotor.shell.netmeeting.views.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间选择
 */
public class WheelPickerDialog extends AlertDialog {
    private WheelView mHourView;
    private WheelView mMinuteView;
    private TextView mTvCancel;
    private TextView mTvSure;

    public WheelPickerDialog(Context context) {
        super(context);
    }

    public WheelPickerDialog(Context context, SelectTimeListener listener) {
        super(context);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. This matches the second wheel's
        // index of value minus 1: in March it is 3, which selects item 2, "03".
        showDialog(context, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, listener);
    }

    public WheelPickerDialog(Context context, int hour, int min, SelectTimeListener listener) {
        super(context);
        showDialog(context, hour, min, listener);
    }

    public void showDialog(final Context ctx, int hour, int min, final SelectTimeListener listener) {
        initViews(ctx, hour, min);
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {

            }
        };

        mHourView.addScrollingListener(scrollListener);
        mMinuteView.addScrollingListener(scrollListener);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDidalog();
            }
        });

        mTvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The values are read back as each adapter's item text at the current index, so
                // the listener receives strings such as "2016" and "03" rather than indexes.
                ArrayWheelAdapter adapter = (ArrayWheelAdapter) mHourView.getViewAdapter();
                String strHour = adapter.getItemText(mHourView.getCurrentItem()).toString();

                ArrayWheelAdapter adapter2 = (ArrayWheelAdapter) mMinuteView.getViewAdapter();
                String strMinute = adapter2.getItemText(mMinuteView.getCurrentItem()).toString();

                listener.timeSelect(strHour, strMinute);
                dismissDidalog();
            }
        });
    }

    private List<String> initHour(int year) {
        List<String> hourList = new ArrayList<>();
        // Entries run from 2014 through year inclusive. For 2016 that gives "2014", "2015" and
        // "2016", and any year before 2014 yields an empty list.
        for (int i = 2014; i <= year; i++) {
            hourList.add(String.valueOf(i));
        }
        return hourList;
    }

    private List<String> initMinute() {
        List<String> list = new ArrayList<>();
        // Values below 10 get a leading zero, so every entry has two digits, from "01" to "12".
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                list.add("0" + String.valueOf(i));
            } else {
                list.add(String.valueOf(i));
            }
        }
        return list;
    }

    private void initViews(Context context, int year, int minute) {
        // requestWindowFeature must run before any content is added to the window, which is why it
        // comes ahead of show and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        this.windowDeploy();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(
                R.layout.skt_base_wheel_time_picker, null);

        mTvCancel = (TextView) view.findViewById(R.id.tv_time_picker_cancel);
        mTvSure = (TextView) view.findViewById(R.id.tv_time_picker_sure);
        mHourView = (WheelView) view.findViewById(R.id.wv_hour);
        mMinuteView = (WheelView) view.findViewById(R.id.wv_minute);
        mHourView.setViewAdapter(new ArrayWheelAdapter<String>(context, initHour(year).toArray(
                new String[initHour(year).size()])));
        mMinuteView.setViewAdapter(new ArrayWheelAdapter<String>(context, initMinute().toArray(
                new String[initMinute().size()])));

        // The loop selects the index whose text equals year. Since the list ends at year, this is
        // the last index, for example 2 for 2016.
        for (int i = 0; i < initHour(year).size(); i++) {
            if (year == Integer.valueOf(initHour(year).get(i))) {
                mHourView.setCurrentItem(i);
            }
        }
        // The second value is treated as 1-based, so 1 selects "01" at index 0.
        mMinuteView.setCurrentItem(minute - 1);


        // The content view is set after show because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        show();
        this.setContentView(view, lp);
    }

    // 调整dialog位置
    private void windowDeploy() {
        Window win = getWindow();
        win.setWindowAnimations(R.style.skt_dialog_window_anim); // 设置窗口弹出动画
        win.setGravity(Gravity.BOTTOM);
        win.setBackgroundDrawableResource(android.R.color.transparent); // 设置对话框背景为透明
    }

    private void dismissDidalog() {
        // dismiss runs only while the dialog is showing, so a repeated button press does nothing.
        if (this != null && this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * 时间选择回调
     */
    public interface SelectTimeListener {
        /**
         * hour carries the first wheel's selected text and minute the second wheel's, both as
         * shown on the wheel.
         */
        void timeSelect(String hour, String minute);
    }
}
