// Stand-in for AMap map SDK's BitmapDescriptorFactory: makes marker pictures.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
