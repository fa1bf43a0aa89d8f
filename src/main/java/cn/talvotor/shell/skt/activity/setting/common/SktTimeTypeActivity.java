/*
 * Offers a single choice between two time types, a holiday entry and a weekday entry, and returns
 * the chosen one to the caller. showTimeType passes a boolean under "holiday" that decides which
 * entry starts checked. Tapping a row clears every check and then checks that row, so exactly one
 * entry is checked at all times. The finish button returns the checked entry's id ("holiday" or
 * "week") under "time_type" and its label under "time_type_name", with RESULT_OK.
 */
package cn.talvotor.shell.skt.activity.setting.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.setting.common.adapter.TimeTypeAdapter;
import cn.talvotor.shell.skt.data.SktTemplate;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_skt_time)
public class SktTimeTypeActivity extends SktActivity
{
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(android.R.id.list)
    private ListView mTypeListView;

    private List<SktTemplate> mTemplateList = new ArrayList<>();
    private TimeTypeAdapter mTempAdapter;
    private boolean mIsHoliday = false;

    public static void showTimeType(Activity activity, boolean isHoliday)
    {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("holiday", isHoliday);
        in.setClass(activity, SktTimeTypeActivity.class);
        in.putExtras(bundle);
        // Request code 9998 identifies this result in the caller's onActivityResult.
        activity.startActivityForResult(in, 9998);
    }

    @Override
    protected void initBundle(Bundle bundle)
    {
        // If the key is absent this is false, so the weekday entry starts checked.
        mIsHoliday = bundle.getBoolean("holiday");
    }

    @Override
    protected void bindData()
    {
        initData();
        mTopView.setRightText(getString(R.string.common_finish));
        mTypeListView.setDividerHeight(0);
        mTempAdapter = new TimeTypeAdapter(this, mTemplateList);
        mTypeListView.setAdapter(mTempAdapter);
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // initData and onItemClick each leave exactly one entry checked, so this loop
                // always finds one. The break stops the loop after the first match.
                for (SktTemplate sktTemplate : mTemplateList)
                {
                    if (sktTemplate.isCheck())
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("time_type", sktTemplate.getId());
                        bundle.putString("time_type_name", sktTemplate.getSmsTemplate());
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        goBackToFrontActivity();
                        break;
                    }
                }
            }
        });
    }

    @OnItemClick(android.R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Unchecks every entry first to keep radio-button behaviour; without this, two types could
        // end up checked.
        for (SktTemplate template : mTemplateList)
        {
            template.setCheck(false);
        }
        mTemplateList.get(position).setCheck(true);
        mTempAdapter.notifyTime(mTemplateList);
    }

    private void initData()
    {
        // The holiday entry goes at position 0 and the weekday entry at position 1, and
        // onItemClick relies on these positions matching the rows.
        SktTemplate sktTemplate = new SktTemplate();
        sktTemplate.setId("holiday");
        sktTemplate.setSmsTemplate("节假日");
        // The two entries get opposite check states, so only one of them starts checked.
        if (mIsHoliday)
        {
            sktTemplate.setCheck(true);
        }
        else
        {
            sktTemplate.setCheck(false);
        }
        mTemplateList.add(sktTemplate);
        SktTemplate sktTemplate1 = new SktTemplate();
        sktTemplate1.setId("week");
        sktTemplate1.setSmsTemplate("星期时间");
        if (mIsHoliday)
        {
            sktTemplate1.setCheck(false);
        }
        else
        {
            sktTemplate1.setCheck(true);
        }
        mTemplateList.add(sktTemplate1);
    }
}
