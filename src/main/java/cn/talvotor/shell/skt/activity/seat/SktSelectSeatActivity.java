/*
 * Shows a paged, pull-to-refresh list of seats from the server, lets the user tick seats, and
 * sends the ticked seat ids for one navigation in a batch request. showSelectSeat passes the
 * navigation id, and bindData sets up the list and loads page 1. onRefresh and onLoadMore reload
 * or append pages through initSeats, which shares mPageNo and mSeatList with the click handlers.
 * Save joins the ticked ids and closes the screen when the server reports status 1.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktSeatSelectAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktNewSeatList;
import cn.talvotor.shell.skt.data.SktSelectSeat;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.skt.views.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * FileName:cn.talvotor.shell.skt.activity.seat.SktSelectSeatActivity.java
 **/
@ContentView(R.layout.skt_customer_business_view)
public class SktSelectSeatActivity extends SktActivity implements XListView.IXListViewListener {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    private SktSeatSelectAdapter mAdapter;
    @ViewInject(android.R.id.list)
    private XListView mSeatListView;
    @ViewInject(R.id.loading_view)
    private CustomLoadingView mLoadingView;
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;
    /**
     * Holds all loaded pages in order; the adapter shows it and item clicks flip its check flags
     * in place.
     */
    private List<SktNewSeatList> mSeatList = new ArrayList<>();
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a successful response.
     */
    private int mPageNo = 1;
    private String mNavigationId;

    /**
     * Started without a result; the id is sent with the batch save.
     */
    public static void showSelectSeat(Activity activity, String navigationId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("navigation_id", navigationId);
        intent.setClass(activity, SktSelectSeatActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mNavigationId = bundle.getString("navigation_id");
    }

    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_save));
        mSeatListView.setDividerHeight(0);
        mSeatListView.setPullLoadEnable(true);
        mSeatListView.setPullRefreshEnable(true);
        mSeatListView.setXListViewListener(this);
        mAdapter = new SktSeatSelectAdapter(SktSelectSeatActivity.this, mSeatList);
        mSeatListView.setAdapter(mAdapter);
        initSeats();
    }

    /**
     * Requests page mPageNo, with the page number wrapped as JSON under "data". Only a status of 1
     * changes the list.
     */
    private void initSeats() {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("pageNo", String.valueOf(mPageNo));
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(SktSelectSeatActivity.this, SktUrlConstant.QUERY_ALL_SEATS, params,
                new ResponseStringLister() {
                    // On error the loading view is hidden (the task itself shows the network
                    // message); the page number is unchanged.
                    @Override
                    public void onErrorResponse() {
                        mSeatListView.stopRefresh();
                        mSeatListView.stopLoadMore();
                        mLoadingView.setVisibility(View.GONE);
                        mSeatListView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) {
                        mSeatListView.stopRefresh();
                        mSeatListView.stopLoadMore();
                        mLoadingView.setVisibility(View.GONE);
                        mSeatListView.setVisibility(View.VISIBLE);
                        SktSelectSeat sktSeat = GsonUtil.gsonToBean(response, SktSelectSeat.class);
                        if (sktSeat.getStatus() == 1) {
                            // Page 1 replaces the list so a refresh does not duplicate rows; later
                            // pages append.
                            if (mPageNo == 1) {
                                mSeatList.clear();
                            }
                            // A full page of 30 keeps load-more on. A page of 12 rows counts as
                            // the last page and turns load-more off.
                            if (sktSeat.getResultMap().getResultList().size() == 30) {
                                mSeatListView.setPullLoadEnable(true);
                            } else {
                                mSeatListView.setPullLoadEnable(false);
                            }
                            mSeatList.addAll(sktSeat.getResultMap().getResultList());
                            mAdapter.nodtifySeat(mSeatList);
                            // Advancing only here keeps a failed or non-1 response from skipping a
                            // page.
                            mPageNo++;
                        }
                    }
                }).executeTask();
    }

    @OnItemClick(android.R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view's position runs one ahead of mSeatList, hence position - 1; tapping twice
        // restores the previous state.
        mSeatList.get(position - 1).setCheck(!mSeatList.get(position - 1).isCheck());
        mAdapter.nodtifySeat(mSeatList);
    }

    @OnClick(R.id.common_save)
    public void OnClick(View v) {
        // Builds a comma list of ticked sitIds with no leading comma; ticked ids 4 and 9 give
        // "4,9".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mSeatList.size(); i++) {
            if (mSeatList.get(i).isCheck()) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(mSeatList.get(i).getSitId());
            }
        }
        String seatIds = sb.toString().trim();
        // With nothing ticked only a toast is shown and no request is sent.
        if (TextUtils.isEmpty(seatIds)) {
            DialogUtil.showToast(SktSelectSeatActivity.this, "请选择坐席");
        } else {
            HashMap<String, String> tempMap = new HashMap<>();
            tempMap.put("navigationId", mNavigationId);
            tempMap.put("sitIds", seatIds);
            HashMap<String, String> params = new HashMap<>();
            params.put("data", SktAppJsonUtil.buildJson(tempMap));
            new SktCommonConnectTask(SktSelectSeatActivity.this, SktUrlConstant.BATCH_ADD_SEATS, params,
                    new ResponseStringLister() {
                        @Override
                        public void onErrorResponse() {
                        }

                        @Override
                        public void onResponse(String response) {
                            SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
                            // Status 1 closes the screen; any other status shows the server's desc
                            // and keeps the user here to retry.
                            if (sktBase.getStatus() == 1) {
                                DialogUtil.showToast(SktSelectSeatActivity.this, "批量添加坐席成功");
                                goBackToFrontActivity();
                            } else {
                                DialogUtil.showToast(SktSelectSeatActivity.this, sktBase.getDesc());
                            }
                        }
                    }).executeTask();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next response clears the list before adding page 1.
        mPageNo = 1;
        initSeats();
    }

    @Override
    public void onLoadMore() {
        // Uses the current mPageNo, which already points past the last loaded page.
        initSeats();
    }
}
