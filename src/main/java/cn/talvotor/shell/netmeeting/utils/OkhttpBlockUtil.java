/*
 * Sends a form POST synchronously through the client from RetrofitUtil and returns the reply
 * parsed as JSON. A non-2xx reply, an I/O error or an unparsable body is logged and turns into an
 * empty JSONObject. A caller can tell failure from an empty reply only by missing keys.
 */
package cn.talvotor.shell.netmeeting.utils;

import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.RetrofitUtil;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkhttpBlockUtil {
	
	public static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=gb2312");

	/**
	 * execute() blocks the calling thread until the reply arrives. The body is key=value pairs,
	 * each followed by "&", with values appended as they are; a null map gives an empty body.
	 */
	public static JSONObject postRequest(String url, HashMap<String, String> requestParams){
		OkHttpClient okHttpClient = RetrofitUtil.getClient();
		StringBuffer sb = new StringBuffer();
		if (requestParams != null) {
			Iterator<String> iterator = requestParams.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				sb.append(key).append("=").append(requestParams.get(key)).append("&");
			}
		}
		RequestBody body = RequestBody.create(FORM_CONTENT_TYPE, sb.toString());
		Request request = new Request.Builder().url(url).header("Content-Type", "text/html; charset=utf-8;").post(body).build();
		try {
			Response response = okHttpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				String result = response.body().string();
				DebugUtil.print_e("OkhttpBlockUtil succeed: url=" + url + ",response=" + result);
				return new JSONObject(result);
			} else {
				DebugUtil.print_e("OkhttpBlockUtil faied: url=" + url + ",response=" + response.message());
				// On success, string() reads and closes the body, so only this path closes the
				// response itself.
				response.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			DebugUtil.print_e("OkhttpBlockUtil IOException: url=" + url + ",exception=" + e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			DebugUtil.print_e("OkhttpBlockUtil JSONException: url=" + url + ",exception=" + e.getMessage());
		}
		
		return new JSONObject();
	}
}
