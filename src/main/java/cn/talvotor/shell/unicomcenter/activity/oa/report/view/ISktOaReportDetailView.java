/*
 * Declares what a report detail screen must offer. It fills in the creator, times, summary, plan
 * and their tips, and shows or hides optional layouts, the seal and the more-operations entry. It
 * manages the comment list, its count and the comment input, and lists the users who have or have
 * not read the report. Other calls cover progress, confirm dialogs, file and photo preview, and
 * moving to the edit, create, user-info or previous page.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.view;

import android.widget.AdapterView;

import cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean.CommentBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UpLoadFileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UploadImgBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.io.File;
import java.util.List;

public interface ISktOaReportDetailView {
    void addDetailHeaderView();
    void removeDetailHeaderView();
    void setReportCreatorName(String creatorName);
    void setReportCreatorIcon(String creatorIcon);
    void setReportCreateTime(String createTime);
    void setReportStartTime(String startTime);
    void setReportEndTime(String endTime);
    void setReportSummary(String summary);
    void setReportPlan(String plan);
    void setReportPlanTip(String planTip);
    void setReportSummaryTip(String summaryTip);
    void setStartTimeTip(String startTimeTip);
    void setPageTitle(String pageTitle);
    void hidePlayTourLayout();
    void showPlayTourLayout();
    void hideEndTimeLayout();
    void showEndTime();
    void showMoreOperation();
    void showCommentLayout();
    void hideMoreOperation();
    void hideCommentLayout();
    void setCommentCount(int count);
    void addPreHeader(String headerInfo);
    /**
     * Takes an end index and a top offset for the header being removed.
     */
    void removePreHeader(int headerEndIndex, int headerEndTop);
    void resetCommentEtSection(int scrollLength);
    void setCommentData(final List<CommentBean> mCommentList);
    void showToastMsg(String msg);
    void hideSoftKeyBoard();
    void setCommentInputData(String content);
    String getCommentEtData();
    void hideHadReadUser();
    void showHadReadUser(final List<Contact> hadReadUserList);
    void hideUnReadUser();
    void showUnreadUser(List<Contact> unreadUserlist);
    void showProgress(String message);
    void hideProgress();
    void getFullUrlSucceed(String url, String md5Val, String fileName);
    void startEditReportPage(String requestCode, String reportId);
    void startCreateReportPage(String requestCode, String reportId);
    /**
     * The confirm action is passed as a DialogUtil.OnConfirmLister, so the implementation decides
     * when to call it.
     */
    void showConfirmDialog(String message, DialogUtil.OnConfirmLister listener );
    void openFile(File file);
    void backPrePage();
    void showMoreOperationDialog(List<TypeBean> list, AdapterView.OnItemClickListener listener);
    void showUploadFile(List<UpLoadFileBean> upload);
    void showUploadImg(List<UploadImgBean> images);
    void startPhotoPreviewPage(List<PhotoInfo> previewData, int startIndex);
    void startUserInfoPage(String mUserId, String userId);
    void showSealIv(int sealIvVisibility);
    void hideSealIv();
}
