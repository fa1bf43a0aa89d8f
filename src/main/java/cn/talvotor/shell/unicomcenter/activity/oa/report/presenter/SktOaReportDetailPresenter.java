package cn.talvotor.shell.unicomcenter.activity.oa.report.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean.CommentBean;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean.FileDownLoadResult;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaDeleteReportResult;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.SktOaReportDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UpLoadFileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UploadImgBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.view.ISktOaReportDetailView;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.services.FileDownLoadService;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.RetrofitUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter for one report's detail page. It keeps the parsed images, attachments, readers and
 * comments so later position-based actions index the same lists the view shows.
 */
public class SktOaReportDetailPresenter {

    private ISktOaReportDetailView mView;
    private String mReportId;
    private Activity mAct;
    private List<UploadImgBean> mImgList = new ArrayList<>();
    private List<UpLoadFileBean> mFileList = new ArrayList<>();
    private List<Contact> mHasReadUserList = new ArrayList<>();
    private List<Contact> mUnreadUserList = new ArrayList<>();
    private List<CommentBean> mCommentList = new ArrayList<>();
    private String mBaseUrl;
    private String mReplayHeader;
    private CommentBean mReplayComment;
    private SktOaReportDetailBean reportDetailResult;
    private int mUserGoldValue;//用户金币数
    private String mReportType;

    public SktOaReportDetailPresenter(Activity act, ISktOaReportDetailView view, String reportId) {
        this.mAct = act;
        this.mView = view;
        this.mReportId = reportId;
    }

