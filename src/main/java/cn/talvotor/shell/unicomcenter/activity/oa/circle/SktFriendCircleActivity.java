/*
 * Shows a scrollable feed of posts with a notice banner header and a comment input bar, acting as
 * the view for SktFriendCirclePresenter. bindData builds the top bar, the list with its header and
 * adapter, and the presenter. onPostCreate loads local data first and then network data, and
 * onResume calls the presenter's start on every resume. Taps, long presses and list events from
 * the adapter, popup and comment widget are forwarded to the presenter, which calls back through
 * the ISktFriendCircleView methods to fill the list, redraw single rows, show dialogs or open
 * other screens. isRefresh, mNoticeNum and mPositionMark carry state between those callbacks.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.VideoPlayActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ViewLocationActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter.FriendCircleAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleNoticeBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.Rect;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.TrendListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter.SktFriendCirclePresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ISktFriendCircleView;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview.CommentWidgetView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.CustomCircleOperationWindow;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 生活圈主界面
 */
@ContentView(value = R.layout.activity_friend_circle)
public class SktFriendCircleActivity extends SktActivity implements ISktFriendCircleView,
        XListView.IXListViewListener, View.OnClickListener, View.OnLongClickListener,
        CommentWidgetView.CommentListener,
        AbsListView.OnScrollListener, FriendCircleAdapter.OnCircleOperationListener {
    /**
     * Filled from the layout through the ViewInject annotation; bindData calls it directly, so
     * injection has to happen before bindData runs.
     */
    @ViewInject(value = R.id.m_top_view)
    private CustomTopView mTopView;
    @ViewInject(value = R.id.main_data_lv)
    private XListView mListView;
    /**
     * Inflated in initHeaderView and added as a list header, so list positions are shifted by the
     * header count relative to adapter data positions.
     */
    private View mHeaderView;
    @ViewInject(value = R.id.send_comment_layout)
    private CommentWidgetView mCommentWidgetView;
    @ViewInject(value = R.id.empty_view)
    private CustomEmptyView mEmptyView;
    @ViewInject(value = R.id.loading_view)
    private CustomLoadingView mLoadingView;

    //头部信息
    private RelativeLayout mNoticeLayout;
    /**
     * Shows the count text built in noticeNum, capped at "99+".
     */
    private TextView mNoticeNumTv;//提示框消息数量
    private CustomRoundView mNewNoticeIconIv;//提示框头像
    /**
     * Keeps the last positive count from noticeNum and is passed to the notice list screen on
     * banner click; a later count of zero hides the banner but leaves this value unchanged.
     */
    private int mNoticeNum = 0;//消息数量
    /**
     * Lets onActivityResult tell a publish result apart from a gold reward result.
     */
    private final int REQUEST_CODE_PUBLISH = 1;


    private SktFriendCirclePresenter mPresenter;
    private FriendCircleAdapter mAdapter;

    /**
     * Blocks a second pull refresh while one is pending; set in onRefresh and cleared only by
     * stopRefresh, which onLoadDataFail also calls for type 1.
     */
    private boolean isRefresh;

    /**
     * Starts this screen with an explicit intent and no extras; initBundle below reads nothing.
     */
    public static void showSktFriendCircleActivity(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, SktFriendCircleActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initBundle(Bundle mBundle) {

    }

    /**
     * Called by the base activity to wire views; it creates mPresenter and mAdapter, which
     * onPostCreate, onResume and the click handlers use, so those calls depend on this having run
     * first.
     */
    @Override
    protected void bindData() {
        //初始化顶部控件
        mTopView.showCenterWithoutImage(getString(R.string.workteam_fragment_tittle_lv));
        mTopView.setRightImage1(R.drawable.camera_circle);
        mTopView.getRightImageLayout1().setOnClickListener(this);
        mTopView.getRightImageLayout1().setOnLongClickListener(this);
        // Double tapping the title jumps to list position 0, which counts header views, so the
        // list goes to the very top.
        mTopView.onCenterDoubleClick(new CustomTopView.onDoubleClick() {
            @Override
            public void onDoubleClickLister() {
                mListView.setSelection(0);//listView滑动到顶部
            }
        });

        //初始化ListView
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        initHeaderView();

        // Starts with no data; rows arrive later through notifyAllCircle in showFriendCircleData.
        mAdapter = new FriendCircleAdapter(SktFriendCircleActivity.this, null);
        mAdapter.setCircleOperationListener(this);
        mListView.setAdapter(mAdapter);
        // Load more stays off until the presenter enables it through setLoadMoreAble.
        mListView.setPullLoadEnable(false);
        mListView.setOnScrollListener(this);
        //初始化逻辑层
        mPresenter = new SktFriendCirclePresenter(this, this);
        mCommentWidgetView.setOnCommentListener(this);
        // Asks for the notice banner data, which comes back through noticeNum.
        mPresenter.getCircleNoticePop();
    }

    /**
     * Runs after bindData, so mPresenter exists; local data is requested before the network load.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.startLoadLocalData();
        mPresenter.startLoadDataFromNetwork();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a destroy where the presenter was never created.
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    /**
     * 初始化ListView头部视图
     */
    private void initHeaderView() {
        mHeaderView = LayoutInflater.from(SktFriendCircleActivity.this).inflate(R.layout.view_friend_circle_header, null);
        mNoticeLayout = (RelativeLayout) mHeaderView.findViewById(R.id.new_notice_layout);
        mNoticeNumTv = (TextView) mHeaderView.findViewById(R.id.notice_num_tv);
        mNewNoticeIconIv = (CustomRoundView) mHeaderView.findViewById(R.id.notice_user_icon_iv);

        // The header needs AbsListView.LayoutParams to sit in the list; width is the full screen
        // width in pixels and height wraps its content.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(DeviceUtil.getScreenPixelsWidth(), AbsListView.LayoutParams.WRAP_CONTENT);
        mHeaderView.setLayoutParams(lp);
        mListView.addHeaderView(mHeaderView);

        // Handled in onClick, which hides the banner and opens the notice list.
        mNoticeLayout.setOnClickListener(this);
    }


    @Override
    public void showSelectDialog(String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(SktFriendCircleActivity.this).setItems(items, listener).create().show();
    }

    @Override
    public void showToastMsg(String msg) {
        // Empty or null messages show no toast.
        if (!TextUtils.isEmpty(msg)) {
            DialogUtil.showToast(SktFriendCircleActivity.this, msg);
        }
    }

    //设置评论框数据
    @Override
    public void setCommentData(String data) {
        mCommentWidgetView.setEditTxt(data);
    }

    @Override
    public void showEmptyView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setCenterIcon(R.drawable.circle_empty);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void stopRefresh() {
        // Clearing isRefresh here lets the next pull call refreshDataFromNetwork again.
        mListView.stopRefresh();
        isRefresh = false;
    }

    @Override
    public void stopLoadMore() {
        mListView.stopLoadMore();
    }

    /**
     * Left empty, so pull refresh stays enabled as set in bindData.
     */
    @Override
    public void setRefreshAble(boolean enale) {
    }

    @Override
    public void setLoadMoreAble(boolean enale) {
        mListView.setPullLoadEnable(enale);
    }

    //显示列表视图
    @Override
    public void showFriendCircleData(List<TrendListBean> newData) {
        // A non-empty list makes the list visible and hands the data to the adapter; an empty list
        // switches to the empty view.
        if (newData.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            mAdapter.notifyAllCircle(newData);
        } else {
            showEmptyView();
        }
    }

    /**
     * Both branches open the publish page with the given type and REQUEST_CODE_PUBLISH, so the
     * result comes back to onActivityResult.
     */
    @Override
    public void startPublishCirclePage(int type) {
        if (type == 1) {
            SktPublishCircleActivity.navSktPublishCircleActivity(SktFriendCircleActivity.this, 1, null, REQUEST_CODE_PUBLISH);
        } else {
            SktPublishCircleActivity.navSktPublishCircleActivity(SktFriendCircleActivity.this, type, null, REQUEST_CODE_PUBLISH);
        }

    }

    @Override
    public void startUserInfoPage(String id, String name) {
        MyHomeDetailActivity.showMyHomeDetail(SktFriendCircleActivity.this, id, name, false);
    }

    @Override
    public void startLocationPage(String longitude, String latitude, String address) {
        ViewLocationActivity.showViewLocation(SktFriendCircleActivity.this, longitude, latitude, address);
    }

    @Override
    public void resetCommentEtHint(String hint) {
        mCommentWidgetView.setEditHint(hint);
    }

    @Override
    public void showReplayCommentView(int position) {
        mCommentWidgetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startPreviewPhotoPage(List<ImageInfo> imgInfo, int position) {
        CircleListLargeImageActivity.navCircleListLargeImageActivity(SktFriendCircleActivity.this, imgInfo, position);
    }

    @Override
    public void updateFriendCircle() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgressDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(SktFriendCircleActivity.this);
        } else {
            DialogUtil.showProgress(SktFriendCircleActivity.this, msg);
        }
    }

    @Override
    public void hideProgressDialog() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void updateByPosition(int position, int type) {
        // Turns visible list positions into data positions by subtracting header views; with 2
        // headers and first visible list position 5, firstIndex is 3.
        int firstIndex = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
        int lastIndex = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
        // Rows that are off screen are skipped and get their new data when the adapter binds them
        // on scroll.
        if (position >= firstIndex && position <= lastIndex) {
            // getChildAt counts only visible children from 0; data position 6 with firstIndex 3 is
            // child 3.
            View childView = mListView.getChildAt(position - firstIndex);
            FriendCircleAdapter.Holder holder = (FriendCircleAdapter.Holder) childView.getTag();

            // Type 0 redraws praise, 1 reward and 2 comments, each followed by the divider; any
            // other type rebinds the whole row by passing the current row view to getView.
            if (type == 0) {
                mAdapter.showPraise(holder, position);
                mAdapter.showDivider(holder);
            } else if (type == 1) {
                mAdapter.showReward(holder, position);
                mAdapter.showDivider(holder);
            } else if (type == 2) {
                mAdapter.showComment(holder, position);
                mAdapter.showDivider(holder);
            } else {
                mAdapter.getView(position, childView, mListView);
            }
        }
    }

    @Override
    public void showConfirmDialog(String title, String context, DialogUtil.OnConfirmLister confirmLister) {
        DialogUtil.showConfirm(SktFriendCircleActivity.this, title, context, confirmLister);
    }

    @Override
    public void displayLastMessage(String url) {
        // Loads the avatar into the banner icon with default_face as placeholder and error image.
        GlideImgManager.loadImage(SktFriendCircleActivity.this, url, R.drawable.default_face, R.drawable.default_face, mNewNoticeIconIv);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Views are matched by identity: the top right camera area asks the presenter to start
        // publishing, the banner opens the notice list.
        if (v == mTopView.getRightImageLayout1()) {
            mPresenter.formatPublishCircle();
        } else if (v == mNoticeLayout) {
            // The banner is hidden right after the notice list is opened with the stored count.
            SktCircleNoticeListActivity.showSktCircleNoticeListActivity(SktFriendCircleActivity.this, mNoticeNum);
            mNoticeLayout.setVisibility(View.GONE);
        }
    }

    //发送评论
    @Override
    public void sendComment(String commentStr) {
        mPresenter.submitComment(commentStr);
        // The input bar is hidden once the text has been handed to the presenter.
        mCommentWidgetView.setVisibility(View.GONE);
    }

    //长按事件
    @Override
    public boolean onLongClick(View v) {
        // Long pressing the camera area skips the presenter and opens publish with type 0;
        // returning true stops the normal click from firing too.
        SktPublishCircleActivity.navSktPublishCircleActivity(SktFriendCircleActivity.this, 0, null, REQUEST_CODE_PUBLISH);
        return true;
    }


    //点击用户头像
    @Override
    public void onUserIconClick(int position) {
        mPresenter.showCreatorInfo(position);
    }

    //点击用户名
    @Override
    public void onUserNameClick(int position) {
        mPresenter.showCreatorInfo(position);
    }

    //删除动态
    @Override
    public void onDeleteClick(final int position) {
        // The post is deleted only after confirmation; cancel does nothing.
        DialogUtil.showConfirm(SktFriendCircleActivity.this, "确定删除此动态?", new DialogUtil.OnConfirmLister() {
            @Override
            public void onConfirmClick(int which) {
                mPresenter.deleteTrend(position);
            }

            @Override
            public void onCancelClick(int which) {

            }
        });
    }

    /**
     * Stores the row whose more menu was opened last; onActivityResult uses it when a gold reward
     * result comes back.
     */
    private int mPositionMark = 0;

    //更多按钮
    @Override
    public void onMoreOperationClick(final int position, View view) {
        mPositionMark = position;
        // The popup is given the row's current praise state, and the gold award entry is hidden
        // when the post belongs to the current user.
        new CustomCircleOperationWindow(SktFriendCircleActivity.this).setOperationItemClickListener(new CustomCircleOperationWindow.OnOperationItemClickListener() {
                    @Override
                    public void onPraiseClick() {
                        // Runs the praise toggle on the timer's background thread after 300 ms;
                        // the finally block cancels the timer even if the presenter call throws,
                        // so its thread ends.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    mPresenter.praiseOrCancelCircle(position);
                                } finally {
                                    timer.cancel();
                                }
                            }
                        }, 300);
                    }

                    @Override
                    public void onCommentClick() {
                        // Clears any earlier reply target so the new comment goes to the post, and
                        // the hint resets to the plain comment text.
                        mPresenter.clearReplayInfo(position);
                        mCommentWidgetView.setEditHint(getString(R.string.comment));
                        // Shows the input bar after 300 ms and scrolls after 500 ms; the scroll
                        // target adds the header count, so data position 4 with 1 header scrolls
                        // to list position 5.
                        mCommentWidgetView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCommentWidgetView.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.smoothScrollToPosition(position + mListView.getHeaderViewsCount());
                            }
                        }, 500);
                    }

                    @Override
                    public void onGoldAwardClick() {
                        mPresenter.gotoGoldAward(SktFriendCircleActivity.this, position);
                    }
                }).setPraiseType(mPresenter.getPraiseOperationType(position))
                .setGoldAwardVisible(!mPresenter.isSelf(position))
                .showAsLeft(view);
    }

    //图片预览
    @Override
    public void onImgClickListener(int position, int imgPosition, List<Rect> boundsLists) {
        mPresenter.operationCircleImgPreview(position, imgPosition, boundsLists);
    }

    //点赞人部分
    @Override
    public void onPraisePersonClick(String userId, String userName) {
        mPresenter.showPraisePerson(userId, userName);
    }


    //赏金人点击
    @Override
    public void onRewardPersonClick(int position, int itemPositiom) {
        mPresenter.showRewardPerson(position, itemPositiom);
    }

    //评论人部分-评论人

    @Override
    public void onCommentCreatorClick(int position, int itemPosition) {
        mPresenter.showCommentCreator(position, itemPosition);
    }

    //评论人部分-回复人
    @Override
    public void onCommentReplayClick(int position, int itemPosition) {
        mPresenter.showCommentReplayInfo(position, itemPosition);
    }

    //点击评论消息部分
    @Override
    public void onCommentClick(int position, int itemPosition) {
        mPresenter.operationCommentHandle(position, itemPosition);
    }

    //点击位置
    @Override
    public void onLocationClick(int position) {
        mPresenter.showAddress(position);
    }

    @Override
    public void onCommentLongClick(int position, int commentId) {
        mPresenter.operationCommentLongClick(position, commentId);
    }

    @Override
    public void onPrivateClick(int position, String privateId) {
        SktCirclePersionAbleSeeListActivity.NavPersionAbleSeeListActivity(SktFriendCircleActivity.this, privateId);
    }

    @Override
    public void onVideoClick(int position, String path) {
        VideoPlayActivity.startPlayVideo(SktFriendCircleActivity.this, path);
    }

    @Override
    public void onMoreCommentClick(int position) {
        mPresenter.onClickMoreComment(position);
    }

    //点击收起
    @Override
    public void onExpandClick(int position) {
        // Collapsing moves the row back into view; the header count is added so data position 2
        // with 1 header selects list position 3.
        mListView.setSelection(mListView.getHeaderViewsCount() + position);
    }

    //长按item
    @Override
    public void onContextLongClick(int position) {
        mPresenter.onContextLongClick(position);
    }

    @Override
    public void onRefresh() {
        // Repeated pulls before stopRefresh are ignored, so only one refresh request is in flight.
        if (!isRefresh) {
            isRefresh = true;
            mPresenter.refreshDataFromNetwork();
        }

    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMoreNetWorkData();
    }


    @Override
    public void onLoadSuccess(List<CircleNoticeBean> data) {

    }

    //加载失败
    @Override
    public void onLoadDataFail(int type, String errorMsg) {
        // Type 0 is a failed first load and shows a toast and the empty view; type 1 ends a
        // refresh and any other type ends load more.
        if (type == 0) {
            DialogUtil.showToast(SktFriendCircleActivity.this, getString(R.string.load_fail));
            showEmptyView();
        } else if (type == 1) {
            stopRefresh();
        } else {
            stopLoadMore();
        }
    }

    @Override
    public void onLoadFail() {

    }

    //消息提示数量
    @Override
    public void noticeNum(int num, String userId) {
        // A count above zero shows the banner; for example 150 shows "99+条新消息" and 12 shows
        // "12条新消息", while zero or less hides it.
        if (num > 0) {
            mNoticeNum = num;
            if (num > 99) {
                mNoticeNumTv.setText(String.format("%s条新消息", "99+"));
            } else {
                mNoticeNumTv.setText(String.format("%s条新消息", num));
            }
            mNoticeLayout.setVisibility(View.VISIBLE);
            // 查询联系人表，获取对应的icon
            Contact contact = GTHDBManager.getInstance().queryContactCacheById(userId);
            if (contact != null) {
                GlideImgManager.loadImage(SktFriendCircleActivity.this, contact.getMyAvatar(), R.drawable.default_face, mNewNoticeIconIv);
            }
        } else {
            mNoticeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping focus from the comment bar when the screen pauses.
        mCommentWidgetView.clearFocus();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            // Only a touch scroll hides the comment bar; idle and fling leave it as is.
            case SCROLL_STATE_IDLE:
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                // 开始滑动时隐藏评论框
                if (mCommentWidgetView.getVisibility() == View.VISIBLE) {
                    mCommentWidgetView.setVisibility(View.GONE);
                }
                break;
            case SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After a successful publish the list is reloaded from the network.
        if (REQUEST_CODE_PUBLISH == requestCode && resultCode == RESULT_OK) {
            // A successful publish reloads from the network; a cancelled publish leaves the list
            // unchanged.
            mPresenter.startLoadDataFromNetwork();
        } else if (RequestResultCodes.GOLD_REWARD_REQUEST == requestCode && resultCode == RESULT_OK) {
            // The reward result is applied to the row stored in mPositionMark when the more menu
            // was opened.
            mPresenter.rewardSucceed(intent, mPositionMark);
        }
    }
}
