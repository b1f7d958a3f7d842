/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.RoutePlanSearch). Road data lives on
 * the maker's servers, which no stand-in calls: a route between two given points is answered, on the
 * main thread, as the straight line between them; ends given only by place name are not found. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    private static List<LatLng> line(PlanNode from, PlanNode to) {
        if (from == null || to == null || from.location == null || to.location == null) {
            return null;
        }
        return Arrays.asList(from.location, to.location);
    }

    private boolean post(SearchResult result, List<LatLng> points, Runnable deliver) {
        if (listener == null) {
            return false;
        }
        result.error = points == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        new Handler(Looper.getMainLooper()).post(deliver);
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final OnGetRoutePlanResultListener target = listener;
        final WalkingRouteResult result = new WalkingRouteResult();
        List<LatLng> points = line(option.from, option.to);
        if (points != null) {
            result.routeLines.add(new WalkingRouteLine(points));
        }
        return post(result, points, new Runnable() {
            @Override
            public void run() {
                target.onGetWalkingRouteResult(result);
            }
        });
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final OnGetRoutePlanResultListener target = listener;
        final DrivingRouteResult result = new DrivingRouteResult();
        List<LatLng> points = line(option.from, option.to);
        if (points != null) {
            result.routeLines.add(new DrivingRouteLine(points));
        }
        return post(result, points, new Runnable() {
            @Override
            public void run() {
                target.onGetDrivingRouteResult(result);
            }
        });
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final OnGetRoutePlanResultListener target = listener;
        final TransitRouteResult result = new TransitRouteResult();
        List<LatLng> points = line(option.from, option.to);
        if (points != null) {
            result.routeLines.add(new TransitRouteLine(points));
        }
        return post(result, points, new Runnable() {
            @Override
            public void run() {
                target.onGetTransitRouteResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
