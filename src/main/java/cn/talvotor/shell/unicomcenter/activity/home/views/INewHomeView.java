/*
 * Contract for the home screen. The view exposes its content container, adds each card module on
 * request, and fills cards with event lists, dashboard or app menu data. displayModuleData carries
 * a home code and a total alongside the list.
 */
package cn.talvotor.shell.unicomcenter.activity.home.views;

import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.activity.home.data.HomeEventListBean;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;

import java.util.List;

public interface INewHomeView {
    LinearLayout getContentView();
    void addToMyApprovalModel();
    void addToMyReportModel();
    void addDashBoardModel();
    void addNoticeModel();
    void addMissedCallModel();
    void addAppModel();
    void addSubmitApprovalModel();
    void addSubmitReportModel();
    void displayServiceOfSkt(int visibility);
    void createReport(String type);
    void displayModuleData(List<? extends HomeEventListBean> toMyApprovalBean, int homeCode, int total);
    void displayDashBoard();
    void displayAppModeData(List<MobileNavMenu> mobileNavMenuList);
}
