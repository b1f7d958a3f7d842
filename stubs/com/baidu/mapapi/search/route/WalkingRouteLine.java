/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.WalkingRouteLine). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class WalkingRouteLine extends RouteLine {
    WalkingRouteLine(List<LatLng> points) {
        super(points);
    }
}
