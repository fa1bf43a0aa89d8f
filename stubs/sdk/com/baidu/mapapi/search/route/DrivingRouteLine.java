// Stand-in for Baidu map SDK's DrivingRouteLine: a driving route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    public static class DrivingStep extends RouteStep {

        RouteNode entrance;
        RouteNode exit;
        int direction;
        int numTurns;
        String instructions;
        String entranceInstructions;
        String exitInstructions;

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        /** Heading at the start of the step, degrees clockwise from north. */
        public int getDirection() {
            return direction;
        }

        public int getNumTurns() {
            return numTurns;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getEntranceInstructions() {
            return entranceInstructions;
        }

        public String getExitInstructions() {
            return exitInstructions;
        }
    }
}
