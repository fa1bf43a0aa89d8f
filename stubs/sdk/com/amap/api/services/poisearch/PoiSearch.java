// Stand-in for AMap search SDK's PoiSearch: place search, answered by the stand-in server (amap/place), as AMap's service can't be reached here.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.standin.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * With a bound: the places within its radius of its centre, nearest first; without: the places of
 * the query's city whose name holds the keyword. A page at a time (pages count from 1) in the
 * query's page size; the answer reaches the listener on the main looper, an empty one as a result
 * with no places, a service that can't be reached as a null result and a code other than 1000.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        Service.ask("amap/place", new Service.Answer() {
            @Override
            public void on(JsonObject answer) {
                if (listener == null) {
                    return;
                }
                if (answer == null) {
                    listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
                    return;
                }
                ArrayList<PoiItem> pois = new ArrayList<>();
                if (answer.has("pois")) {
                    for (JsonElement e : answer.getAsJsonArray("pois")) {
                        JsonObject p = e.getAsJsonObject();
                        PoiItem item = new PoiItem(new LatLonPoint(p.get("lat").getAsDouble(),
                                p.get("lng").getAsDouble()), Service.text(p, "title"), Service.text(p, "address"));
                        item.setProvinceName(Service.text(p, "province"));
                        item.setAdName(Service.text(p, "adname"));
                        pois.add(item);
                    }
                }
                listener.onPoiSearched(new PoiResult(pois), AMapException.CODE_AMAP_SUCCESS);
            }
        }, "keywords", query.query, "types", query.ctgr, "city", query.city, "page", query.pageNum, "size", query.pageSize,
                "lat", bound == null ? null : bound.center.getLatitude(), "lng", bound == null ? null : bound.center.getLongitude(),
                "radius", bound == null ? null : bound.radius);
    }
}
