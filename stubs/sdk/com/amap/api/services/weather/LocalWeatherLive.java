// Stand-in for AMap search SDK's LocalWeatherLive: a city's live weather.
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private final String city;
    private final String weather;
    private final String temperature;

    LocalWeatherLive(String city, String weather, String temperature) {
        this.city = city;
        this.weather = weather;
        this.temperature = temperature;
    }

    public String getCity() {
        return city;
    }

    /** The weather's word, e.g. 晴, 多云, 小雨. */
    public String getWeather() {
        return weather;
    }

    /** Degrees Celsius, the bare number. */
    public String getTemperature() {
        return temperature;
    }
}
