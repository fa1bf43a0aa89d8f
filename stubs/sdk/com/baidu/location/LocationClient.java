// Stand-in for Baidu location SDK's LocationClient: the device's position comes from the setting app.location.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the device's reading from the Java system property {@code app.location}, written
 * "latitude,longitude,address" (the address may hold commas; {@code app.location.city} gives the
 * city), read afresh for each reading. Readings reach the registered listeners on the main looper:
 * one after start(), then one every scan span while started when the span is 1000 ms or more, and
 * one per requestLocation() taken on.
 * With no setting, or one that can't be read, the reading says no fix (TypeCriteriaException).
 */
public class LocationClient {

    public static final String LOCATION_PROPERTY = "app.location";
    public static final String CITY_PROPERTY = "app.location.city";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private long lastRequest;

    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        lastRequest = SystemClock.uptimeMillis();
        handler.post(periodic);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(periodic);
    }

    /**
     * Asks for one more reading. Returns 0 when it was taken on, 1 when the client isn't started,
     * 2 with no listener, 6 when the last start or request was less than a second ago (that
     * reading is still coming).
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        if (listeners.isEmpty()) {
            return 2;
        }
        long now = SystemClock.uptimeMillis();
        if (now - lastRequest < 1000) {
            return 6;
        }
        lastRequest = now;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliver();
                }
            }
        });
        return 0;
    }

    private void deliver() {
        BDLocation location = read();
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation read() {
        BDLocation location = new BDLocation();
        location.setCoorType(option.getCoorType());
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null) {
            return location;
        }
        String[] parts = value.split(",", 3);
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            location.setLatitude(lat);
            location.setLongitude(lng);
        } catch (RuntimeException e) {
            return location;
        }
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setRadius(option.isOpenGps() ? 10f : 100f);
        if (!"noaddr".equals(option.getAddrType()) && parts.length > 2) {
            location.setAddrStr(parts[2].trim());
            location.setCity(System.getProperty(CITY_PROPERTY));
        }
        return location;
    }
}
