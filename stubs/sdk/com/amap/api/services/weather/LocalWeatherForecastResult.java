// Stand-in for AMap search SDK's LocalWeatherForecastResult: the answer of a forecast search (the code reads none of it; the stand-in answers none).
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}
