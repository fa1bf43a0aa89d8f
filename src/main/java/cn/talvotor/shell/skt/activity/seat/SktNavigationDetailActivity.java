/*
 * Shows one navigation entry's settings in a header above a paged list, filled from three server
 * requests. navigationDetail() runs on every onResume() and pull-to-refresh, fills the header from
 * the detail response, resets mPageNo to 1, and then starts either navigationSeat() or
 * initChildNavigation() to load the first page of the list. Pull-up load-more calls the same list
 * request again. Both list requests share mPageNo and mListView, so whichever one answers sets the
 * list's adapter. The header views must exist before any response arrives, which holds because
 * bindData() builds them through headView().
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktChildNavigationAdapter;
import cn.talvotor.shell.skt.adapter.SktNavigationDetailAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktChildNavigation;
import cn.talvotor.shell.skt.data.SktChildNavigations;
import cn.talvotor.shell.skt.data.SktNavigationDetail;
import cn.talvotor.shell.skt.data.SktNavigationSeat;
import cn.talvotor.shell.skt.data.SktNavigationSeatDetail;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.utils.SktBossUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen class whose layout and annotated fields are bound from R.layout.skt_navigation_detail; it
 * also acts as the list's pull listener.
 */
@ContentView(R.layout.skt_navigation_detail)
public class SktNavigationDetailActivity extends SktActivity implements XListView.IXListViewListener{

    /**
     * Its right-hand area is the edit button; bindData() turns it on only when
     * SktBossUtil.isBoss() is true.
     */
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    /**
     * Holds the header from headView() and, below it, either seat rows or child navigation rows.
     */
    @ViewInject(android.R.id.list)
    private XListView mListView;

    //当前导航信息
    private SktNavigationDetail mDetail;

    /**
     * This and the other header views down to mListenRing are assigned only in headView(), so they
     * stay null until bindData() has run.
     */
    private RelativeLayout mNavigationRingLayout;

    private RelativeLayout mNavigationKeyLayout;

    private RelativeLayout mNavigationPushLayout;

    private RelativeLayout mNavigationStrategyLayout;

    private RelativeLayout mTimeStrategyLayout;

    private RelativeLayout mAreaStrategyLayout;

    private TextView mTimeStrategy;

    private TextView mAreaStrategy;

    private RelativeLayout mSeatLayout;

    private TextView mNavigationName;

    private TextView mNavigationRing;

    private TextView mNavigationKey;

    private TextView mNavigationPush;

    private TextView mNavigationStrategy;

    private ImageView mListenRing;

    /**
     * Seat adapter, rebuilt on each first page and only notified on later pages.
     */
    private SktNavigationDetailAdapter mAdapter;

    private SktChildNavigationAdapter mChildAdapter;

    /**
     * Backing list for mChildAdapter, cleared when page 1 arrives and appended to on later pages;
     * it is also passed to the edit screen.
     */
    private List<SktChildNavigation> mChildList = new ArrayList<SktChildNavigation>();

    /**
     * Backing list for mAdapter, filled the same way; it drives mSeatLayout's visibility and is
     * passed to the edit screen.
     */
    private List<SktNavigationSeat> mSeatList = new ArrayList<SktNavigationSeat>();

    /**
     * Next page to request: callers set it to 1 before a fresh load, and each successful list
     * response adds 1, so a failed page is asked for again on the next load-more.
     */
    private int mPageNo = 1;

    /**
     * Read once from the launching intent and sent with every request on this screen.
     */
    private String mNavigationId;

