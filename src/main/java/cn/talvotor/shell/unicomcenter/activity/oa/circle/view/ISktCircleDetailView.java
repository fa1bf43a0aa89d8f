/*
 * Declares what a post detail screen must do for its caller. It fills header fields (avatar, name,
 * time, text, location, refer info) and picks an image, multi-image or video layout. It shows
 * praise, reward and comment sections with their divider lines, controls refresh and load-more,
 * and opens dialogs and other pages. Only getDynamicId and getUserId_2 return values; every other
 * method is void. Paired show and hide methods, such as showPraiseCommentLayout and
 * hidePraiseCommentLayout, leave the visibility state to the implementor.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.view;

import android.content.DialogInterface;

import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleCommentBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.PraiseUserBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.RewardBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.util.List;

public interface ISktCircleDetailView {

    String getDynamicId();

    void showCommentView();

    void showArrowLayout();

    void hideArrowLayout();

    void showPraiseCommentLayout();

    void hidePraiseCommentLayout();

    void showPraiseLine(boolean visible);

    void showPraiseInfo(List<PraiseUserBean> praiseUserBeen);

    void showRewardLine(boolean visible);

    void showRewardList(List<RewardBean> reWardList);

    void updateRewardList(List<RewardBean> rewardList);

    void setLoadMoreAble(boolean b);

    void updateCommentList(List<CircleCommentBean> commentList);

    void hidePraiseLayout();

    void hideReWardLayout();

    void showToastMsg(String msg);

    void hideCommentLayout();

    void showCommentList(List<CircleCommentBean> commentList);

    void startUserInfoPage(String userId, String userName);

    void stopRefresh();

    void stopLoadMore();

    void showProgressDialog(String msg);

    void hideProgressDialog();

    void backPrePage();

    String getUserId_2();

    void setUserHeaderIcon(String userIcon);

    void setUerName(String userName);

    void setUserId(String userId);

    void setCreateTime(String createTime);

    void setCircleData(String circleData);

    void setLocationInfo(String locationInfo);

    void hideLocationInfo();

    void setReferInfo(String referInfo);

    void hideReferInfo();

    void hideImgLayout();

    void showPluralImg(String[] imgList);

    void showSingleImg(String img);

    void showVideoView();

    void hideVideoView();

    void setDeleteAble(boolean deleteAble);

    void setCommentData(String commentData);

    void setCommentHint(String hintText);

    void showEmptyView();

    void hideLoadingView();

    void showToastMessage(String msg);

    /**
     * The user's answer comes back through confirmLister, not through a return value.
     */
    void showConfirmDialog(String title, String msg, DialogUtil.OnConfirmLister confirmLister);

    void startLocationPage(String longitude, String latitude, String location);

    /**
     * The chosen option reaches the caller through the Android DialogInterface.OnClickListener it
     * supplies.
     */
    void showSelectDialog(String[] options, DialogInterface.OnClickListener listener);

    /**
     * currentItem is an index into PhotoList.
     */
    void startPreviewPage(List<PhotoInfo> PhotoList, int currentItem);
}
