/*
 * Declares what an announcement detail screen must offer to the code that drives it. That code
 * asks it to load an announcement by id and fills in the title, creator, creation time and a
 * styled status. It can also show, hide or fill the attachment list, open a photo preview, and use
 * the shared toast, progress-dialog, navigation and back hooks.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.view;

import android.content.Intent;
import android.text.Spanned;

import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UpLoadFileBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import java.util.List;

public interface ISktAnnouncementDetailView {

    void loadAnnouncementData(String announcementId);

    void showEmptyView(String confirmTitle);

    void setAnnouncementName(String name);

    void setAnnouncementCreatorName(String creatorName);

    void setAnnouncementCreateTime(String createTime);

    void setAnnouncementStatus(Spanned status);

    void hideFileLayout();

    void showFileLayout();

    /**
     * Takes the attachment entries that an AnnouncementFileAdapter can render.
     */
    void setFileList(List<UpLoadFileBean> fileList);

    void previewPhoto(List<PhotoInfo> photoList);

    void showToastMsg(String msg);

    void showProgressDialog(String msg);

    void hideProgressDialog();

    void startActByIntent(Intent intent);

    void backPreView();
}
