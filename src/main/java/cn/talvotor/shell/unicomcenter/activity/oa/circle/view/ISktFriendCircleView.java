/*
 * Extends ICircleNoticeView, so an implementor also receives notice load results and counts. It
 * adds the commands a feed screen needs: refresh and load-more control, dialogs, photo previews,
 * navigation and per-row updates. Every method is void. Results flow back to the caller only
 * through the DialogInterface.OnClickListener and DialogUtil.OnConfirmLister passed to
 * showSelectDialog and showConfirmDialog.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.view;

import android.content.DialogInterface;

import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.TrendListBean;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.util.List;

public interface ISktFriendCircleView extends ICircleNoticeView {

    void hideProgressDialog();

    void showLoadingView();

    void showEmptyView();

    void setTitle(String title);

    void showToastMsg(String msg);

    void stopLoadMore();

    void stopRefresh();

    void setLoadMoreAble(boolean hasMore);

    void setRefreshAble(boolean refreshAble);

    void showSelectDialog(String[] strings, DialogInterface.OnClickListener listener);

    void setCommentData(String draftsComment);

    void startPreviewPhotoPage(List<ImageInfo> photo, int currentIte);

    void startUserInfoPage(String targetUserId, String userName);

    void showFriendCircleData(List<TrendListBean> dynamicPraiseAndCommentList);

    void resetCommentEtHint(String reviewContent);

    void startPublishCirclePage(int typeWrite);

    void updateFriendCircle();

    void showReplayCommentView(int position);

    /**
     * Takes a row position and an int flag whose values are defined by callers.
     */
    void updateByPosition(int position, int flag);

    void showConfirmDialog(String s, String reLoadData, DialogUtil.OnConfirmLister confirmLister);

    void startLocationPage(String longitude, String latitude, String location);

    void showProgressDialog(String text);

    void displayLastMessage(String userImg);

    /**
     * Carries the page number the failed load was for and a description, separately from the
     * inherited no-argument onLoadFail.
     */
    void onLoadDataFail(int currentPageParam, String description);

}
