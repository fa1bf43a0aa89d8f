// Stand-in for Baidu map SDK's Polyline: a line through points of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {

    List<LatLng> points = new ArrayList<LatLng>();
    int color = 0xAA0000FF;
    int width = 5;

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }
}