    /**
     * 获取周报、日报、月报详细信息
     **/
    public void requesetReportDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("reportId", mReportId);
        OkHttpUtil.post(mAct, "sungoinoa/report/reportInfo", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    // The progress view is hidden before parsing, so it is dismissed even when
                    // parsing throws and the catch below runs.
                    mView.hideProgress();
                    reportDetailResult = GsonUtil.gsonToBean(result, SktOaReportDetailBean.class);
                    SktOaReportDetailBean.ReportBean reportDetail = reportDetailResult.getReport();
                    if (reportDetail != null) {
                        // The whole result is posted on EventBus before the view is filled.
                        EventBus.getDefault().post(reportDetailResult);
                        mView.hideEndTimeLayout();
                        mView.removeDetailHeaderView();
                        // Relative avatar paths are made absolute. The "http" prefix check also
                        // lets "https" through unchanged.
                        if (!TextUtils.isEmpty(reportDetail.getOwnuserImage()) && !reportDetail.getOwnuserImage().startsWith("http")) {
                            reportDetail.setOwnuserImage(RetrofitUtil.getAbsoluteUrl(reportDetail.getOwnuserImage()));
                        }
                        mView.setReportCreatorIcon(reportDetail.getOwnuserImage());
                        // The type is kept as a string because the edit menu maps "0"/"1"/"2" to
                        // the create ids.
                        mReportType = reportDetail.getType() + "";
                        mView.setReportCreateTime(DateUtils.longToDate(reportDetail.getCreatedOn()));
                        // 0为日报 1为周报 2为月报
                        if (("0").equals(reportDetail.getType() + "")) {
                            mView.setReportStartTime(DateUtils.longToDateNoTime(reportDetail.getBeginTime()));
                            mView.setStartTimeTip(mAct.getString(R.string.time));
                            mView.setReportSummaryTip(mAct.getString(R.string.today_summary));
                            mView.setReportPlanTip(mAct.getString(R.string.tomorrow_plan));
                            mView.setPageTitle(mAct.getString(R.string.day_report)+"详情");
                            mView.setReportCreatorName(reportDetail.getOwnuserName() + "的日报");
                        } else if (("1").equals(reportDetail.getType() + "")) {
                            mView.setReportStartTime(DateUtils.longToDateNoTime(reportDetail.getBeginTime()) + "～" + DateUtils.longToDateNoTime(reportDetail.getEndTime()));
                            mView.setReportSummaryTip(mAct.getString(R.string.text_cur_week_summary));
                            mView.setReportPlanTip(mAct.getString(R.string.text_next_week_plan));
                            mView.setPageTitle(mAct.getString(R.string.week_report)+"详情");
                            mView.setReportCreatorName(reportDetail.getOwnuserName() + "的周报");
                        } else if (("2").equals(reportDetail.getType() + "")) {
                            mView.setReportStartTime(DateUtils.longToDateNoTimeAndDay(reportDetail.getBeginTime()));
                            mView.setStartTimeTip(mAct.getString(R.string.time));
                            mView.setReportSummaryTip(mAct.getString(R.string.text_cur_month_summary));
                            mView.setReportPlanTip(mAct.getString(R.string.text_next_month_plan));
                            mView.setPageTitle(mAct.getString(R.string.month_report)+"详情");
                            mView.setReportCreatorName(reportDetail.getOwnuserName() + "的月报");
                        }
                        mView.setReportSummary(reportDetail.getSummary());
                        mView.setReportPlan(reportDetail.getPlan());
                        // Lists are cleared and shown empty before refilling, so a reload after a
                        // comment delete drops stale attachments. They stay empty when no URL
                        // prefix is given.
                        mImgList.clear();
                        mView.showUploadImg(mImgList);
                        mFileList.clear();
                        mView.showUploadFile(mFileList);
                        mBaseUrl = reportDetail.getFileUrlPrefix();
                        mUserGoldValue = reportDetailResult.getUserGoldValue();
                        // Images and attachments are only built when the server gives a URL
                        // prefix, since every local URL is prefix plus path.
                        if (!TextUtils.isEmpty(reportDetail.getFileUrlPrefix())) {
                            if (!TextUtils.isEmpty(reportDetail.getPhotoFileUrl())) {
                                String photoUrlStr = reportDetail.getPhotoFileUrl();
                                // Both "|||" and "@@@" are accepted as separators, so "|||" is
                                // rewritten to "@@@" first and one split covers both. For example,
                                // "a.jpg|||b.jpg@@@c.jpg" gives three images. Split takes a regex,
                                // and "@@@" contains no metacharacters.
                                if (photoUrlStr.contains("|||")) {
                                    photoUrlStr = photoUrlStr.replace("|||", "@@@");
                                }
                                String[] photoUlrArr = photoUrlStr.split("@@@");
                                for (String url : photoUlrArr) {
                                    UploadImgBean imgBean = new UploadImgBean();
                                    imgBean.setUpLoadUrl(url);
                                    imgBean.setLocalUrl(reportDetail.getFileUrlPrefix() + url);
                                    mImgList.add(imgBean);
                                }
                                mView.showUploadImg(mImgList);
                            }
                            if (!TextUtils.isEmpty(reportDetail.getAttachmentFileUrl())) {
                                String fileUrlStr = reportDetail.getAttachmentFileUrl();
                                String fileSizeStr = reportDetail.getAttachmentFileSize();
                                if (fileUrlStr.contains("|||")) {
                                    fileUrlStr = fileUrlStr.replace("|||", "@@@");
                                }
                                // A null size string becomes "", which splits to a single empty
                                // entry, so attachments still parse when no sizes are sent.
                                if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.contains("|||")) {
                                    fileSizeStr = fileSizeStr.replace("|||", "@@@");
                                } else if (fileSizeStr == null) {
                                    fileSizeStr = "";
                                }
                                String[] fileUlrArr = fileUrlStr.split("@@@");
                                String[] fileSizeArr = fileSizeStr.split("@@@");
                                // Sizes are paired with URLs by index i, and skipped empty URLs
                                // still advance i, so each size stays with its original position.
                                // When there are fewer sizes than URLs, the later files get no
                                // size.
                                for (int i = 0; i < fileUlrArr.length; i++) {
                                    String url = fileUlrArr[i];
                                    if (!TextUtils.isEmpty(url)) {
                                        UpLoadFileBean imgBean = new UpLoadFileBean();
                                        imgBean.setUploadFileUrl(url);
                                        if (fileSizeArr.length > i) {
                                            imgBean.setFileSize(fileSizeArr[i]);
                                        }
                                        imgBean.setLocalUrl(reportDetail.getFileUrlPrefix() + url);
                                        // The display name is the last path segment with
                                        // everything up to the first "_" removed. For example,
                                        // "dir/123_plan.doc" becomes "plan.doc". With no "_",
                                        // indexOf returns -1, so the whole segment is kept.
                                        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                                        if (!TextUtils.isEmpty(fileName))
                                            fileName = fileName.substring(fileName.indexOf("_") + 1, fileName.length());
                                        imgBean.setFileName(fileName);
                                        mFileList.add(imgBean);
                                    }
                                }
                                mView.showUploadFile(mFileList);
                            }
                        }
                        // The more-operations entry appears only when nobody has read the report
                        // yet and the viewer is its creator.
                        if (reportDetailResult.getHasRead() != null && !reportDetailResult.getHasRead().isEmpty()) {
                            List<SktOaReportDetailBean.ReadBean> hasReadUsers = reportDetailResult.getHasRead();
                            mHasReadUserList.clear();
                            for (SktOaReportDetailBean.ReadBean user : hasReadUsers) {
                                Contact contact = new Contact();
                                contact.setUserId(user.getUserId());
                                contact.setUserName(user.getName());
                                String userHeader = user.getImage();
                                if (!TextUtils.isEmpty(userHeader) && !userHeader.startsWith("http")) {
                                    userHeader = RetrofitUtil.getAbsoluteUrl(userHeader);
                                }
                                contact.setMyAvatar(userHeader);
                                mHasReadUserList.add(contact);
                            }
                            mView.showHadReadUser(mHasReadUserList);
                            // 有已读列表时,隐藏更多操作入口
                            mView.hideMoreOperation();
                        } else {
                            mView.hideHadReadUser();
                            if (reportDetailResult.getReport().getCreatedBy().equals(WiseApplication.getUserId_2())) {
                                mView.showMoreOperation();
                            } else {
                                mView.hideMoreOperation();
                            }
                        }
                        if (reportDetailResult.getUnRead() != null && !reportDetailResult.getUnRead().isEmpty()) {
                            List<SktOaReportDetailBean.ReadBean> unreadUsers = reportDetailResult.getUnRead();
                            mUnreadUserList.clear();
                            for (SktOaReportDetailBean.ReadBean user : unreadUsers) {
                                Contact contact = new Contact();
                                contact.setUserId(user.getUserId());
                                contact.setUserName(user.getName());
                                String userHeader = user.getImage();
                                if (!TextUtils.isEmpty(userHeader) && !userHeader.startsWith("http")) {
                                    userHeader = RetrofitUtil.getAbsoluteUrl(userHeader);
                                }
                                contact.setMyAvatar(userHeader);
                                mUnreadUserList.add(contact);
                            }
                            mView.showUnreadUser(mUnreadUserList);
                        } else {
                            mView.hideUnReadUser();
                        }
                        // Comments and the second layout are offered only to a logged-in user who
                        // is not the report's creator.
                        if (!TextUtils.isEmpty(WiseApplication.getUserId_2())
                                && !WiseApplication.getUserId_2().equals(reportDetail.getCreatedBy())) {
                            mView.showCommentLayout();
                            mView.showPlayTourLayout();
                        } else {
                            mView.hideCommentLayout();
                            mView.hidePlayTourLayout();
                        }
                        mCommentList.clear();
                        // A null comment list counts as zero comments.
                        int commentCount = reportDetailResult.getComments() == null ? 0 : reportDetailResult.getComments().size();
                        if (commentCount <= 0) {
                            mView.setCommentCount(commentCount);
                        } else {
                            mCommentList.addAll(reportDetailResult.getComments());
                            mView.setCommentCount(commentCount);
                        }
                        mView.addDetailHeaderView();
                        // The seal is hidden first, so a reload with an icon other than "read" or
                        // "comment" leaves no old seal showing.
                        mView.hideSealIv();
                        if ("read".equals(reportDetailResult.getIcon())) {
                            mView.showSealIv(R.drawable.had_read);
                        } else if ("comment".equals(reportDetailResult.getIcon())) {
                            mView.showSealIv(R.drawable.had_comment);
                        }
                        mView.setCommentData(mCommentList);
                    } else {
                        // A response without a report body counts as failure. The server's error
                        // is preferred over the generic retry text, and the page is closed either
                        // way.
                        if (TextUtils.isEmpty(reportDetailResult.getError())) {
                            mView.showToastMsg(mAct.getString(R.string.please_try_again));
                        } else {
                            mView.showToastMsg(reportDetailResult.getError());
                        }
                        mView.backPrePage();
                    }
                } catch (Exception e) {
                    if (DebugUtil.debugMode()) {
                        e.printStackTrace();
                    }
                    mView.showToastMsg(mAct.getString(R.string.common_data_resolve_err_str));
                    mView.backPrePage();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.hideProgress();
                mView.showToastMsg(mAct.getString(R.string.net_error_tip));
                mView.backPrePage();
            }
        });
    }

    /**
     * 根据位置获取图片集合的预览界面
     *
     * @param position
     */
    public void previewImgByPosition(int position) {
        // Out-of-range positions are ignored. All images are passed, and position only selects the
        // first one shown.
        if (!mImgList.isEmpty() && position >= 0 && position < mImgList.size()) {
            List<PhotoInfo> photoList = new ArrayList<>();
            for (UploadImgBean imgBean : mImgList) {
                PhotoInfo photo = new PhotoInfo();
                photo.setPath_absolute(imgBean.getLocalUrl());
                photo.setPath_file(imgBean.getLocalUrl());
                photoList.add(photo);
            }
            mView.startPhotoPreviewPage(photoList, position);
        }
    }

    public void addComment() {
        String commentData = mView.getCommentEtData().trim();
        if (TextUtils.isEmpty(commentData)) {
            mView.showToastMsg("请填写评论内容");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("objectId", mReportId);
            if (!TextUtils.isEmpty(mReplayHeader) && mReplayComment != null) {
                params.put("parentCommentId", mReplayComment.getCommentId());
                try {
                    // The input was trimmed, so the trailing space of the header may be gone. The
                    // header is trimmed too before measuring its length. If only "回复 A： " was
                    // typed, the input is "回复 A：" (5 chars) and the substring is "", which hits
                    // the empty check below. If the input is shorter than the header, substring
                    // throws and the whole text is sent as typed.
                    commentData = commentData.substring(mReplayHeader.trim().length(), commentData.length());
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(commentData)) {
                    mView.showToastMsg("请填写评论内容");
                    return;
                }
            }
            params.put("content", commentData);
            // This is an effectively final copy, so the callback can read the header-stripped
            // text.
            String finalCommentData = commentData;
            mView.showProgress(null);
            OkHttpUtil.post(mAct, "sungoinoa/report/createComment", params, new OkHttpResponseListener() {

                @Override
                public void onSuccess(String result) {
                    mView.hideProgress();
                    try {
                        CommentBean commentBean = GsonUtil.gsonToBean(result, CommentBean.class);
                        commentBean.setImage(commentBean.getCurrentUserImage());
                        commentBean.setCreatedOn(commentBean.getCommentTime());
                        commentBean.setCreatedBy(WiseApplication.getUserId_2());
                        commentBean.setName(commentBean.getCurrentUserName());
                        commentBean.setContent(finalCommentData);
                        // The reply target is read when the response arrives, not when the request
                        // was sent.
                        if (mReplayComment != null) {
                            commentBean.setReplyTo(mReplayComment.getName());
                        }
                        // Status 0 means success. Reply state and input are cleared only then, so
                        // a failed post can be retried as is.
                        if (commentBean.getStatus() == 0) {
                            mReplayComment = null;
                            mReplayHeader = "";
                            mView.showToastMsg(mAct.getString(R.string.text_add_comment_success));
                            mView.setCommentInputData("");
                            // New comments go to index 0, keeping newest first, and the count is
                            // taken from the list size.
                            mCommentList.add(0, commentBean);
                            mView.setCommentData(mCommentList);
                            mView.setCommentCount(mCommentList.size());
                            mView.showSealIv(R.drawable.had_comment);
                            mView.hideSoftKeyBoard();
                        } else {
                            // 评论失败
                            mView.showToastMsg(mAct.getString(R.string.text_add_comment_failed));
                        }
                    } catch (Exception e) {
                        //  评论失败
                        mView.showToastMsg(mAct.getString(R.string.text_add_comment_failed));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    mView.hideProgress();
                    mView.showToastMsg(mAct.getString(R.string.net_error_tip));
                }
            });
        }
    }

    /**
     * 显示更多操作的对话框
     */
    public void formatMoreOperationInfo() {
        List<TypeBean> types = new ArrayList<>();
        TypeBean addType = new TypeBean();
        addType.setId("add");
        addType.setName("新建");
        addType.setValue("新建");
        TypeBean editType = new TypeBean();
        editType.setId("edit");
        editType.setName("编辑");
        editType.setValue("编辑");
        TypeBean deleteType = new TypeBean();
        deleteType.setId("del");
        deleteType.setName("删除");
        deleteType.setValue("删除");
        types.add(addType);
        types.add(editType);
        types.add(deleteType);
        mView.showMoreOperationDialog(types, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0/1/2 follow the order the types are added above, so reordering the
                // list means changing these branches too.
                if (position == 0)
                    addReport();
                else if (1 == position) {
                    // Edit reuses the create ids from addReport. An unknown type passes "".
                    String type = "";
                    if ("0".equals(mReportType)) {
                        type = "create_day_report";
                    } else if ("1".equals(mReportType)) {
                        type = "create_week_report";
                    } else if ("2".equals(mReportType)) {
                        type = "create_month_report";
                    }
                    mView.startEditReportPage(mReportId, type);
                } else if (2 == position)
                    mView.showConfirmDialog("是否删除该工作报告?", new DialogUtil.OnConfirmLister() {
                        @Override
                        public void onConfirmClick(int which) {
                            // Progress is shown here and hidden in deleteReport's callbacks.
                            mView.showProgress(null);
                            deleteReport();
                        }

                        @Override
                        public void onCancelClick(int which) {

                        }
                    });
            }
        });
    }

    public void addReport() {
        List<TypeBean> createList = new ArrayList<>();
        TypeBean dayReport = new TypeBean();
        dayReport.setId("create_day_report");
        dayReport.setName("写日报");
        TypeBean weekReport = new TypeBean();
        weekReport.setId("create_week_report");
        weekReport.setName("写周报");
        TypeBean monthReport = new TypeBean();
        monthReport.setId("create_month_report");
        monthReport.setName("写月报");
        createList.add(dayReport);
        createList.add(weekReport);
        createList.add(monthReport);
        mView.showMoreOperationDialog(createList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes createList directly, so the dialog must show exactly these
                // three entries in this order.
                mView.startCreateReportPage(createList.get(position).getId(), "");
            }
        });
    }

    /**
     * 删除工作报告
     */
    public void deleteReport() {
        HashMap<String, String> params = new HashMap<>();
        params.put("reportId", mReportId);
        OkHttpUtil.post(mAct, "sungoinoa/report/delete", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                mView.hideProgress();
                SktOaDeleteReportResult deleteReportResult = null;
                try {
                    deleteReportResult = GsonUtil.gsonToBean(result,
                            SktOaDeleteReportResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (deleteReportResult == null) {
                    mView.showToastMsg(mAct.getString(R.string.common_data_resolve_err_str));
                    return;
                }
                if (deleteReportResult.getStatus() == 0) {
                    mView.showToastMsg(mAct.getString(R.string.delete_data_success));
                    try {
                        // A failed cache write is ignored, and the page still closes after a
                        // successful delete.
                        DBManage.getInstance().saveCache("check_update", "check_update", "1");
                    } catch (DbException ignored) {
                    }
                    mView.backPrePage();
                } else {
                    if (TextUtils.isEmpty(deleteReportResult.getError()))
                        mView.showToastMsg(mAct.getString(R.string.delete_data_fail));
                    else
                        mView.showToastMsg(deleteReportResult.getError());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.hideProgress();
                mView.showToastMsg(mAct.getString(R.string.net_error_tip));
            }
        });
    }

    /**
     * 查看已读用户
     *
     * @param position
     */
    public void lookReadedUser(int position) {
        if (position >= 0 && position < mHasReadUserList.size()) {
            Contact user = mHasReadUserList.get(position);
            mView.startUserInfoPage(user.getUserId(), user.getUserName());
        }
    }

    /**
     * 查看未读用户
     *
     * @param position
     */
    public void lookUnreadUser(int position) {
        if (position >= 0 && position < mUnreadUserList.size()) {
            Contact user = mUnreadUserList.get(position);
            mView.startUserInfoPage(user.getUserId(), user.getUserName());
        }
    }

    public int getUserGoldValue() {
        return mUserGoldValue;
    }

    /**
     * 预览选择的附件
     *
     * @param position
     */
    public void previewUploadFile(int position) {
        if (position >= 0 && position < mFileList.size()) {
            UpLoadFileBean upFile = mFileList.get(position);
            String upFileStr = upFile.getUploadFileUrl();
            String fileName = upFileStr.substring(upFileStr.lastIndexOf("/") + 1, upFileStr.length());
            // The local cache name is the full last path segment, prefix included, unlike the
            // display name built in requesetReportDetail.
            String loadStr = SdcardManager.instance().getFileCache() + "/" + fileName;
            File file = new File(loadStr);
            // The download-queue check comes before the existence check, so a file still being
            // fetched is reported rather than opened, even if it already exists on disk.
            if (FileDownLoadService.isLoadingListContain(upFileStr)) {
                mView.showToastMsg("该文件已在下载队列中");
            } else if (file.exists() && !file.isDirectory()) {
                mView.openFile(file);
            } else {
                mView.showProgress(null);
                requestFileLoadUrl(upFileStr, loadStr);
            }
        }
    }

    /**
     * 根据文件在服务器上的路径,请求完整的下载地址
     *
     * @param url 文件在服务器上的路径
     * @param loadPath 本地保存路径
     */
    private void requestFileLoadUrl(final String url, final String loadPath) {
        HashMap<String, String> params = new HashMap<>();
        params.put("downloadFile", url);
        // Only the server-side path is sent. The view gets the full URL plus the local path and
        // does the download.
        OkHttpUtil.post(mAct, "event/getDownloadUrl", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                mView.hideProgress();
                try {
                    FileDownLoadResult downLoadResult = GsonUtil.gsonToBean(result, FileDownLoadResult.class);
                    if (!TextUtils.isEmpty(downLoadResult.getDUrl())) {
                        mView.getFullUrlSucceed(url, downLoadResult.getDUrl(), loadPath);
                    } else {
                        mView.showToastMsg("获取文件路径失败");
                    }
                } catch (Exception e) {
                    mView.showToastMsg("获取文件路径失败");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.showToastMsg(mAct.getString(R.string.net_error_tip));
                mView.hideProgress();
            }
        });
    }

    /**
     * 回复评论
     *
     * @param position
     */
    public void replyComment(int position) {
        if (position >= 0 && position < mCommentList.size()) {
            if (mReplayComment != null) {
                String tempHeader = "回复 " + mReplayComment.getName() + "： ";
                mView.removePreHeader(0, tempHeader.length());
            }
            CommentBean comment = mCommentList.get(position);
            mReplayHeader = "回复 " + comment.getName() + "： ";
            mReplayComment = comment;
            mView.showCommentLayout();
            mView.addPreHeader(mReplayHeader);
        }
    }

    /**
     * 删除可输入框内的评论标头
     */
    public void matchCommentHeader() {
        // An emptied input ends reply mode.
        String commentStr = mView.getCommentEtData();
        if (TextUtils.isEmpty(commentStr)) {
            if (!TextUtils.isEmpty(mReplayHeader)) {
                mReplayHeader = "";
                mReplayComment = null;
            }
        } else {
            if (!TextUtils.isEmpty(mReplayHeader)) {
                // 判断是否以回复标头开头
                if (!commentStr.startsWith(mReplayHeader)) {
                    mReplayHeader = "";
                    mReplayComment = null;
                    mView.setCommentInputData("");
                }
            }
        }
    }

    /**
     * 根据位置删除指定的评论
     *
     * @param position
     */
    public void deleteCommentByPos(int position) {
        if (position >= 0 && position < mCommentList.size()) {
            final CommentBean comment = mCommentList.get(position);
            mView.showConfirmDialog("是否删除该评论？", new DialogUtil.OnConfirmLister() {
                @Override
                public void onConfirmClick(int which) {
                    deleteComment(comment.getCommentId());
                }

                @Override
                public void onCancelClick(int which) {

                }
            });
        }
    }

    /**
     * 删除评论
     *
     * @param commentId
     */
    private void deleteComment(String commentId) {
        mView.showProgress(null);
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        OkHttpUtil.post(mAct, "sungoinoa/report/deleteComment", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
                mView.hideProgress();
                try {
                    BaseBean baseBean = GsonUtil.gsonToBean(result, BaseBean.class);
                    if (baseBean.getStatus() == 0) {
                        mView.showToastMsg(mAct.getString(R.string.delete_data_success));
                        // After a delete, the whole detail is reloaded instead of removing the
                        // comment locally. That refresh also resets the count and lists.
                        requesetReportDetail();
                    } else {
                        if (TextUtils.isEmpty(baseBean.getError()))
                            mView.showToastMsg(mAct.getString(R.string.delete_data_fail));
                        else
                            mView.showToastMsg(baseBean.getError());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mView.showToastMsg(mAct.getString(R.string.common_data_resolve_err_str));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mView.hideProgress();
                mView.showToastMsg(mAct.getString(R.string.net_error_tip));
            }
        });
    }

    /**
     * 检查评论输入头
     *
     * @param selectionStart
     */
    public void checkCommentHeader(int selectionStart) {
        // With the cursor at 0 while replying, it is moved past the header so typing cannot land
        // inside it.
        if (selectionStart == 0 && mReplayComment != null) {
            String linkHeader = "回复 " + mReplayComment.getName() + "： ";
            mView.resetCommentEtSection(linkHeader.length());
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param bottom
     * @param oldBottom
     * @param keyHeight
     */
    public void hiddenSoftInput(int bottom, int oldBottom, int keyHeight) {
        if (reportDetailResult != null) {
            boolean isSelf = reportDetailResult.getReport().getCreatedBy().equals(WiseApplication.getUserId_2());
            // Zero bottoms are skipped as not yet laid out. A layout that grows by more than
            // keyHeight is treated as the keyboard closing. This only applies to the creator,
            // whose comment box is shown only while replying.
            if (isSelf && oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
                mView.hideSoftKeyBoard();
                mView.hideCommentLayout();
            }
        }
    }
}
