// Part of the stand-in for AMap's location and search SDKs: their link to the service they ask, here the stand-in server's amap/ paths (setting app.server).
package com.amap.api.services.standin;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Asks the service off the main thread and hands its answer (null when it can't be had) to the main looper. */
public final class Service {

    public interface Answer {
        void on(JsonObject answer);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Service() {
    }

    /** GET app.server + path with the given name, value pairs (null values left out). */
    public static void ask(final String path, final Answer answer, final Object... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject got = null;
                try {
                    got = get(path, params);
                } catch (IOException | RuntimeException e) {
                    got = null;
                }
                final JsonObject result = got;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.on(result);
                    }
                });
            }
        }, "amap-service").start();
    }

    private static JsonObject get(String path, Object... params) throws IOException {
        String base = System.getProperty("app.server");
        if (base == null || base.isEmpty()) {
            throw new IOException("app.server is not set");
        }
        StringBuilder url = new StringBuilder(base.endsWith("/") ? base : base + "/").append(path).append('?');
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                url.append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8")).append('&');
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            if (c.getResponseCode() != 200) {
                throw new IOException(path + ": HTTP " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
            }
        } finally {
            c.disconnect();
        }
    }

    /** A member's text, or null. */
    public static String text(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
