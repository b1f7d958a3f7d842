/* Stand-in for the Baidu Map SDK's overlay helpers (com.baidu.mapapi.overlayutil.PoiOverlay): one
 * marker for each place of a search result; a tap on one reaches onPoiClick with its index. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {
    private PoiResult poiResult;
    private final List<Integer> indexes = new ArrayList<Integer>();

    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        indexes.clear();
        if (poiResult == null) {
            return options;
        }
        List<PoiInfo> pois = poiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            if (pois.get(i).location != null) {
                options.add(new MarkerOptions().position(pois.get(i).location));
                indexes.add(i);
            }
        }
        return options;
    }

    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int at = overlays.indexOf(marker);
        return at >= 0 && onPoiClick(indexes.get(at));
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
