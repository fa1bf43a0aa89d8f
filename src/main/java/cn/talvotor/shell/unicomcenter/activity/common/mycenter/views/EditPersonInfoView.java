/*
 * Screen contract that sets a title and goes back.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter.views;

public interface EditPersonInfoView {
    void initTile(String title);
    void goBack();
}
