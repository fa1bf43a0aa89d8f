/*
 * Sends a form-encoded POST and returns the response body as one string. doPost adds device,
 * version, group-number and login fields to the caller's map, sends the stored session as a
 * cookie, logs the request with the token masked, and reads the reply only on status 200. Any
 * failure is rethrown wrapped in a single Exception with the cause attached.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Http请求工具类
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * timeout is in milliseconds and applies both to connecting and to each read.
     */
    @SuppressWarnings("deprecation")
    public static String doPost(Context context, String strUrl,
                                Map<String, String> params, int timeout, boolean ifIm)
            throws Exception {
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            URL url = null;

            DebugUtil.print_i("url:" + strUrl);
            url = new URL(strUrl);
            URLConnection ucConn = url.openConnection();
            ucConn.setConnectTimeout(timeout);
            ucConn.setReadTimeout(timeout);
            if (!(ucConn instanceof HttpURLConnection)) {
                throw new Exception("Not an HTTP connection.");
            }
            conn = (HttpURLConnection) ucConn;
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            // Chunk length 0 selects the default chunk size, so the body is streamed without a
            // Content-Length header. Redirects are not followed, so a 3xx reply ends in the
            // non-200 branch.
            conn.setChunkedStreamingMode(0);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(false);

            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=utf-8");
            String SESSION = "SESSION";

            // An empty stored session sends no Cookie header; otherwise the stored value is sent
            // unchanged as the whole header.
            boolean hasSession = !"".equals(ShareUtils.getSingleData(
                    AppMainForMelderia.getApp(), SESSION));
            if (hasSession) {
                conn.setRequestProperty("Cookie", ShareUtils.getSingleData(
                        AppMainForMelderia.getApp(), SESSION));
            }
            // 会话内容不写入日志
            DebugUtil.print_i("session::::::::" + (hasSession ? "***" : ""));

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuilder strParams = new StringBuilder();
            // 日志用的参数串，token被遮蔽
            StringBuilder logParams = new StringBuilder();

            if (params != null) {
                String appvsData = DeviceUtil.getVersionCode(context);
                String deviceData = Build.MODEL;
                String systemType = "android";
                String sdkvs = Build.VERSION.SDK;
                // These puts change the caller's map and overwrite any entries with the same keys.
                params.put("appvs", appvsData);
                params.put("phonemodel", deviceData);
                params.put("systemType", systemType);
                params.put("sdkvs", sdkvs);
                //为请求添加公司的集团号
                if (!params.containsKey("number")) {
                    String s400Num = ShareUtils.getSingleData(context, "connect_center_account_info", "companyName");
                    if (!TextUtils.isEmpty(s400Num)) {
                        // Keeps the text after the first "@", so "abc@123" gives "123"; without an
                        // "@", indexOf returns -1 and the whole value is used.
                        params.put("number", s400Num.substring(s400Num.indexOf("@") + 1, s400Num.length()));
                    }
                }
                //含有token和userId时附加到请求参数
                String token = ShareUtils.getSingleData(context, "pass_token");
                // token and staffId are added only together, and only when both the stored token
                // and the user id are non-empty.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(WiseApplication.getUserId_2())) {
                    params.put("token", token);
                    params.put("staffId", WiseApplication.getUserId_2());
                }

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (strParams.length() > 0) {
                        strParams.append("&");
                        logParams.append("&");
                    }
                    String value = entry.getValue();
                    // Only values are URL-encoded, and keys are written as given. A null value
                    // makes encode throw, and that exception ends up wrapped below.
                    String encoded = URLEncoder.encode(value, "UTF-8");
                    strParams.append(entry.getKey()).append("=").append(encoded);
                    logParams.append(entry.getKey()).append("=")
                            .append("token".equals(entry.getKey()) ? "***" : encoded);
                }

                SaveLogUtils.saveCommonLog(context.getClass().getName(), strUrl);
                SaveLogUtils.saveCommonLog(context.getClass().getName(),
                        logParams.toString());
                DebugUtil.print_e("content:" + logParams.toString());
                // The body is written only when params is non-null; with null, the POST goes out
                // with an empty body.
                dos.write(strParams.toString().getBytes());
                dos.flush();
                dos.close();
            }

            DebugUtil.print_i("responeseCode: " + conn.getResponseCode());
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
            } else {
                DebugUtil.print_e("==========超时==========");
                // Any status other than 200 returns the literal string "200" without reading a
                // body, so callers get no response text in that case.
                return "200";
            }

            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line reply comes back joined on one line.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            is.close();
            reader.close();
            conn.disconnect();
            conn = null;

            DebugUtil.print_e("result:" + response);
            return response.toString();
        } catch (Exception e) {
            DebugUtil.print_e("--------超时-------");
            throw new Exception("HTTP Post request error.", e);
        } finally {
            // Errors while closing are ignored so they cannot replace the value already returned
            // or the exception already thrown.
            try {
                if (conn != null)
                    conn.disconnect();
                if (is != null)
                    is.close();
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
            }
        }
    }

}
