/*
 * Provides a date-range panel: two selectors open date pickers, and confirm reports the chosen
 * start and end dates as yyyy-MM-dd strings to a listener. The panel has two modes, the custom
 * layout with the selectors and a single order-by-create text shown after a confirm; tapping that
 * text clears the range, reports it as two nulls and restores the selectors. Each click first
 * clears mClickSubmit, and a passing confirm sets it again. dispatchVisibilityChanged reads the
 * flag to decide whether to wipe the selection when the panel becomes visible, and also forwards
 * every visibility change to an optional listener.
 */
package cn.talvotor.shell.skt.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;

import java.util.Calendar;

/**
 * 自定义设置时间产选部件
 */
public class CustomSetTimeView extends RelativeLayout implements View.OnClickListener{

    private TextView mCancelTv ;
    private TextView mConfirmTv ;
    private TextView mStartTimeSelectTv ;
    private TextView mEndTimeSelectTv;

    /**
     * Selected dates as yyyy-MM-dd, or null when unset; the selector texts show the same values.
     */
    private String mStartTime ;
    private String mEndTime ;
    private Context mCtx ;
    /**
     * True only after a confirm with no later click. While it is true, making the panel visible
     * keeps the confirmed dates instead of clearing them.
     */
    private boolean mClickSubmit ;
    private OnConfirmClickListener mListener ;
    /**
     * The layout is attached to this view, so inflate returns this view itself. A tap on the
     * panel's empty area therefore arrives in onClick as view and is handled like cancel.
     */
    private View view;

    private RelativeLayout mCustomLayout;
    private TextView mOrderCreateTv;


    public CustomSetTimeView(Context context) {
        super(context);
        mCtx = context ;
        initView();
        addListener() ;
    }

