// Stand-in for AMap search SDK's PoiResult: one page of a place search's answer.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois;

    PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    /** The page's places; empty when nothing matched. */
    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
