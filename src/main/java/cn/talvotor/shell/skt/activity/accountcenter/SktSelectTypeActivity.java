/*
 * A generic single-choice screen that lists CommonBean items and returns the chosen one to the
 * caller. The launcher passes the list, the title and the request code. The same code is used for
 * startActivityForResult, so the result arrives under the code the caller gave. Request code 1001
 * turns on expiry mode. In that mode, key 1 returns an empty "time" and key 2 opens a date picker
 * that returns a yyyy-MM-dd string. Any other code returns the tapped item as the "type" extra.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.adapter.SelectTypeAdapter;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

@ContentView(R.layout.skt_select_type)
public class SktSelectTypeActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(android.R.id.list)
    private RecyclerView mTypeListView;
    private SelectTypeAdapter mTypeAdapter;
    private List<CommonBean> mTypeList;
    private String mTitle;
    private int mRequestCode;

    /**
     * 显示选择页
     * @param activity
     * @param title      标题
     * @param typeList   选择项
     * @param requestCode 请求码
     */
    public static void showSelectType(Activity activity, String title, List<CommonBean> typeList, int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list, such as an ArrayList. A list that is not
        // serializable throws ClassCastException here.
        bundle.putSerializable("type_list", (Serializable) typeList);
        bundle.putString("title", title);
        // The request code is also stored in the bundle because the started activity has no other
        // way to read it.
        bundle.putInt("request_code", requestCode);
        intent.setClass(activity, SktSelectTypeActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // This is an unchecked cast. The items are assumed to be CommonBean, as the launcher's
        // signature requires.
        mTypeList = (List<CommonBean>) bundle.getSerializable("type_list");
        mTitle = bundle.getString("title");
        mRequestCode = bundle.getInt("request_code");
    }

    @Override
    protected void bindData() {
        mTopView.showCenterWithoutImage(mTitle);
        mTypeAdapter = new SelectTypeAdapter(this, mTypeList);
        mTypeListView.setLayoutManager(new LinearLayoutManager(this));
        mTypeListView.setAdapter(mTypeAdapter);
        mTypeAdapter.setOnItemClick(new SelectTypeAdapter.OnItemClick() {
            @Override
            public void OnClick(CommonBean commonBean) {
                // In expiry mode, only keys 1 and 2 do anything. Tapping an item with any other
                // key leaves the screen open with no result.
                if(mRequestCode == 1001){ // 如果页面是有效期选择页面则判断点击项
                    if(1 == commonBean.getKey()){ // 如果是永久，则不需要再到时间选择页
                        // 返回无有效期
                        Intent intent = new Intent();
                        // An empty "time" stands for no expiry. Only the date picker path returns
                        // an actual date.
                        intent.putExtra("time", "");
                        setResult(Activity.RESULT_OK, intent);
                        goBackToFrontActivity();
                    }else if(2 == commonBean.getKey()){ //如果是选择日期时，则到时间选择页
                        showTimeSelect();
                    }
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("type", commonBean);
                    setResult(Activity.RESULT_OK, intent);
                    goBackToFrontActivity();
                }
            }
        });
    }

    /**
     * 有效期为时间的选择页
     */
    private void showTimeSelect(){

        // The picker starts at the current date in the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        final DatePickerDialog dateDialog;
        // The listener is null because the date is read in the positive-button handler below
        // rather than through a date-set callback.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, year,
                month, day);
        dateDialog = datePickerDialog;
        dateDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.common_confirm), new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                DatePicker datePicker = dateDialog.getDatePicker();
                int t_year = datePicker.getYear();
                int t_month = datePicker.getMonth();
                int t_day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based, so 1 is added. For example, month index 2 and
                // day 5 in year Y become "Y-03-05" once the zero padding below is applied.
                t_month += 1;

                String endTime = t_year + "-" + (t_month < 10 ? "0" + t_month : String.valueOf(t_month))
                        + "-" + (t_day < 10 ? "0" + t_day : String.valueOf(t_day));

                Intent intent = new Intent();
                intent.putExtra("time", endTime);
                setResult(Activity.RESULT_OK, intent);
                goBackToFrontActivity();

            }
        });
        // Cancel only dismisses the dialog. The list stays open and no result is set.
        dateDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.common_cancel), new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Back or a touch outside also dismisses the dialog and leaves the list showing.
        dateDialog.setCancelable(true);
        dateDialog.show();
    }
}