    private OnVisibilityChangeListener mVisibilityListener;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(View view, int visibility);
    }

    public CustomSetTimeView(Context context, AttributeSet attributes) {
        super(context,attributes);
        mCtx = context ;
        initView();
        addListener();
    }

    public CustomSetTimeView(Context context, AttributeSet attributes, int mStyleId) {
        super(context,attributes,mStyleId);
        mCtx = context ;
        initView();
        addListener();
    }

    private void initView() {
        view = LayoutInflater.from(mCtx).inflate(R.layout.view_custome_set_time,this,true);
        mCancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        mConfirmTv = (TextView) view.findViewById(R.id.confirm_tv);
        mStartTimeSelectTv = (TextView) view.findViewById(R.id.start_time_select_tv);
        mEndTimeSelectTv = (TextView) view.findViewById(R.id.end_time_select_tv);
        mCustomLayout = (RelativeLayout) view.findViewById(R.id.custom_layout);
        mOrderCreateTv = (TextView) view.findViewById(R.id.order_by_create_tv);

        // The panel starts in selector mode.
        mCustomLayout.setVisibility(VISIBLE);
        mOrderCreateTv.setVisibility(GONE);

        view.setOnClickListener(this);
    }

    private void addListener() {
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mStartTimeSelectTv.setOnClickListener(this);
        mEndTimeSelectTv.setOnClickListener(this);
        mOrderCreateTv.setOnClickListener(this);
        mCustomLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Reset on every click, so only a confirm that passes the check below leaves it true.
        mClickSubmit = false ;
        // Cancel and a tap on the panel background both clear the range and hide the panel without
        // notifying the listener.
        if(v == mCancelTv||v == view) {
            mStartTime = null ;
            mEndTime = null ;
            mStartTimeSelectTv.setText(mCtx.getString(R.string.please_choose)) ;
            mEndTimeSelectTv.setText(mCtx.getString(R.string.please_choose)) ;
            setVisibility(GONE) ;
        }else if (v == mConfirmTv) {
            // The check fails only when both dates are empty. A range with only a start or only an
            // end goes through, with null for the missing side.
            if(TextUtils.isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime)) {
                Toast.makeText(mCtx, "您还未选择开始时间和结束时间",Toast.LENGTH_SHORT).show();
            } else {

                if(null != mListener) {
                    mListener.onConfirmClick(mStartTime,mEndTime) ;
                }
                // Stays true until the next click, so reopening the panel later shows the
                // confirmed dates rather than clearing them.
                mClickSubmit = true ;
                mCustomLayout.setVisibility(GONE);
                mOrderCreateTv.setVisibility(VISIBLE);
                setVisibility(View.GONE);
            }
        } else if(v == mStartTimeSelectTv) {
            selectTime(0);
        } else if(v == mEndTimeSelectTv) {
            selectTime(1) ;
        }else if(v==mOrderCreateTv){
            // Reports the cleared range as two nulls, returns to selector mode and hides the
            // panel.
            mStartTime = null ;
            mEndTime = null ;
            mStartTimeSelectTv.setText(mCtx.getString(R.string.please_choose)) ;
            mEndTimeSelectTv.setText(mCtx.getString(R.string.please_choose)) ;
            mListener.onConfirmClick(null, null);
            mCustomLayout.setVisibility(VISIBLE);
            mOrderCreateTv.setVisibility(GONE);
            setVisibility(View.GONE);

        }
    }

    @Override
    protected void dispatchVisibilityChanged(View changedView, int visibility) {
        super.dispatchVisibilityChanged(changedView, visibility);
        // Tests this view's own visibility, not the argument. A change on an ancestor while this
        // panel is itself VISIBLE also clears a selection that was not confirmed.
        if(View.VISIBLE == getVisibility() && !mClickSubmit){
            mStartTime = null ;
            mEndTime = null ;
            mStartTimeSelectTv.setText(mCtx.getString(R.string.please_choose)) ;
            mEndTimeSelectTv.setText(mCtx.getString(R.string.please_choose)) ;
        }
        if(null != mVisibilityListener) {
            // Runs for every visibility change, after any clearing above.
            mVisibilityListener.onVisibilityChange(this,visibility);
        }
    }

    /**
     * 选择时间
     * @param timeType ： 0 - 开始时间；1 - 结束时间
     */
    private void selectTime(final int timeType) {
        Calendar mCalendar = Calendar.getInstance();
        int mYear = mCalendar.get(Calendar.YEAR);
        int mMonth = mCalendar.get(Calendar.MONTH) ;
        int mDay = mCalendar.get(Calendar.DAY_OF_MONTH) ;

        // The picker opens on today unless the chosen side already holds a date, which is parsed
        // back from yyyy-MM-dd. The month is lowered by one because the picker counts months from
        // 0, so "03" opens on index 2.
        if(0==timeType){
            if(!TextUtils.isEmpty(mStartTime)){
                String[] mTime = mStartTime.split("-") ;
                mYear = Integer.valueOf(mTime[0]) ;
                mMonth = Integer.valueOf(mTime[1]) - 1 ;
                mDay = Integer.valueOf(mTime[2]) ;
            }
        }else if(1 == timeType) {
            if(!TextUtils.isEmpty(mEndTime)){
                String[] mTime = mEndTime.split("-") ;
                mYear = Integer.valueOf(mTime[0]) ;
                mMonth = Integer.valueOf(mTime[1]) - 1 ;
                mDay = Integer.valueOf(mTime[2]) ;
            }
        }
        // No date listener is passed; the positive button reads the result straight from the
        // picker.
        final DatePickerDialog dateDialog = new DatePickerDialog(mCtx,null,mYear,mMonth,mDay) ;
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, mCtx.getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker dp = dateDialog.getDatePicker();
                int year = dp.getYear();
                int month = dp.getMonth();
                int day = dp.getDayOfMonth();
                // Turns the month back into a 1-based number, then pads month and day to two
                // digits: index 2 becomes 3 and then "03", and day 5 becomes "05".
                month ++ ;
                if(0 == timeType){
                    mStartTime = year + "-" + (month < 10 ? ("0" + month) : String.valueOf(month)) + "-"
                            + (day < 10 ? ("0" + day) : String.valueOf(day)) ;
                    mStartTimeSelectTv.setText(mStartTime) ;
                }else if (1== timeType) {
                    mEndTime = year + "-" + (month < 10 ? ("0" + month) : String.valueOf(month)) + "-"
                            + (day < 10 ? ("0" + day) : String.valueOf(day)) ;
                    mEndTimeSelectTv.setText(mEndTime) ;
                }
            }
        });

        // The negative button does nothing beyond the dialog's own dismissal, so the stored date
        // stays as it was.
        dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mCtx.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dateDialog.show();
    }

    public String getStartTime() {
        return mStartTime ;
    }

    public String getEndTime() {
        return mEndTime ;
    }

    public void setConfirmListener(OnConfirmClickListener listener) {
        mListener = listener ;
    }

    /**
     * Clears only the dates and selector texts; mode, visibility and mClickSubmit are left as they
     * are.
     */
    public void resetSelectTime() {
        mStartTime = null ;
        mEndTime = null ;
        mStartTimeSelectTv.setText(mCtx.getString(R.string.please_choose)) ;
        mEndTimeSelectTv.setText(mCtx.getString(R.string.please_choose)) ;
    }

    public void cancel(){
        // Runs onClick with the cancel text, so the range is cleared and the panel hidden, just as
        // on a tap.
        mCancelTv.performClick();
    }

    public void setVisibilityListener(OnVisibilityChangeListener listener) {
        mVisibilityListener = listener;
    }

    /**
     * 当点击完成时 回调处理
     */
    public interface OnConfirmClickListener {
        /**
         *
         * @param startTime     开始时间
         * @param endTime       结束时间
         */
        void onConfirmClick(String startTime,String endTime);
    }

}
