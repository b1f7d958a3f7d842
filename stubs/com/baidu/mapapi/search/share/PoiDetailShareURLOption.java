/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.share.PoiDetailShareURLOption). */
package com.baidu.mapapi.search.share;

public class PoiDetailShareURLOption {
    public String mUid;

    public PoiDetailShareURLOption poiUid(String uid) {
        mUid = uid;
        return this;
    }
}
