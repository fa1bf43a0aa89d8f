/*
 * Drives a social feed screen of posts called trends, keeping one in-memory list,
 * mFriendCircleList, that every position argument from the view indexes into. Cached trends from
 * GTHDBManager or pages posted to the server both go through preHandleData, which resolves user
 * ids to contacts and builds display strings with character marks for names. Praise, comment,
 * reward and delete actions post to the server, patch the matching trend in the list and the local
 * cache, then ask ISktFriendCircleView to redraw. The reply fields must be set by replayComment or
 * clearReplayInfo before submitComment. start and stop bracket the recent-contact listener.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.GoldRewardActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.SktCircleDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleCommentBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleNoticeBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CommentBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.PraiseUserBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.Rect;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.RewardBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.SktTrendListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.TrendListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ISktFriendCircleView;
import cn.talvotor.shell.unicomcenter.common.UnknownContact;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.attachment.DefaultCustomAttachment;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RecentContactEvent;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * Receives unread-notice callbacks through RecentContactEvent.RecentContactInterface while
 * registered by start, and hands the same view to CircleNoticePresenter.
 */
public class SktFriendCirclePresenter extends CircleNoticePresenter implements RecentContactEvent.RecentContactInterface {
    /**
     * 查询起始行
     */
    private int mStartIndex = 0;
    /**
     * 每次查询条数
     */
    private int MAX_COUNT = 20;

    /**
     * Context for string resources, clipboard access and each OkHttpUtil.post call.
     */
    private Activity mAct;
    /**
     * Rows shown by the view, in display order; after the last network page it may end with a
     * placeholder whose dynamicId is "friend_circle_end", which counts toward size and positions.
     */
    private List<TrendListBean> mFriendCircleList = new ArrayList<>();
    private ISktFriendCircleView mView;

    /**
     * Index of the trend the comment box targets; -1 until replayComment or clearReplayInfo sets
     * it, and submitComment drops input while it is out of range.
     */
    private int mReplayPosition = -1;
    /**
     * Index of the comment being answered inside that trend, or -1 to comment on the trend itself;
     * submitComment sends an empty parentCommentId in that case.
     */
    private int mReplayCommentPosition = -1;

    /**
     * Contact lookup by user id, loaded once in the constructor; nothing shown reloads it, so
     * contacts added later resolve to UnknownContact through getContact.
     */
    private Map<String, Contact> contactMap;
    /**
     * 0:首次加载和更新，1：刷新，2：加载更多
     */
    public int mLoadType = 0;

    /**
     * Joins names in the remind, praise and reward strings; its two characters are part of every
     * mark offset computed below.
     */
    private final String mUserNameSeparator = ", ";//分隔符

    /**
     * The contact snapshot is read here, so it must exist before any preHandleData run, which
     * calls getContact for every id.
     */
    public SktFriendCirclePresenter(Activity act, ISktFriendCircleView view) {
        super(view);
        mAct = act;
        mView = view;
        contactMap = GTHDBManager.getInstance().queryContactToMap();
    }

    /**
     * Must be balanced by stop, otherwise recentContact keeps being called on this presenter.
     */
    public void start() {
        NIMEvent.registerRecentContact(this);
    }

    public void stop() {
        NIMEvent.unRegisterRecentContact(this);
    }

    /**
     * The loading view stays up when the cache is empty, because showData with isLocal true shows
     * neither data nor the empty view. Cached trends are appended to the list; the first network
     * page later clears it before adding its own rows.
     */
    public void startLoadLocalData() {
        mView.showLoadingView();
        List<TrendListBean> trendList = GTHDBManager.getInstance().queryTrends();
        if (null == trendList || trendList.isEmpty()) {
            trendList = new ArrayList<>();
        }
        preHandleData(trendList);
        mView.setLoadMoreAble(true);
        showData(true);
    }

    /**
     * Resets paging so the response is treated as the first page: the list is cleared and the
     * trend cache rewritten.
     */
    public void startLoadDataFromNetwork() {
        mStartIndex = 0;
        mLoadType = 0;
        requestFriendCircle(mStartIndex);
    }

    /**
     * Same request as the first load; mLoadType 1 only changes which failure the view is told
     * about.
     */
    public void refreshDataFromNetwork() {
        mStartIndex = 0;
        mLoadType = 1;
        requestFriendCircle(mStartIndex);
    }

    /**
     * Keeps mStartIndex where the last successful page left it, so the request continues after the
     * rows already shown.
     */
    public void loadMoreNetWorkData() {
        mLoadType = 2;
        requestFriendCircle(mStartIndex);
    }

