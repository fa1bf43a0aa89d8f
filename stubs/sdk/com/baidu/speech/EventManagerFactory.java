// Stand-in for Baidu speech SDK's EventManagerFactory: makes the recogniser ("asr"); the microphone is the setting app.speech.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The device here has no microphone: what the user says is the text of the Java system property
 * {@code app.speech}, read when "asr.start" is sent. With text, the recogniser answers asr.ready,
 * a final asr.partial carrying the text, asr.finish (error 0) and asr.exit. Without text it hears
 * nothing: asr.stop then ends the session with asr.finish error 6 (no speech) and asr.exit, as a
 * silent session does; asr.cancel ends any session with asr.exit alone. Events arrive on the main
 * looper. Other commands (offline engine load/unload) are taken and answer nothing.
 */
public class EventManagerFactory {

    public static final String SPEECH_PROPERTY = "app.speech";

    public static EventManager create(Context context, String name) {
        if (!"asr".equals(name)) {
            return null;
        }
        return new Recogniser();
    }

    private static final class Recogniser implements EventManager {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<EventListener> listeners = new ArrayList<EventListener>();
        private boolean running;

        @Override
        public void registerListener(EventListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                start();
            } else if ("asr.stop".equals(name)) {
                if (running) {
                    finish(6, "No speech input");
                }
            } else if ("asr.cancel".equals(name)) {
                if (running) {
                    running = false;
                    emit("asr.exit", "{}");
                }
            }
        }

        private void start() {
            running = true;
            emit("asr.ready", "{}");
            String text = System.getProperty(SPEECH_PROPERTY);
            if (text == null || text.isEmpty()) {
                return;
            }
            try {
                JSONObject partial = new JSONObject();
                partial.put("results_recognition", new JSONArray().put(text));
                partial.put("result_type", "final_result");
                partial.put("best_result", text);
                partial.put("error", 0);
                emit("asr.partial", partial.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            finish(0, "Speech Recognize success.");
        }

        private void finish(int error, String desc) {
            running = false;
            try {
                JSONObject result = new JSONObject();
                result.put("error", error);
                result.put("sub_error", error == 0 ? 0 : error * 1000);
                result.put("desc", desc);
                emit("asr.finish", result.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            emit("asr.exit", "{}");
        }

        private void emit(final String name, final String params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : new ArrayList<EventListener>(listeners)) {
                        listener.onEvent(name, params, null, 0, 0);
                    }
                }
            });
        }
    }
}
