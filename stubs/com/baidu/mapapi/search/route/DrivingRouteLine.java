/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.DrivingRouteLine). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class DrivingRouteLine extends RouteLine {
    DrivingRouteLine(List<LatLng> points) {
        super(points);
    }
}
