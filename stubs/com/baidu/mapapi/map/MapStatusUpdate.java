/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapStatusUpdate): a change of the camera,
 * applied by BaiduMap to its current status. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
