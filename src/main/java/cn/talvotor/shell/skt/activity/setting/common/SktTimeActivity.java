/*
 * Lets the user pick any set of weekdays and returns the checked ones to the calling screen.
 * showSktTime passes the earlier selection under "week", and initBundle reads it into mTempList.
 * initData then builds seven fresh weekday entries, checking those whose text matches an earlier
 * entry. The adapter shows mWeekList, and item taps toggle the check flag of an entry in place.
 * Saving returns the checked entries under "time_list" with RESULT_OK, or shows a toast and stays
 * open if none are checked.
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
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_skt_time)
public class SktTimeActivity extends SktActivity
{
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(android.R.id.list)
    private ListView mTimeListView;

    /**
     * Entries shown and toggled on screen; the adapter holds this same list instance, so changes
     * here are what it draws.
     */
    private List<SktTemplate> mWeekList = new ArrayList<>();
    /**
     * Earlier selection from the caller, used only to decide which weekdays start checked.
     */
    private List<SktTemplate> mTempList = new ArrayList<>();
    private TimeTypeAdapter mTimeAdapter;

    public static void showSktTime(Activity activity, List<SktTemplate> tempList)
    {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        // The cast needs the passed List implementation to be Serializable (ArrayList is);
        // otherwise it throws ClassCastException.
        bundle.putSerializable("week", (Serializable) tempList);
        in.setClass(activity, SktTimeActivity.class);
        in.putExtras(bundle);
        // Request code 9999 lets the caller's onActivityResult tell this result apart from others.
        activity.startActivityForResult(in, 9999);
    }

    @Override
    protected void initBundle(Bundle bundle)
    {
        mTempList = (List<SktTemplate>) bundle.getSerializable("week");
    }

    @Override
    protected void bindData()
    {
        // Fills mWeekList before the adapter is created and the ListView first asks it for a
        // count.
        initData();
        mTopView.setRightText(getString(R.string.common_save));
        mTimeListView.setDividerHeight(0);
        mTimeAdapter = new TimeTypeAdapter(this, mWeekList);
        mTimeListView.setAdapter(mTimeAdapter);
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Collects the checked entries in weekday order; for example, with Monday and
                // Wednesday ticked the result holds those two entries, with ids "0" and "2".
                List<SktTemplate> tempList = new ArrayList<>();
                for (SktTemplate sktTemplate : mWeekList)
                {
                    if (sktTemplate.isCheck())
                    {
                        tempList.add(sktTemplate);
                    }
                }
                if (tempList.size() == 0)
                {
                    DialogUtil.showToast(SktTimeActivity.this, "请选择指定时间");
                }
                else
                {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("time_list", (Serializable) tempList);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    goBackToFrontActivity();
                }
            }
        });
    }

    @OnItemClick(android.R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Flips only the tapped entry, so several days can be checked at once.
        mWeekList.get(position).setCheck(!mWeekList.get(position).isCheck());
        // Passes the same list the adapter already holds, so this call only triggers a redraw.
        mTimeAdapter.notifyTime(mWeekList);
    }

    private void initData()
    {
        String[] days = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        for (int i = 0; i < days.length; i++)
        {
            boolean isSelect = false;
            // Matches by label text, not by id; an earlier entry whose text is the third day label
            // marks index 2 as checked.
            for (int j = 0; j < mTempList.size(); j++)
            {
                if (days[i].equals(mTempList.get(j).getSmsTemplate()))
                {
                    isSelect = true;
                    break;
                }
            }
            SktTemplate sktTemp = new SktTemplate();
            // Ids are the list positions "0" to "6" as strings.
            sktTemp.setId(String.valueOf(i));
            sktTemp.setSmsTemplate(days[i]);
            if (isSelect)
            {
                sktTemp.setCheck(true);
            }
            else
            {
                sktTemp.setCheck(false);
            }
            sktTemp.setEnable(true);
            // Appends to the list, so calling this more than once would duplicate all seven days.
            mWeekList.add(sktTemp);
        }
    }
}
