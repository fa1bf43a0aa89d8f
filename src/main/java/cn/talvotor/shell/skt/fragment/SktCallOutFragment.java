/*
 * Shows a paged, pull-to-refresh list of outgoing-call records for the current month and places an
 * outbound call to a listed number once the user confirms. bindData sets up the list and the month
 * range and loads page 1, while onRefresh, onLoadMore and filterEvent each go through
 * initOutCalls. mPageNo holds the next page to fetch; it is reset to 1 for a fresh load and
 * advanced only when a response for that same page is applied, so late responses for other pages
 * are dropped. There are no filter labels here, and filter results arrive over EventBus only after
 * the shared filter layout is tapped.
 */
package cn.talvotor.shell.skt.fragment;

import cn.talvotor.shell.unicomcenter.common.SktFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.calllist.SktCallFilterActivity;
import cn.talvotor.shell.skt.adapter.SktCallOutAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktChildOutCall;
import cn.talvotor.shell.skt.data.SktOutCall;
import cn.talvotor.shell.skt.data.event.SktCallFilterEvent;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SktCallOutFragment extends SktFragment implements XListView.IXListViewListener {
    @ViewInject(android.R.id.list)
    private XListView mCallOutView;
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;

    private SktCallOutAdapter mOutAdapter;

    /**
     * Filter state sent with each request; the time range is set to the current month in bindData,
     * and area name and agent id start empty.
     */
    private String mOutBeginTime = "";
    private String mOutEndTime = "";
    private String mOutAreaName = "";
    private String mOutAgentId = "";
    /**
     * Next page to request; initOutCalls uses it to decide which responses to apply.
     */
    private int mPageNo = 1;
    /**
     * Backing list shared with the adapter, cleared when page 1 arrives and appended to for later
     * pages.
     */
    private List<SktChildOutCall> mOutCallList = new ArrayList<>();

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected View bindView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View childView = inflater.inflate(R.layout.skt_fragment_call, container, false);

        return childView;
    }

    @Override
    protected void bindData() {
        mCallOutView.setDividerHeight(0);
        mCallOutView.setPullLoadEnable(true);
        mCallOutView.setPullRefreshEnable(true);
        mCallOutView.setXListViewListener(this);
        mOutAdapter = new SktCallOutAdapter(getActivity(), mOutCallList);
        mOutAdapter.setOnClickLister(new SktCallOutAdapter.OnClickLister() {
            @Override
            public void OnClick(final String phone) {
                // The call is placed only after the user confirms.
                DialogUtil.showConfirm(act, "确定外呼此号码?", new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        outCallPhone(phone);
                    }

                    @Override
                    public void onCancelClick(int which) {
                    }
                });
            }
        });
        mCallOutView.setAdapter(mOutAdapter);
        mPageNo = 1;

        // getMonth is split on '-' into year and month for the default range; a value without two
        // numeric parts would throw here.
        String dateDesc = DateUtils.getMonth();
        int year = Integer.valueOf(dateDesc.split("-")[0]);
        int month = Integer.valueOf(dateDesc.split("-")[1]);
        mOutBeginTime = DateUtils.getFirstMonth(year, month);
        mOutEndTime = DateUtils.getLastMonth(year, month);

        initOutCalls(mPageNo);

        // Replaces the click listener on the layout shared with the missed-call list, so only the
        // fragment that bound last handles taps.
        SktInventoryFragment.getInstance().getFilterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转筛选页
                SktCallFilterActivity.showSktCallFilter(SktCallOutFragment.this.getActivity(), "", mOutAgentId, mOutBeginTime, mOutEndTime, "", "", 2);
                // Only the agent id and time range go to the filter page, with area id, seat name
                // and date passed empty; registering here, once per tap, lets filterEvent receive
                // the result.
                if (!EventBus.getDefault().isRegistered(SktCallOutFragment.this)) {
                    EventBus.getDefault().register(SktCallOutFragment.this, "filterEvent", SktCallFilterEvent.class);
                }
            }
        });
    }

    /**
     * Takes one filter result: stores the range, area name and seat id, reloads from page 1 and
     * unregisters until the next tap; the event's area id, date and seat name are not kept.
     */
    public void filterEvent(SktCallFilterEvent sktCallFilterEvent) {
        mPageNo = 1;
        mOutBeginTime = sktCallFilterEvent.getStartTime();
        mOutEndTime = sktCallFilterEvent.getEndTime();
        mOutAreaName = sktCallFilterEvent.getAreaName();
        mOutAgentId = sktCallFilterEvent.getSeatId();
        initOutCalls(mPageNo);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes a registration left by a filter tap that has received no event since.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Posts the filters with page as pageCount and a fixed agentType. A result is applied only if
     * page still equals mPageNo: after a refresh resets mPageNo to 1, a page-3 load that returns
     * late is discarded.
     */
    private void initOutCalls(final int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("beginTime", mOutBeginTime);
        params.put("endTime", mOutEndTime);
        // An empty area name, or the same default area label used by the missed-call list, is sent
        // as empty.
        params.put("areaName", (!TextUtils.isEmpty(mOutAreaName) && !mOutAreaName.equals("全国") ? mOutAreaName : ""));
        params.put("agentId", mOutAgentId);
        params.put("agentType", "0");
        params.put("pageCount", String.valueOf(page));

        OkHttpUtil.post(getActivity(), "mobileApp/getCallList", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (page != mPageNo) {
                    return;
                }
                SktOutCall sktOutCall = GsonUtil.gsonToBean(result, SktOutCall.class);
                // A non-zero status leaves the list and page counter untouched; the empty view and
                // indicators below are updated either way.
                if (sktOutCall.getStatus()==0) {
                    // A response for the first page replaces the list.
                    if (page == 1) {
                        mOutCallList.clear();
                    }
                    mOutCallList.addAll(sktOutCall.getResultMap().getData());
                    mOutAdapter.notifyOutCalls(mOutCallList);
                    // Advancing here is what lets onLoadMore ask for the following page.
                    mPageNo++;
                }
                // The empty view replaces the list whenever no rows are held.
                if (mOutCallList.size() == 0) {
                    mCallOutView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mCallOutView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
                mCallOutView.stopLoadMore();
                mCallOutView.stopRefresh();
            }

            @Override
            public void onFail(String errorMsg) {
                // Failures for pages that are no longer current are ignored, leaving the
                // indicators to the current request.
                if (page != mPageNo) {
                    return;
                }
                mCallOutView.stopLoadMore();
                mCallOutView.stopRefresh();
                DialogUtil.showToast(act, errorMsg);
            }
        });
    }

    /**
     * Resets to page 1; old rows stay visible until that page's response clears the list.
     */
    @Override
    public void onRefresh() {
        mPageNo = 1;
        initOutCalls(mPageNo);
    }

    /**
     * Requests mPageNo, already advanced past the last page applied.
     */
    @Override
    public void onLoadMore() {
        initOutCalls(mPageNo);
    }

    /**
     * Places an outbound call through OUT_CALL; status 1 means success here, and on failure the
     * server's desc is shown if non-empty, otherwise a generic failure message.
     */
    private void outCallPhone(final String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("destPhoneNo", phone);

        new SktCommonConnectTask(getActivity(), SktUrlConstant.OUT_CALL, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                if (sktBaseBean.getStatus()==1) {
                    DialogUtil.showToast(act, "外呼成功");
                } else if (TextUtils.isEmpty(sktBaseBean.getDesc())) {
                    DialogUtil.showToast(act, "外呼失败");
                } else {
                    DialogUtil.showToast(act, sktBaseBean.getDesc());
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }
}
