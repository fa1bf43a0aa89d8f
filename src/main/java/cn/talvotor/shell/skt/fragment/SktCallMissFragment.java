/*
 * Shows a paged, pull-to-refresh list of missed-call records for one month, with area, seat and
 * month labels above it, and places an outbound call to a listed number once the user confirms.
 * bindData sets up the list, defaults the range to the current month and loads page 1; onRefresh,
 * onLoadMore and filterEvent each go through initMissCalls, which posts the filter fields with a
 * page number. mPageNo is the next page to fetch and is shared by all of these: it is reset to 1
 * before a fresh load and advanced only when a page is applied, so responses for any other page
 * are ignored. Filter choices come back over EventBus, registered only when the shared filter
 * layout is tapped.
 */
package cn.talvotor.shell.skt.fragment;

import cn.talvotor.shell.unicomcenter.common.SktFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.calllist.SktCallFilterActivity;
import cn.talvotor.shell.skt.adapter.SktCallMissAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktChildMissCall;
import cn.talvotor.shell.skt.data.SktMissCall;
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

public class SktCallMissFragment extends SktFragment implements XListView.IXListViewListener {

    @ViewInject(android.R.id.list)
    private XListView mCallMissView;
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;
    @ViewInject(R.id.filter_layout)
    private LinearLayout mFilterLayout;
    @ViewInject(R.id.select_area)
    private TextView mSelectAreaView;
    @ViewInject(R.id.select_seat)
    private TextView mSelectSeatView;
    @ViewInject(R.id.select_time)
    private TextView mSelectTimeView;

    private SktCallMissAdapter mMissAdapter;
    /**
     * Filter state sent with every request and handed to the filter page; the range and date are
     * set to the current month in bindData, and empty area or seat names make showFilter show its
     * default labels.
     */
    private String mMissCallBeginTime = "";
    private String mMissCallEndTime = "";
    private String mMissCallDate = "";
    private String mMissCallAreaId = "";
    private String mMissCallAreaName = "";
    private String mMissCallAgentId = "";
    private String mMissCallAgentName = "";

    /**
     * Next page to request, starting at 1; each response is compared with it to drop stale ones.
     */
    private int mPageNo = 1;
    /**
     * Backing list shared with the adapter: cleared when page 1 arrives, appended to for later
     * pages, then passed back through notifyMissCalls.
     */
    private List<SktChildMissCall> mMissList = new ArrayList<>();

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

