// Stand-in for Baidu speech SDK's VoiceRecognitionService: an android.speech recogniser whose microphone is the setting app.speech.
package com.baidu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What the user says is the text of the Java system property {@code app.speech}, read when
 * listening starts. With text: ready, partial and final results (the bundle carries
 * "results_recognition" and "origin_result", {"result":{"word":[text]}}). Without text nothing is heard: stopping reports
 * ERROR_SPEECH_TIMEOUT (no speech input).
 */
public class VoiceRecognitionService extends RecognitionService {

    private Callback current;

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        current = listener;
        String text = System.getProperty(EventManagerFactory.SPEECH_PROPERTY);
        try {
            listener.readyForSpeech(new Bundle());
            if (text == null || text.isEmpty()) {
                return;
            }
            listener.beginningOfSpeech();
            ArrayList<String> candidates = new ArrayList<String>();
            candidates.add(text);
            Bundle partial = new Bundle();
            partial.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, candidates);
            listener.partialResults(partial);
            listener.endOfSpeech();
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, candidates);
            results.putString("origin_result", originResult(text));
            current = null;
            listener.results(results);
        } catch (RemoteException e) {
            current = null;
        }
    }

    @Override
    protected void onStopListening(Callback listener) {
        if (current == null) {
            return;
        }
        current = null;
        try {
            listener.error(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        } catch (RemoteException e) {
            // the caller has gone
        }
    }

    @Override
    protected void onCancel(Callback listener) {
        current = null;
    }

    private static String originResult(String text) {
        try {
            JSONObject origin = new JSONObject();
            origin.put("result", new JSONObject().put("word", new JSONArray().put(text)));
            return origin.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
