package cn.talvotor.shell.unicomcenter.utils;

import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.RetrofitUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步上传图片（在后台线程调用）：表单参数与文件一起用 multipart/form-data 提交
 */
public class ImageUploadUtil {

    private ImageUploadUtil() {
    }

    /**
     * 提交到 url（相对路径拼在服务器地址之后），返回响应体；files 中每个Map的键为表单字段名。
     * 网络失败或响应不是2xx时抛出IOException。
     */
    public static String post(String url, Map<String, String> params, List<Map<String, File>> files) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasPart = false;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                    hasPart = true;
                }
            }
        }
        if (files != null) {
            for (Map<String, File> fileMap : files) {
                for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                    File file = entry.getValue();
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    hasPart = true;
                }
            }
        }
        if (!hasPart) {
            // A multipart body needs at least one part.
            builder.addFormDataPart("", "");
        }
        Request request = new Request.Builder()
                .url(RetrofitUtil.getAbsoluteUrl(url))
                .post(builder.build())
                .build();
        Response response = RetrofitUtil.getClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body() == null ? "" : response.body().string();
        } finally {
            response.close();
        }
    }
}
