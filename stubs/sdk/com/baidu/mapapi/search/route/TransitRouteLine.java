// Stand-in for Baidu map SDK's TransitRouteLine: a public transport route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    public static class TransitStep extends RouteStep {

        RouteNode entrance;
        RouteNode exit;
        String instructions;
        TransitRouteStepType stepType;

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public String getInstructions() {
            return instructions;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        // The SDK spells the walking step WAKLING.
        public enum TransitRouteStepType {
            BUSLINE,
            SUBWAY,
            WAKLING
        }
    }
}
