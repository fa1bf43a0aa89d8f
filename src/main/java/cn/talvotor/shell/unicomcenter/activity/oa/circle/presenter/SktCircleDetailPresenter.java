/*
 * Drives the detail screen for one circle post. It fetches the post and its comments from the
 * mobileCircle endpoints through OkHttpUtil, resolves user ids against the local contact cache,
 * and pushes text, media, mentions, likes, rewards and comments into the ISktCircleDetailView.
 * requestCircleDetail fills mDetail and then requests the first comment page, and several later
 * operations dereference mDetail, so they expect that load to have succeeded. Likes, rewards and
 * comments live in in-memory lists that the view is handed and that later requests mutate, with
 * lineShow recomputing the separators from them. Comments posted here are also kept in
 * localCommentList so each fetched page can be merged with them.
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
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.VideoPlayActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleCommentBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleCommentListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CommentBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.FriendCircleBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.PraiseUserBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.RewardBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ISktCircleDetailView;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.reflect.TypeToken;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * One instance serves a single post id, fixed at construction. The Activity it holds supplies
 * strings, the clipboard service and the context for every request.
 */
public class SktCircleDetailPresenter {

    private ISktCircleDetailView mView;
    private Activity mAct;
    private String mCircleId;
    /**
     * Picture paths from picUrls split on "@@@". They stay null until a detail with pictures
     * arrives, and operationPreviewPhoto reads them.
     */
    private String[] mCirclePhotoArr;
    /**
     * Mentioned user ids from remindUser, split on "@@@", in the order the server sent them.
     */
    private String[] mReminderArr;
    /**
     * The loaded post. It is null until requestCircleDetail succeeds, and getCreatorId,
     * getCreatorName, isSelf, praiseOrCancelCircle and getPraiseOperationType dereference it
     * without a check.
     */
    private FriendCircleBean mDetail;
    /**
     * Index in commentList of the comment being replied to, or -1 for a top-level comment.
     * replayComment sets it, clearReplayInfo resets it, and sendComment reads it.
     */
    private int mReplayCommentPosition = -1;
    private String likeEntityName = "MyLike";
    private Map<String, String> dataMapObj;
    /**
     * Page number for the next comment request. getCommentList resets it to 0, each successful
     * page increments it, and responses compare against it to drop stale pages.
     */
    private int mPageNo = 0;
    private int videoOrPic = 0; //媒体文件类型 0为图片,1为视频
    private String videoUrl; //视频URL路径
    /**
     * Liker ids joined by "@@@", kept in step with praiseList and written to the local trends
     * table after each like or unlike.
     */
    private String mPraiseUser; //当前赞用户列表
    /**
     * One entry per liker, in display order, each carrying start and end character offsets into
     * the comma-joined names line.
     */
    private List<PraiseUserBean> praiseList = new ArrayList<>();
    private List<CircleCommentBean> commentList = new ArrayList<>();
    private List<RewardBean> rewardBeanList = new ArrayList<>(); //赏列表
    //本地新增的评论列表，获取服务器的评论列表时再合并到服务器的评论列表里
    List<CircleCommentBean> localCommentList = new ArrayList<>();

    public SktCircleDetailPresenter(Activity act, ISktCircleDetailView view, String circleId) {
        mAct = act;
        mView = view;
        mCircleId = circleId;
        dataMapObj = new HashMap<>();
    }

