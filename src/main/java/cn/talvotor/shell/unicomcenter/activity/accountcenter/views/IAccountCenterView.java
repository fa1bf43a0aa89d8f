/*
 * Callback the presenter uses to deliver a parsed AccountCenterBean to the screen.
 */
package cn.talvotor.shell.unicomcenter.activity.accountcenter.views;

import cn.talvotor.shell.unicomcenter.activity.accountcenter.model.AccountCenterBean;

/**
 * ${account center view interface}
 */

public interface IAccountCenterView {
    void displayCenterView(AccountCenterBean centerBean);
}
