/*
 * Shows a paged, pull-to-refresh list of received calls filtered by area, seat and month, loaded
 * from "mobileApp/getCallList" with agentType "10". bindData sets up the shared MediaPlayer, the
 * adapter and the XListView, defaults the range to the current month, shows the filter labels and
 * loads page 1. It also makes the parent SktInventoryFragment's filter button open
 * SktCallFilterActivity and subscribe this fragment to SktCallFilterEvent. filterEvent stores the
 * chosen filter, reloads page 1 and unsubscribes, so each filter click handles at most one event.
 * mPageNo carries the next page between onRefresh, onLoadMore and each accepted response, and
 * onDestroy releases the player and any subscription.
 */
package cn.talvotor.shell.skt.fragment;

import cn.talvotor.shell.unicomcenter.common.SktFragment;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.calllist.SktCallFilterActivity;
import cn.talvotor.shell.skt.adapter.SktCallReceiveAdapter;
import cn.talvotor.shell.skt.data.SktChildReceiveCall;
import cn.talvotor.shell.skt.data.SktReceiveCall;
import cn.talvotor.shell.skt.data.event.SktCallFilterEvent;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已接列表
 */
@ContentView(R.layout.skt_fragment_call)
public class SktCallReceiveFragment extends SktFragment implements XListView.IXListViewListener{
    @ViewInject(android.R.id.list)
    private XListView mCallReceiveView;
    @ViewInject(R.id.select_area)
    private TextView mSelectAreaView;
    @ViewInject(R.id.select_seat)
    private TextView mSelectSeatView;
    @ViewInject(R.id.select_time)
    private TextView mSelectTimeView;
    @ViewInject(R.id.filter_layout)
    private LinearLayout mFilterLayout;
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;
    private MediaPlayer mMediaPlayer;
    /**
     * Next page to request: starts at 1, is reset to 1 by onRefresh and filterEvent, and becomes
     * pageNo + 1 after each accepted response, so onLoadMore asks for the page after the last one
     * shown.
     */
    private int mPageNo;
    /**
     * Range bounds sent as beginTime and endTime; bindData fills them from DateUtils.getFirstMonth
     * and getLastMonth for the current year and month, and filterEvent replaces them.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Passed only to the filter screen; the request itself filters by mReceiveAreaName instead.
     */
    private String mReceiveAreaId;
    private String mReceiveAreaName;
    /**
     * Sent as agentId and passed to the filter screen; empty until a filter event supplies a seat
     * id.
     */
    private String mReceiveAgentId;
    private String mReceiveAgentName;
    /**
     * Month label shown in the time selector; bindData sets it in year-MM form.
     */
    private String mDate;
    private SktCallReceiveAdapter mCallAdapter;
    /**
     * Backing list shared with mCallAdapter: an accepted page-1 reply clears it, every accepted
     * page is appended, and its size decides whether the empty view or the list is shown.
     */
    private List<SktChildReceiveCall> mReceiveList;

    /**
     * Empty strings make showFilter fall back to its default labels and make requests send empty
     * area and agent parameters until a filter event fills them.
     */
    public SktCallReceiveFragment(){
        mPageNo = 1;
        mStartTime = "";
        mEndTime = "";
        mReceiveAreaId = "";
        mReceiveAreaName = "";
        mReceiveAgentId = "";
        mReceiveAgentName = "";
        mDate = "";
        mReceiveList = new ArrayList<SktChildReceiveCall>();
    }

    @Override
    protected void initBundle(Bundle args) {

    }

