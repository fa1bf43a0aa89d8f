/*
 * Lets the user pick one reminder lead time for a scheduled item and returns it to the caller. The
 * caller passes a time string and the previously chosen RemindData. The screen builds a fixed list
 * of ten options and pre-checks the one whose key matches the earlier choice. Tapping a row keeps
 * a single option checked. On save, the checked option is tested against the time left before the
 * scheduled time and, if it fits, is sent back with RESULT_OK.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.adapter.RemindAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.data.RemindData;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进界面：OA提示
 */
@ContentView(R.layout.activity_oa_remind)
public class OaRemindActivity extends SktActivity {
    @ViewInject(R.id.common_topview)                                                                // 顶部view
    private CustomTopView mTopView;
    @ViewInject(android.R.id.list)                                                                  // 提醒列表
    private ListView mRemindListView;
    private RemindAdapter mAdapter;                                                                 // 适配器
    /**
     * Option rows shown by the adapter; onItemClick keeps at most one of them checked, and the
     * save handler reads the check flags from here.
     */
    private List<RemindData> mRemindList = new ArrayList<>();                                       // 列表数据
    /**
     * Choice passed in by the caller, or null; buildRemindData compares its key against each
     * option to decide which row starts checked.
     */
    private RemindData mRemindData;
    /**
     * Scheduled time text that the save handler parses; it is built in initBundle.
     */
    private String mTime;

    /**
     * 启动类
     */
    public static void showOaRemind(Activity activity, String time, RemindData remindData) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("time", time);
        bundle.putSerializable("remind_data", remindData);
        in.setClass(activity, OaRemindActivity.class);
        in.putExtras(bundle);
        // The choice comes back to the caller's onActivityResult under request code 2001.
        activity.startActivityForResult(in, 2001);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // The passed time gets ":00" appended before TimeUtil.parseTime reads it on save.
        mTime = bundle.getString("time") + ":00";
        mRemindData = (RemindData) bundle.getSerializable("remind_data");
    }

    @Override
    protected void bindData() {
        initRemindData();
        mRemindListView.setDividerHeight(0);
        mAdapter = new RemindAdapter(this, mRemindList);
        mRemindListView.setAdapter(mAdapter);

        mTopView.setRightText(getString(R.string.common_save));
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RemindData remindData : mRemindList) {
                    if (remindData.isCheck()) {
                        // An empty key marks the no-reminder option, which skips the time check.
                        if (!remindData.getKey().equals("")) {
                            long currentTime = TimeUtil.parseTime(TimeUtil.mCurrentTime()).getTime();
                            long scheduleTime = TimeUtil.parseTime(mTime).getTime();
                            // Keys are minutes. For key "30" this gives 30 * 1000 * 60 = 1,800,000
                            // ms. If only 20 minutes remain before the scheduled time, 1,200,000 <
                            // 1,800,000, so the save is refused with a toast and the screen stays
                            // open.
                            long remindTime = Long.valueOf(remindData.getKey()) * 1000 * 60;
                            if (scheduleTime - currentTime < remindTime) {
                                DialogUtil.showToast(OaRemindActivity.this,
                                        getString(R.string.event_warn_time));
                                return;
                            }
                        }

                        // The checked option is returned whole, so the caller gets both its key
                        // and its label.
                        Intent in = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("remind_data", remindData);
                        in.putExtras(bundle);
                        setResult(RESULT_OK, in);
                        goBackToFrontActivity();
                    }
                }
            }
        });
    }

    /**
     * 初始化提示信息
     */
    private void initRemindData() {
        // The order here is the display order. Keys count minutes before the scheduled time,
        // except the empty key, which means no reminder. mRemindData must already be set by
        // initBundle, because the pre-check depends on it.
        mRemindList.add(buildRemindData("", getString(R.string.event_activity_not_warn), true));
        mRemindList.add(buildRemindData("0", getString(R.string.event_activity_not_on_time), false));
        mRemindList.add(buildRemindData("5", getString(R.string.event_activity_before_five_mini), false));
        mRemindList.add(buildRemindData("10", getString(R.string.event_activity_before_ten_mini), false));
        mRemindList.add(buildRemindData("30", getString(R.string.event_activity_before_half_mini), false));
        mRemindList.add(buildRemindData("60", getString(R.string.event_activity_before_1hour), false));
        mRemindList.add(buildRemindData("120", getString(R.string.event_activity_before_2hour), false));
        mRemindList.add(buildRemindData("360", getString(R.string.event_activity_before_6hour), false));
        mRemindList.add(buildRemindData("1440", getString(R.string.event_activity_before_one_day), false));
        mRemindList.add(buildRemindData("2880", getString(R.string.event_activity_before_two_day), false));
    }

    /**
     * With no previous choice, only the row passed check=true (the no-reminder row) starts
     * checked. Otherwise only the row whose key equals the previous key is checked, and none is if
     * no key matches.
     */
    private RemindData buildRemindData(String key, String value, boolean check) {
        RemindData remindData = new RemindData();
        remindData.setKey(key);
        remindData.setValue(value);
        if (mRemindData == null) {
            remindData.setCheck(check);
        } else {
            if (mRemindData.getKey().equals(key)) {
                remindData.setCheck(true);
            } else {
                remindData.setCheck(false);
            }
        }
        return remindData;
    }

    @OnItemClick(android.R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing every flag first makes the selection exclusive, which the save loop relies on
        // to return a single option.
        for (RemindData data : mRemindList) data.setCheck(false);
        mRemindList.get(position).setCheck(true);
        mAdapter.notifyList(mRemindList);
    }
}
