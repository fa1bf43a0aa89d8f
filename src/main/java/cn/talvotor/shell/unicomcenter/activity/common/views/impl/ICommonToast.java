/*
 * Lets a presenter hand a tip string to its view for display as a toast.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.impl;

public interface ICommonToast {
    /**
     * 显示Toast提示信息
     * 
     * @param tip
     */
    public void showToastMessage(String tip);
}