        // Only the missed-call screen shows this bar; the outgoing-call fragment inflates the same
        // layout without doing so.
        mFilterLayout.setVisibility(View.VISIBLE);
        mCallMissView.setDividerHeight(0);
        mMissAdapter = new SktCallMissAdapter(getActivity(), mMissList);
        mMissAdapter.setOnClickLister(new SktCallMissAdapter.OnClickLister() {
            @Override
            public void OnClick(final String phone) {
                // The number is dialled only after the user confirms; cancelling does nothing.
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
        mMissAdapter.setReceivedHideClick(new SktCallMissAdapter.ReceivedHideClick() {
            @Override
            public void ReceivedHideClickListen(int position) {
                // The null check skips the scroll when the list view is not bound.
                if (mCallMissView != null){
                    mCallMissView.setSelection(position);
                }
            }
        });
        mCallMissView.setPullLoadEnable(true);
        mCallMissView.setPullRefreshEnable(true);
        mCallMissView.setXListViewListener(this);
        mCallMissView.setAdapter(mMissAdapter);
        // Page counting restarts from 1 every time the view is bound.
        mPageNo = 1;

        // The getMonth value is split on '-' into year and month, so it needs at least two numeric
        // parts or parsing throws; the range bounds then come from getFirstMonth and getLastMonth
        // for that year and month.
        String dateDesc = DateUtils.getMonth();
        int year = Integer.valueOf(dateDesc.split("-")[0]);
        int month = Integer.valueOf(dateDesc.split("-")[1]);
        mMissCallBeginTime = DateUtils.getFirstMonth(year, month);
        mMissCallEndTime = DateUtils.getLastMonth(year, month);
        // The month is zero-padded to two digits: month 3 becomes "03", while month 11 stays "11".
        mMissCallDate = year + "-" + (month >= 10 ? month : "0" + String.valueOf(month));
        showFilter();
        initMissCalls(mPageNo);

        // This layout belongs to SktInventoryFragment; setOnClickListener replaces any earlier
        // listener, so whichever call fragment ran bindData last receives the taps.
        SktInventoryFragment.getInstance().getFilterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转筛选页
                SktCallFilterActivity.showSktCallFilter(SktCallMissFragment.this.getActivity(), mMissCallAreaId, mMissCallAgentId, mMissCallBeginTime, mMissCallEndTime, mMissCallAgentName, mMissCallDate, 1);
                // Registering on tap means filter events are received only after the filter page
                // is opened; the check avoids registering twice on repeated taps, and filterEvent
                // unregisters after one event.
                if (!EventBus.getDefault().isRegistered(SktCallMissFragment.this)) {
                    EventBus.getDefault().register(SktCallMissFragment.this, "filterEvent", SktCallFilterEvent.class);
                }
            }
        });
    }

    /**
     * Empty names fall back to default labels for area and seat; the date label is shown as
     * stored.
     */
    private void showFilter() {
        if (TextUtils.isEmpty(mMissCallAreaName)) {
            mSelectAreaView.setText("全国");
        } else {
            mSelectAreaView.setText(mMissCallAreaName);
        }
        if (TextUtils.isEmpty(mMissCallAgentName)) {
            mSelectSeatView.setText("全部坐席");
        } else {
            mSelectSeatView.setText(mMissCallAgentName);
        }
        mSelectTimeView.setText(mMissCallDate);
    }

    /**
     * Takes one filter result: copies every field, redraws the labels, reloads from page 1 and
     * unregisters, so the next result is taken only after another tap on the filter layout.
     */
    public void filterEvent(SktCallFilterEvent sktCallFilterEvent) {
        mPageNo = 1;
        mMissCallBeginTime = sktCallFilterEvent.getStartTime();
        mMissCallEndTime = sktCallFilterEvent.getEndTime();
        mMissCallAreaId = sktCallFilterEvent.getAreaId();
        mMissCallAreaName = sktCallFilterEvent.getAreaName();
        mMissCallAgentId = sktCallFilterEvent.getSeatId();
        mMissCallDate = sktCallFilterEvent.getDate();
        mMissCallAgentName = sktCallFilterEvent.getSeatName();
        showFilter();
        initMissCalls(mPageNo);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts the filters with page as pageCount and a fixed agentType. Callbacks compare page with
     * mPageNo when they arrive: if page 2 is in flight and the user refreshes, mPageNo drops to 1
     * and the page-2 response is discarded.
     */
    private void initMissCalls(final int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("beginTime", mMissCallBeginTime);
        params.put("endTime", mMissCallEndTime);
        // The default area label that showFilter displays is sent as an empty area name, the same
        // as no area.
        params.put("areaName", (!TextUtils.isEmpty(mMissCallAreaName) && !mMissCallAreaName.equals("全国") ? mMissCallAreaName : ""));
        params.put("agentId", mMissCallAgentId);
        params.put("pageCount", String.valueOf(page));
        params.put("agentType", "11");

        OkHttpUtil.post(getActivity(), "mobileApp/getCallList", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (page != mPageNo) {
                    return;
                }
                SktMissCall sktMissCall = GsonUtil.gsonToBean(result, SktMissCall.class);
                // On a non-zero status the list and page counter stay as they were, but the empty
                // view and indicators below are still updated.
                if (sktMissCall.getStatus()==0) {
                    // A response for a page other than the one now requested is dropped above. A
                    // first-page response replaces the list, and later pages append.
                    if (page == 1) {
                        mMissList.clear();
                    }
                    mMissList.addAll(sktMissCall.getResultMap().getData());
                    mMissAdapter.notifyMissCalls(mMissList);
                    // After a page is applied, mPageNo points at the next page, which onLoadMore
                    // then requests.
                    mPageNo++;
                }
                // The empty view replaces the list whenever no rows are held.
                if (mMissList.size() == 0) {
                    mCallMissView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mCallMissView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
                // Both indicators are stopped because one handler serves pull-to-refresh and
                // load-more alike.
                mCallMissView.stopLoadMore();
                mCallMissView.stopRefresh();
            }

            @Override
            public void onFail(String errorMsg) {
                // Only a failure for the current page stops the indicators and shows the message.
                if (page != mPageNo) {
                    return;
                }
                mCallMissView.stopLoadMore();
                mCallMissView.stopRefresh();
                DialogUtil.showToast(act, errorMsg);
            }
        });
    }

    /**
     * Requests an outbound call through OUT_CALL; unlike the list request, status 1 means success
     * here, and on failure the server's desc is shown if non-empty, otherwise a generic failure
     * message.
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

    /**
     * Restarts at page 1; the list is cleared only when that page's response arrives.
     */
    @Override
    public void onRefresh() {
        mPageNo = 1;
        initMissCalls(mPageNo);
    }

    /**
     * Fetches mPageNo, which already points past the last page applied.
     */
    @Override
    public void onLoadMore() {
        initMissCalls(mPageNo);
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
}
