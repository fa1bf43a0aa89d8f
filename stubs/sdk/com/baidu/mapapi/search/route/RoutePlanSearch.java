// Stand-in for Baidu map SDK's RoutePlanSearch: answers each search with one straight step between its two nodes.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * There is no routing service here: a route is the straight line from the start node to the end
 * node, its length the great-circle distance, its time that length at a plain speed for the mode
 * (driving 30 km/h, walking and transit on foot 4.5 km/h). A node without a point, or a transit
 * search without a city, gets RESULT_NOT_FOUND. Answers arrive on the main looper.
 */
public class RoutePlanSearch {

    private static final double EARTH_RADIUS = 6378137d;
    private static final double DRIVING_SPEED = 30d / 3.6d;
    private static final double WALKING_SPEED = 4.5d / 3.6d;
    private static final String[] HEADINGS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final DrivingRouteResult result = new DrivingRouteResult();
        LatLng from = point(option.from);
        LatLng to = point(option.to);
        if (from == null || to == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int distance = distance(from, to);
            DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
            step.entrance = node(from, "起点");
            step.exit = node(to, "终点");
            step.direction = heading(from, to);
            step.numTurns = 0;
            step.instructions = "从起点向" + headingName(step.direction) + "出发,行驶" + distance + "米,到达终点";
            step.entranceInstructions = "从起点向" + headingName(step.direction) + "出发";
            step.exitInstructions = "起点-" + distance + "米,到达终点";
            fill(step, from, to, distance, DRIVING_SPEED);
            DrivingRouteLine line = new DrivingRouteLine();
            line(line, from, to, distance, step.getDuration());
            line.setSteps(new ArrayList<DrivingRouteLine.DrivingStep>(Arrays.asList(step)));
            result.setRouteLines(new ArrayList<DrivingRouteLine>(Arrays.asList(line)));
        }
        answer(() -> listener.onGetDrivingRouteResult(result));
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final WalkingRouteResult result = new WalkingRouteResult();
        LatLng from = point(option.from);
        LatLng to = point(option.to);
        if (from == null || to == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int distance = distance(from, to);
            WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep();
            step.entrance = node(from, "起点");
            step.exit = node(to, "终点");
            step.direction = heading(from, to);
            step.instructions = "从起点向" + headingName(step.direction) + "出发,步行" + distance + "米,到达终点";
            step.entranceInstructions = "从起点向" + headingName(step.direction) + "出发";
            step.exitInstructions = "起点-" + distance + "米,到达终点";
            fill(step, from, to, distance, WALKING_SPEED);
            WalkingRouteLine line = new WalkingRouteLine();
            line(line, from, to, distance, step.getDuration());
            line.setSteps(new ArrayList<WalkingRouteLine.WalkingStep>(Arrays.asList(step)));
            result.setRouteLines(new ArrayList<WalkingRouteLine>(Arrays.asList(line)));
        }
        answer(() -> listener.onGetWalkingRouteResult(result));
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final TransitRouteResult result = new TransitRouteResult();
        LatLng from = point(option.from);
        LatLng to = point(option.to);
        if (from == null || to == null || option.city == null || option.city.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int distance = distance(from, to);
            TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep();
            step.entrance = node(from, "起点");
            step.exit = node(to, "终点");
            step.stepType = TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING;
            step.instructions = "步行" + distance + "米,到达终点";
            fill(step, from, to, distance, WALKING_SPEED);
            TransitRouteLine line = new TransitRouteLine();
            line(line, from, to, distance, step.getDuration());
            line.setSteps(new ArrayList<TransitRouteLine.TransitStep>(Arrays.asList(step)));
            result.setRouteLines(new ArrayList<TransitRouteLine>(Arrays.asList(line)));
        }
        answer(() -> listener.onGetTransitRouteResult(result));
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** The listener gets the answer on the main looper, as the SDK's do, unless destroyed by then. */
    private void answer(final Runnable call) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                call.run();
            }
        });
    }

    private static LatLng point(PlanNode node) {
        return node == null ? null : node.getLocation();
    }

    private static RouteNode node(LatLng point, String title) {
        RouteNode node = RouteNode.location(point);
        node.setTitle(title);
        return node;
    }

    private static void fill(com.baidu.mapapi.search.core.RouteStep step, LatLng from, LatLng to, int distance, double speed) {
        step.setDistance(distance);
        step.setDuration((int) Math.round(distance / speed));
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(from);
        points.add(to);
        step.setWayPoints(points);
    }

    private static void line(com.baidu.mapapi.search.core.RouteLine<?> line, LatLng from, LatLng to, int distance, int duration) {
        line.setStarting(node(from, "起点"));
        line.setTerminal(node(to, "终点"));
        line.setDistance(distance);
        line.setDuration(duration);
    }

    /** Great-circle distance in whole metres. */
    private static int distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.min(1d, Math.sqrt(h))));
    }

    /** Initial bearing from a to b, whole degrees clockwise from north. */
    private static int heading(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (int) ((Math.round(Math.toDegrees(Math.atan2(y, x))) + 360) % 360);
    }

    private static String headingName(int degrees) {
        return HEADINGS[(int) (((degrees + 22.5) % 360) / 45)];
    }
}
