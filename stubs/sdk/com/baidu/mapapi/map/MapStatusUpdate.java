// Stand-in for Baidu map SDK's MapStatusUpdate: a change of a BaiduMap's camera.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final LatLng target;
    private final LatLngBounds bounds;
    private final Float zoom;

    MapStatusUpdate(LatLng target, LatLngBounds bounds, Float zoom) {
        this.target = target;
        this.bounds = bounds;
        this.zoom = zoom;
    }

    /** The camera after this change, for a view of the given size in pixels. */
    MapStatus apply(MapStatus current, int width, int height) {
        float newZoom = zoom != null ? zoom : current.zoom;
        LatLng newTarget = target != null ? target : current.target;
        if (bounds != null) {
            newTarget = bounds.getCenter();
            newZoom = MapView.zoomToFit(bounds, width, height, current.zoom);
        }
        return new MapStatus(newTarget, newZoom);
    }
}
