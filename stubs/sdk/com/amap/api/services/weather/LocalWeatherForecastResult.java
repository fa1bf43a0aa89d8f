// Stand-in for AMap search SDK's LocalWeatherForecastResult: named by the listener that the home page implements; the code asks no forecast, so none is made.
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}
