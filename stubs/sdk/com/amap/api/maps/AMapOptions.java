// Stand-in for AMap map SDK's AMapOptions: settings a MapView may be made with.
package com.amap.api.maps;

public class AMapOptions {

    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
}
