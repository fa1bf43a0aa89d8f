/*
 * Shows one circle post and its praise, reward and comment lists as the passive view of
 * SktCircleDetailPresenter. bindData inflates the post header into the XListView, binds the
 * praise, reward and comment adapters, and only then builds the presenter with the post id, which
 * onPostCreate uses to request the detail. The presenter fills the screen through the
 * view-interface methods, and every tap, long press, load-more and comment-input event is handed
 * back to it. Separate copies of the praise, comment and reward lists decide whether the arrow row
 * shows. A keyboard-status flag and a root layout listener together reset the reply target when
 * the keyboard closes.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.skt.views.CustomGridView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ViewLocationActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter.CircleCommentAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter.CirclePraiseAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter.CircleRewardAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleCommentBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.PraiseUserBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.RewardBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter.SktCircleDetailPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ISktCircleDetailView;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview.CommentWidgetView;
import cn.talvotor.shell.unicomcenter.adapter.EventListPhotoGridViewAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomListView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.CustomCircleOperationWindow;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 动态详情
 */
@ContentView(R.layout.activity_circle_detail)
public class SktCircleDetailActivity extends SktActivity implements ISktCircleDetailView, AdapterView.OnItemClickListener,
        XListView.IXListViewListener, AbsListView.OnScrollListener, CircleCommentAdapter.OnCommentRelateClickListener,
        CircleRewardAdapter.OnRewardRelateClickListener, View.OnClickListener, CommentWidgetView.CommentListener, CommentWidgetView.KeyEmojiBoardStatusListener,
        CommentWidgetView.OnEditFoucsListener, CustomCircleOperationWindow.OnOperationItemClickListener, View.OnLayoutChangeListener, AdapterView.OnItemLongClickListener, View.OnLongClickListener {

    /**
     * Created at the end of bindData and used by onPostCreate and by every handler below, so all
     * of them rely on bindData having run first.
     */
    private SktCircleDetailPresenter mPresenter;
    private CustomRoundView mUserHeaderIv;
    private TextView mUserNameTv;
    private ImageView mSingleImgIv, mVideoIv;
    private TextView mCreateOnTv, mCircleDataTv, mDeleteTv, mLocationTv, mReferTv;
    private CustomGridView mPluralImgGv, mPraiseGv;
    private CustomListView mRewardLv;
    private ImageView mOperationIv;
    private RelativeLayout mPraiseLayout, mRewardLayout, mArrowLayout;
    private View mPraiseLine, mRewardLine;
    private LinearLayout mPraiseCommentLayout, mImgLayout;
    private CirclePraiseAdapter mPraiseAdapter;
    private CircleCommentAdapter mCommentListAdapter;
    private CircleRewardAdapter mRewardAdapter;
    /**
     * The three lists below only decide whether mArrowLayout shows: it shows when any of them is
     * non-empty. They start empty so that check works before the presenter delivers data. The show
     * and update methods replace them by reference.
     */
    private List<RewardBean> rewardBeanList = new ArrayList<>();
    private List<CircleCommentBean> commentList = new ArrayList<>();
    private List<PraiseUserBean> praiseUsers = new ArrayList<>();
    /**
     * 评论操作
     */
    @ViewInject(R.id.send_comment_layout)
    private CommentWidgetView mCommentView;

    @ViewInject(R.id.personal_detail_trends_lv)
    private XListView mDetailTrendLv;


    @ViewInject(R.id.root_layout)
    private View activityRootView;

    @ViewInject(R.id.loading_view)
    private CustomLoadingView mLoadingView;

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;

    /**
     * keyHeight is a third of the screen height, for example 1920 / 3 = 640. onLayoutChange treats
     * a root-bottom growth larger than that as the soft keyboard closing.
     */
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //判定软键盘弹起/收起的高度变化阈值

    /**
     * Read from the "circle_id" extra. It is given to the presenter, returned by getDynamicId, and
     * used to delete the post's local rows when a reward result reports the post deleted.
     */
    private String mCircleId;

    /**
     * Only stored here for the presenter: setUserId writes it and getUserId_2 reads it back; the
     * activity itself never uses it.
     */
    private String userId;

    /**
     * Puts the post id under "circle_id", the same key initBundle reads, so the two must stay in
     * step; the id is passed on without any check.
     */
    public static void showSktCircleDetailActivity(Activity act, String moodId) {
        Intent intent = new Intent();
        intent.setClass(act, SktCircleDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("circle_id", moodId);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Bundle.getString returns null when the key is absent, and that null then reaches the
        // presenter unchanged.
        mCircleId = bundle.getString("circle_id");
    }

    @Override
    protected void bindData() {
        // Pull-to-refresh is off (onRefresh is empty) and pull-to-load is on, so reaching the
        // bottom calls onLoadMore for the next comment page; setLoadMoreAble can switch this off
        // later.
        mDetailTrendLv.setDividerHeight(0);
        mDetailTrendLv.setPullLoadEnable(true);
        mDetailTrendLv.setPullRefreshEnable(false);
        mDetailTrendLv.setXListViewListener(this);

        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;


        // Everything above the comments lives in this header, so the comment rows sit after the
        // list's header views. That is why onCommentClick adds getHeaderViewsCount to a comment
        // index. Because it is inflated with a null parent, the root's own layout_ attributes are
        // not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.circle_detail_trend_header, null);
        mUserHeaderIv = (CustomRoundView) view.findViewById(R.id.user_header_iv);
        mUserNameTv = (TextView) view.findViewById(R.id.user_name_tv);
        mSingleImgIv = (ImageView) view.findViewById(R.id.sign_img_show_iv);
        mVideoIv = (ImageView) view.findViewById(R.id.trend_detail_video_iv);
        mPluralImgGv = (CustomGridView) view.findViewById(R.id.plural_img_gv);
        mImgLayout = (LinearLayout) view.findViewById(R.id.img_info_layout);
        mLocationTv = (TextView) view.findViewById(R.id.location_tv);
        mReferTv = (TextView) view.findViewById(R.id.refer_tv);
        mCreateOnTv = (TextView) view.findViewById(R.id.circle_date_tv);
        mDeleteTv = (TextView) view.findViewById(R.id.delete_circle_tv);
        mCircleDataTv = (TextView) view.findViewById(R.id.circle_data_tv);
        mOperationIv = (ImageView) view.findViewById(R.id.operation_iv);
        mPraiseLayout = (RelativeLayout) view.findViewById(R.id.praise_list_layout);
        mPraiseCommentLayout = (LinearLayout) view.findViewById(R.id.praise_comment_layout);
        mPraiseGv = (CustomGridView) view.findViewById(R.id.praise_gv);
        // A fully transparent selector removes the pressed highlight from praise avatars; the
        // photo grid gets the same treatment in addListener.
        mPraiseGv.setSelector(new ColorDrawable(0));
        mRewardLv = (CustomListView) view.findViewById(R.id.reward_lv);
        mPraiseLine = view.findViewById(R.id.praise_line);
        mRewardLine = view.findViewById(R.id.reward_line);
        mRewardLayout = (RelativeLayout) view.findViewById(R.id.reward_list_layout);
        mArrowLayout = (RelativeLayout) view.findViewById(R.id.arrow_layout);
        // The header is added before setAdapter; older ListView releases reject a header added
        // after an adapter is set.
        mDetailTrendLv.addHeaderView(view);

        // All three adapters start without data and are filled later through notifyAllDataChange.
        mPraiseAdapter = new CirclePraiseAdapter(this, null);
        mPraiseGv.setAdapter(mPraiseAdapter);

        mCommentListAdapter = new CircleCommentAdapter(this, null);
        mCommentListAdapter.setRelatedListener(this);
        mDetailTrendLv.setAdapter(mCommentListAdapter);

        mRewardAdapter = new CircleRewardAdapter(this, null);
        mRewardAdapter.setRelatedListener(this);
        mRewardLv.setAdapter(mRewardAdapter);

        // The activity is passed in both of the first two arguments together with the id from
        // initBundle. It is created after the adapters and header views, so these already exist
        // when its callbacks arrive.
        mPresenter = new SktCircleDetailPresenter(this, this, mCircleId);

        addListener();

    }

    /**
     * Every view click goes to the single onClick, which tells the sources apart by identity, and
     * both grids share onItemClick in the same way.
     */
    private void addListener() {
        mCommentView.setOnCommentListener(this);
        mCommentView.setOnEditFoucsListener(this);
        mCommentView.setOnKeyBoardStatusListener(this);
        mUserHeaderIv.setOnClickListener(this);
        mUserNameTv.setOnClickListener(this);
        mSingleImgIv.setOnClickListener(this);
        mLocationTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
        mOperationIv.setOnClickListener(this);
        mPluralImgGv.setOnItemClickListener(this);
        mPluralImgGv.setSelector(new ColorDrawable(0));
        mPraiseGv.setOnItemClickListener(this);
        mCircleDataTv.setOnLongClickListener(this);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first detail request is made here, after bindData has created the presenter and
        // bound the views.
        mPresenter.requestCircleDetail();
    }

    @Override
    public void setUserHeaderIcon(String userIconUrl) {
        mUserHeaderIv.setmIsEqual(true);
        // The URL is stored under the glide_tag key rather than as the view's plain tag.
        mUserHeaderIv.setTag(R.id.glide_tag, userIconUrl);
        GlideImgManager.loadImage(this, userIconUrl, R.drawable.default_face, R.drawable.default_face, mUserHeaderIv);
    }

    @Override
    public void setUerName(String userName) {
        mUserNameTv.setText(userName);
    }

    @Override
    public void setCircleData(String circleData) {
        // Null or empty text hides the body. Otherwise SmileUtils turns the text into a Spannable,
        // which is set as SPANNABLE so its spans are kept.
        if (circleData != null && !circleData.isEmpty()) {
            mCircleDataTv.setVisibility(View.VISIBLE);
            Spannable span = SmileUtils.getSmiledTextByList(circleData);
            mCircleDataTv.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            mCircleDataTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setReferInfo(String referInfo) {
        // Showing the reference always makes it visible again; hideReferInfo is the only place
        // that hides it.
        mReferTv.setVisibility(View.VISIBLE);
        mReferTv.setText(referInfo);
    }

    @Override
    public void setDeleteAble(boolean able) {
        if (able) {
            mDeleteTv.setVisibility(View.VISIBLE);
        } else {
            mDeleteTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSingleImg(String url) {
        mImgLayout.setVisibility(View.VISIBLE);
        mPluralImgGv.setVisibility(View.GONE);
        mSingleImgIv.setVisibility(View.VISIBLE);
        ImageLoader.loadNetworkImage(this, mSingleImgIv, url, 150, 150, 80, 80);
    }

    @Override
    public void showPluralImg(String[] urls) {
        mImgLayout.setVisibility(View.VISIBLE);
        mPluralImgGv.setVisibility(View.VISIBLE);
        mSingleImgIv.setVisibility(View.GONE);
        //考虑将图片显示类统一
        if (urls.length == 4) {
            mPluralImgGv.setNumColumns(2);
            ViewGroup.LayoutParams lp = mPluralImgGv.getLayoutParams();
            lp.width = DeviceUtil.getScreenPixelsWidth() / 2;
            mPluralImgGv.setLayoutParams(lp);
        } else {
            mPluralImgGv.setNumColumns(3);
            ViewGroup.LayoutParams lp = mPluralImgGv.getLayoutParams();
            lp.width = DeviceUtil.getScreenPixelsWidth() * 3 / 4;
            mPluralImgGv.setLayoutParams(lp);
        }
        EventListPhotoGridViewAdapter adapter = new EventListPhotoGridViewAdapter(this, urls);
        mPluralImgGv.setAdapter(adapter);
    }


    @Override
    public void showPraiseInfo(List<PraiseUserBean> praiseUsers) {
        // The praise rows are forced visible first. If all three lists are empty, the praise row
        // and the arrow are hidden again. The isEmpty check then hides the praise row whenever
        // there is no praise, so 0 praises with 2 comments leaves the arrow shown and the praise
        // row gone.
        mPraiseCommentLayout.setVisibility(View.VISIBLE);
        mPraiseLayout.setVisibility(View.VISIBLE);
        mPraiseGv.setVisibility(View.VISIBLE);
        this.praiseUsers = praiseUsers;
        if ((praiseUsers != null && praiseUsers.size() > 0) || (commentList != null && commentList.size() > 0) || (rewardBeanList != null && rewardBeanList.size() > 0)) {
            mArrowLayout.setVisibility(View.VISIBLE);
        } else {
            mPraiseLayout.setVisibility(View.GONE);
            mArrowLayout.setVisibility(View.GONE);
        }

        if (praiseUsers.isEmpty()) {
            hidePraiseLayout();
        }
        mPraiseAdapter.notifyAllDataChange(praiseUsers);
    }

    @Override
    public void showCommentList(List<CircleCommentBean> commentList) {
        // Unlike updateCommentList, this only swaps the data and leaves the arrow visibility
        // untouched.
        this.commentList = commentList;
        mCommentListAdapter.notifyAllDataChange(commentList);
    }

    @Override
    public void showRewardList(List<RewardBean> rewardBeanList) {
        this.rewardBeanList = rewardBeanList;
        // The reward rows and the arrow are shown unconditionally, even for an empty list.
        mPraiseCommentLayout.setVisibility(View.VISIBLE);
        mRewardLayout.setVisibility(View.VISIBLE);
        mRewardLv.setVisibility(View.VISIBLE);
        mArrowLayout.setVisibility(View.VISIBLE);
        mRewardAdapter.notifyAllDataChange(rewardBeanList);
    }


    @Override
    public void setCommentHint(String hint) {
        mCommentView.setEditHint(hint);
    }

    @Override
    public void backPrePage() {
        goBackToFrontActivity();
    }

    @Override
    public void showProgressDialog(String msg) {
        // An empty or null message falls back to DialogUtil's default progress dialog.
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressDialog() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showToastMsg(String msg) {
        // Empty messages are dropped here, whereas showToastMessage passes whatever it receives to
        // DialogUtil.
        if (!TextUtils.isEmpty(msg)) {
            DialogUtil.showToast(this, msg);
        }
    }

    @Override
    public void hideImgLayout() {
        mImgLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideReferInfo() {
        mReferTv.setVisibility(View.GONE);
    }

    @Override
    public void setCreateTime(String date) {
        mCreateOnTv.setText(date);
    }

    @Override
    public void hideCommentLayout() {

    }

    @Override
    public void startPreviewPage(List<PhotoInfo> photoInfoList, int position) {
        PhotoPreviewActivity.showPhotoPreview(this, photoInfoList, 1, position);
    }

    @Override
    public void startUserInfoPage(String userId, String userName) {
        MyHomeDetailActivity.showMyHomeDetail(this, userId, userName, false);
    }

    @Override
    public void setLocationInfo(String info) {
        mLocationTv.setText(info);
    }

    @Override
    public void hideLocationInfo() {
        mLocationTv.setVisibility(View.GONE);
    }

    @Override
    public void showPraiseCommentLayout() {
        mPraiseCommentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePraiseCommentLayout() {
        mPraiseCommentLayout.setVisibility(View.GONE);
    }

    @Override
    public void hidePraiseLayout() {
        mPraiseLayout.setVisibility(View.GONE);
    }

    @Override
    public void startLocationPage(String lng, String lat, String info) {
        ViewLocationActivity.showViewLocation(this, lng, lat, info);
    }

    @Override
    public void setCommentData(String data) {
        mCommentView.setEditTxt(data);
    }

    @Override
    public void updateCommentList(List<CircleCommentBean> commentList) {
        this.commentList = commentList;
        // The field is assigned before the check, so the new comment list counts toward the
        // arrow's visibility. For example, the last comment removed with no praise and no rewards
        // hides the arrow.
        if ((praiseUsers != null && praiseUsers.size() > 0) || (commentList != null && commentList.size() > 0) || (rewardBeanList != null && rewardBeanList.size() > 0)) {
            mArrowLayout.setVisibility(View.VISIBLE);
        } else {
            mArrowLayout.setVisibility(View.GONE);
        }
        mCommentListAdapter.notifyAllDataChange(commentList);
    }

    @Override
    public void showSelectDialog(String[] items, DialogInterface.OnClickListener onClickListener) {
        // The items and the click listener both come from the presenter, which sees which entry
        // was chosen.
        new AlertDialog.Builder(this).setItems(items, onClickListener).create().show();
    }

    @Override
    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showConfirmDialog(String title, String msg, DialogUtil.OnConfirmLister onConfirmLister) {
        DialogUtil.showConfirm(this, title, msg, onConfirmLister);
    }

    @Override
    public String getDynamicId() {
        return mCircleId;
    }

    @Override
    public void showCommentView() {
        // The widget only becomes visible after 300 ms; onCommentClick and OnEditFoucs use the
        // same delay.
        mCommentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCommentView.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    @Override
    public void hideVideoView() {
        mVideoIv.setVisibility(View.GONE);
    }

    @Override
    public void showVideoView() {
        mVideoIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideReWardLayout() {
        mRewardLayout.setVisibility(View.GONE);
    }

    @Override
    public void setLoadMoreAble(boolean able) {
        mDetailTrendLv.setPullLoadEnable(able);
    }

    @Override
    public void showToastMessage(String desc) {
        DialogUtil.showToast(this, desc);
    }

    @Override
    public void stopRefresh() {
        mDetailTrendLv.stopRefresh();
    }

    @Override
    public void stopLoadMore() {
        mDetailTrendLv.stopLoadMore();
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserId_2() {
        return userId;
    }

    @Override
    public void updateRewardList(List<RewardBean> rewardBeanList) {
        // The arrow is first forced visible and then recomputed from all three lists. So rewards
        // that become empty while praise and comments are also empty hide the arrow but leave the
        // reward rows visible.
        mPraiseCommentLayout.setVisibility(View.VISIBLE);
        mRewardLayout.setVisibility(View.VISIBLE);
        mRewardLv.setVisibility(View.VISIBLE);
        mArrowLayout.setVisibility(View.VISIBLE);
        this.rewardBeanList = rewardBeanList;
        if ((praiseUsers != null && praiseUsers.size() > 0) || (commentList != null && commentList.size() > 0) || (rewardBeanList != null && rewardBeanList.size() > 0)) {
            mArrowLayout.setVisibility(View.VISIBLE);
        } else {
            mArrowLayout.setVisibility(View.GONE);
        }
        mRewardAdapter.notifyAllDataChange(rewardBeanList);
    }

    @Override
    public void hideArrowLayout() {
        mArrowLayout.setVisibility(View.GONE);
    }

    @Override
    public void showArrowLayout() {
        mArrowLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPraiseLine(boolean isPraise) {
        mPraiseLine.setVisibility(isPraise ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRewardLine(boolean isReward) {
        mRewardLine.setVisibility(isReward ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch is by grid identity. The position is the index inside that grid, which the
        // presenter maps to a photo or to a praising user.
        if (parent == mPluralImgGv) {
            mPresenter.operationPreviewPhoto(position);
        } else if (parent == mPraiseGv) {
            mPresenter.operationPraiseUser(position);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Each load-more asks the presenter for the next page of comments; it calls stopLoadMore
        // and setLoadMoreAble when it has an answer.
        mPresenter.requestCommentList();
    }


    @Override
    public void onCreatorClick(int position) {
        mPresenter.operationCreator(position);
    }

    @Override
    public void onReplayClick(int pos) {
        mPresenter.operationReplay(pos);
    }

    @Override
    public void onCommentClick(final int pos) {
        // pos is an index among comments only. The header count is added to turn it into a list
        // position, so comment 2 with two header views scrolls to 4. The 500 ms delay lets the
        // presenter's reply setup run first.
        listPos = pos;
        mPresenter.operationComment(pos);
        mDetailTrendLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDetailTrendLv.smoothScrollToPosition(pos + mDetailTrendLv.getHeaderViewsCount());
            }
        }, 500);
    }

    @Override
    public void onCommentLongClick(final int pos) {
        mPresenter.operationCommentLongClick(pos);
    }


    @Override
    public void onClick(View v) {
        // Both the avatar and the name open the creator's page, using the id and name the
        // presenter holds for the post.
        if (v == mUserHeaderIv || v == mUserNameTv) {
            MyHomeDetailActivity.showMyHomeDetail(this, mPresenter.getCreatorId(), mPresenter.getCreatorName(), false);
        } else if (v == mSingleImgIv) {
            // 0：图片，1：视频
            if (mPresenter.getMediaStatus() == 0) {
                mPresenter.operationPreviewPhoto(0);
            } else if (mPresenter.getMediaStatus() == 1) {
                mPresenter.operationPreviewVideo();
            }
        } else if (v == mOperationIv) {
            // The operation popup is built after 200 ms and anchored to the left of mOperationIv.
            // Its praise-or-cancel type comes from the presenter, and the gold award entry is
            // hidden on the viewer's own post.
            mCommentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] locationSize = new int[2];
                    mOperationIv.getLocationOnScreen(locationSize);
                    new CustomCircleOperationWindow(SktCircleDetailActivity.this)
                            .setOperationItemClickListener(SktCircleDetailActivity.this)
                            .setPraiseType(mPresenter.getPraiseOperationType())
                            .setGoldAwardVisible(!mPresenter.isSelf())
                            .showAsLeft(mOperationIv);
                }
            }, 200);

        } else if (v == mDeleteTv) {
            // Deletion goes through the presenter's confirmation step instead of deleting straight
            // away.
            mPresenter.confirmDeleteCircle();
        } else if (v == mLocationTv) {
            mPresenter.operationLocation();
        }
    }

    @Override
    public void onPraiseClick() {
        mPresenter.praiseOrCancelCircle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard-detection listener is added on every resume.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onCommentClick() {
        // A top-level comment: the reply target is cleared and the hint reset to the plain comment
        // text. After 500 ms the list scrolls to its last position, which counts headers and
        // footers as well as comments.
        mPresenter.clearReplayInfo();
        mCommentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCommentView.setVisibility(View.VISIBLE);
            }
        }, 300);
        mCommentView.setEditHint(getString(R.string.comment));
        mDetailTrendLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDetailTrendLv.smoothScrollToPosition(mDetailTrendLv.getCount() - 1);
            }
        }, 500);
    }

    @Override
    public void onGoldAwardClick() {
        mPresenter.gotoGoldAward(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        mPresenter.operationCommentLongClick(position);
        return false;
    }

    private int listPos;

    @Override
    public void sendComment(String content) {
        // String.length counts UTF-16 units, so 201 units are rejected and 200 are accepted. A
        // rejected comment keeps the keyboard open and nothing is sent.
        if (content.length() > 200) {
            Toast.makeText(sktApp, "您输入的内容过长,不能超过200字", Toast.LENGTH_SHORT).show();
        } else {
            // The keyboard is hidden before sending, and after 500 ms the list scrolls to its end,
            // where the new comment is expected.
            mCommentView.hideKeyBoard(View.GONE);
            mPresenter.sendComment(content);
            mDetailTrendLv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDetailTrendLv.smoothScrollToPosition(mDetailTrendLv.getCount() - 1);
                }
            }, 500);
        }
    }

    /**
     * 1 means the key/emoji board is hidden and 0 means it is shown; onKeyEmojiBoardshow and
     * onKeyEmojiBoardhide set it, and onLayoutChange reads it.
     */
    private int keyBoardSatus = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reward request is handled here: FRESH_GOLD_REWARD_RESULT_CODE with the reward, or RESULT_OK with
        // succeedFlag false when the post was deleted. Any other result goes to the base class only.
        if (requestCode == RequestResultCodes.GOLD_REWARD_REQUEST && (resultCode == RequestResultCodes.FRESH_GOLD_REWARD_RESULT_CODE || resultCode == RESULT_OK) && data != null) {

            // A result without "succeedFlag" reads as false and so takes the deleted branch. A
            // missing "goldValue" becomes 0.
            boolean succeedFlag = data.getBooleanExtra("succeedFlag", false);
            if (succeedFlag) {
                int gold = data.getIntExtra("goldValue", 0);
                String serverTime = data.getStringExtra("serverTime");
                mPresenter.upRewardList(gold, serverTime);
            } else {
                DialogUtil.showToast(this, R.string.trend_deleted);
                // The page is left first, and the post and its comments are then removed from the
                // local database by mCircleId.
                goBackToFrontActivity();
                GTHDBManager.getInstance().deleteTrendsAndCommentById(mCircleId);
            }
        }
    }

    @Override
    public void OnEditFoucs() {
        // Focusing the input shows the widget after 300 ms and scrolls to the end of the list
        // after 500 ms, matching onCommentClick.
        mCommentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCommentView.setVisibility(View.VISIBLE);
            }
        }, 300);
        mDetailTrendLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDetailTrendLv.smoothScrollToPosition(mDetailTrendLv.getCount() - 1);
            }
        }, 500);

    }


    /**
     * 根据布局高度变化判断软键盘是否收起，收起时重置回复信息
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A zero old or new bottom skips the first layout. With a 1920 px screen, keyHeight is
        // 640: a root bottom moving from 1100 to 1800 grows by 700 and counts as the keyboard
        // closing. The reset after 200 ms only runs while keyBoardSatus is 1, so a reply target
        // survives when the emoji board is open.
        if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            mCommentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (keyBoardSatus == 1) {
                        mPresenter.clearReplayInfo();
                        mCommentView.setEditHint(getString(R.string.comment));
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onKeyEmojiBoardshow() {
        keyBoardSatus = 0;
    }

    @Override
    public void onKeyEmojiBoardhide() {
        keyBoardSatus = 1;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The comment input loses focus whenever the page is paused.
        mCommentView.clearFocus();
    }

    @Override
    public void onRewardCreatorClick(int pos) {
        mPresenter.operationRewardCreator(pos);
    }

    @Override
    public boolean onLongClick(View view) {
        // Only the post text is handled. Its displayed text, after smiley spans are applied, is
        // handed to the presenter through toString. Returning false reports the long click as not
        // consumed.
        switch (view.getId()) {
            case R.id.circle_data_tv:
                mPresenter.copyDateText(mCircleDataTv.getText().toString());
                break;
        }

        return false;
    }
}
