package cn.talvotor.shell.unicomcenter.utils.location.baidu;

import android.graphics.Color;

import cn.talvotor.shell.unicomcenter.R;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一条路线画成覆盖物：起点、终点标注，以及连接各段途经点的折线
 */
final class RouteOverlayHelper {

    private RouteOverlayHelper() {
    }

    static List<OverlayOptions> options(RouteLine<? extends RouteStep> route, int lineColor) {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (route == null) {
            return options;
        }
        addNode(options, route.getStarting(), R.drawable.location_marker);
        addNode(options, route.getTerminal(), R.drawable.map_select_location_mark);
        List<LatLng> points = new ArrayList<LatLng>();
        if (route.getAllStep() != null) {
            for (RouteStep step : route.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).color(lineColor).width(10));
        }
        return options;
    }

    private static void addNode(List<OverlayOptions> options, RouteNode node, int iconRes) {
        if (node != null && node.getLocation() != null) {
            options.add(new MarkerOptions().position(node.getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(iconRes)));
        }
    }

    static final int DRIVING_COLOR = Color.argb(178, 0, 78, 255);
    static final int WALKING_COLOR = Color.argb(178, 88, 208, 0);
    static final int TRANSIT_COLOR = Color.argb(178, 0, 160, 80);
}
