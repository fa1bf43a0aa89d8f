// Stand-in for Baidu map SDK's GeoCoder: answers from its input and the device setting app.location.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * There is no geocoding service here. The setting {@code app.location} ("latitude,longitude,address")
 * is the one place the stand-in knows: a reverse geocode answers the point it was given with that
 * address, a geocode answers the address it was given with that point. Without the setting (or for
 * an empty address or a missing point) the answer is RESULT_NOT_FOUND. Answers arrive on the main
 * looper, as the SDK's do.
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

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final GeoCodeResult result = new GeoCodeResult();
        String[] place = place();
        LatLng point = place == null ? null : point(place);
        if (point == null || option.address == null || option.address.trim().isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setLocation(point);
            result.setAddress(option.address);
        }
        answer(() -> listener.onGetGeoCodeResult(result));
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        String[] place = place();
        if (place == null || place.length < 3 || option.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setLocation(option.location);
            result.setAddress(place[2].trim());
        }
        answer(() -> listener.onGetReverseGeoCodeResult(result));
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

    private static String[] place() {
        String value = System.getProperty("app.location");
        return value == null ? null : value.split(",", 3);
    }

    private static LatLng point(String[] place) {
        try {
            return new LatLng(Double.parseDouble(place[0].trim()), Double.parseDouble(place[1].trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
