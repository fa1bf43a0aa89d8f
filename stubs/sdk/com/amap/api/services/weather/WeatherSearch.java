// Stand-in for AMap search SDK's WeatherSearch: live weather, answered by the stand-in server (amap/weather), as AMap's service can't be reached here.
package com.amap.api.services.weather;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.standin.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A live search answers the city's live weather on the main looper (a result with no live weather
 * for a city the service doesn't know; a null result and a code other than 1000 when it can't be
 * reached). The code asks no forecast.
 */
public class WeatherSearch {

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int code);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int code);
    }

    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        Service.ask("amap/weather", new Service.Answer() {
            @Override
            public void on(JsonObject answer) {
                if (listener == null) {
                    return;
                }
                int code = answer == null ? AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION : AMapException.CODE_AMAP_SUCCESS;
                LocalWeatherLive live = null;
                JsonArray lives = answer == null || !answer.has("lives") ? null : answer.getAsJsonArray("lives");
                if (lives != null && lives.size() > 0) {
                    JsonObject w = lives.get(0).getAsJsonObject();
                    live = new LocalWeatherLive(Service.text(w, "city"), Service.text(w, "weather"), Service.text(w, "temperature"));
                }
                listener.onWeatherLiveSearched(answer == null ? null : new LocalWeatherLiveResult(live), code);
            }
        }, "city", q.getCity());
    }
}
