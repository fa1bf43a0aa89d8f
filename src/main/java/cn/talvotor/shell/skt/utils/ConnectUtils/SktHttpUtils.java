/*
 * Sends form-encoded key/value data as an HTTP POST and returns the response body as one string,
 * keeping a session cookie in ShareUtils under the key "400-SESSION" between calls. The shorter
 * overload passes a 10,000 ms timeout to the full one. Before connecting, a non-empty stored
 * cookie is sent in the Cookie header. After a 200 reply, the name=value part of any Set-Cookie
 * header replaces the stored cookie. Every failure reaches the caller as an Exception with the
 * message "HTTP Post request error." and the original exception as its cause.
 */
package cn.talvotor.shell.skt.utils.ConnectUtils;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.utils.ShareUtils;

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
import java.util.Map.Entry;

public final class SktHttpUtils {

    /**
     * The private constructor stops instances; every member is used statically.
     */
    private SktHttpUtils() {
    }

    public static String cookie = "";

    /**
     * 发送HttpPost请求
     *
     * @param urlStr
     *            服务地址
     * @param data
     *            post数据
     * @return 响应数据
     * @exception Exception
     */
    public static String doPost(Context displayActivity, String urlStr,
            Map<String, String> data) throws Exception {
        // The same 10,000 ms is used for both the connect timeout and the read timeout.
        return doPost(displayActivity, urlStr, data, 10000);
    }

    /**
     * 发送HttpPost请求
     *
     * @param timeOut
     *            超时时间
     */
    public static String doPost(Context displayActivity, String urlStr,
            Map<String, String> data, int timeOut) throws Exception {
        // These start as null so the finally block can release only what was actually opened.
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        BufferedReader reader = null;
        String result = "";
        try {
            DebugUtil.print_i("url:" + urlStr);
            URL url = new URL(urlStr);
            URLConnection con = url.openConnection();
            con.setConnectTimeout(timeOut);
            con.setReadTimeout(timeOut);
            // A non-HTTP URL, such as a file: URL, is rejected here; the catch block below then
            // wraps this exception like any other.
            if (con instanceof HttpURLConnection) {
                urlConnection = (HttpURLConnection) con;
            } else {
                throw new Exception("Not an HTTP connection.");
            }
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            // Redirects are not followed, so a 3xx reply reaches the status check and fails.
            urlConnection.setInstanceFollowRedirects(false);
            // Asking for identity encoding keeps the body uncompressed, so the reader below gets
            // plain text.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=utf-8");

            String cookieName = "400-SESSION";
            // An empty stored value means no Cookie header is sent.
            if (!"".equals(ShareUtils.getSingleData(displayActivity,
                    cookieName))) {
                urlConnection
                        .setRequestProperty("Cookie",
                                ShareUtils.getSingleData(displayActivity,
                                        cookieName));
            }

            urlConnection.connect();
            // 获取URLConnection对象对应的输出流
            DataOutputStream dos = new DataOutputStream(
                    urlConnection.getOutputStream());
            // 发送请求参数
            StringBuilder content = new StringBuilder();
            // With null data, no body is written, but the request is still sent as a POST.
            if (data != null) {
                for (Entry<String, String> kv : data.entrySet()) {
                    if (content.length() > 0)
                        content.append("&");
                    String value = kv.getValue();
                    // Keys and values are joined in the map's iteration order, and null becomes
                    // the text "null"; for example, {a="x y", b=null} gives "a=x+y&b=null".
                    content.append(URLEncoder.encode(String.valueOf(kv.getKey()), "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
                DebugUtil.print_i("content:" + content.toString());
                // URLEncoder output is plain ASCII, so the platform charset used by getBytes does
                // not change the bytes sent.
                dos.write(content.toString().getBytes());
                dos.flush();
                dos.close();
            }

            DebugUtil.print_i("responeseCode: "
                    + urlConnection.getResponseCode());
            // Any code other than 200 fails early, before a new session cookie is saved or the
            // body is read.
            if (urlConnection.getResponseCode() != 200) {
                throw new Exception("HTTP status " + urlConnection.getResponseCode());
            }
            String CookieVal = urlConnection.getHeaderField("Set-Cookie");
            if (CookieVal != null && !"".equals(CookieVal)) {
                // Only the part before the first semicolon is stored; for example, "SID=abc;
                // Path=/" stores "SID=abc", and a header with no semicolon is stored whole.
                int end = CookieVal.indexOf(";");
                ShareUtils
                        .saveSingleData(displayActivity, cookieName,
                                end >= 0 ? CookieVal.substring(0, end) : CookieVal);
            }
            in = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder buffer = new StringBuilder();
            String line;
            // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            in.close();
            reader.close();
            urlConnection.disconnect();
            // This is cleared so the finally block does not disconnect a second time.
            urlConnection = null;
            DebugUtil.print_i("result:" + buffer);
            result = buffer.toString();
        } catch (Exception e) {
            DebugUtil.print_e("--------超时！！！-------");
            // The original exception, including a non-200 status, stays reachable as the cause.
            throw new Exception("HTTP Post request error.", e);
        } finally {
            // Errors during cleanup are ignored so they cannot replace the result or the exception
            // already being thrown.
            try {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
}
