/*
 * Declares the editing screen used to write a new announcement. Through it the code reads and sets
 * the title and body, counts, adds and removes images by position, and shows or hides the upload
 * area. It also asks for confirmation, previews images at a position, and moves on to the submit
 * page with the entered title and body.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.view;

import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.util.List;

public interface ISktPublishAnnouncementView {

    String getAnnouncementName();

    String getAnnouncementData();

    void showToastMsg(String msg);

    void setAnnouncementName(String name);

    void setAnnouncementData(String data);

    void setUploadImgNum(String imgNumStr);

    void showUploadFileView();

    void removeImgByPosition(int position);

    void showProgressDialog(String msg);

    void hideProgressDialog();

    void addImgByPosition(int position);

    void hideUploadFileView();

    void showConfirmDialog(String title, String msg, DialogUtil.OnConfirmLister lister);

    void startAnnouncementSubmitPage(String name, String data);

    void startPreviewImgPage(List<PhotoInfo> list, int position);
}
