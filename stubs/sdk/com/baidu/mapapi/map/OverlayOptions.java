// Stand-in for Baidu map SDK's OverlayOptions: the description of something to put on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /** Makes the overlay this description stands for. */
    abstract Overlay createOverlay();
}