    @Override
    protected View bindView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Inflates the same layout named in @ContentView, without attaching it to group.
        return inflater.inflate(R.layout.skt_fragment_call, group, false);
    }

    @Override
    protected void bindData() {
        mFilterLayout.setVisibility(View.VISIBLE);
        // One player is created here and handed to the adapter, so the rows share it; onDestroy
        // pauses it through the adapter and then releases it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mCallAdapter = new SktCallReceiveAdapter(getActivity(), mReceiveList);
        // When the adapter fires its hide-click callback with a position, the list jumps there
        // with setSelection; the null check skips this if the list view is gone.
        mCallAdapter.setReceivedHideClick(new SktCallReceiveAdapter.ReceivedHideClick() {
            @Override
            public void ReceivedHideClickListen(int position) {
                if(mCallReceiveView != null){
                    mCallReceiveView.setSelection(position);
                }
            }
        });
        mCallAdapter.setMediaPlayer(mMediaPlayer);
        // Both pull gestures are enabled and routed to onRefresh and onLoadMore through
        // setXListViewListener.
        mCallReceiveView.setPullLoadEnable(true);
        mCallReceiveView.setPullRefreshEnable(true);
        mCallReceiveView.setDividerHeight(0);
        mCallReceiveView.setXListViewListener(this);
        mCallReceiveView.setAdapter(mCallAdapter);
        // DateUtils.getMonth is split on "-" into year and month, and the month is zero-padded for
        // mDate, so for year Y month 3 gives "Y-03" while month 11 gives "Y-11".
        String month = DateUtils.getMonth();
        int year = Integer.valueOf(month.split("-")[0]);
        int thisMonth = Integer.valueOf(month.split("-")[1]);
        mStartTime = DateUtils.getFirstMonth(year, thisMonth);
        mEndTime = DateUtils.getLastMonth(year, thisMonth);
        mDate = year + "-" + (thisMonth >= 10 ? thisMonth : "0" + String.valueOf(thisMonth))  ;
        showFilter();
        // Page 1 clears the list when its reply is accepted, so the first load starts from an
        // empty list.
        mPageNo = 1;
        initReceiveCall(mPageNo);

        //筛选点击事件
        SktInventoryFragment.getInstance().getFilterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current filter is passed so the filter screen opens with it; the last
                // argument is 0 here, while the voice list passes 3.
                SktCallFilterActivity.showSktCallFilter(getActivity(), mReceiveAreaId, mReceiveAgentId,
                        mStartTime, mEndTime, mReceiveAgentName, mDate, 0);
                //注册 筛选事件
                if(!EventBus.getDefault().isRegistered(SktCallReceiveFragment.this)){
                    EventBus.getDefault().register(SktCallReceiveFragment.this, "filterEvent", SktCallFilterEvent.class);
                }
            }
        });
    }

    //筛选控件
    private void showFilter(){
        if(TextUtils.isEmpty(mReceiveAreaName)){
            mSelectAreaView.setText("全国");
        }else{
            mSelectAreaView.setText(mReceiveAreaName);
        }
        if(TextUtils.isEmpty(mReceiveAgentName)){
            mSelectSeatView.setText("全部坐席");
        }else{
            mSelectSeatView.setText(mReceiveAgentName);
        }
        mSelectTimeView.setText(mDate);
    }

    /**
     * Called by EventBus with the filter screen's result: every filter field is replaced, the page
     * counter reset, labels refreshed and page 1 requested, and unregistering afterwards makes
     * later events be ignored until the next filter click.
     */
    public void filterEvent(SktCallFilterEvent event){
        mPageNo = 1;
        mStartTime = event.getStartTime();
        mEndTime = event.getEndTime();
        mReceiveAreaId = event.getAreaId();
        mReceiveAreaName = event.getAreaName();
        mReceiveAgentId = event.getSeatId();
        mDate = event.getDate();
        mReceiveAgentName = event.getSeatName();
        showFilter();
        initReceiveCall(mPageNo);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts one page request for the current filter; pageNo is captured so the callback knows
     * which page its reply belongs to.
     */
    private void initReceiveCall(final int pageNo){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("beginTime", mStartTime);
        params.put("endTime", mEndTime);
        // The "全国" label stands for no area filter, so both it and an empty name send an empty
        // areaName.
        params.put("areaName", TextUtils.isEmpty(mReceiveAreaName) || mReceiveAreaName.equals("全国") ? "" : mReceiveAreaName);
        params.put("agentId", mReceiveAgentId);
        params.put("agentType", "10");  //已接列表：10
        // pageCount carries the number of the page being requested.
        params.put("pageCount", String.valueOf(pageNo));
       OkHttpUtil.post(getActivity(), "mobileApp/getCallList", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                SktReceiveCall sktReceiveCall = GsonUtil.gsonToBean(result, SktReceiveCall.class);
                // A reply is applied only when status is 0 and it is page 1 or the page still
                // expected. Example: with mPageNo 3, load-more requests page 3, its reply appends
                // and sets mPageNo to 4; a late page-2 reply then fails 2 == 4 and is dropped,
                // while a page-1 reply is always taken and clears the list first.
                if(sktReceiveCall.getStatus() == 0 && (pageNo == 1 || pageNo == mPageNo)){
                    if(pageNo == 1){
                        mReceiveList.clear();
                    }
                    mReceiveList.addAll(sktReceiveCall.getResultMap().getData());
                    mCallAdapter.notifyReceiveCalls(mReceiveList);
                    mPageNo = pageNo + 1;
                }
                // Visibility is recomputed from whatever the list holds, even when the reply was
                // dropped or had a non-zero status.
                if (mReceiveList.size() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                    mCallReceiveView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mCallReceiveView.setVisibility(View.GONE);
                }
               // Both indicators are stopped, whichever gesture started the request.
               mCallReceiveView.stopLoadMore();
               mCallReceiveView.stopRefresh();
            }
            @Override
            public void onFail(String errorMsg) {
                mCallReceiveView.stopLoadMore();
                mCallReceiveView.stopRefresh();
                // The indicators stop first; getActivity is null once the fragment is detached,
                // and then the toast is skipped.
                if(getActivity() != null){
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // mCallAdapter is set in the same bindData as the player, so playback is paused through it
        // before the shared player is released.
        if(mMediaPlayer != null){
            mCallAdapter.mediaPlayPause();
            mMediaPlayer.release();
        }
        // Still registered when the filter screen was opened but no event came back.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(){
        // Resets to page 1, whose accepted reply clears the list before adding.
        mPageNo = 1;
        initReceiveCall(mPageNo);
    }

    @Override
    public void onLoadMore(){
        // Requests mPageNo, already advanced past the last accepted page; a failure leaves it
        // unchanged, so the next pull retries the same page.
        initReceiveCall(mPageNo);
    }
}
