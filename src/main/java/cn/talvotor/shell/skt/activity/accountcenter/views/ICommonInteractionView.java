/*
 * Defines the feedback calls that many screen interfaces share: showing a progress view with a
 * message, hiding it, a toast, and an alert dialog that answers through DialogUtil.OnAlertLister.
 */
package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

public interface ICommonInteractionView {

    /**
     * 显示进度条
     */
    void showProgressView(String msg);

    /**
     * 隐藏进度条
     */
    void hideProgressView();

    /**
     * 吐司显示
     *
     * @param msg 消息
     */
    void showToastMsg(String msg);

    /**
     * 普通对话框显示
     */
    void showAlertDialog(String dialogTitle, String confirmText, String okText, DialogUtil.OnAlertLister onAlertLister);

}
