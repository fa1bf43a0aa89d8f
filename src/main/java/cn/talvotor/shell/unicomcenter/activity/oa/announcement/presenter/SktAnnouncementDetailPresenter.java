package cn.talvotor.shell.unicomcenter.activity.oa.announcement.presenter;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.AnnouncementDetailBean;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.ISktAnnouncementDetailView;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UpLoadFileBean;
import cn.talvotor.shell.unicomcenter.api.UrlConstant;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.FileType;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SktAnnouncementDetailPresenter {
    private Activity mAct;
    private ISktAnnouncementDetailView mView;
    private String mAnnouncementId;
    private String mStatus;

    private List<UpLoadFileBean> mFileList = new ArrayList<>();
    private List<AnnouncementDetailBean.ReadMemberBean> mUnreadUserList;
    private List<AnnouncementDetailBean.ReadMemberBean> mHadReadUserList;

    public SktAnnouncementDetailPresenter(Activity act, ISktAnnouncementDetailView view, String announcementId, String status) {
        mAct = act;
        mView = view;
        mStatus = status;
        mAnnouncementId = announcementId;

    }

    public void requestAnnouncementDetail() {
        mView.showProgressDialog(null);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("noticeId", mAnnouncementId);
        OkHttpUtil.post(mAct, UrlConstant.ANNOUNCEMENT_DETAIL,
                params, new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        mView.hideProgressDialog();
                        try {
                            AnnouncementDetailBean detailBean = GsonUtil.gsonToBean(result, AnnouncementDetailBean.class);


                            if (detailBean.getStatus() != null && detailBean.getStatus().intValue() == 0) {

                                if (!TextUtils.isEmpty(mStatus) && "0".equals(mStatus)) {
                                    try {
                                        DBManage.getInstance().saveCache("check_update", "check_update", "1");
                                    } catch (Exception e) {
                                    }
                                }

                                EventBus.getDefault().post(detailBean);

                                mView.setAnnouncementName(detailBean.getNotice().getTitle());
                                mView.setAnnouncementCreatorName("来自 " + detailBean.getNotice().getOwnuserDept() + " " + detailBean.getNotice().getOwnuserName());
                                mView.setAnnouncementCreateTime(DateUtils.longToDate(detailBean.getNotice().getCreatedOn()));
                                mUnreadUserList = detailBean.getUnRead();
                                mHadReadUserList = detailBean.getHasRead();
                                Spanned readStatus = Html.fromHtml(
                                        "<font color='#38ADFF'>" + (detailBean.getHasRead() == null ? "0" : detailBean.getHasRead().size())
                                                + "人已读</font> <font color='#FF0000'>"
                                                + (detailBean.getUnRead() == null ? "0" : detailBean.getUnRead().size()) + "人未读</font>"
                                );
                                mView.setAnnouncementStatus(readStatus);
                                String content = detailBean.getNotice().getContent();
                                String css = "<style>  p{font-size:14px;}  img {width: 100%;}  </style>";
                                content = "<!DOCTYPE html> <html xmlns=http://www.w3.org/1999/xhtml><head>"
                                        + "<meta http-equiv=Content-Type content=\"text/html;charset=utf-8\"/>" + css
                                        + "</head> <body>" + content + "</body>" + "</html>";
                                mView.loadAnnouncementData(content);
                                if (!TextUtils.isEmpty(detailBean.getNotice().getAttachmentFileUrl())
                                        && !TextUtils.isEmpty(detailBean.getNotice().getFileUrlPrefix())) {
                                    String fileNameStr = detailBean.getNotice().getAttachmentFileUrl();

                                    if (!TextUtils.isEmpty(fileNameStr)) {
                                        fileNameStr = fileNameStr.replace("|||", "@@@");
                                        String fileSizeStr = detailBean.getNotice().getAttachmentFileSize();
                                        fileSizeStr = fileSizeStr.replace("|||", "@@@");
                                        String[] fileSizeArr = fileSizeStr.split("@@@");
                                        String[] fileUrlArr = fileNameStr.split("@@@");
                                        mFileList.clear();

                                        for (int i = 0; i < fileUrlArr.length; i++) {
                                            String fileUrl = fileUrlArr[i];
                                            UpLoadFileBean file = new UpLoadFileBean();

                                            if (i < fileSizeArr.length) {
                                                file.setFileSize(fileSizeArr[i]);
                                            }

                                            file.setId(String.valueOf(System.currentTimeMillis()));
                                            file.setLocalUrl(detailBean.getNotice().getFileUrlPrefix() + fileUrl);
                                            file.setUploadFileUrl(fileUrl);

                                            String fileName = fileUrl;

                                            if (fileUrl.contains("/") && !fileUrl.endsWith("/")) {
                                                fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                                                if (fileName.contains("_") && fileName.indexOf("_") != fileName.length() - 1) {
                                                    fileName = fileName.substring(fileName.indexOf("_") + 1);
                                                }
                                            }


                                            file.setFileName(fileName);
                                            mFileList.add(file);
                                        }

                                        mView.showFileLayout();
                                        mView.setFileList(mFileList);

                                    } else {
                                        mView.hideFileLayout();
                                    }
                                } else {
                                    mView.hideFileLayout();
                                }
                            } else {
                                if (TextUtils.isEmpty(detailBean.getError())) {
                                    mView.showEmptyView(mAct.getString(R.string.please_try_again));
                                } else {
                                    mView.showEmptyView(detailBean.getError());
                                    try {
                                        DBManage.getInstance().saveCache("check_update", "check_update", "1");
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            mView.showEmptyView(mAct.getString(R.string.common_data_resolve_err_str));
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mView.hideProgressDialog();
                        mView.showEmptyView(errorMsg);
                    }
                });
    }

    public void previewFile(int position) {
        if (position >= 0 && position < mFileList.size()) {
            UpLoadFileBean preFile = mFileList.get(position);
            String aUrl = preFile.getUploadFileUrl();
            FileType fileType = new FileType(aUrl);
            checkAndDownload(preFile.getUploadFileUrl(), fileType.isImage());
        }
    }

    private void checkAndDownload(String fileUrl, Boolean check) {
        String accessoryFilePath = FileManager.instance().getDownloadFileAbsolutePath(fileUrl);
        if (accessoryFilePath == null) {
            downAndOpen(fileUrl, check);
        } else {
            OpenFile.getInstance().openFile(mAct, fileUrl, new File(accessoryFilePath));
        }
    }

    private FileListener fileListener = new FileListener() {
        @Override
        public void onProgress(String oldPath, int bytesWritten, int totalSize) {

        }

        @Override
        public void onSuccess(String oldPath, String savedFileAbsolutePath) {
            mView.hideProgressDialog();
            File file = new File(savedFileAbsolutePath);
            OpenFile.getInstance().openFile(mAct, oldPath, file);
        }

        @Override
        public void fileError(String oldPath, String msg) {
            mView.hideProgressDialog();
            mView.showToastMsg(mAct.getString(R.string.download_fail));
        }
    };


    private void downAndOpen(String fileUrl, Boolean check) {
        mView.showProgressDialog(null);
        if (check) {
            FileHttpHelper.downloadImageFromUpyun(mAct, fileUrl, fileListener, null);
        } else {
            FileHttpHelper.downloadFileFromUpyun(mAct, fileUrl, fileListener);
        }

    }

    public List<AnnouncementDetailBean.ReadMemberBean> getUnreadUser() {
        return mUnreadUserList;
    }

    public List<AnnouncementDetailBean.ReadMemberBean> getHadReadUser() {
        return mHadReadUserList;
    }
}
