/*
 * Adds three void commands to the inherited ICircleNoticeView callbacks: open a detail page by id,
 * open a user page, and show an alert.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.view;

public interface ISktCircleNoticeListView extends ICircleNoticeView {

    void startCircleDetailPage(String dynamicId);

    void startUserInfoPage(String userId, String userName);

    void showAlert(String info);

}
