// Stand-in for AMap search SDK's LocalWeatherLiveResult: the answer of a live weather search.
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {
    private final LocalWeatherLive live;

    LocalWeatherLiveResult(LocalWeatherLive live) {
        this.live = live;
    }

    /** The city's live weather; null for a city the service doesn't know. */
    public LocalWeatherLive getLiveResult() {
        return live;
    }
}
