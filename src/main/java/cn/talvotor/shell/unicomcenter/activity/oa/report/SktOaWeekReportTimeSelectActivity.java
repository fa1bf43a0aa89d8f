/*
 * Lets the user pick one of five week ranges and returns the chosen text to the caller through
 * setResult. bindData attaches the adapter to the still-empty list. onPostCreate then fills the
 * list with two weeks before the current time, the base week, and two weeks after, each padded by
 * processWeekDate. A tap on a row returns that row's string under "select_week" with RESULT_OK and
 * closes the page.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter.WeeksShowAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 周报时间选择页面
 */
@ContentView(R.layout.activity_select_week)
public class SktOaWeekReportTimeSelectActivity extends SktActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    /**
     * 要显示的周选择的时间
     */
    @ViewInject(R.id.time_weeks_lv)
    private ListView mWeeksLv;

    /**
     * 五周的数据
     */
    private List<String> mWeekList = new ArrayList<String>();

    private String mBaseWeek;

    private WeeksShowAdapter mAdapter;

    /**
     * Opened for a result, so skipId comes back as the request code in the caller's
     * onActivityResult; baseWeek is put in the extras under "base_week".
     */
    public static void showSktOaWeekReportTimeSelectActivity(Activity act, int skipId, String baseWeek) {
        Intent intent = new Intent(act, SktOaWeekReportTimeSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("base_week", baseWeek);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, skipId);
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void bindData() {
        // 适配器配置
        mAdapter = new WeeksShowAdapter(this, mWeekList);
        mWeeksLv.setAdapter(mAdapter);
        mWeeksLv.setOnItemClickListener(this);
        mTopView.showCenterView(getString(R.string.date), false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // With no base week, the middle row falls back to the current week from
        // DateUtils.currentWeek(0).
        if (TextUtils.isEmpty(mBaseWeek)) {
            mBaseWeek = DateUtils.currentWeek(0);
        }

        long curTime = System.currentTimeMillis();
        // One week in milliseconds: 7 × 24 × 3600 × 1000 = 604800000.
        long oneWeek = 604800000;

        // 前两周、基准周、后两周
        mWeekList.add(processWeekDate(DateUtils.assignWeek(curTime - 2 * oneWeek, 0)));
        // The neighbouring rows are offsets of whole weeks from curTime; only the middle row comes
        // from mBaseWeek.
        mWeekList.add(processWeekDate(DateUtils.assignWeek(curTime - oneWeek, 0)));
        mWeekList.add(processWeekDate(mBaseWeek));
        mWeekList.add(processWeekDate(DateUtils.assignWeek(curTime + oneWeek, 0)));
        mWeekList.add(processWeekDate(DateUtils.assignWeek(curTime + 2 * oneWeek, 0)));

        // The adapter is given the list only after all five rows are added.
        mAdapter.notifyAllDataChange(mWeekList);
    }

    /**
     * 将周日期中的月、日补齐为两位
     *
     * @param weekDate 周日期
     * @return 处理过的时间
     */
    private String processWeekDate(String weekDate) {
        // Each half of a range split on "～" is split again on "-". The first part is kept as is,
        // and every later part shorter than two characters gets a leading zero, so "yyyy-3-6"
        // becomes "yyyy-03-06". Empty or null input is returned unchanged.
        if (!TextUtils.isEmpty(weekDate)) {
            String[] dayArr = weekDate.split("～");
            for (int j = 0; j < dayArr.length; j++) {
                String day = dayArr[j];
                String[] dateArr = day.split("-");
                String result = dateArr[0];
                for (int i = 0; i < dateArr.length; i++) {
                    String datePart = dateArr[i];
                    if (i != 0) {
                        if (datePart.length() < 2) {
                            result += "-0" + datePart;
                        } else {
                            result += "-" + datePart;
                        }
                    }
                }

                // String.replace swaps every occurrence of the original half for its padded form
                // within the whole range string.
                weekDate = weekDate.replace(day, result);
            }
        }

        return weekDate;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mWeeksLv) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // position indexes mWeekList directly, as no header rows are added to this list.
            bundle.putString("select_week", mWeekList.get(position));
            intent.putExtras(bundle);
            // The result is set before the page closes so the caller's onActivityResult receives
            // it.
            setResult(Activity.RESULT_OK, intent);
            goBackToFrontActivity();
        }
    }
}
