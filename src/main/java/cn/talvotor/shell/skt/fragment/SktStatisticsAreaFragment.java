/*
 * Area call-statistics page hosted by SktStatisticsActivity. onAttach registers the fragment with
 * the activity, which later calls refreshFragment with a new period type. bindData starts with the
 * "year" period, adds a footer that shows the total call count, and makes the first request.
 * refreshFragment reloads only while the fragment is the user-visible page. A successful response
 * copies each reportDate into the row title and pushes the list and the total to the adapter and
 * the footer.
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
 * des: 地区统计
 *
 */
public class SktStatisticsAreaFragment extends SktFragment implements SktStatisticsActivity.StatisticsInterface {

    @ViewInject(android.R.id.list)
    private ListView mReportListView;
    private TextView mTotalDegreeView;
    private List<SktChildStatisticsTime>mTimeList = new ArrayList<SktChildStatisticsTime>();
    private SktStatisticsSeatAdapter mAdapter;
    private String mTimeType;
    private boolean mIsVisible;
    private SktStatisticsActivity mActivity;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The cast means this fragment can only be attached to SktStatisticsActivity, and any
        // other host throws ClassCastException.
        mActivity = (SktStatisticsActivity) activity;
        mActivity.setAreaStatistics(this);
    }

    @Override
    protected void initBundle(Bundle args) {

    }

    @Override
    protected View bindView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.skt_fragment_statistice,container,false);
        return view;
    }

    @Override
    protected void bindData() {

        // "year" is the starting period until the activity sends another one through
        // refreshFragment.
        mTimeType = "year";
        mReportListView.setDividerHeight(0);
        mReportListView.addFooterView(initFootView());
        // The adapter starts with the empty initial list and later receives the response list
        // through notifyStatistics.
        mAdapter = new SktStatisticsSeatAdapter(getActivity(),mTimeList,0);
        mReportListView.setAdapter(mAdapter);
        initAreaData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // mIsVisible follows the user-visible hint and is false until the hint is set true, so
        // refreshes are dropped before then.
        mIsVisible = getUserVisibleHint();
    }

    /**
     * 加载foot头视图
     * @return
     */
    private View initFootView(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.skt_statistics_foot_view,null);
        // Footer text view that shows the total call count.
        mTotalDegreeView = (TextView) view.findViewById(R.id.report_total_number);
        return view;
    }

    /**
     * 加载地区数据
     */
    private void initAreaData() {

        HashMap<String,String> postMap = new HashMap<String, String>();
        // The period goes as the plain "timeType" parameter, with no JSON wrapper.
        postMap.put("timeType",mTimeType);
        SktCommonConnectTask connectTask = new SktCommonConnectTask(getActivity(), SktUrlConstant.QUERY_AREA_REPORT,
                postMap, false, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktStatisticsTime sktTime = GsonUtil.gsonToBean(response,SktStatisticsTime.class);
                if(sktTime.getStatus() == 1){
                    // mTimeList is reassigned to the response's list, so the adapter only sees the
                    // new data through the notify call below.
                    mTimeList = sktTime.getResultMap().getData();
                    for(int i = 0; i < mTimeList.size();i++){
                        // Each row's title is copied from its reportDate.
                        mTimeList.get(i).setTitle(mTimeList.get(i).getReportDate());
                    }
                    mAdapter.notifyStatistics(mTimeList,sktTime.getResultMap().getTotalCallCount());
                    // For a total of 42 the footer reads "42次".
                    mTotalDegreeView.setText(sktTime.getResultMap().getTotalCallCount()+"次");
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
        connectTask.executeTask();
    }

    @Override
    public void refreshFragment(String periodType) {

        // A hidden page ignores the new period and keeps its old mTimeType and data until a
        // refresh arrives while it is visible.
        if(mIsVisible){
            mTimeType = periodType;
            initAreaData();
        }
    }
}
