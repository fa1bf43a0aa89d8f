/*
 * Callback used by uploads: response text on success, message on failure.
 */
package cn.talvotor.shell.unicomcenter.utils.asyncokhttp;

public interface OkHttpResponseListener {
	void onSuccess(String result);
	void onFail(String result);
}
