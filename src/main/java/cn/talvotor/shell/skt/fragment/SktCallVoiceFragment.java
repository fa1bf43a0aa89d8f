/*
 * Shows a paged, pull-to-refresh list of voice-assistant calls, loaded from
 * "mobileApp/getCallList" with agentType "12" and filtered by area name, agent id and a date
 * range. bindData sets up the shared MediaPlayer, the adapter and the XListView, defaults to the
 * current month, loads page 1 and takes over the parent's filter button. filterEvent applies a
 * chosen filter, reloads page 1 and unsubscribes. Unlike the received-call list, a reply is kept
 * only when its page equals mPageNo exactly, the area id starts as "0", and the EventBus
 * subscription is reset on every filter click. onDestroy pauses and releases the player and
 * unregisters.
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
import cn.talvotor.shell.skt.adapter.SktCallVoiceAdapter;
import cn.talvotor.shell.skt.data.SktChildVoiceCall;
import cn.talvotor.shell.skt.data.SktVoiceCall;
import cn.talvotor.shell.skt.data.event.SktCallFilterEvent;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  语音助手列表
 */
public class SktCallVoiceFragment extends SktFragment implements XListView.IXListViewListener{

    @ViewInject(android.R.id.list)
    private XListView mCallVoiceView;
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
    /**
     * Next page to request; reset to 1 by onRefresh and filterEvent and set to pageNo + 1 only by
     * an accepted reply, which also makes it the only page number a reply may carry to be
     * accepted.
     */
    private int mPageNo;
    private String mVoiceBeginTime;
    private String mVoiceEndTime;
    /**
     * Starts as "0" and is only passed to the filter screen; requests use mVoiceAreaName.
     */
    private String mVoiceAreaId;
    private String mVoiceAreaName;
    private String mVoiceAgentName;
    /**
     * Sent as agentId; empty until a filter event supplies a seat id.
     */
    private String mVoiceAgentId;
    /**
     * Month label for the time selector, zero-padded by bindData to year-MM.
     */
    private String mDate;
    private SktCallVoiceAdapter mVoiceAdapter;
    /**
     * Backing list shared with mVoiceAdapter; cleared by an accepted page-1 reply and appended to
     * by every accepted page, and its size picks the empty view or the list.
     */
    private List<SktChildVoiceCall> mVoiceList;
    /**
     * Single player shared with the adapter rows; created in bindData and released in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    public SktCallVoiceFragment(){
        mPageNo  = 1;
        mVoiceBeginTime = "";
        mVoiceEndTime = "";
        mVoiceAreaId = "0";
        mVoiceAreaName = "";
        mVoiceAgentName = "";
        mVoiceAgentId = "";
        mDate = "";
        mVoiceList = new ArrayList<SktChildVoiceCall>();
    }
    @Override
    protected void initBundle(Bundle args) {

    }
    @Override
    protected View bindView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Reuses the received-call layout, so the same view ids are injected.
        return inflater.inflate(R.layout.skt_fragment_call, group, false);
    }

    @Override
    protected void bindData() {
        mFilterLayout.setVisibility(View.VISIBLE);
        // The player is handed to the adapter below, and onDestroy pauses it through the adapter
        // before releasing it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mCallVoiceView.setDividerHeight(0);
        mCallVoiceView.setPullLoadEnable(true);
        mCallVoiceView.setPullRefreshEnable(true);
        mCallVoiceView.setXListViewListener(this);
        mVoiceAdapter = new SktCallVoiceAdapter(getActivity(), mVoiceList);
        mVoiceAdapter.setMediaPlayer(mMediaPlayer);
        // Adapter callback: the list jumps to the given position, skipped when the list view is
        // gone.
        mVoiceAdapter.setVoiceHideClick(new SktCallVoiceAdapter.VoicedHideClick() {
            @Override
            public void VoicedHideClickListener(int position) {
                if(mCallVoiceView != null){
                    mCallVoiceView.setSelection(position);
                }
            }
        });
        mCallVoiceView.setAdapter(mVoiceAdapter);
        // Set before the first request, since an accepted reply must match mPageNo.
        mPageNo = 1;
        // Year and month come from splitting DateUtils.getMonth on "-"; for year Y, month 7 gives
        // mDate "Y-07" while 12 stays "Y-12".
        String month = DateUtils.getMonth();
        int year = Integer.valueOf(month.split("-")[0]);
        int thisMonth = Integer.valueOf(month.split("-")[1]);
        mVoiceBeginTime = DateUtils.getFirstMonth(year, thisMonth);
        mVoiceEndTime = DateUtils.getLastMonth(year, thisMonth);
        mDate = year + "-" + (thisMonth >= 10 ? thisMonth : "0" + String.valueOf(thisMonth))  ;
        showFilter();
        initVoiceCalls(mPageNo);
        //筛选点击事件
        SktInventoryFragment.getInstance().getFilterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter screen with the current selection; the trailing 3 differs from
                // the received list's 0.
                SktCallFilterActivity.showSktCallFilter(getActivity(), mVoiceAreaId, mVoiceAgentId,
                        mVoiceBeginTime, mVoiceEndTime, mVoiceAgentName, mDate, 3);
                //注册 筛选事件
                EventBus.getDefault().unregister(SktCallVoiceFragment.this);
                EventBus.getDefault().register(SktCallVoiceFragment.this, "filterEvent", SktCallFilterEvent.class);
            }
        });
    }

    //筛选控件
    private void showFilter(){
        // Falls back to the "全国" and "全部坐席" labels when no area or seat name is set.
        if(TextUtils.isEmpty(mVoiceAreaName)){
            mSelectAreaView.setText("全国");
        }else{
            mSelectAreaView.setText(mVoiceAreaName);
        }
        if(TextUtils.isEmpty(mVoiceAgentName)){
            mSelectSeatView.setText("全部坐席");
        }else{
            mSelectSeatView.setText(mVoiceAgentName);
        }
        mSelectTimeView.setText(mDate);
    }

    /**
     * EventBus handler for the filter screen's result: replaces the filter, resets to page 1,
     * refreshes labels, reloads, then unsubscribes until the next filter click.
     */
    public void filterEvent(SktCallFilterEvent event){
        mPageNo = 1;
        mVoiceBeginTime = event.getStartTime();
        mVoiceEndTime = event.getEndTime();
        mVoiceAreaId = event.getAreaId();
        mVoiceAreaName = event.getAreaName();
        mVoiceAgentId = event.getSeatId();
        mDate = event.getDate();
        mVoiceAgentName = event.getSeatName();
        showFilter();
        initVoiceCalls(mPageNo);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts one page request; pageNo is captured so the reply can be compared with mPageNo when it
     * arrives.
     */
    private void initVoiceCalls(final int pageNo){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("beginTime", mVoiceBeginTime);
        params.put("endTime", mVoiceEndTime);
        // Empty and "全国" both mean no area filter and are sent as an empty areaName.
        params.put("areaName", TextUtils.isEmpty(mVoiceAreaName) || mVoiceAreaName.equals("全国") ? "" : mVoiceAreaName);
        params.put("agentId", mVoiceAgentId);
        params.put("pageCount", String.valueOf(pageNo));
        params.put("agentType", "12");  //语音助手：12
        OkHttpUtil.post(getActivity(), "mobileApp/getCallList", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                    // Status 0 marks success. Example: a refresh sets mPageNo to 1, the page-1
                    // reply is applied, clears the list and sets mPageNo to 2; a page-3 reply sent
                    // before the refresh then fails 3 == 2 and is dropped.
                    SktVoiceCall sktVoiceCall = GsonUtil.gsonToBean(result, SktVoiceCall.class);
                    // A reply for a page other than the one now expected is stale and is skipped.
                    if (sktVoiceCall.getStatus() == 0 && pageNo == mPageNo) {
                        // Only page 1 clears; later pages append behind the rows already shown.
                        if (pageNo == 1) {
                            mVoiceList.clear();
                        }
                        mVoiceList.addAll(sktVoiceCall.getResultMap().getData());
                        mVoiceAdapter.notifyVoiceCalls(mVoiceList);
                        mPageNo = pageNo + 1;
                    }
                    // Runs for dropped or non-zero-status replies as well, choosing the empty view
                    // from the current list size.
                    if (mVoiceList.size() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        mCallVoiceView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mCallVoiceView.setVisibility(View.GONE);
                    }
                    // Both indicators stop, whichever gesture began the request.
                    mCallVoiceView.stopLoadMore();
                    mCallVoiceView.stopRefresh();
            }
            @Override
            public void onFail(String errorMsg) {
                mCallVoiceView.stopLoadMore();
                mCallVoiceView.stopRefresh();
                // Indicators stop first; getActivity returns null once the fragment is detached,
                // and then no toast is shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onRefresh(){
        // After this reset, a reply is accepted only if it is for page 1.
        mPageNo = 1;
        initVoiceCalls(mPageNo);
    }

    @Override
    public void onLoadMore(){
        // Asks for mPageNo; a failed request leaves it unchanged, so the next pull retries that
        // page.
        initVoiceCalls(mPageNo);
    }

    @Override
    public void onDestroy() {
        // Playback is paused via the adapter, then the shared player is released; both were
        // created in bindData.
        if(mMediaPlayer != null){
            mVoiceAdapter.mediaplayPause();
            mMediaPlayer.release();
        }
        // Unregisters without checking, which also covers a filter screen that never returned an
        // event.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
