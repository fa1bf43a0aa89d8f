/*
 * Callback for one request: a failure message, or rows with their total.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.callcenter.model;

import java.util.List;

public interface FetchDataListener<T> {
	void getDataFailed(int errorCode, String msg);

	void getDataSucceed(List<T> dataList, int total);
}