    /**
     * 加载朋友圈详情
     */
    public void requestCircleDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicId", mCircleId);
        String url = "mobileCircle/getDynamic";
        // On status 0 with a dynamic, the handler fills every section and then requests comments.
        // On a nonzero status it shows the server error or a retry text and leaves the page. On an
        // unparsable body or an absent dynamic it shows the deleted-post text, leaves, and shows
        // the empty view.
        OkHttpUtil.post(mAct, url, params, new OkHttpResponseListener() {
           
            @Override
            public void onSuccess(String result) {

                //取消正在加载
                mView.hideLoadingView();
                CircleDetailBean detail = GsonUtil.gsonToBean(result, CircleDetailBean.class);
                if (detail != null) {
                    if (detail.getStatus() != null && detail.getStatus() == 0) {
                        // mDetail is assigned before the null check, so a response without a
                        // dynamic leaves it null again.
                        mDetail = detail.getDynamic();
                        if (null != mDetail) {
                            FriendCircleBean friendCircleBean = detail.getDynamic();
                            if (friendCircleBean == null) {
                                mView.showToastMsg(mAct.getString(R.string.trend_deleted));
                                mView.backPrePage();
                            }
                            mView.setUserId(friendCircleBean.getCreatedBy());
                            // The creator's name and avatar come from the contact cache. An
                            // uncached creator gets the placeholder name and an empty avatar, so
                            // the view never receives null for either.
                            Contact contact = GTHDBManager.getInstance().queryContactCacheById(friendCircleBean.getCreatedBy());
                            if (contact == null) {
                                contact = new Contact();
                                contact.setMyAvatar("");
                                contact.setUserName("未知用户");
                            }
                            /*显示头像、姓名*/
                            mView.setUserHeaderIcon(contact.getMyAvatar());
                            mView.setUerName(contact.getUserName());
                            mView.setCircleData(friendCircleBean.getContent()); //显示文字

                            String photoUrls = friendCircleBean.getPicUrls() ;
                            String videoUrls = friendCircleBean.getVideoUrl() ;
                            String titleUrls  = friendCircleBean.getTitleUrl() ;
                            // Pictures take precedence. A post with both picUrls and videoUrl is
                            // shown as pictures, and videoOrPic stays 0. With neither, no media
                            // method is called.
                            if (!TextUtils.isEmpty(photoUrls)) {
                                videoOrPic = 0;
                                // For example, "a@@@b@@@c" gives three paths and goes to
                                // showPluralImg, while "a" gives one and shows its 180-wide URL
                                // from FileUrl.getImageUrlW180. A value made only of separators
                                // splits to zero entries and hides the image layout.
                                mCirclePhotoArr = photoUrls.split("@@@");
                                if (mCirclePhotoArr.length == 1) {
                                    String imageUrl = FileUrl.getImageUrlW180(mCirclePhotoArr[0]);
                                    mView.showSingleImg(imageUrl);
                                } else if (mCirclePhotoArr.length > 1) {
                                    mView.showPluralImg(mCirclePhotoArr);
                                } else {
                                    mView.hideImgLayout();
                                }
                            } else if(!TextUtils.isEmpty(videoUrls)){
                                // For a video, the title image is shown as the single picture. The
                                // video URL is kept for operationPreviewVideo, and showVideoView
                                // adds the video indicator.
                                videoOrPic = 1;
                                String imageUrl = FileUrl.getImageUrlW180(titleUrls);
                                videoUrl = videoUrls;
                                mView.showSingleImg(imageUrl);
                                mView.showVideoView();
                            }

                            // Deletion is offered when the current user created the post or when
                            // the server marks it deleteAble.
                            if (WiseApplication.getUserId_2().equals(friendCircleBean.getCreatedBy()) || friendCircleBean.isDeleteAble()) {
                                mView.setDeleteAble(true);
                            } else {
                                mView.setDeleteAble(false);
                            }

                            // Mentioned names are joined in id order with a full-width comma and
                            // no trailing separator. An uncached id contributes the placeholder
                            // name. For example, ids "u1@@@u2" with only u1 cached give u1's name,
                            // a comma, then the placeholder.
                            if (!TextUtils.isEmpty(friendCircleBean.getRemindUser())) {
                                String remindUrls = friendCircleBean.getRemindUser();
                                mReminderArr = remindUrls.split("@@@");
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < mReminderArr.length; i++) {
                                    Contact reminder = GTHDBManager.getInstance().queryContactCacheById(mReminderArr[i]);
                                    if (reminder == null){
                                        reminder = new Contact();
                                        reminder.setUserName("未知用户");
                                    }
                                    if (i != mReminderArr.length - 1) {
                                        sb.append(reminder.getUserName() + "，");
                                    } else {
                                        sb.append(reminder.getUserName());
                                    }
                                }
                                // The creator sees the full list of names. A viewer who is among
                                // the mentioned ids sees only the short "mentioned me" line.
                                // Anyone else sees no mention line.
                                if (friendCircleBean.getCreatedBy().equals(WiseApplication.getUserId_2())) {
                                    mView.setReferInfo(String.format("提到了:%s", sb.toString()));
                                } else if (Arrays.asList(mReminderArr).contains(WiseApplication.getUserId_2())) {
                                    mView.setReferInfo(String.format("提到了我"));
                                } else {
                                    mView.hideReferInfo();
                                }
                            } else {
                                mView.hideReferInfo();
                            }

                            if (!TextUtils.isEmpty(friendCircleBean.getLocation())) {
                                mView.setLocationInfo(friendCircleBean.getLocation());
                            } else {
                                mView.hideLocationInfo();
                            }
                            //显示发布时间
                            try {
                                // createdOn is parsed with the pattern yyyy-MM-dd HH:mm:ss. A
                                // parse failure is only printed, and the time is left unset.
                                mView.setCreateTime(DateUtils.formatDateForDetailTrends(DateUtils.stringToLong(friendCircleBean.getCreatedOn(), "yyyy-MM-dd HH:mm:ss"), true));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            if (friendCircleBean.getPraiseUser() != null && !friendCircleBean.getPraiseUser().isEmpty()) {
                                mPraiseUser = friendCircleBean.getPraiseUser();
                                // Each liker id is looked up in the cache. An uncached liker gets
                                // userId "-1", an empty avatar and the placeholder name, so it can
                                // never match the current user below.
                                String[] praiseUserList = friendCircleBean.getPraiseUser().split("@@@");

                                List<Contact> contactList = new ArrayList<>();
                                for (int i = 0; i < praiseUserList.length; i++) {
                                    Contact contactData = GTHDBManager.getInstance().queryContactCacheById(praiseUserList[i]);
                                    if (contactData == null){
                                        contactData = new Contact();
                                        contactData.setUserId("-1");
                                        contactData.setMyAvatar("");
                                        contactData.setUserName("未知用户");
                                    }
                                    contactList.add(contactData);
                                }
                                StringBuffer content = new StringBuffer("");
                                for (int i = 0; i < contactList.size(); i++) {
                                    // If the current user is among the likers, myLikeFlag becomes
                                    // "1", so the next praiseOrCancelCircle sends an unlike.
                                    if (contactList.get(i).getUserId() != null && contactList.get(i).getUserId().equals(WiseApplication.getUserId_2())) {
                                        mDetail.setMyLikeFlag("1");
                                    }
                                    PraiseUserBean user = new PraiseUserBean();
                                    user.setId(contactList.get(i).getUserId());
                                    user.setIcon(contactList.get(i).getMyAvatar());
                                    user.setName(contactList.get(i).getUserName());

                                    // The marks bracket each name inside the joined line. For
                                    // example, names Ann and Bo give "Ann,Bo", with Ann at 0 to 3
                                    // and Bo at 4 to 6.
                                    user.setStartMark(content.length());
                                    content.append(contactList.get(i).getUserName());
                                    user.setEndMark(content.length());
                                    if (i != contactList.size() - 1) {
                                        content.append(",");
                                    }
                                    praiseList.add(user);
                                }
                                mView.showPraiseInfo(praiseList);
                            } else {
                                mView.hidePraiseLayout();
                            }

                            // The reward list from the bean becomes rewardBeanList itself, so
                            // rewards appended later by upRewardList go into this same list.
                            if (friendCircleBean.getLargessList() != null && !friendCircleBean.getLargessList().isEmpty()) {
                                rewardBeanList = friendCircleBean.getLargessList();
                                mView.showRewardList(rewardBeanList);
                            } else {
                                mView.hideReWardLayout();
                            }

                            // Comments are requested only after praiseList and rewardBeanList are
                            // set, so switchShowView and lineShow see them when the page arrives.
                            getCommentList();


                            //没有赞也没有打赏列表时，隐藏赞评论区域和向上的三角图示
                            if ((friendCircleBean.getPraiseUser() == null || friendCircleBean.getPraiseUser().isEmpty())
                                    && (friendCircleBean.getLargessList() == null || friendCircleBean.getLargessList().isEmpty())) {
                                // This check runs before the comment response returns, so it
                                // depends only on likes and rewards.
                                mView.hidePraiseCommentLayout();

                                //隐藏向上箭头
                                mView.hideArrowLayout();
                            }
                        } else {
                            // A successful status with no dynamic is treated as a deleted post.
                            mView.showToastMsg(mAct.getString(R.string.trend_deleted));
                            mView.backPrePage();
                            mView.showEmptyView();
                        }
                    } else {
                        if (TextUtils.isEmpty(detail.getError())) { //如果为空就弹出系统默认的提示语
                            mView.showToastMsg(mAct.getString(R.string.please_try_again));
                        } else {
                            mView.showToastMsg(detail.getError());
                        }
                        mView.backPrePage();
                    }
                } else {
                    mView.showToastMsg(mAct.getString(R.string.trend_deleted));
                    mView.backPrePage();
                    mView.showEmptyView();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A transport failure shows the message and leaves the page. No partial detail is
                // shown.
                mView.showToastMsg(errorMsg);
                mView.backPrePage();
            }
        });
    }

