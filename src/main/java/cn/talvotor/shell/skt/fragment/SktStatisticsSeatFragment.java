/*
 * Shows the seat report as a list of per-period rows fetched from the server, with the total call
 * count in a footer under the list. On attach it registers itself with the hosting
 * SktStatisticsActivity so the activity can later call refreshFragment with a new time type.
 * bindData sets the default "year" type, builds the footer and adapter, then requests data. The
 * response callback replaces the row list, copies each row's report date into its title, and hands
 * the rows and total to the adapter. A refresh only runs while the fragment is flagged as visible
 * to the user.
 */
package cn.talvotor.shell.skt.fragment;

import cn.talvotor.shell.unicomcenter.common.SktFragment;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktStatisticsActivity;
import cn.talvotor.shell.skt.adapter.SktStatisticsSeatAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktChildStatisticsTime;
import cn.talvotor.shell.skt.data.SktStatisticsTime;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 坐席report
 *
 */
public class SktStatisticsSeatFragment extends SktFragment implements SktStatisticsActivity.StatisticsInterface {
    private SktStatisticsActivity mActivity;

    @ViewInject(android.R.id.list)
    private ListView mReportListView;
    private List<SktChildStatisticsTime> mTimeList = new ArrayList<>();
    private SktStatisticsSeatAdapter mAdapter;
    private TextView mTotalDegreeView;

    private String mTimeType;
    private boolean mIsVisible;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity; registering here
        // is what lets the activity reach refreshFragment.
        mActivity = (SktStatisticsActivity) activity;
        mActivity.setSeatStatistics(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected View bindView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.skt_fragment_statistice, container, false);
        return view;
    }

    @Override
    protected void bindData() {
        // Default period until the activity pushes another one through refreshFragment.
        mTimeType = "year";
        mReportListView.setDividerHeight(0);
        // The footer is added before setAdapter, which older Android releases require for footers
        // to show.
        mReportListView.addFooterView(initFootView());
        mAdapter = new SktStatisticsSeatAdapter(getActivity(),mTimeList,0);
        mReportListView.setAdapter(mAdapter);
        initSeatData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after the superclass stores it; refreshFragment checks this flag.
        mIsVisible = getUserVisibleHint();
    }

    private View initFootView(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.skt_statistics_foot_view, null);
        // Kept so the response callback can write the total into the footer.
        mTotalDegreeView = (TextView) view.findViewById(R.id.report_total_number);
        return view;
    }

    /**
     * init seat report data
     */
    private void initSeatData(){
        HashMap<String,String> params = new HashMap<>();
        params.put("timeType",mTimeType);
        new SktCommonConnectTask(getActivity(), SktUrlConstant.QUERY_SEAT_REPORT,
            params, false, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktStatisticsTime sktTime = GsonUtil.gsonToBean(response, SktStatisticsTime.class);
                // Only status 1 updates the screen; other statuses, and onErrorResponse, leave the
                // current rows and total as they were.
                if (sktTime.getStatus() == 1) {
                         // Replaces the field with the server's list instead of filling the list
                         // the adapter was built with, so the adapter sees new rows only through
                         // notifyStatistics.
                         mTimeList = sktTime.getResultMap().getData();
                        for (int i=0;i<mTimeList.size();i++){
                            mTimeList.get(i).setTitle(mTimeList.get(i).getReportDate());
                        }
                        mAdapter.notifyStatistics(mTimeList, sktTime.getResultMap().getTotalCallCount());
                    // The total is suffixed with "次", e.g. a total of 12 shows as "12次".
                    mTotalDegreeView.setText(sktTime.getResultMap().getTotalCallCount()+"次");
                }
            }
            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    @Override
    public void refreshFragment(String YtpeType) {
        // When the fragment is not visible, the new time type is dropped, not stored, so it keeps
        // showing the previous period's data.
        if (mIsVisible){
        mTimeType = YtpeType;
        initSeatData();
        }
    }
}
