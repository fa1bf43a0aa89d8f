/*
 * Fetches paged call records by filter params, and the seat list.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.callcenter.model;

import java.util.HashMap;

public interface ICallCenterModel {

	void getCallList(HashMap<String, String> params, FetchDataListener listener);

	void getSeatList(FetchDataListener listener);

}