    /**
     * Starts this screen for one navigation id under the "navigation_id" extra, which initBundle()
     * reads back.
     */
    public static void showNavigationDetail(Activity activity, String navigationId){
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("navigation_id", navigationId);
        in.setClass(activity, SktNavigationDetailActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mNavigationId = bundle.getString("navigation_id");
    }

    @Override
    protected void bindData() {
        // Non-boss users get a right area that is neither enabled nor clickable, so the edit
        // handler never fires for them.
        if (SktBossUtil.isBoss()) {
            mTopView.setRightText(getString(R.string.common_edit));
            mTopView.getRightLayout().setEnabled(true);
            mTopView.getRightLayout().setClickable(true);
        } else {
            mTopView.getRightLayout().setEnabled(false);
            mTopView.getRightLayout().setClickable(false);
        }

        mListView.setDividerHeight(0);
        // The header is added before any adapter is set, as older Android ListView versions
        // require.
        mListView.addHeaderView(headView());
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
    }

    @Override
    protected void onResume() {
        // Fetching in onResume() reloads the screen on return, for example after the edit screen
        // closes.
        navigationDetail();
        super.onResume();
    }

    /**
     * 获取导航详情信息
     */
    private void navigationDetail() {
        HashMap<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("navigationId", mNavigationId);
        HashMap<String, String> params = new HashMap<String, String>();
        // The request body is the map turned into a JSON string and sent as the single form field
        // "data".
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.NAVIGATION_DETAIL, params, false, new ResponseStringLister() {

            @Override
            public void onResponse(String response) {
                // Status 1 is the only case that updates mDetail and the views. Any other status
                // leaves them as they were, but the refresh indicator is still stopped below.
                SktNavigationDetail detail = GsonUtil.gsonToBean(response, SktNavigationDetail.class);
                if (detail.getStatus() == 1) {
                    mDetail = detail;
                    mNavigationName.setText(mDetail.getResultMap().getNavigationName());
                    // A ring name that is empty or the literal text "null" hides the whole ring
                    // row; the listen icon is then shown only if a ring URL is also present by the
                    // same test.
                    if (TextUtils.isEmpty(mDetail.getResultMap().getNavigationRingName()) || "null".equals(mDetail.getResultMap().getNavigationRingName())) {
                        mNavigationRingLayout.setVisibility(View.GONE);
                    } else {
                        mNavigationRingLayout.setVisibility(View.VISIBLE);
                        mNavigationRing.setText(mDetail.getResultMap().getNavigationRingName());
                        if (TextUtils.isEmpty(mDetail.getResultMap().getNavigationRingUrl()) || "null".equals(mDetail.getResultMap().getNavigationRingUrl())) {
                            mListenRing.setVisibility(View.GONE);
                        } else {
                            mListenRing.setVisibility(View.VISIBLE);
                        }
                    }
                    // When the navigation id equals the stored "companyName" value, key, time and
                    // area rows are hidden, and navigationsetChild picks the list: 0 loads seats,
                    // any other value loads child navigations.
                    String company = ShareUtils.getSingleData(SktNavigationDetailActivity.this, "connect_center_account_info", "companyName");
                    if (mNavigationId.equals(company)) {
                        mNavigationKeyLayout.setVisibility(View.GONE);
                        mTimeStrategyLayout.setVisibility(View.GONE);
                        mAreaStrategyLayout.setVisibility(View.GONE);
                        if (mDetail.getResultMap().getNavigationsetChild() == 0) {
                            mPageNo = 1;
                            navigationSeat();
                        } else {
                            mPageNo = 1;
                            initChildNavigation();
                        }
                    } else {
                        // Otherwise seats are always loaded, and currentType picks the header
                        // rows: 0 shows the key row, any other value shows the time and area
                        // strategy rows.
                        mPageNo = 1;
                        navigationSeat();
                        if (mDetail.getResultMap().getCurrentType() == 0) {
                            mNavigationKey.setText(mDetail.getResultMap().getNavigationKey());
                            mNavigationKeyLayout.setVisibility(View.VISIBLE);
                            mTimeStrategyLayout.setVisibility(View.GONE);
                            mAreaStrategyLayout.setVisibility(View.GONE);
                        } else {
                            mNavigationKeyLayout.setVisibility(View.GONE);
                            mTimeStrategyLayout.setVisibility(View.VISIBLE);
                            mAreaStrategyLayout.setVisibility(View.VISIBLE);
                            // Only timeType 1, 2 and 3 set a label; any other value keeps whatever
                            // text the view already had.
                            if (mDetail.getResultMap().getTimeType() == 1) {
                                mTimeStrategy.setText("全部时间");
                            } else if (mDetail.getResultMap().getTimeType() == 2) {
                                mTimeStrategy.setText("星期时间");
                            } else if (mDetail.getResultMap().getTimeType() == 3) {
                                mTimeStrategy.setText("节假日");
                            }
                            // An area code of "1" shows the all-areas label; any other code shows
                            // the area name from the response.
                            if (mDetail.getResultMap().getAreaCode().equals("1")) {
                                mAreaStrategy.setText("全部地区");
                            } else {
                                mAreaStrategy.setText(mDetail.getResultMap().getAreaName());
                            }
                        }
                    }
                    // navigationsetChild 1 shows the entry-style row (navigationType 1 selects the
                    // split-entry label, anything else the key-entry label) and hides answer
                    // strategy; any other value shows answer strategy instead, where only 0, 1 and
                    // 2 set a label.
                    if (mDetail.getResultMap().getNavigationsetChild() == 1) {
                        mNavigationPushLayout.setVisibility(View.VISIBLE);
                        if (mDetail.getResultMap().getNavigationType() == 1) {
                            mNavigationPush.setText("分流进入");
                        } else {
                            mNavigationPush.setText("按键进入");
                        }
                        mNavigationStrategyLayout.setVisibility(View.GONE);
                    } else {
                        mNavigationPushLayout.setVisibility(View.GONE);
                        mNavigationStrategyLayout.setVisibility(View.VISIBLE);
                        if (mDetail.getResultMap().getAnswerStrategy() == 0) {
                            mNavigationStrategy.setText("顺序接听");
                        } else if (mDetail.getResultMap().getAnswerStrategy() == 1) {
                            mNavigationStrategy.setText("随机接听");
                        } else if (mDetail.getResultMap().getAnswerStrategy() == 2) {
                            mNavigationStrategy.setText("平均接听");
                        }
                    }
                }
                mListView.stopRefresh();
            }

            @Override
            public void onErrorResponse() {
                mListView.stopRefresh();
            }
        }).executeTask();
    }

