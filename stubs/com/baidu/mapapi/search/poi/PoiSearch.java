/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.poi.PoiSearch). The place data lives on the
 * maker's servers, which no stand-in calls, so every search is answered, on the main thread, as one
 * that found nothing. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answer(new PoiResult());
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answer(new PoiResult());
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        return answer(new PoiDetailResult());
    }

    private boolean answer(final SearchResult result) {
        final OnGetPoiSearchResultListener target = listener;
        if (target == null) {
            return false;
        }
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof PoiResult) {
                    target.onGetPoiResult((PoiResult) result);
                } else {
                    target.onGetPoiDetailResult((PoiDetailResult) result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
