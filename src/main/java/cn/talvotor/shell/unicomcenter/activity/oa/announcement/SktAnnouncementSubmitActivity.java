/*
 * Second step of publishing an announcement: it receives the title, body, file URLs and sizes as
 * extras, lets the user set pinning, pin duration or date, and the recipient range, and hands the
 * actual submission to the presenter. The presenter is built in bindData from those extras and
 * drives this page back through the view interface (toasts, progress, duration popup, date dialog,
 * range count). The range page's result comes back through onActivityResult and is passed to the
 * presenter. On success only a RESULT_OK carrying a "finish" flag is set, which the launching page
 * reads under request code 1317.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.presenter.SktAnnouncementSubmitPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.ISktAnnouncementSubmitView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.layout.components.FlatSwitch;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.MoreSetPopupWindow;

import java.util.Calendar;
import java.util.List;

/**
 * 公告发送界面
 */
@ContentView(R.layout.activity_announcement_submit)
public class SktAnnouncementSubmitActivity extends SktActivity implements ISktAnnouncementSubmitView,
        CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    /**
     * Whole pin row; hidden in bindData when the launcher does not allow pinning.
     */
    @ViewInject(R.id.stick_able_layout)
    private RelativeLayout mStickAbleLayout;
    @ViewInject(R.id.stick_change_view)
    private FlatSwitch mStickSwitch;

    @ViewInject(R.id.stick_time_layout)
    private LinearLayout mStickTimeLayout;

    @ViewInject(R.id.stick_time_tv)
    private TextView mStickTimeTv;

    @ViewInject(R.id.range_layout)
    private RelativeLayout mRangeLayout;

    @ViewInject(R.id.rang_num_tv)
    private TextView mRangTv;

    private SktAnnouncementSubmitPresenter mPresenter;

    private String mAnnouncementName;
    private String mAnnouncementData;
    private String mFileUrls;
    private String mFileSize;
    /**
     * From the "stick" extra; when false the pin row is hidden and the switch stays off, so
     * isStickChecked always reports false.
     */
    private boolean mStickAble;
    /**
     * 发送公告入口
     */
    public static void showSktAnnouncementSubmitActivity(Activity act, String annName, String annData, String fileUrls, String fileSize, boolean stickAble){
        Intent intent = new Intent();
        intent.setClass(act, SktAnnouncementSubmitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("announcement_name", annName);
        bundle.putString("announcement_data", annData);
        bundle.putString("file_urls", fileUrls);
        bundle.putString("file_size", fileSize);
        bundle.putBoolean("stick", stickAble);
        intent.putExtras(bundle);
        // Request code 1317 is the one SktPublishAnnouncementActivity matches to close itself on
        // RESULT_OK.
        act.startActivityForResult(intent, 1317);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Keys must match those written in showSktAnnouncementSubmitActivity; a missing string key
        // yields null.
        mAnnouncementName = bundle.getString("announcement_name");
        mAnnouncementData = bundle.getString("announcement_data");
        mFileUrls = bundle.getString("file_urls");
        mFileSize = bundle.getString("file_size");
        mStickAble = bundle.getBoolean("stick");
    }

    @Override
    protected void bindData() {
        // The presenter has to exist before any listener below can fire, since every click handler
        // calls into it.
        mPresenter = new SktAnnouncementSubmitPresenter(this, this, mAnnouncementName, mAnnouncementData, mFileUrls, mFileSize);
        // Unchecked before the listener is attached, so no change callback runs during setup.
        mStickSwitch.setChecked(false);
        mStickSwitch.setOnCheckedChangeListener(this);

        mStickTimeLayout.setOnClickListener(this);
        // Duration row stays hidden until the switch is turned on; onCheckedChanged toggles it.
        mStickTimeLayout.setVisibility(View.GONE);

        mRangeLayout.setOnClickListener(this);

        mTopView.showCenterView(getString(R.string.send_announcement), false);
        mTopView.setRightText(getString(R.string.submit_announce));
        mTopView.getRightLayout().setOnClickListener(this);

        // Default duration label; getStickTime returns whatever this view shows, so this text is
        // what gets submitted if the user never picks.
        mStickTimeTv.setText(getString(R.string.one_day));
        if(!mStickAble){
            mStickSwitch.setChecked(false);
            mStickAbleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView == mStickSwitch){
            if(isChecked){
                mStickTimeLayout.setVisibility(View.VISIBLE);
            }else{
                mStickTimeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mStickTimeLayout){
            mPresenter.formatStickTimeType();
        }else if(v == mTopView.getRightLayout()){
            mPresenter.submitCreateAnnouncement();
        }else if(v == mRangeLayout){
            // Current ids and list are passed so the range page can show the existing selection;
            // its result is handled in onActivityResult.
            SktSelectAnnouncementRangActivity.showSelectAnnouncementRange(this, mPresenter.getRangeIds(), mPresenter.getRangeList());
        }
    }

    @Override
    public void showToastMsg(String msg) {
        if(!TextUtils.isEmpty(msg)){
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        // An empty or null message falls back to the default progress dialog.
        if(!TextUtils.isEmpty(msg)){
            DialogUtil.showProgress(this, msg);
        }else{
            DialogUtil.showProgress(this);
        }
    }

    @Override
    public void hideProgressDialog() {
        DialogUtil.cancelProgress();
    }

    @Override
    public boolean isStickChecked() {
        return mStickSwitch.isChecked();
    }

    @Override
    public void setSelectStickTime(String timeStr) {
        mStickTimeTv.setText(timeStr);
    }

    @Override
    public void setRangNum(String numStr) {
        mRangTv.setText(numStr);
    }

    @Override
    public void backPrePage() {
        goBackToFrontActivity();
    }

    @Override
    public void showStickTimeSelectWindow(List<TypeBean> itemList, AdapterView.OnItemClickListener onItemClickListener) {
        // Popup is anchored below the top bar; the presenter's listener decides what a chosen item
        // does.
        MoreSetPopupWindow popWindow = new MoreSetPopupWindow(this);
        popWindow.fillListView(itemList, onItemClickListener);
        popWindow.showAsDropDown(mTopView);
    }

    @Override
    public void showTimeSelectDialog() {
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH);
        int curDay = cal.get(Calendar.DAY_OF_MONTH);

        // No date-set listener is given; the positive button below reads the picker directly
        // instead.
        final DatePickerDialog dateDialog = new DatePickerDialog(this, null, curYear, curMonth, curDay);
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = dateDialog.getDatePicker();
                int year = datePicker.getYear();
                int monthOfYear = datePicker.getMonth();

                int day = datePicker.getDayOfMonth();

                // DatePicker months are zero-based, so month index 2 becomes 3.
                monthOfYear++;

                mPresenter.setStickType();

                // Month and day are zero-padded, e.g. month 3 and day 5 give "-03-05", so the text
                // is always yyyy-MM-dd.
                mStickTimeTv.setText(year + "-" + (monthOfYear < 10 ? ("0" + monthOfYear) : monthOfYear) + "-" + (day < 10 ? ("0" + day) : day));
            }
        });
        dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Only the two buttons close the dialog; the cancel button does nothing beyond the default
        // dismiss.
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.show();

    }

    @Override
    public String getStickTime() {
        return  mStickTimeTv.getText().toString();
    }

    @Override
    public void sendSuccessResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("finish", "1");
        intent.putExtras(bundle);
        // Only sets the result; the page keeps running until something calls backPrePage or
        // finishes it.
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 624 with RESULT_OK is treated as the range page's answer; anything else
        // goes to the superclass.
        if(624 == requestCode && Activity.RESULT_OK == resultCode){
            mPresenter.countRange(data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
