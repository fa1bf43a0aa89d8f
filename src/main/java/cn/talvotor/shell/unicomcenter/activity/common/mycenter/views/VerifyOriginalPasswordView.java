/*
 * Screen contract that opens the next screen and shows tips.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter.views;

public interface VerifyOriginalPasswordView {
    void startActivity();
    void disPlayTips(String tips);
}
