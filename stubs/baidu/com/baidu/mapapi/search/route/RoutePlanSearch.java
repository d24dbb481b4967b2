// Stand-in for the Baidu route SDK for this project: answers a search on the main thread with one route line from the
// start node to the end node, or RESULT_NOT_FOUND when a node has no location or lies outside China (the service's area;
// a device without a fix gives 0,0).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        if (found(option.from, option.to, result)) {
            result.routeLines.add(new DrivingRouteLine(option.from.location, option.to.location));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        if (found(option.from, option.to, result)) {
            result.routeLines.add(new TransitRouteLine(option.from.location, option.to.location));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetTransitRouteResult(result);
                }
            }
        });
        return true;
    }

    private static boolean found(PlanNode from, PlanNode to, SearchResult result) {
        if (from == null || to == null || !inChina(from.location) || !inChina(to.location)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return false;
        }
        return true;
    }

    private static boolean inChina(com.baidu.mapapi.model.LatLng p) {
        return p != null && p.latitude > 3 && p.latitude < 54 && p.longitude > 73 && p.longitude < 136;
    }
}