    /**
     * 导航菜单时请求导航列表
     */
    private void initChildNavigation() {
        HashMap<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("navigationId", mNavigationId);
        // The current page number is what gets sent under the "pageSize" key.
        tempMap.put("pageSize", String.valueOf(mPageNo));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.GET_CHILD_NAVIGATIONS, params, false, new ResponseStringLister() {

            @Override
            public void onResponse(String response) {
                SktChildNavigations sktChild = GsonUtil.gsonToBean(response, SktChildNavigations.class);
                if (sktChild.getStatus() == 1) {
                    if (mPageNo == 1) {
                        mChildList.clear();
                    }
                    // Each page is appended, so page 1 must clear first or a refresh would
                    // duplicate rows.
                    mChildList.addAll(sktChild.getResultMap().getChildNavigationList());
                    // Exactly 30 items means more may follow and keeps load-more on; a short page,
                    // such as 12 items, turns it off.
                    if (sktChild.getResultMap().getChildNavigationList().size() == 30) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    // The seat header row is hidden because the list now shows child navigations.
                    mSeatLayout.setVisibility(View.GONE);
                    // On page 1, or when no child adapter exists yet, a new adapter is set, which
                    // also replaces a seat adapter left from an earlier load.
                    if (mPageNo == 1 || mChildAdapter == null) {
                        mChildAdapter = new SktChildNavigationAdapter(SktNavigationDetailActivity.this, mChildList);
                        mListView.setAdapter(mChildAdapter);
                    } else {
                        mChildAdapter.notifyDataSetChanged();
                    }
                    mPageNo++;
                }
                // Load-more is stopped on every outcome, including a non-1 status, so the footer
                // never stays spinning.
                mListView.stopLoadMore();
            }

            @Override
            public void onErrorResponse() {
                mListView.stopLoadMore();
            }
        }).executeTask();
    }

    /**
     * 请求导航坐席信息
     */
    private void navigationSeat() {
        HashMap<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("navigationId", mNavigationId);
        tempMap.put("pageSize", String.valueOf(mPageNo));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.GET_NAVIGATION_SEATS, params, false, new ResponseStringLister() {

            @Override
            public void onResponse(String response) {
                SktNavigationSeatDetail sktSeatDetail = GsonUtil.gsonToBean(response, SktNavigationSeatDetail.class);
                // A non-1 status leaves the list, adapter and mPageNo unchanged.
                if (sktSeatDetail.getStatus() == 1) {
                    if (mPageNo == 1) {
                        mSeatList.clear();
                    }
                    mSeatList.addAll(sktSeatDetail.getResultMap().getSitList());
                    // A new adapter on page 1 also replaces any child adapter that was on the
                    // list.
                    if (mPageNo == 1 || mAdapter == null) {
                        mAdapter = new SktNavigationDetailAdapter(SktNavigationDetailActivity.this, mSeatList);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Same 30-item rule as the child list: 30 keeps load-more on, fewer turns it
                    // off.
                    if (sktSeatDetail.getResultMap().getSitList().size() == 30) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    mPageNo++;
                }

                // Runs for any status, so the seat row reflects what is held even when this
                // response failed.
                if (mSeatList.size() > 0) {
                    mSeatLayout.setVisibility(View.VISIBLE);
                } else {
                    mSeatLayout.setVisibility(View.GONE);
                }
                mListView.stopLoadMore();
            }

            @Override
            public void onErrorResponse() {
                mListView.stopLoadMore();
            }
        }).executeTask();
    }

    /**
     * listView头部布局
     */
    private View headView() {
        // Inflated without a parent so the list can give it header layout parameters when it is
        // added.
        View view = LayoutInflater.from(this).inflate(R.layout.skt_navigation_detail_head_view, null);
        mNavigationRingLayout = (RelativeLayout) view.findViewById(R.id.navigation_ring_layout);
        mNavigationKeyLayout = (RelativeLayout) view.findViewById(R.id.navigation_key_layout);
        mNavigationPushLayout = (RelativeLayout) view.findViewById(R.id.push_style_layout);
        mNavigationStrategyLayout = (RelativeLayout) view.findViewById(R.id.answer_strategy_layout);
        mTimeStrategyLayout = (RelativeLayout) view.findViewById(R.id.time_strategy_layout);
        mAreaStrategyLayout = (RelativeLayout) view.findViewById(R.id.area_strategy_layout);
        mTimeStrategy = (TextView) view.findViewById(R.id.time_strategy);
        mAreaStrategy = (TextView) view.findViewById(R.id.area_strategy);
        mSeatLayout = (RelativeLayout) view.findViewById(R.id.seat_layout);
        mNavigationName = (TextView) view.findViewById(R.id.navigation_name);
        mNavigationRing = (TextView) view.findViewById(R.id.ring_name);
        mNavigationKey = (TextView) view.findViewById(R.id.navigation_key);
        mNavigationPush = (TextView) view.findViewById(R.id.push_name);
        mNavigationStrategy = (TextView) view.findViewById(R.id.answer_strategy);
        mListenRing = (ImageView) view.findViewById(R.id.listen_ring);
        return view;
    }

    @Override
    public void onRefresh() {
        // Reset before the fetch so that the list request started from the detail response asks
        // for page 1.
        mPageNo = 1;
        navigationDetail();
    }

    @Override
    public void onLoadMore() {
        // The next page of the list shown; navigationDetail() would start again at page 1.
        String company = ShareUtils.getSingleData(this, "connect_center_account_info", "companyName");
        // With the child-list conditions met (company match and navigationsetChild other than 0)
        // the next child page loads; in every other case, including mDetail still null, the next
        // seat page loads.
        if (mDetail != null && mNavigationId.equals(company) && mDetail.getResultMap().getNavigationsetChild() != 0) {
            initChildNavigation();
        } else {
            navigationSeat();
        }
    }

    /**
     * Bound to the top view's right area; it passes the current detail and both lists to the edit
     * screen.
     */
    @OnClick({R.id.common_right_layout})
    public void OnClick(View v) {
        // mDetail stays null until the first detail response with status 1, and a click before
        // then does nothing.
        if( mDetail != null) {
            SktNavigationEditActivity.showNavigationEdit(this,mDetail, mSeatList, mChildList);
        }
    }
}
