/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.poi.PoiDetailSearchOption). */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}