    /**
     * Restarts from page 0. That response clears commentList before adding, so this acts as a full
     * refresh.
     */
    public void getCommentList() {
        mPageNo = 0;
        requestCommentList(mPageNo);
    }

    /**
     * Requests the page in mPageNo, which is the next page after the last successful one. This
     * serves load-more.
     */
    public void requestCommentList() {
        requestCommentList(mPageNo);
    }

    /**
     * 加载评论列表
     */
    public void requestCommentList(final int pageNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicId", mCircleId);
        // firstResult is sent from the mPageNo field, with a fixed page size of 10. After two
        // successful pages it sends "2".
        params.put("firstResult", String.valueOf(mPageNo));
        params.put("maxResult", "10");
        String url = "mobileCircle/getCommentList";
        OkHttpUtil.post(mAct, url, params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    // Stale guard: a response for a page other than the current mPageNo is
                    // dropped. An example is a load-more for page 3 answering after getCommentList
                    // reset to 0. The finally block still stops both spinners.
                    if (pageNo != mPageNo) {
                        return;
                    }
                    CircleCommentListBean detail = GsonUtil.gsonToBean(result, CircleCommentListBean.class);
                    // Any exception in this block, including one from an unparsable body, reaches
                    // the catch. commentList then keeps its previous contents.
                    if (detail.getStatus() == 0) {
                        //第一次获取数据时
                        if (pageNo == 0) {
                            // Only the first page replaces the list. Later pages are appended.
                            commentList.clear();
                        }
                        if (detail.getCommentList() != null) {
                            commentList.addAll(detail.getCommentList());
                        }
                        //判断是否显示“加载更多”按钮
                        if (detail.getCommentList() != null && detail.getCommentList().size() >= 10) {
                            //这一步是先删除服务器返回的新增评论列表
                            for (int i = commentList.size() - 1; i >= 0; i--) {
                                // Merge step: every fetched comment whose id matches a locally
                                // posted one is removed, then all local comments are appended at
                                // the end. Each local comment thus appears once, after the fetched
                                // ones. Walking i downwards keeps the remaining indices valid
                                // while removing.
                                for (int j = 0; j < localCommentList.size(); j++) {
                                    if (commentList.get(i).getCommentId().equals(localCommentList.get(j).getCommentId())) {
                                        commentList.remove(i);
                                        break;
                                    }
                                }
                            }
                            //再添加该新增评论列表到总列表中
                            commentList.addAll(localCommentList);
                            // A page of 10 or more means more may exist, so load-more is enabled.
                            // A shorter page disables it below.
                            mView.setLoadMoreAble(true);
                        } else {
                            //这一步是先删除新增列表
                            for (int i = commentList.size() - 1; i >= 0; i--) {
                                // Same merge as the full-page branch, so local comments stay
                                // visible on the last page too.
                                for (int j = 0; j < localCommentList.size(); j++) {
                                    if (commentList.get(i).getCommentId().equals(localCommentList.get(j).getCommentId())) {
                                        commentList.remove(i);
                                        break;
                                    }
                                }
                            }
                            //再添加新增评论列表
                            commentList.addAll(localCommentList);
                            mView.setLoadMoreAble(false);
                        }
                        // The page number advances only on success, so a failed or error page is
                        // requested again with the same number.
                        mPageNo++;
                        switchShowView();
                    } else {
                        if (TextUtils.isEmpty(detail.getError())) {
                            mView.showToastMessage(detail.getDesc());
                        } else {
                            mView.showToastMessage(detail.getError());
                        }
                        // On a server error the current list is still redrawn, so separators and
                        // the empty state stay consistent.
                        switchShowView();
                    }
                } catch (Exception e) {
                    // 解析失败时忽略，只结束刷新
                } finally {//更新页面
                    // finally runs for every path, including the stale-page return, so refresh and
                    // load-more never stay spinning.
                    mView.stopRefresh();
                    mView.stopLoadMore();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A transport failure also stops both spinners. Neither the list nor mPageNo
                // changes.
                mView.stopRefresh();
                mView.stopLoadMore();
                mView.showToastMsg(errorMsg);
            }
        });
    }

    /**
     * 判断是否显示分隔线
     */
    private void lineShow() {
        // The like separator shows only when there are likes and at least one reward or comment
        // below them.
        if (!praiseList.isEmpty()) {
            if (rewardBeanList.isEmpty() && commentList.isEmpty()) {
                mView.showPraiseLine(false);
            } else {
                mView.showPraiseLine(true);
            }
        } else {
            mView.showPraiseLine(false);
        }

        // The reward separator shows only when both rewards and comments exist. For example, likes
        // and comments without rewards give praise line on and reward line off.
        if (rewardBeanList.isEmpty() || commentList.isEmpty()) {
            mView.showRewardLine(false);
        } else {
            mView.showRewardLine(true);
        }
    }

    /**
     * 切换展示内容
     */
    private void switchShowView() {
        // A non-empty list is shown with the arrow. Otherwise the empty view is shown. lineShow
        // runs in both cases.
        if (commentList != null && commentList.size() > 0) {
            mView.showCommentList(commentList);
            //显示向上箭头
            mView.showArrowLayout();
        }else{//没有评论
            mView.showEmptyView();
        }
        lineShow();
    }


    /**
     * 处理播放视频
     */
    public void operationPreviewVideo() {
        // videoUrl is set only when the loaded post is a video, so on a picture post it is null or
        // left from an earlier load.
        VideoPlayActivity.startPlayVideo(mAct,videoUrl);
    }

    /**
     * 处理预览图片
     *
     * @param position 位置
     */
    public void operationPreviewPhoto(int position) {
        // Taps before pictures are loaded, or taps on an out-of-range index, are ignored.
        if (mCirclePhotoArr == null || mCirclePhotoArr.length == 0 || position < 0 || position >= mCirclePhotoArr.length) {
            return;
        }
        List<PhotoInfo> photoInfoList = new ArrayList<>();
        for (String photoUrl : mCirclePhotoArr) {

            // The preview uses the full-size URL from FileUrl.getImageUrl rather than the 180-wide
            // thumbnail. The same string serves as both the absolute and the file path.
            String photoAllUrl = FileUrl.getImageUrl(photoUrl);

            PhotoInfo photo = new PhotoInfo();
            photo.setPath_absolute(photoAllUrl);
            photo.setPath_file(photoAllUrl);
            photoInfoList.add(photo);
        }
        // The whole list is passed with the tapped index, so the preview can page through every
        // picture.
        mView.startPreviewPage(photoInfoList, position);
    }

    /**
     * 处理查看点赞用户
     *
     * @param position 位置
     */
    public void operationPraiseUser(int position) {
        // The guard ignores taps before the detail is loaded or taps on an index outside
        // praiseList.
        if (mDetail == null || praiseList == null || praiseList.size() <= 0 ||
                position < 0 || position >= praiseList.size()) {
            return;
        }
        PraiseUserBean praiseUser = praiseList.get(position);
        mView.startUserInfoPage(praiseUser.getId(), praiseUser.getName());
    }

    /**
     * 处理查看评论人
     *
     * @param position 位置
     */
    public void operationCreator(int position) {
        if (mDetail == null || commentList == null || commentList.size() <= 0 ||
                position < 0 || position >= commentList.size()) {
            return;
        }
        CircleCommentBean commentBean = commentList.get(position);
        // The commenter is resolved from the cache. When uncached, the id is kept from the comment
        // with the placeholder name. A cached contact with a null name also gets the placeholder.
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(commentBean.getCreatedBy());
        if (contact == null) {
            contact = new Contact();
            contact.setUserName("未知用户");
            contact.setUserId(commentBean.getCreatedBy());
        } else if (contact.getUserName() == null) {
            contact.setUserName("未知用户");
        }
        mView.startUserInfoPage(contact.getUserId(), contact.getUserName());
    }

    /**
     * 处理查看回复人
     *
     * @param position 位置
     */
    public void operationReplay(int position) {
        if (mDetail == null || commentList == null || commentList.size() <= 0 ||
                position < 0 || position >= commentList.size()) {
            return;
        }
        CircleCommentBean commentBean = commentList.get(position);
        // Same resolution as operationCreator, but for the user the comment replies to. That id
        // may be null on a top-level comment.
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(commentBean.getReplyTo());
        if (contact == null) {
            contact = new Contact();
            contact.setUserName("未知用户");
            contact.setUserId(commentBean.getReplyTo());
        } else if (contact.getUserName() == null) {
            contact.setUserName("未知用户");
        }
        mView.startUserInfoPage(contact.getUserId(), contact.getUserName());
    }

    /**
     * 处理评论
     *
     * @param position 位置
     */
    public void operationComment(final int position) {
        // position must be a valid index in commentList, because it is not range-checked here. The
        // user's own comment opens a dialog whose single item deletes it. Anyone else's comment
        // starts a reply.
        final CircleCommentBean commentBean = commentList.get(position);
        if (commentBean.getCreatedBy().equals(WiseApplication.getUserId_2())) {
            String[] items = {mAct.getString(R.string.delete)};
            mView.showSelectDialog(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            deleteCommentById(position, commentBean.getCommentId());
                            break;
                    }
                }
            });
        } else {
            replayComment(position);
        }
    }

    /**
     * commentPosition is the index captured when the dialog was opened. The visible list is
     * updated by comment id after the server confirms.
     */
    private void deleteCommentById(final int commentPosition, final String commentId) {
        // Removal is matched by commentId rather than by position, so the right entry is removed
        // even if the list was reloaded between opening the dialog and this response.
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        OkHttpUtil.post(mAct, "mobileCircle/deleteComment", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                // An error node in the body is reported before the status is read.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mView.showToastMsg(JsonHelper.getErrorMsg(result));
                } else {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = GsonUtil.gsonToMaps(result);
                    // The status is compared by its text form "0.0", the form a zero held as a
                    // Double takes when printed.
                    if (String.valueOf(map.get("status")).equals("0.0")) {

                        //本地删除评论
                        for (int i = 0; i < localCommentList.size(); i++) {
                            // Dropping the id from localCommentList keeps later page merges from
                            // adding the deleted comment back.
                            if (localCommentList.get(i).getCommentId().equals(commentId)) {
                                localCommentList.remove(i);
                            }
                        }
                        // The backward walk removes every entry with this id without skipping
                        // neighbours.
                        for (int i = commentList.size() - 1; i >= 0; i--) {
                            if (commentId.equals(commentList.get(i).getCommentId())) {
                                commentList.remove(i);
                            }
                        }
                        // An emptied list hides the comment area. The updated list is still handed
                        // to the view.
                        if (commentList.isEmpty()) {
                            mView.hideCommentLayout();
                        }
                        mView.updateCommentList(commentList);
                        //判断是否显示分割线
                        lineShow();
                    } else {
                        //删除失败
                        mView.showToastMsg(mAct.getString(R.string.delete_data_fail));
                    }
                }

            }

            @Override
            public void onFail(String errorMsg) {
                mView.showToastMsg(errorMsg);
            }
        });
    }

    /**
     * 回复评论
     *
     * @param commentPosition position
     */
    public void replayComment(int commentPosition) {
        CircleCommentBean comment = commentList.get(commentPosition);
        // Choosing a different comment clears the draft, while reopening the same one keeps it.
        // For example, after typing a reply to comment 2, tapping 2 again keeps the text, and
        // tapping 4 clears it.
        if (mReplayCommentPosition != commentPosition) {
            mView.setCommentData("");
        }
        //设置评论列表位置以便回复用户
        mReplayCommentPosition = commentPosition;

        // The hint names the comment's author, with the placeholder for an uncached author or a
        // null name.
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(comment.getCreatedBy());
        if (contact == null) {
            contact = new Contact();
            contact.setUserName("未知用户");
            contact.setUserId(comment.getCreatedBy());
        } else if (contact.getUserName() == null) {
            contact.setUserName("未知用户");
        }
        //设置评论界面标签
        mView.setCommentHint("回复" + contact.getUserName() + ":");
        //展示评论界面
        mView.showCommentView();
    }

    /**
     * 获取创建人ID
     *
     * @return string 创建人ID
     */
    public String getCreatorId() {
        // This needs a loaded mDetail.
        return mDetail.getCreatedBy();
    }

    /**
     * 获取创建人
     *
     * @return string 创建人
     */
    public String getCreatorName() {
        // An uncached creator returns the placeholder name. A cached contact's name is returned as
        // is, even if it is null.
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(mDetail.getCreatedBy());
        return contact == null ? "未知用户" : contact.getUserName();
    }

    /**
     * 点赞或者取消赞
     */
    public void praiseOrCancelCircle() {
        // A flag of "1" sends an unlike. An empty flag or any other value sends a like.
        if (!TextUtils.isEmpty(mDetail.getMyLikeFlag()) && "1".equals(mDetail
                .getMyLikeFlag())) {
            deleteLikeData();
        } else {
            addLikeData();
        }
    }

    /**
     * 添加赞数据
     */
    private void addLikeData() {

        HashMap<String, String> params = new HashMap<>();
        // The post id for liking is taken from the view, not from mCircleId. mCircleId is still
        // the key for the local database updates.
        params.put("dynamicId", mView.getDynamicId());
        params.put("isPraise", "0"); //0-点赞
        OkHttpUtil.post(mAct, "mobileCircle/hitPraise", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                BaseBean base = GsonUtil.gsonToBean(result, BaseBean.class);
                if (base.getStatus() == 0) {
                    mDetail.setMyLikeFlag("1");
                    // The current id is appended with the separator. The first liker has no
                    // leading separator, so "a" becomes "a@@@me", and empty becomes "me".
                    if (TextUtils.isEmpty(mPraiseUser)) {
                        mPraiseUser = WiseApplication.getUserId_2();
                    } else {
                        mPraiseUser = mPraiseUser + "@@@" + (WiseApplication.getUserId_2());
                    }

                    // The local entry uses the session user's id, name and avatar. No start or end
                    // marks are set for it.
                    PraiseUserBean myPraise = new PraiseUserBean();
                    myPraise.setId(WiseApplication.getUserId_2());
                    myPraise.setName(WiseApplication.getUserName());
                    myPraise.setIcon(WiseApplication.getMyAvatarUrl());
                    if (praiseList == null) {
                        mDetail.setPraise(new ArrayList<PraiseUserBean>());
                    }
                    praiseList.add(myPraise);
                    //显示赞内容
                    mView.showPraiseInfo(praiseList);
                    mView.showPraiseCommentLayout();
                    lineShow();
                    //更新数据库，Trends中的praiseUser，记录点赞信息  更新本地数据
                    GTHDBManager.getInstance().updateTrends(mCircleId, "trends_praise_user", mPraiseUser);
                } else if (base.getStatus() == 2) {
                    // Status 2 shows the circle-deleted text, removes the local trend and its
                    // comments, and leaves the page. Other statuses change nothing.
                    mView.showToastMsg(mAct.getResources().getString(R.string.circle_delete));
                    GTHDBManager.getInstance().deleteTrendsAndCommentById(mCircleId);
                    mView.backPrePage();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.showToastMsg(errorMsg);
            }
        });
    }

    /**
     * 删除赞数据
     */
    private void deleteLikeData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicId", mView.getDynamicId());
        params.put("isPraise", "1"); //1-取消赞
        OkHttpUtil.post(mAct, "mobileCircle/hitPraise", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                BaseBean base = GsonUtil.gsonToBean(result, BaseBean.class);
                if (base.getStatus() == 0) {
                    // Only the first entry matching the current user is removed from praiseList.
                    if (praiseList != null) {
                        for (int i = 0; i < praiseList.size(); i++) {
                            if (WiseApplication.getUserId_2().equals(praiseList.get(i).getId())) {
                                praiseList.remove(i);
                                break;
                            }
                        }
                    }

                    // The id string is rebuilt without the current user. Every occurrence is
                    // dropped, so "a@@@me@@@b" becomes "a@@@b", and "me" becomes empty.
                    StringBuilder remaining = new StringBuilder();
                    for (String praiseId : mPraiseUser.split("@@@")) {
                        if (!praiseId.equals(WiseApplication.getUserId_2())) {
                            if (remaining.length() > 0) {
                                remaining.append("@@@");
                            }
                            remaining.append(praiseId);
                        }
                    }
                    mPraiseUser = remaining.toString();

                    // Resetting the flag to "0" makes the next tap send a like and makes
                    // getPraiseOperationType return the add label.
                    mDetail.setMyLikeFlag("0");
                    mDetail.setMyLikeId("");
                    //显示赞内容
                    mView.showPraiseInfo(praiseList);
                    lineShow();
                    //更新数据库，Trends中的praiseUser，记录点赞信息
                    GTHDBManager.getInstance().updateTrends(mCircleId, "trends_praise_user", mPraiseUser);

                } else if (base.getStatus() == 2) {
                    mView.showToastMsg(mAct.getResources().getString(R.string.circle_delete));
                    GTHDBManager.getInstance().deleteTrendsAndCommentById(mCircleId);
                    mView.backPrePage();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.showToastMsg(errorMsg);
            }
        });
    }

    /**
     * 清除回复标志
     */
    public void clearReplayInfo() {
        // The hint and the draft are reset only when a reply was active. A top-level draft is
        // kept.
        if (mReplayCommentPosition >= 0) {
            mView.setCommentHint(mAct.getString(R.string.comment));
            mView.setCommentData("");
        }
        mReplayCommentPosition = -1;
    }

    /**
     * 获取赞操作类型
     *
     * @return string 赞操作类型
     */
    public String getPraiseOperationType() {
        // Any flag other than empty or "0" yields the cancel label.
        return !TextUtils.isEmpty(mDetail.getMyLikeFlag()) && !"0".equals
                (mDetail.getMyLikeFlag()) ? mAct.getString(R.string.cancel) : mAct.getString(R.string.add_praise);
    }

    /**
     * 发送评论
     */
    public void sendComment(final String commentData) {
        // Empty content is logged and dropped without a request.
        if (TextUtils.isEmpty(commentData)) {
            DebugUtil.print_e("评论内容为空");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicId", mView.getDynamicId());
        // The reply target is captured before the request. The callback therefore uses the same
        // comment even if mReplayCommentPosition changes meanwhile. An out-of-range or -1 position
        // posts a top-level comment.
        final CircleCommentBean replyTarget = (commentList != null && mReplayCommentPosition >= 0 && mReplayCommentPosition < commentList.size())
                ? commentList.get(mReplayCommentPosition) : null;
        if (replyTarget != null) {
            params.put("parentCommentId", replyTarget.getCommentId()); //parentCommentId非空则为回复
        }
        params.put("content", commentData);
        String url = "mobileCircle/saveComment";
        OkHttpUtil.post(mAct, url, params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                CommentBean commentBean = GsonUtil.gsonToBean(result, CommentBean.class);
                // Status 0 still requires no error node and a non-empty commentId before the
                // comment is added.
                if (commentBean.getStatus() == 0) {
                    mView.hideProgressDialog();
                    if (JsonHelper.checkErrorNodeExists(result)) {
                        mView.showToastMsg(JsonHelper.getErrorMsg(result));
                    } else {
                        @SuppressWarnings("unchecked")
                        Map<String, String> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<String, String>>() {});
                        // The body is read as a string map for commentId and serverTime. The
                        // server time becomes the comment's creation time.
                        if (TextUtils.isEmpty(mapData.get("commentId"))) {
                            mView.showToastMsg(mAct.getString(R.string.common_submit_failed));
                        } else {
                            CircleCommentBean newComment = new CircleCommentBean();
                            newComment.setCommentId(mapData.get("commentId"));
                            newComment.setContent(commentData);
                            newComment.setObjectId(mCircleId);
                            newComment.setCreatedOn(mapData.get("serverTime")); //serverTime
                            newComment.setCreatedBy(WiseApplication.getUserId_2());
                            
                            // The reply target captured when the comment was sent is used here.
                            if (replyTarget != null) {
                                // A reply records the target's author as replyTo and the target's
                                // id as parent.
                                newComment.setReplyTo(replyTarget.getCreatedBy());
                                newComment.setParentCommentId(replyTarget.getCommentId());
                            }
                            //在评论列表插入新的评论
                            localCommentList.add(newComment);
                            // The new comment goes to both lists. The local copy lets it survive
                            // the next page load through the merge in requestCommentList.
                            commentList.add(newComment);

                            // The comment is also cached in the local database under this post id.
                            GTHDBManager.getInstance().addComment(newComment, mCircleId);
                            mView.updateCommentList(commentList);
                            // 展示评论列表
                            mView.showPraiseCommentLayout();
                            // 清空评论输入内容
                            mView.setCommentData("");

                            lineShow();
                        }
                    }
                } else if (commentBean.getStatus() == 2) {
                    mView.showToastMsg(mAct.getResources().getString(R.string.circle_delete));
                    //删除本地的动态及评论数据
                    GTHDBManager.getInstance().deleteTrendsAndCommentById(mCircleId);
                    mView.backPrePage();
                } else {
                    // Any status other than 0 or 2 shows a generic comment-failed text.
                    mView.showToastMsg("评论失败");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.showToastMsg(errorMsg);
            }
        });
    }

    /**
     * 确认删除朋友圈
     */
    public void confirmDeleteCircle() {
        // Deletion runs only on confirm. Cancel does nothing.
        mView.showConfirmDialog(mAct.getString(R.string.common_tip_str), mAct.getString(R.string.ensure_delete_confirm), new DialogUtil.OnConfirmLister() {

            @Override
            public void onConfirmClick(int which) {
                deleteCircle();
            }

            @Override
            public void onCancelClick(int which) {
            }
        });
    }

    /**
     * 删除朋友圈
     */
    public void deleteCircle() {
        // The progress dialog is hidden in both callbacks.
        mView.showProgressDialog("");
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicId", mCircleId);
        OkHttpUtil.post(mAct, "mobileCircle/deleteDynamic", params,
                new OkHttpResponseListener() {

                    @Override
                    public void onSuccess(String result) {
                        BaseBean baseBean = GsonUtil.gsonToBean(result, BaseBean.class);
                        mView.hideProgressDialog();
                        // Status 0 and status 2 both remove the local trend and its comments and
                        // leave the page. Status 2 also shows the post-deleted text.
                        if (baseBean.getStatus() == 0) {
                            GTHDBManager.getInstance().deleteTrendsAndCommentById(mCircleId);
                            mView.backPrePage();
                        } else if (baseBean.getStatus() == 2) {
                            mView.showToastMsg(mAct.getString(R.string.trend_deleted));
                            GTHDBManager.getInstance().deleteTrendsAndCommentById(mCircleId);
                            mView.backPrePage();
                        } else {
                            mView.showToastMsg(mAct.getString(R.string.delete_data_fail));
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mView.hideProgressDialog();
                        mView.showToastMsg(errorMsg);
                    }
                });
    }


    /**
     * 处理位置
     */
    public void operationLocation() {
        // The location page opens only when the place name, longitude and latitude are all
        // non-empty.
        if (mDetail == null || TextUtils.isEmpty(mDetail.getLocation()) || TextUtils.isEmpty(mDetail.getLongitude())
                || TextUtils.isEmpty(mDetail.getLatitude())) {
            return;
        }
        mView.startLocationPage(mDetail.getLongitude(), mDetail.getLatitude(),mDetail.getLocation());
    }

    public void operationCommentLongClick(final int position) {
        // position must be a valid index. Own comments offer copy and delete, and others offer
        // copy only, so index 0 means copy in both dialogs.
        final CircleCommentBean comment = commentList.get(position);
        if (comment.getCreatedBy().equals(WiseApplication.getUserId_2())) {
            String[] items = {mAct.getString(R.string.text_copy), mAct.getString(R.string.text_delte)};
            mView.showSelectDialog(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            //复制
                            ClipboardManager cmb = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The copied text is the comment content alone, with a null clip
                            // label.
                            cmb.setPrimaryClip(ClipData.newPlainText(null, comment.getContent()));
                            break;
                        case 1:
                            //删除
                            deleteCommentById(position, comment.getCommentId());
                            break;
                    }
                }
            });
        } else {
            String[] items = {mAct.getString(R.string.text_copy)};
            mView.showSelectDialog(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            //复制
                            ClipboardManager cmb = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText(null, comment.getContent()));
                            break;
                    }
                }
            });
        }
    }

    /**
     * 是否是自己发布的
     *
     * @return true:是自己发布的，false：不是自己发布的
     */
    public boolean isSelf() {
        // This needs a loaded mDetail.
        return mDetail.getCreatedBy().equals(WiseApplication.getUserId_2());
    }



    /**
     * 去打赏界面
     */
    public void gotoGoldAward(Activity activity) {

        //朋友圈： 打赏来源朋友圈详情
        Intent intent = new Intent(activity, GoldRewardActivity.class);
        // The reward screen receives the post id from the view as activityId and a fromPager
        // marker naming this page.
        intent.putExtra("activityId", mView.getDynamicId());
        // The recipient id comes from mView.getUserId_2(). When uncached, the placeholder name is
        // sent with that id.
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(mView.getUserId_2());
        if (contact == null) {
            contact = new Contact();
            contact.setUserName("未知用户");
            contact.setUserId(mView.getUserId_2());
        }
        intent.putExtra("userName", contact.getUserName());
        intent.putExtra("userId", contact.getUserId());
        intent.putExtra("fromPager", "circle_detail");
        // The result returns to the given activity under GOLD_REWARD_REQUEST. The page-forward
        // animation is then applied.
        activity.startActivityForResult(intent,RequestResultCodes.GOLD_REWARD_REQUEST);
        ActivityJumpUtils.pageForwardAnim(activity);
    }

    /**
     * 更新刷新赏组件
     * @param serverTime 服务器打赏时间
     */
    public void upRewardList(int gold, String serverTime) {
        // The reward is added locally for the current user with the given gold and server time,
        // without a request. Separators are not recomputed here.
        RewardBean rewardBean = new  RewardBean();
        rewardBean.setCreatedBy(WiseApplication.getUserId_2());
        rewardBean.setGoldValue(gold);
        rewardBean.setCreateOn(serverTime);

        rewardBeanList.add(rewardBean);
        mView.updateRewardList(rewardBeanList);
    }

    /**
     * 得到媒体文件类型
     * @return 0为图片，1为视频
     */
    public int getMediaStatus() {
        return videoOrPic;
    }

    /**
     *  处理打赏用户
     * @param position 所点击的位置
     */
    public void operationRewardCreator(int position) {
        // The guard ignores taps before the detail is loaded or taps on an index outside
        // rewardBeanList.
        if (null == mDetail || null == rewardBeanList || rewardBeanList.size() <= 0 ||
                position < 0 || position >= rewardBeanList.size()) {
            return;
        }
        RewardBean rewardBean = rewardBeanList.get(position);
        // The giver's name and id come from the contact cache when the giver is cached there.
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(rewardBean.getCreatedBy());
        // An uncached giver gets the placeholder name with the id from the reward.
        if (contact == null) {
            contact = new Contact();
            contact.setUserName("未知用户");
            contact.setUserId(rewardBean.getCreatedBy());
        }
        mView.startUserInfoPage(contact.getUserId(),contact.getUserName());
    }

    /**
     * 复制内容
     * @param content 需要复制的内容
     */
    public void copyDateText(final String content) {
        // A single-item dialog whose item 0 copies the given text to the clipboard with a null
        // label.
        String[] items = {mAct.getString(R.string.text_copy)};
        mView.showSelectDialog(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        //复制
                        ClipboardManager cmb = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(null,content));
                        break;
                }
            }
        });
    }
}
