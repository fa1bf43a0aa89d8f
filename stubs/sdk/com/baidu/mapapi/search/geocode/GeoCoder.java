// Stand-in for Baidu map SDK's GeoCoder: answered by the stand-in server's places (amap/geo, amap/regeo), through the AMap stand-ins' link to it.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.standin.Service;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.google.gson.JsonObject;

/**
 * There is no geocoding service here; the stand-in server's held places answer. A geocode gives the
 * point of the place whose title or street address the given address holds (of the given city,
 * when one is given); a reverse geocode gives the address of the place nearest the point. No such
 * place, a missing point or a server that can't be reached: RESULT_NOT_FOUND. Answers arrive on
 * the main looper, as the SDK's do.
 */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        Service.ask("amap/geo", new Service.Answer() {
            @Override
            public void on(JsonObject place) {
                final GeoCodeResult result = new GeoCodeResult();
                if (place == null || !place.has("lat")) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    result.setLocation(new LatLng(place.get("lat").getAsDouble(), place.get("lng").getAsDouble()));
                    result.setAddress(option.address);
                }
                answer(() -> listener.onGetGeoCodeResult(result));
            }
        }, "address", option.address, "city", option.city);
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        LatLng at = option.location;
        Service.ask("amap/regeo", new Service.Answer() {
            @Override
            public void on(JsonObject place) {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                if (place == null || option.location == null || !place.has("address")) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    // the formatted address: the province (where it is not the city), city, district and street
                    String province = Service.text(place, "province"), city = Service.text(place, "city");
                    result.setLocation(option.location);
                    result.setAddress((city.equals(province) ? "" : province) + city + Service.text(place, "adname")
                            + Service.text(place, "address"));
                }
                answer(() -> listener.onGetReverseGeoCodeResult(result));
            }
        }, "lat", at == null ? null : at.latitude, "lng", at == null ? null : at.longitude);
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** The listener gets the answer on the main looper, as the SDK's do, unless destroyed by then. */
    private void answer(final Runnable call) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                call.run();
            }
        });
    }
}
