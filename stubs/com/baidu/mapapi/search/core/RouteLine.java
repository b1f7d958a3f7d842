/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.core.RouteLine): a planned route as the
 * points it passes, from start to end. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine {
    private final List<LatLng> points;

    public RouteLine(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
