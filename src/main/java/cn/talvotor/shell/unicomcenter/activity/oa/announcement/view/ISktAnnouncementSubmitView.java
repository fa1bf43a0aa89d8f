/*
 * Declares the final submit step of publishing an announcement. Through it the code reads whether
 * pinning is checked and for how long, shows a pin-duration picker whose choice goes to the given
 * listener, shows the range count, and reports success or goes back.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.view;

import android.widget.AdapterView;

import cn.talvotor.shell.unicomcenter.data.common.TypeBean;

import java.util.List;

public interface ISktAnnouncementSubmitView {

    boolean isStickChecked();

    String getStickTime();

    void setSelectStickTime(String stickTime);

    void setRangNum(String rangStr);

    void showToastMsg(String msg);

    void sendSuccessResult();

    void showTimeSelectDialog();

    void showProgressDialog(String msg);

    void hideProgressDialog();

    void showStickTimeSelectWindow(List<TypeBean> stickTimeList, AdapterView.OnItemClickListener l);

    void backPrePage();
}