    /**
     * Sends firstResult from the startIndex passed in and maxResult MAX_COUNT. An empty body stops
     * the refresh and load-more spinners but reports nothing else. A non-zero status goes to
     * onLoadDataFail with the current mLoadType. A successful page is appended, may close paging,
     * and advances mStartIndex by one.
     */
    private void requestFriendCircle(final int startIndex) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", String.valueOf(startIndex));
        params.put("maxResult", String.valueOf(MAX_COUNT));
        OkHttpUtil.post(mAct, "mobileCircle/getDynamicList", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String obj) {
                mView.stopRefresh();
                mView.stopLoadMore();
                if (!TextUtils.isEmpty(obj)) {
                    SktTrendListBean trendList = GsonUtil.gsonToBean(obj, SktTrendListBean.class);
                    if (trendList.getStatus() == 0) {
                        // Only page zero clears the list and replaces the whole trend cache; later
                        // pages live in memory only, so the cache holds just the first page.
                        if (startIndex == 0) {//首次加载数 更新数据库
                            mFriendCircleList.clear();
                            if (!trendList.getTrends().isEmpty()) {
                                // Saves the first trend's createdOn under a key made of the user
                                // id plus "-TrendRefreshTime".
                                ShareUtils.saveSingleData(mAct, WiseApplication.getUserId_2() + "-TrendRefreshTime", trendList.getTrends().get(0).getCreatedOn());
                            }
                            boolean hasTrendCache = GTHDBManager.getInstance().hasTrendsCache();
                            if (hasTrendCache) {
                                GTHDBManager.getInstance().deleteTrendsCache();
                            }
                            GTHDBManager.getInstance().addTrend(trendList.getTrends());
                        }
                        if (null != trendList.getTrends() && !trendList.getTrends().isEmpty()) {
                            preHandleData(trendList.getTrends());
                        }
                        // A short page means no more data. With MAX_COUNT 20, a page of 7 adds the
                        // end placeholder and disables load-more, while a full page of 20 leaves
                        // load-more on.
                        if (trendList.getTrends().size() < MAX_COUNT) {
                            addEndData();
                            mView.setLoadMoreAble(false);
                        } else {
                            mView.setLoadMoreAble(true);
                        }
                        mStartIndex++;
                        // isLocal is false here, so an empty list after a network load shows the
                        // empty view.
                        showData(false);
                    } else {
                        mView.onLoadDataFail(mLoadType, "status:" + trendList.getStatus());
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Only a failed first load turns off load-more; a failed refresh or load-more
                // keeps the current setting.
                if (mLoadType == 0) {//首次加载失败
                    mView.setLoadMoreAble(false);
                }
                mView.onLoadDataFail(mLoadType, errorMsg);
            }
        });
    }

    /**
     * 预处理动态数据：创建者、@人员、点赞、评论、打赏
     *
     * @param trendListBeanList
     */
    private void preHandleData(List<TrendListBean> trendListBeanList) {
        // Works on the beans in place, then appends all of them to mFriendCircleList, so callers
        // that replace data must clear the list first. Ids missing from contactMap show the
        // UnknownContact name.
        for (TrendListBean trend : trendListBeanList) {
            trend.setCreator(getContact(trend.getCreatedBy()));
            // remindUser holds ids joined by "@@@"; the current user is shown as "我". For example
            // "a@@@b" with b the current user and a named Li gives "Li, 我".
            if (!TextUtils.isEmpty(trend.getRemindUser())) {//@人员
                StringBuffer remindBuffer = new StringBuffer("");
                String[] contactIds = trend.getRemindUser().split("@@@");
                int count = contactIds.length;
                for (int i = 0; i < count; i++) {
                    String id = contactIds[i];
                    if (id.equals(WiseApplication.getUserId_2())) {
                        remindBuffer.append("我");
                    } else {
                        remindBuffer.append(getContact(id).getUserName());
                    }
                    if (i < count - 1) {
                        remindBuffer.append(mUserNameSeparator);
                    }
                }
                trend.setRemindUserStr(remindBuffer.toString().trim());
            }

            // Each PraiseUserBean records where its name sits in praiseUserStr, so the view can
            // make names clickable. For ids "a@@@b" named Li and Wang, Li gets marks 0 to 2, the
            // separator follows, and Wang gets 4 to 8 in "Li, Wang". Empty ids are skipped.
            if (!TextUtils.isEmpty(trend.getPraiseUser())) {
                String[] contactIds = trend.getPraiseUser().split("@@@");
                StringBuffer praiseBuffer = new StringBuffer("");
                List<PraiseUserBean> praiseList = new ArrayList<>();
                for (int i = 0; i < contactIds.length; i++) {
                    String id = contactIds[i];
                    if (!TextUtils.isEmpty(id)) {
                        Contact contact = getContact(id);

                        praiseBuffer.append(contact.getUserName());
                        PraiseUserBean user = new PraiseUserBean();
                        user.setId(contact.getUserId());
                        user.setIcon(contact.getMyAvatar());
                        user.setName(contact.getUserName());
                        // Computed after the name is appended, so the start is the buffer length
                        // minus the name length and the end is the buffer length.
                        user.setStartMark(praiseBuffer.length() - contact.getUserName().length());
                        user.setEndMark(praiseBuffer.length());
                        praiseList.add(user);

                        if (i < contactIds.length - 1) {
                            praiseBuffer.append(mUserNameSeparator);
                        }
                    }
                }
                trend.setPraiseUserStr(praiseBuffer.toString());
                trend.setPraiseList(praiseList);
            }

            // Sets the author and the reply target of each comment; an empty or unknown replyTo id
            // resolves to UnknownContact.
            if (null != trend.getCommentList() && trend.getCommentList().size() > 0) {
                for (CircleCommentBean comment : trend.getCommentList()) {
                    comment.setCreator(getContact(comment.getCreatedBy()));
                    comment.setReplyTor(getContact(comment.getReplyTo()));
                }
            }

            // For givers a, b, a named Li and Wang, Li gets marks 0 to 2 and Wang 4 to 8. The
            // third entry is removed from the list, and "Li, Wang, " is trimmed to "Li, Wang".
            if (null != trend.getLargessList() && trend.getLargessList().size() > 0) {
                StringBuffer userNameBuffer = new StringBuffer("");
                HashSet<String> giverIds = new HashSet<>();
                Iterator<RewardBean> iterator = trend.getLargessList().iterator();
                while (iterator.hasNext()) {
                    RewardBean rewardBean = iterator.next();
                    String userName = getContact(rewardBean.getCreatedBy()).getUserName();
                    // Duplicate check is on the giver id. A repeat giver's
                    // entry is removed from the trend's own list, so the list and the marks stay
                    // one to one.
                    if (giverIds.add(rewardBean.getCreatedBy())) {
                        //记录名称在拼接串中的起止位置，重复的打赏人只保留一次
                        rewardBean.setStartMark(userNameBuffer.length());
                        userNameBuffer.append(userName);
                        rewardBean.setEndMark(userNameBuffer.length());
                        userNameBuffer.append(mUserNameSeparator);
                    } else {
                        iterator.remove();
                    }
                }
                // Every kept name is followed by the separator, so exactly one trailing copy is
                // removed here.
                trend.setLargessUserStr(removeEndWith(userNameBuffer.toString(), mUserNameSeparator));
            }
        }
        // Appends, so a first page lands after whatever the caller left in the list;
        // requestFriendCircle clears it first for page zero.
        mFriendCircleList.addAll(trendListBeanList);
    }

    /**
     * Drops a single trailing copy only. For example "Li, " becomes "Li", while "Li" is returned
     * unchanged.
     */
    private String removeEndWith(String source, String endWith) {
        if (source.endsWith(endWith)) {
            source = source.substring(0, source.length() - endWith.length());
        }
        return source;
    }

    /**
     * Three cases. An empty list after a network load shows the empty view. A non-empty list is
     * shown whatever the source. An empty list from the cache shows nothing, leaving the loading
     * view in place.
     */
    private void showData(Boolean isLocal) {
        if (mFriendCircleList.isEmpty() && !isLocal) {
            mView.showEmptyView();
        } else if (!mFriendCircleList.isEmpty() || !isLocal) {
            mView.showFriendCircleData(mFriendCircleList);
        }
    }

    /**
     * Adds the placeholder only when there are real rows, so an empty feed never shows just the
     * end marker. The placeholder has only its dynamicId set.
     */
    private void addEndData() {
        if (mFriendCircleList.size() != 0) {
            TrendListBean endBean = new TrendListBean();
            endBean.setDynamicId("friend_circle_end");
            mFriendCircleList.add(endBean);
        }
    }

    /**
     * 发表动态
     */
    public void formatPublishCircle() {
        // The dialog item index is shifted by one, so the first item, take video, opens the
        // publish page with 1 and the album item with 2.
        String[] items = {mAct.getString(R.string.text_take_video), mAct.getString(R.string.text_select_from_album)};
        mView.showSelectDialog(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mView.startPublishCirclePage(which + 1);
            }
        });
    }

    /**
     * Positions outside the list are ignored; an unknown creator still opens the page with the
     * UnknownContact name.
     */
    public void showCreatorInfo(int position) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            TrendListBean fCircle = mFriendCircleList.get(position);
            Contact contact = getContact(fCircle.getCreatedBy());
            mView.startUserInfoPage(fCircle.getCreatedBy(), contact.getUserName());
        }
    }

    /**
     * 朋友圈：点赞和取消赞
     * 如果 praiseUser 包含自己，则取消点赞，否则点赞
     *
     * @param position
     */
    public void praiseOrCancelCircle(final int position) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            String praise = mFriendCircleList.get(position).getPraiseUser();
            int addLike = 0;
            // isPraise is 0 to add a like and 1 to cancel one. It cancels when the raw id list
            // contains the user id as one of its entries.
            if (!TextUtils.isEmpty(praise) && containsUserId(praise)) {//取消赞
                addLike = 1;
            }
            // The position is passed along so the response can patch that row; the list index is
            // read again when the response arrives.
            addLikeOrCancelData(mFriendCircleList.get(position).getDynamicId(), addLike, position);
        }
    }

    /**
     * Compares whole entries after splitting on "@@@", so user id "12" does not match an entry
     * "123".
     */
    private boolean containsUserId(String idList) {
        for (String id : idList.split("@@@")) {
            if (id.equals(WiseApplication.getUserId_2())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Status 0 patches the trend locally. Status 2 means the server no longer has the trend, so it
     * is removed from the cache and the list. Any other status does nothing. position was captured
     * when the request was sent and is used as-is in the callback.
     */
    private void addLikeOrCancelData(final String circleId, final int addLike, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicId", circleId);
        params.put("isPraise", String.valueOf(addLike));
        OkHttpUtil.post(mAct, "mobileCircle/hitPraise", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String obj) {
                BaseBean base = GsonUtil.gsonToBean(obj, BaseBean.class);
                if (base.getStatus() == 0) {
                    TrendListBean trend = mFriendCircleList.get(position);
                    // Adds the current user at the end of both strings and computes marks from the
                    // end. With praiseUserStr "Li" and the user named Me, the result is "Li, Me"
                    // with start 4 and end 6.
                    if (addLike == 0) {//add
                        String praiseUser = trend.getPraiseUser();
                        String praiseUserStr = trend.getPraiseUserStr();
                        if (TextUtils.isEmpty(praiseUser)) {
                            praiseUser = WiseApplication.getUserId_2();
                            praiseUserStr = WiseApplication.getUserName();
                        } else {
                            praiseUser = praiseUser + "@@@" + WiseApplication.getUserId_2();
                            praiseUserStr = praiseUserStr + mUserNameSeparator + WiseApplication.getUserName();
                        }
                        PraiseUserBean user = new PraiseUserBean();
                        user.setId(WiseApplication.getUserId_2());
                        user.setIcon(WiseApplication.getMyAvatarUrl());
                        user.setName(WiseApplication.getUserName());
                        user.setStartMark(praiseUserStr.length() - WiseApplication.getUserName().length());
                        user.setEndMark(praiseUserStr.length());

                        trend.setPraiseUser(praiseUser);
                        trend.setPraiseUserStr(praiseUserStr);
                        // Appends to the trend's existing praise list; the new entry's marks match
                        // the string built just above.
                        trend.getPraiseList().add(user);
                    } else {//delete
                        // Rebuilds names, marks and the bean list from the remaining ids, skipping
                        // empty entries and the current user, the same way preHandleData builds
                        // them.
                        String praiseUser = trend.getPraiseUser();
                        if (!TextUtils.isEmpty(praiseUser)) {
                            String[] contactIds = praiseUser.split("@@@");
                            StringBuffer praiseBuffer = new StringBuffer("");
                            List<PraiseUserBean> praiseList = new ArrayList<>();
                            List<String> keptIds = new ArrayList<>();
                            for (int i = 0; i < contactIds.length; i++) {
                                String id = contactIds[i];
                                if (!TextUtils.isEmpty(id) &&
                                        !id.equals(WiseApplication.getUserId_2())) {
                                    Contact contact = getContact(id);
                                    keptIds.add(id);

                                    praiseBuffer.append(contact.getUserName());
                                    PraiseUserBean user = new PraiseUserBean();
                                    user.setId(contact.getUserId());
                                    user.setIcon(contact.getMyAvatar());
                                    user.setName(contact.getUserName());
                                    user.setStartMark(praiseBuffer.length() - contact.getUserName().length());
                                    user.setEndMark(praiseBuffer.length());
                                    // The separator follows every kept name; removeEndWith strips
                                    // the last one below.
                                    praiseBuffer.append(mUserNameSeparator);
                                    praiseList.add(user);
                                }
                            }
                            trend.setPraiseUserStr(removeEndWith(praiseBuffer.toString(), mUserNameSeparator));
                            trend.setPraiseList(praiseList);
                            // The raw id list is rebuilt from the remaining ids, so the list
                            // keeps no empty slot.
                            praiseUser = TextUtils.join("@@@", keptIds);
                            trend.setPraiseUser(praiseUser);
                        }
                    }

                    // Only the raw id list is written to the cache; the name string and bean list
                    // are rebuilt from it when preHandleData runs on cached data.
                    GTHDBManager.getInstance().updateTrends(mFriendCircleList.get(position).getDynamicId(), "trends_praise_user", mFriendCircleList.get(position).getPraiseUser());
                    // Update type 0 is the one passed after praise changes; 1 follows reward
                    // changes and 2 comment changes.
                    mView.updateByPosition(position, 0);
                } else if (base.getStatus() == 2) {
                    mView.showToastMsg(mAct.getResources().getString(R.string.circle_delete));

                    //删除数据库中的对象
                    GTHDBManager.getInstance().deleteTrendsAndCommentById(mFriendCircleList.get(position).getDynamicId());
                    // Removes by index, so row positions after this one shift down by one before
                    // the full redraw.
                    mFriendCircleList.remove(position);
                    mView.updateFriendCircle();
                }

            }

            @Override
            public void onFail(String errorMsg) {
                mView.showToastMsg(mAct.getResources().getString(R.string.add_praise_fail));
            }
        });
    }

    /**
     * The map page opens only when location, latitude and longitude are all non-empty.
     */
    public void showAddress(int position) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            TrendListBean fCircle = mFriendCircleList.get(position);
            if (!TextUtils.isEmpty(fCircle.getLocation()) &&
                    !TextUtils.isEmpty(fCircle.getLatitude()) &&
                    !TextUtils.isEmpty(fCircle.getLongitude())) {
                mView.startLocationPage(fCircle.getLongitude(), fCircle.getLatitude(), fCircle.getLocation());
            }
        }
    }

    /**
     * Both indexes are range-checked; invalid taps are ignored.
     */
    public void showCommentCreator(int position, int commentPosition) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            TrendListBean fCircle = mFriendCircleList.get(position);
            if (null != fCircle.getCommentList() && !fCircle.getCommentList().isEmpty() &&
                    commentPosition >= 0 && commentPosition < fCircle.getCommentList().size()) {
                CircleCommentBean comment = fCircle.getCommentList().get(commentPosition);
                mView.startUserInfoPage(comment.getCreatedBy(), getContact(comment.getCreatedBy()).getUserName());
            }
        }
    }

    /**
     * Opens the profile of the comment's replyTo user; a top-level comment's empty replyTo
     * resolves to UnknownContact.
     */
    public void showCommentReplayInfo(int position, int commentPosition) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            TrendListBean fCircle = mFriendCircleList.get(position);
            if (null != fCircle.getCommentList() && !fCircle.getCommentList().isEmpty() &&
                    commentPosition >= 0 && commentPosition < fCircle.getCommentList().size()) {
                CircleCommentBean comment = fCircle.getCommentList().get(commentPosition);
                String replyToId = comment.getReplyTo();
                mView.startUserInfoPage(replyToId, getContact(replyToId).getUserName());
            }
        }
    }

    /**
     * Tapping one's own comment offers only delete; tapping anyone else's comment starts a reply
     * to it.
     */
    public void operationCommentHandle(final int position, final int commentPosition) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            final TrendListBean fCircle = mFriendCircleList.get(position);
            if (null != fCircle.getCommentList() && !fCircle.getCommentList().isEmpty() &&
                    commentPosition >= 0 && commentPosition < fCircle.getCommentList().size()) {
                final CircleCommentBean comment = fCircle.getCommentList().get(commentPosition);
                if (comment.getCreatedBy().equals(WiseApplication.getUserId_2())) {

                    String[] items = {mAct.getString(R.string.delete)};
                    mView.showSelectDialog(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0://删除
                                    // dismiss runs first, then the delete request; the indexes are
                                    // those captured when the dialog opened.
                                    deleteCommentById(position, commentPosition, comment.getCommentId());
                                    break;
                            }
                        }
                    });
                } else {
                    replayComment(position, commentPosition);
                }
            }
        }
    }

    /**
     * The comment object is looked up before the request and removed by reference afterward, so
     * the removal does not depend on commentPosition still being current. Only status 0 changes
     * anything; other statuses are silently ignored.
     */
    private void deleteCommentById(final int position, final int commentPosition, final String commentId) {
        final TrendListBean fCircle = mFriendCircleList.get(position);
        final CircleCommentBean comment = fCircle.getCommentList().get(commentPosition);
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        OkHttpUtil.post(mAct, "mobileCircle/deleteComment", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String obj) {
                BaseBean baseBean = GsonUtil.gsonToBean(obj, BaseBean.class);
                if (baseBean.getStatus() == 0) {
                    // The cache row is deleted first, then the in-memory list, then row type 2 is
                    // redrawn.
                    GTHDBManager.getInstance().deleteComment(commentId);
                    fCircle.getCommentList().remove(comment);
                    mView.updateByPosition(position, 2);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.showToastMsg(errorMsg);
            }
        });
    }

    /**
     * The draft text is cleared only when the reply target changes, so tapping the same comment
     * again keeps what was typed. The hint names the comment's author, and showReplayCommentView
     * opens the input for that row.
     */
    public void replayComment(int position, int commentPosition) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            TrendListBean fCircle = mFriendCircleList.get(position);
            if (null != fCircle.getCommentList() && !fCircle.getCommentList().isEmpty() &&
                    commentPosition >= 0 && commentPosition < fCircle.getCommentList().size()) {
                CircleCommentBean comment = fCircle.getCommentList().get(commentPosition);
                if (this.mReplayPosition != position || this.mReplayCommentPosition != commentPosition) {
                    mView.setCommentData("");
                }
                this.mReplayPosition = position;
                this.mReplayCommentPosition = commentPosition;
                mView.resetCommentEtHint("回复" + getContact(comment.getCreatedBy()).getUserName() + ":");
                mView.showReplayCommentView(position);
            }
        }
    }

    /**
     * Opens the detail page only when the trend already has comments.
     */
    public void onClickMoreComment(int position) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            TrendListBean fCircle = mFriendCircleList.get(position);
            if (null != fCircle.getCommentList() && !fCircle.getCommentList().isEmpty()) {
                SktCircleDetailActivity.showSktCircleDetailActivity(mAct, fCircle.getDynamicId());
            }
        }
    }

    /**
     * The dialog items differ by author. Own comments offer copy and delete, others offer copy and
     * reply, and the switch cases follow those item orders.
     */
    public void operationCommentLongClick(int position, int commentPosition) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            final TrendListBean fCircle = mFriendCircleList.get(position);
            if (null != fCircle.getCommentList() && !fCircle.getCommentList().isEmpty() &&
                    commentPosition >= 0 && commentPosition < fCircle.getCommentList().size()) {
                final CircleCommentBean comment = fCircle.getCommentList().get(commentPosition);
                if (comment.getCreatedBy().equals(WiseApplication.getUserId_2())) {

                    String[] items = {mAct.getString(R.string.text_copy), mAct.getString(R.string.text_delte)};
                    mView.showSelectDialog(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0://复制
                                    ClipboardManager cmb = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies only the comment text, with no label, to the primary
                                    // clip.
                                    cmb.setPrimaryClip(ClipData.newPlainText(null, comment.getContent()));
                                    break;
                                case 1://删除
                                    deleteCommentById(position, commentPosition, comment.getCommentId());
                                    break;
                            }
                        }
                    });

                } else {

                    String[] items = {mAct.getString(R.string.text_copy), mAct.getString(R.string.replay)};
                    mView.showSelectDialog(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0://复制
                                    ClipboardManager cmb = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setPrimaryClip(ClipData.newPlainText(null, comment.getContent()));
                                    break;
                                case 1://回复
                                    replayComment(position, commentPosition);
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A long press on a trend's text offers copy only.
     */
    public void onContextLongClick(int position) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            final TrendListBean fCircle = mFriendCircleList.get(position);
            String[] items = {mAct.getString(R.string.text_copy)};
            mView.showSelectDialog(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case 0://复制
                            ClipboardManager cmb = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText(null, fCircle.getContent()));
                            break;
                    }
                }
            });
        }
    }

    /**
     * Called with ids and names already resolved, for example from a PraiseUserBean.
     */
    public void showPraisePerson(String userId, String userName) {
        mView.startUserInfoPage(userId, userName);
    }

    /**
     * personPosition indexes the largess list, which preHandleData reduces to one entry per giver,
     * so it lines up with the name marks in the reward string.
     */
    public void showRewardPerson(int position, int personPosition) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            TrendListBean fCircle = mFriendCircleList.get(position);
            if (null != fCircle.getLargessList() && !fCircle.getLargessList().isEmpty() &&
                    personPosition >= 0 && personPosition < fCircle.getLargessList().size()) {
                RewardBean pPerson = fCircle.getLargessList().get(personPosition);
                mView.startUserInfoPage(pPerson.getCreatedBy(), getContact(pPerson.getCreatedBy()).getUserName());
            }
        }
    }

    /**
     * Points the comment box at the trend itself by setting the comment index to -1. The draft is
     * cleared only when the trend changes, so switching from a reply to a top-level comment on the
     * same trend keeps the text.
     */
    public void clearReplayInfo(int position) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            if (mReplayPosition != position) {
                mView.setCommentData("");
            }
            this.mReplayPosition = position;
            this.mReplayCommentPosition = -1;
        }
    }

    /**
     * picUrls holds "@@@"-joined paths, each turned into a full URL plus a thumbnail. A single
     * photo uses the 360-wide thumbnail and several photos use the 180-wide one.
     */
    public void operationCircleImgPreview(int position, final int imgPosition, List<Rect> rects) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            TrendListBean fCircle = mFriendCircleList.get(position);
            if (null != fCircle.getPicUrls() && !fCircle.getPicUrls().isEmpty()) {
                String[] photoArr = fCircle.getPicUrls().split("@@@");
                if (photoArr.length != 0) {
                    List<ImageInfo> imageInfoList = new ArrayList<>();
                    int count = photoArr.length;
                    for (int i = 0; i < photoArr.length; i++) {
                        String fullUrl = FileUrl.getImageUrl(photoArr[i]);
                        ImageInfo info = new ImageInfo();
                        // Falls back to the first rect when fewer rects than photos are given;
                        // with 3 photos and 2 rects, the third uses rect 0.
                        info.setRect(rects.get(rects.size() > i ? i : 0));
                        info.setMediaPath(fullUrl);
                        if (count == 1) {
                            info.setThumbPath(FileUrl.getImageUrlW360(photoArr[i]));
                        } else {
                            info.setThumbPath(FileUrl.getImageUrlW180(photoArr[i]));
                        }
                        imageInfoList.add(info);
                    }
                    mView.startPreviewPhotoPage(imageInfoList, imgPosition);
                }
            }
        }
    }

    /**
     * Returns the cancel label only when the raw praise list contains the current user's id as a
     * whole entry, using the same test praiseOrCancelCircle applies.
     */
    public String getPraiseOperationType(int position) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            if (position >= 0 && position < mFriendCircleList.size()) {
                String praiser = mFriendCircleList.get(position).getPraiseUser();
                if (!TextUtils.isEmpty(praiser)) {
                    return containsUserId(praiser) ? mAct.getString(R.string.cancel) : mAct.getString(R.string.add_praise);
                }
            }
            return mAct.getString(R.string.add_praise);
        } else {
            return mAct.getString(R.string.add_praise);
        }
    }

    /**
     * Compares the trend's creator id with the current user id; out-of-range positions count as
     * not own.
     */
    public boolean isSelf(int position) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            return mFriendCircleList.get(position).getCreatedBy().equals(WiseApplication.getUserId_2());
        } else {
            return false;
        }
    }

    /**
     * 跳转到金币打赏界面
     */
    public void gotoGoldAward(Activity activity, int position) {
        // The name and id come from the contact lookup, so an unknown creator sends
        // UnknownContact's values.
        Contact creator = getContact(mFriendCircleList.get(position).getCreatedBy());
        Intent intent = new Intent(activity, GoldRewardActivity.class);
        intent.putExtra("activityId", mFriendCircleList.get(position).getDynamicId());
        intent.putExtra("userName", creator.getUserName());
        intent.putExtra("userId", creator.getUserId());
        intent.putExtra("fromPager", "friend_circle");
        // Started for a result under GOLD_REWARD_REQUEST, and fromPager marks the feed as the
        // source page.
        activity.startActivityForResult(intent, RequestResultCodes.GOLD_REWARD_REQUEST);
        ActivityJumpUtils.pageForwardAnim(activity);
    }

    /**
     * Empty content or a target outside the list is only logged. parentCommentId is the answered
     * comment's id, or empty for a comment on the trend itself.
     */
    public void submitComment(final String content) {
        if (TextUtils.isEmpty(content)) {
            DebugUtil.print_e("评论内容为空");
        } else if (mReplayPosition < 0 || mReplayPosition >= mFriendCircleList.size()) {
            DebugUtil.print_e("标记不再范围");
        } else {
            final TrendListBean fCircle = mFriendCircleList.get(mReplayPosition);
            HashMap<String, String> params = new HashMap<>();
            params.put("dynamicId", fCircle.getDynamicId());
            params.put("content", content);
            if (mReplayCommentPosition != -1) {
                params.put("parentCommentId", fCircle.getCommentList().get(mReplayCommentPosition).getCommentId());
            } else {
                params.put("parentCommentId", "");
            }
            // The target trend, its index and the parent comment are captured now, so a later
            // replayComment or clearReplayInfo call cannot redirect this response.
            final int replayPosition = mReplayPosition;
            final CircleCommentBean parentComment = mReplayCommentPosition != -1 ? fCircle.getCommentList().get(mReplayCommentPosition) : null;
            OkHttpUtil.post(mAct, "mobileCircle/saveComment", params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String obj) {
                    CommentBean commentBean = GsonUtil.gsonToBean(obj, CommentBean.class);
                    if (commentBean.getStatus() == 0) {
                        CircleCommentBean comment = new CircleCommentBean();
                        comment.setCommentId(commentBean.getCommentId());
                        comment.setContent(content);
                        comment.setObjectId(fCircle.getDynamicId());
                        comment.setCreatedBy(WiseApplication.getUserId_2());
                        comment.setCreator(getContact(WiseApplication.getUserId_2()));
                        // The reply target is the one captured when the request was sent.
                        if (parentComment != null) {
                            comment.setParentCommentId(parentComment.getCommentId());
                            comment.setReplyTo(parentComment.getCreatedBy());
                            comment.setReplyTor(getContact(parentComment.getCreatedBy()));
                        } else {
                            comment.setParentCommentId("");
                            comment.setReplyTo("");
                            comment.setReplyTor(null);
                        }
                        // The server time from the response becomes the comment's time, not the
                        // device clock.
                        comment.setCreatedOn(commentBean.getServerTime());

                        // The in-memory list is updated before the cache, and row type 2 is
                        // redrawn; the draft is cleared only on success.
                        addComment(fCircle, comment);
                        GTHDBManager.getInstance().addComment(comment, fCircle.getDynamicId());
                        mView.updateByPosition(replayPosition, 2);
                        mView.setCommentData("");
                    } else if (commentBean.getStatus() == 2) {
                        mView.showToastMsg(mAct.getResources().getString(R.string.circle_delete));

                        //删除数据库中的对象
                        GTHDBManager.getInstance().deleteTrendsAndCommentById(fCircle.getDynamicId());
                        // Removes by the captured index, the same handling as a status 2 praise
                        // response.
                        mFriendCircleList.remove(replayPosition);
                        mView.updateFriendCircle();
                    } else {
                        mView.showToastMsg(mAct.getResources().getString(R.string.comment_fail));
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    mView.showToastMsg(mAct.getResources().getString(R.string.comment_fail));
                }
            });
        }
    }

    /**
     * A list of 20 or more may end with a placeholder whose commentId is "more_comment". The new
     * comment goes just before it so the placeholder stays last: with 20 entries ending in the
     * placeholder, the comment lands at index 19 and the placeholder moves to 20.
     */
    private void addComment(TrendListBean fCircle, CircleCommentBean comment) {
        if (fCircle.getCommentList().size() >= 20) {
            String lastId = fCircle.getCommentList().get(fCircle.getCommentList().size() - 1).getCommentId();
            if ("more_comment".equals(lastId)) {
                fCircle.getCommentList().add(fCircle.getCommentList().size() - 1, comment);
            } else {
                fCircle.getCommentList().add(comment);
            }
        } else {
            fCircle.getCommentList().add(comment);
        }
    }

    /**
     * 有新数据
     *
     * @param recentContacts
     */
    @Override
    public void recentContact(List<RecentContact> recentContacts) {
        // Only the first contact whose account is "circle" is used; its unread count and the
        // creator parsed from the attachment's JSON go to noticeNum, and the loop stops.
        for (RecentContact recentContact : recentContacts) {
            if (recentContact.getFromAccount().equals("circle")) {
                int unReadNum = recentContact.getUnreadCount();
                DefaultCustomAttachment attachment = (DefaultCustomAttachment) recentContact.getAttachment();
                CircleNoticeBean circleNotice = GsonUtil.gsonToBean(attachment.getContent(), CircleNoticeBean.class);
                mView.noticeNum(unReadNum, circleNotice.getCreator());
                break;
            }
        }
    }

    /**
     * The progress dialog is hidden on both outcomes. Only status 0 removes the trend from the
     * cache and the list; other statuses just close the dialog.
     */
    public void deleteTrend(final int position) {
        if (position >= 0 && position < mFriendCircleList.size()) {
            mView.showProgressDialog(null);
            final TrendListBean trendListBean = mFriendCircleList.get(position);
            HashMap<String, String> params = new HashMap<>();
            params.put("dynamicId", trendListBean.getDynamicId());
            OkHttpUtil.post(mAct, "mobileCircle/deleteDynamic", params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String obj) {
                    mView.hideProgressDialog();
                    BaseBean base = GsonUtil.gsonToBean(obj, BaseBean.class);
                    if (base.getStatus() == 0) {
                        //删除数据库中的对象
                        GTHDBManager.getInstance().deleteTrendsAndCommentById(trendListBean.getDynamicId());
                        mFriendCircleList.remove(position);
                        mView.updateFriendCircle();
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    mView.hideProgressDialog();
                    mView.showToastMsg(errorMsg);
                }
            });
        }
    }

    /**
     * 打赏
     *
     * @param data
     * @param position
     */
    public void rewardSucceed(Intent data, int position) {
        // A true succeedFlag records the current user's reward in the list and the cache. A false
        // or missing flag deletes the trend from the cache and removes it from the list.
        TrendListBean trendListBean = mFriendCircleList.get(position);
        boolean succeedFlag = data.getBooleanExtra("succeedFlag", false);
        if (succeedFlag) {
            int goldValue = data.getIntExtra("goldValue", 0);
            String time = data.getStringExtra("serverTime");
            if (null == mFriendCircleList.get(position).getLargessList() ||
                    mFriendCircleList.get(position).getLargessList().size() == 0) {
                // First reward: the list holds just this bean, and its marks cover the user's
                // whole name, from 0 to the name length.
                String rewardUserStr = WiseApplication.getUserName();
                RewardBean rewardBean = new RewardBean();
                rewardBean.setCreatedBy(WiseApplication.getUserId_2());
                rewardBean.setGoldValue(goldValue);
                rewardBean.setCreatedOn(time);
                rewardBean.setStartMark(0);
                rewardBean.setEndMark(rewardUserStr.length());
                List<RewardBean> largessList = new ArrayList<>();
                largessList.add(rewardBean);
                mFriendCircleList.get(position).setLargessList(largessList);
                mFriendCircleList.get(position).setLargessUserStr(rewardUserStr);
                //保存数据库
                GTHDBManager.getInstance().addLargess(rewardBean, mFriendCircleList.get(position).getDynamicId());
                mView.updateByPosition(position, 1);
            } else {
                // A reward is added only when the user's name is not already in the reward string,
                // so a repeat reward by the same user leaves the list unchanged.
                if (!trendListBean.getLargessUserStr().contains(WiseApplication.getUserName())) {
                    String rewardUserStr = mFriendCircleList.get(position).getLargessUserStr();
                    rewardUserStr = rewardUserStr.trim() + mUserNameSeparator + WiseApplication.getUserName();
                    RewardBean rewardBean = new RewardBean();
                    rewardBean.setCreatedBy(WiseApplication.getUserId_2());
                    rewardBean.setGoldValue(goldValue);
                    rewardBean.setCreatedOn(time);
                    // Marks are counted from the end of the new string. With "Li" and the user
                    // named Me, the string becomes "Li, Me" with start 4 and end 6.
                    rewardBean.setStartMark(rewardUserStr.length() - WiseApplication.getUserName().length());
                    rewardBean.setEndMark(rewardUserStr.length());
                    mFriendCircleList.get(position).getLargessList().add(rewardBean);
                    mFriendCircleList.get(position).setLargessUserStr(rewardUserStr);
                    //保存数据库
                    GTHDBManager.getInstance().addLargess(rewardBean, mFriendCircleList.get(position).getDynamicId());
                    mView.updateByPosition(position, 1);
                }
            }
        } else {
            GTHDBManager.getInstance().deleteTrendsAndCommentById(mFriendCircleList.get(position).getDynamicId());
            mFriendCircleList.remove(position);
            mView.updateFriendCircle();
        }
    }

    /**
     * 获取Contact，如果没有则返回未知用户
     *
     * @param userId
     * @return
     */
    private Contact getContact(String userId) {
        // Falls back to the UnknownContact instance, so callers read getUserName and other fields
        // without checking for null.
        Contact contact = contactMap.get(userId);
        if (null == contact) {
            contact = UnknownContact.getInstance();
        }
        return contact;
    }
}
