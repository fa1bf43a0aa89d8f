/*
 * Reports the outcome of an operation that returns no data: success, or a failure message.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.callback;

/**
 * ============================================
 * 描        述: 操作结果反馈回调
 * ============================================
 */
public interface OperateCallBack {

    void operateSuccess();

    void operateFail(String msg);

}
