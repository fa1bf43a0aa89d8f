package cn.talvotor.shell.skt.utils.ConnectUtils;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.utils.ShareUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 上传图片：表单参数与文件以 multipart/form-data 提交，带上应用服务器的会话（与 HttpUtils 相同的 SESSION）
 */
public final class SktImageUploadUtil {

    private static final String COOKIE_NAME = "SESSION";

    private SktImageUploadUtil() {
    }

    /**
     * 同步提交（在后台线程调用），返回响应体；files 中每个 Map 的键为表单字段名。
     * 响应码不是 200 时抛出异常。
     */
    public static String post(Context context, String urlStr, Map<String, String> params,
                              List<Map<String, File>> files) throws Exception {
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection con = (HttpURLConnection) new URL(urlStr).openConnection();
        try {
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            String cookie = ShareUtils.getSingleData(context, COOKIE_NAME);
            if (cookie != null && !"".equals(cookie)) {
                con.setRequestProperty("Cookie", cookie);
            }
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() == null || e.getValue() == null) {
                        continue;
                    }
                    out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                    out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
                    out.write(e.getValue().getBytes("UTF-8"));
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map<String, File> fileMap : files) {
                    for (Map.Entry<String, File> e : fileMap.entrySet()) {
                        File file = e.getValue();
                        out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                        out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                                + file.getName() + "\"\r\n").getBytes("UTF-8"));
                        out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes("UTF-8"));
                        InputStream in = new FileInputStream(file);
                        try {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                }
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();
            if (con.getResponseCode() != 200) {
                throw new Exception("HTTP " + con.getResponseCode());
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            con.disconnect();
        }
    }
}
