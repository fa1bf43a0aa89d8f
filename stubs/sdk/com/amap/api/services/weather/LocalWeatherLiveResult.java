// Stand-in for AMap search SDK's LocalWeatherLiveResult: the answer of a live weather search.
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {
    private final WeatherSearchQuery query;
    private final LocalWeatherLive live;

    LocalWeatherLiveResult(WeatherSearchQuery query, LocalWeatherLive live) {
        this.query = query;
        this.live = live;
    }

    public WeatherSearchQuery getWeatherLiveQuery() {
        return query;
    }

    /** The city's live weather; null for a city the service doesn't know. */
    public LocalWeatherLive getLiveResult() {
        return live;
    }
}
