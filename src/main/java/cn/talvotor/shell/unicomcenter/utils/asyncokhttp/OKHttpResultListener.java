/*
 * Generic callback receiving either a typed result or an error message.
 */
package cn.talvotor.shell.unicomcenter.utils.asyncokhttp;

public interface OKHttpResultListener<T> {
    //成功
    void onSuccess(T pT);
    //错误
    void onFail(String pMes);

}
