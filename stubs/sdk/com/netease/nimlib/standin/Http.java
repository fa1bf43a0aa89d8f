// Part of the stand-in for the NetEase IM SDK: its link to the stand-in server (system property "app.server").
package com.netease.nimlib.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Blocking HTTP calls; run them off the main thread. */
public class Http {
    /** The code a call reports when the server can't be reached. */
    public static final int NETWORK_ERROR = 415;

    static String base() throws IOException {
        String base = System.getProperty("app.server");
        if (base == null || base.isEmpty()) {
            throw new IOException("app.server is not set");
        }
        return base.endsWith("/") ? base : base + "/";
    }

    /** Posts a form; the reply's "code" is 200 on success. */
    public static JsonObject post(String path, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                throw new IOException(path + ": HTTP " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } finally {
            c.disconnect();
        }
    }

    /** Uploads a file through the server's files/upload; returns its URL. */
    public static String upload(File file) throws IOException {
        String boundary = "----nim" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(base() + "files/upload").openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(30000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = c.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName().replace("\"", "") + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(readAll(in));
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                throw new IOException("upload: HTTP " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject r = JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
                if (!r.has("url")) {
                    throw new IOException("upload refused: " + r);
                }
                return r.get("url").getAsString();
            }
        } finally {
            c.disconnect();
        }
    }

    /** Progress of a download: bytes so far and in all. */
    public interface Progress {
        void on(long transferred, long total);

        boolean aborted();
    }

    /** Downloads url into target (through a temporary file); false when aborted. */
    public static boolean download(String url, File target, Progress progress) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(30000);
            if (c.getResponseCode() != 200) {
                throw new IOException("download: HTTP " + c.getResponseCode());
            }
            long total = c.getContentLengthLong();
            target.getParentFile().mkdirs();
            File tmp = new File(target.getPath() + ".tmp");
            long done = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (progress.aborted()) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    progress.on(done, total < 0 ? done : total);
                }
            }
            if (progress.aborted()) {
                tmp.delete();
                return false;
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("can't write " + target);
            }
            return true;
        } finally {
            c.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
