/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.Overlay): something added to a map. */
package com.baidu.mapapi.map;

public class Overlay {
    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.overlays.remove(this);
        map.view.postInvalidate();
    }
}
