/*
 * Callback for a request that yields either a string result or an error.
 */
package cn.talvotor.shell.unicomcenter.api.task.listener;

public interface ResponseStringLister {
    void onResponse(String result);

    void onErrorResponse();
}
