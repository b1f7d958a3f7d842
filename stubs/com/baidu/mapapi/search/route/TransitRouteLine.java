/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.TransitRouteLine). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class TransitRouteLine extends RouteLine {
    TransitRouteLine(List<LatLng> points) {
        super(points);
    }
}
