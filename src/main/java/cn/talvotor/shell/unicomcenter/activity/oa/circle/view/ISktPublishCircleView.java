/*
 * Contract for a publishing form view. getTitleUrl and getCircleContent are read back from the
 * view. The void methods push chosen photos, a video path, a location, a visibility range and
 * mentioned contacts into it, and drive dialogs and navigation. showSelectDialog returns the
 * user's pick through the supplied DialogInterface.OnClickListener.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.view;

import android.content.DialogInterface;

import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.util.List;

public interface ISktPublishCircleView {

    String getTitleUrl();

    void takeImgOrVideo(String cameraPath);

    void startSelectPhotoPage(List<PhotoInfo> photoLists, int currentItem);

    void showSelectVideo(String videoPath);

    void showSelectedPhoto(List<PhotoInfo> photoLists);

    void previewHadUploadPic(List<PhotoInfo> photoLists, int currentItem);

    void setLocationAddress(String address);

    void setSelectRange(String contentRange);

    void setRemindUser(List<Contact> userList);

    void backPrePage();

    void showToastMsg(String msg);

    void showSelectDialog(String[] strings, DialogInterface.OnClickListener listener);

    void deleteVideo();

    String getCircleContent();

    void showProgressDialog(String title);

    void hideProgressDialog();

}
