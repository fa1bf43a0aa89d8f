/*
 * Shows one user's list of posts, called trends, with a sticky year label and, on the signed-in
 * user's own page, a header for publishing a post. The activity is started through
 * showSktPersonalCircleActivity, whose extras initBundle reads back. bindData then wires the
 * XListView, the adapter and the presenter, and asks for the first load. The presenter drives the
 * screen through the ISktPersonalView callbacks: showTrendList, showEmptyView, setLoadMoreAble and
 * the stop calls. Load-more pulls call requestTrendsList. onScroll reads the stored trendList to
 * pick the year shown.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter.CirclePersonalAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.PersonTrendBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter.SktPersonalCirclePresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ISktPersonalView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.text.ParseException;
import java.util.List;

@ContentView(R.layout.activity_skt_personal_circle)
public class SktPersonalCircleActivity extends SktActivity implements ISktPersonalView, XListView.IXListViewListener,AbsListView.OnScrollListener {
    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    @ViewInject(R.id.personal_trends_lv)
    private XListView personalTrendsLv;
    @ViewInject(R.id.common_null_data)
    private CustomEmptyView mEmptyView;
    @ViewInject(R.id.common_loading)
    private CustomLoadingView mLoadingView;
    @ViewInject(R.id.header_year_tv)
    private TextView header_year_tv;

    /**
     * Receives trendList while it is still null in bindData; later lists reach it through
     * notifyTrendlList.
     */
    private CirclePersonalAdapter circlePersonalAdapter;

    private SktPersonalCirclePresenter sktPersonalCirclePresenter;


    private String userId;
    private String userName;
    private int trendsType;

    /**
     * Null until the presenter's first showTrendList; onScroll indexes into it.
     */
    private List<PersonTrendBean> trendList; // 朋友圈列表
    //listView的headerView
    private View personal_head_view;
    private TextView HeaderAddress;
    private List<PersonTrendBean> personTrendsList;

    //跳转到自己的朋友圈
    public static final int TYPE_SELF = 0;
    //跳转到其他人的朋友圈
    public static final int TYPE_OTHERS = 1;
    private int mNewMsg = 0;
    /**
     * Request code passed to the publish screen for both publish options.
     */
    private final int REQUEST_CODE_PUBLISH = 1;

    /**
     * The extra keys must match those read in initBundle. Type is expected to be TYPE_SELF or
     * TYPE_OTHERS.
     */
    public static void showSktPersonalCircleActivity(Activity activity, String userId, String userName, int Type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("user_name", userName);
        bundle.putInt("type", Type);
        intent.setClass(activity, SktPersonalCircleActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @Override
    protected void initBundle(Bundle bundle) {
        userId = bundle.getString("user_id");
        userName = bundle.getString("user_name");
        // Bundle.getInt returns 0 when "type" is missing, which equals TYPE_SELF, so the title
        // then reads as the user's own circle.
        trendsType = bundle.getInt("type");
    }

    @Override
    protected void bindData() {
        initTopView();

        // Created before getListData is called at the end of this method.
        sktPersonalCirclePresenter = new SktPersonalCirclePresenter(this, this);

        personalTrendsLv.setDividerHeight(0);
        // Only the load-more pull is enabled; pull-to-refresh is turned off.
        personalTrendsLv.setPullLoadEnable(true);
        personalTrendsLv.setPullRefreshEnable(false);
        personalTrendsLv.setXListViewListener(this);
        personalTrendsLv.setOnScrollListener(this);
        circlePersonalAdapter = new CirclePersonalAdapter(this, trendList, trendsType);


        // The header is always inflated and wired, but it is attached only when the viewed user is
        // the signed-in user.
        View view = LayoutInflater.from(this).inflate(R.layout.personal_trends_head_item, null);
        view.findViewById(R.id.take_pic_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of these two options sets the type computed below: index 0 becomes 1
                // and index 1 becomes 2.
                final String[] strings = {SktPersonalCircleActivity.this.getString(R.string.text_take_video), SktPersonalCircleActivity.this.getString(R.string.text_select_from_album)};

                new AlertDialog.Builder(SktPersonalCircleActivity.this).setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 选项下标转为发布类型：1 拍视频，2 从相册选择
                        int i = which + 1;
                        // Recording video needs camera and audio permission, so the publish screen
                        // opens only inside the grant callback.
                        if (i == 1) {
                            PermissionUtil.checkOrRequestPermission(SktPersonalCircleActivity.this,
                                    new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, false, new PermissionUtil.RequestPermissionListener() {
                                        @Override
                                        public void getPermission() {
                                            SktPublishCircleActivity.navSktPublishCircleActivity(SktPersonalCircleActivity.this, 1, null, REQUEST_CODE_PUBLISH);
                                        }
                                    });
                        } else {
                            // Reached only for the album option, so i is 2 here.
                            SktPublishCircleActivity.navSktPublishCircleActivity(SktPersonalCircleActivity.this, i, null, REQUEST_CODE_PUBLISH);
                        }
                    }
                }).create().show();
            }
        });

        HeaderAddress = (TextView) view.findViewById(R.id.address_tv);
        // The publish header depends on the user id matching, not on trendsType.
        if (WiseApplication.getUserId_2().equals(userId)) {
            personalTrendsLv.addHeaderView(view);
        }

        // Set after addHeaderView because older Android ListView versions reject a header added
        // after the adapter.
        personalTrendsLv.setAdapter(circlePersonalAdapter);

        sktPersonalCirclePresenter.getListData();
    }

    private void initTopView() {
        // Own circle gets a fixed title; anyone else's shows the passed userName.
        if (trendsType == TYPE_SELF) {
            mTopView.showCenterWithoutImage("我的同事圈");
        } else {
            mTopView.showCenterWithoutImage(userName);
        }
    }


    /**
     * Hides the loading, empty and list views, then shows only the given one; null leaves all
     * three hidden.
     */
    private void showView(View show) {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        personalTrendsLv.setVisibility(View.GONE);
        if (show != null) {
            show.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The presenter reads the viewed user's id through this.
     */
    @Override
    public String getUserId_2() {
        return userId;
    }

    @Override
    public void onRefresh() {
        // Runs the same initial load that bindData starts.
        sktPersonalCirclePresenter.getListData();
    }

    @Override
    public void onLoadMore() {
        sktPersonalCirclePresenter.requestTrendsList();
    }

    @Override
    public void setLoadMoreAble(boolean loadMoreable) {
        personalTrendsLv.setPullLoadEnable(loadMoreable);
    }

    @Override
    public void showToastMessage(String desc) {
        DialogUtil.showToast(this, desc);
    }

    @Override
    public void stopRefresh() {
        personalTrendsLv.stopRefresh();
    }

    @Override
    public void stopLoadMore() {
        personalTrendsLv.stopLoadMore();
    }

    @Override
    public void showEmptyView() {
        showView(mEmptyView);
    }

    /**
     * The adapter is refreshed before the list is made visible, and the list is kept for the year
     * lookup in onScroll.
     */
    @Override
    public void showTrendList(List<PersonTrendBean> mTrendLists) {
        circlePersonalAdapter.notifyTrendlList(mTrendLists);
        showView(personalTrendsLv);
        trendList = mTrendLists;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 下面是控制顶部的年份显示
        int dataIndex = firstVisibleItem - personalTrendsLv.getHeaderViewsCount();
        // Position 0 (the top of the list) and indexes outside the data hide the year label.
        if (firstVisibleItem > 0 && dataIndex >= 0 && dataIndex < trendList.size()) {
            header_year_tv.setVisibility(View.VISIBLE);
            try {
                // The year comes from the top visible post's createdOn. A ParseException leaves
                // the label visible with its previous text.
                header_year_tv.setText("" + DateUtils.getYear(DateUtils.stringToLong(trendList.get(dataIndex).getCreatedOn(), "yy-mm-dd hh:mm:ss")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            header_year_tv.setVisibility(View.GONE);
        }
    }
}
