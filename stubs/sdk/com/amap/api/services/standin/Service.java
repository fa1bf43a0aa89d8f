// Part of the stand-in for AMap's location and search SDKs: their link to the service they ask, here the stand-in server's amap/ paths (setting app.server).
package com.amap.api.services.standin;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.netease.nimlib.standin.Http;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Asks the service off the main thread and hands its answer (null when it can't be had) to the main looper. */
public final class Service {

    public interface Answer {
        void on(JsonObject answer);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Service() {
    }

    /** Asks app.server + path with the given name, value pairs (null values left out). */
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

    /** Posts the non-null pairs to app.server + path, through the IM stand-in's link to the stand-in server. */
    private static JsonObject get(String path, Object... params) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                form.put(String.valueOf(params[i]), String.valueOf(params[i + 1]));
            }
        }
        return Http.post(path, form);
    }

    /** A member's text, or null. */
    public static String text(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
