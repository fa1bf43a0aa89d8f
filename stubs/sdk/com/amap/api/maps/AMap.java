// Stand-in for AMap map SDK's AMap: keeps the markers, circles, settings and camera its MapView draws.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<Marker>();
    final List<Circle> circles = new ArrayList<Circle>();
    CameraPosition cameraPosition = new CameraPosition(null, 10f, 0f, 0f);
    private MyLocationStyle myLocationStyle;
    private float myLocationRotateAngle;
    private boolean myLocationEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    OnMarkerClickListener markerClickListener;
    OnInfoWindowClickListener infoWindowClickListener;

    private final Marker.Listener markerListener = new Marker.Listener() {
        @Override
        public void markerChanged(Marker marker) {
            view.postInvalidate();
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerListener);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        view.postInvalidate();
        return circle;
    }

    /** Removes every marker and circle. */
    public void clear() {
        markers.clear();
        circles.clear();
        view.postInvalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update != null && update.position != null) {
            cameraPosition = update.position;
            view.postInvalidate();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationRotateAngle(float angle) {
        myLocationRotateAngle = angle;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Draws the map view as it is now into a picture and hands it over on the main looper. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = view.snapshot();
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, 1);
            }
        });
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
