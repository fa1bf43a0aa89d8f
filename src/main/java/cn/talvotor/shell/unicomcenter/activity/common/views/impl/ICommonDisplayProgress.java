/*
 * Lets a presenter ask its view to show or dismiss a progress dialog.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.impl;

public interface ICommonDisplayProgress {

    public void showProgressDialog();

    public void cancelProgressDialog();
}
