// Stand-in for AMap location SDK's AMapLocationClient: the device's position comes from the setting app.location, as AMap's location service can't be reached here.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.standin.Service;
import com.google.gson.JsonObject;

/**
 * The position is the Java system property {@code app.location}, "latitude,longitude,address"
 * (the address may hold commas), and the city {@code app.location.city} (the same settings the
 * Baidu location stand-in reads), read afresh for each fix. The province, city code and the place
 * at the position (its AOI name) come from the place service (the stand-in server's amap/regeo);
 * the city too when {@code app.location.city} is not set. The district is not given, so callers
 * that prefer it take the city. Fixes reach the listener on the main looper: one after
 * startLocation(), then one every interval unless the option asks for one fix only. With no
 * setting, or one that can't be read, the fix fails (error code 6).
 */
public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (started) {
                take();
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void take() {
        String value = System.getProperty("app.location");
        final String[] parts = value == null ? new String[0] : value.split(",", 3);
        final double lat, lng;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            deliver(AMapLocation.failed("no position: app.location is not set"));
            return;
        }
        Service.ask("amap/regeo", new Service.Answer() {
            @Override
            public void on(JsonObject place) {
                String city = System.getProperty("app.location.city");
                deliver(AMapLocation.fix(lat, lng, parts.length > 2 ? parts[2].trim() : null, Service.text(place, "province"),
                        city != null ? city : Service.text(place, "city"), Service.text(place, "citycode"), null,
                        Service.text(place, "aoiname")));
            }
        }, "lat", lat, "lng", lng);
    }

    private void deliver(AMapLocation location) {
        if (!started) {
            return;
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
        if (!option.isOnceLocation()) {
            handler.postDelayed(fix, option.getInterval());
        } else {
            started = false;
        }
    }
}
