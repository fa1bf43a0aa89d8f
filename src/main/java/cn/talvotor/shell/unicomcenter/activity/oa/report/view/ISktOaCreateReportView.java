/*
 * Declares what a report-creation screen must offer: showing and hiding progress and the
 * delete-draft button, and listing attached files and images. It also adds or removes an image
 * slot by position and sets and reads the time range, summary and plan text. Other calls pick
 * users, preview photos, open files and leave the page.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.view;

import android.widget.AdapterView;

import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UpLoadFileBean;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UploadImgBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface ISktOaCreateReportView {

    void showProgressDialog(String message);
    void setReportSaveTime(String reportSaveTime);
    void showDeleteDraftBtn();
    void hideDeleteDraftBtn();
    void showUploadFiles(List<UpLoadFileBean> upLoadFiles);
    void showUploadImgs(List<UploadImgBean> uploadImgs);
    void removeImgByPosition(int position);
    void addImgByPosition(int position);
    void showToastMsg(String msg);
    /**
     * The listener gets the tap on one of the TypeBean options shown.
     */
    void showExitInfo(List<TypeBean> list, AdapterView.OnItemClickListener listener);
    void backPrePage();
    void openFile(File file);
    void setStartTime(String stime);
    void setEndTime(String etime);
    void startSelectUserPage(ArrayList<Contact> selectUser, int requestCode);
    void showSelectUser(List<Contact> userList);
    void startPreviewImgPage(List<PhotoInfo> photoList, int position);
    void hideProgressDialog();
    void setSummary(String summary);
    void setPlan(String plan);
    /**
     * These getters return what the form currently holds; implementers must match the exact name
     * getReportEndtTime.
     */
    String getReportStartTime();
    String getReportEndtTime();
    String getSummaryData();
    String getPlanData();
}
