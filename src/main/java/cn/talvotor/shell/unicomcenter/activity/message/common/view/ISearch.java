/*
 * Callback that supplies a user id and receives an integer result view state.
 */
package cn.talvotor.shell.unicomcenter.activity.message.common.view;

/**
 * class function： 搜索回调
 *
 */
public interface ISearch {
    public String getUsrId();
    public void setResultView(int viewState);
}
