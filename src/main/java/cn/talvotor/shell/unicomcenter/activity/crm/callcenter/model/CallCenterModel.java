/*
 * Posts the call-list and seat-list requests through OkHttpUtil, parses the JSON reply with Gson
 * and reports to a FetchDataListener. Status 0 gives the rows and a total; any other status gives
 * the reply's desc. An empty body or a transport failure gives a message instead, and the error
 * code passed on is always 0.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.callcenter.model;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean.CallCenterResBean;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.bean.SeatResBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;

public class CallCenterModel implements ICallCenterModel {

	@Override
	public void getCallList(HashMap<String, String> params, final FetchDataListener listener) {
		OkHttpUtil.post("mobileApp/getOutCallList", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					CallCenterResBean resBean = GsonUtil.gsonToBean(result, CallCenterResBean.class);
					if (resBean.getStatus() == 0) {//成功
						listener.getDataSucceed(resBean.getOutCalls(), resBean.getTotal());
					} else {
						listener.getDataFailed(0, resBean.getDesc());
					}
				} else {
					// An empty body counts as a failure with a fixed message, so the listener
					// always gets exactly one callback.
					listener.getDataFailed(0, "加载数据失败");
				}
			}

			@Override
			public void onFail(String errorMsg) {
				listener.getDataFailed(0, errorMsg);
			}
		});
	}

	@Override
	public void getSeatList(final FetchDataListener listener) {
		OkHttpUtil.post("mobileApp/getSeatList", null, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					SeatResBean resBean = GsonUtil.gsonToBean(result, SeatResBean.class);
					if (resBean.getStatus() == 0) {//成功
						// The seat reply is not read for a total here, so the list size is
						// reported as the total.
						listener.getDataSucceed(resBean.getSeats(), resBean.getSeats().size());
					} else {
						listener.getDataFailed(0, resBean.getDesc());
					}
				} else {
					listener.getDataFailed(0, "坐席数据为空");
				}
			}

			@Override
			public void onFail(String errorMsg) {
				listener.getDataFailed(0, errorMsg);
			}
		});
	}

}
