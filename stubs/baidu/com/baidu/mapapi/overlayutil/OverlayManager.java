// Stand-in for the Baidu map SDK's overlay utilities for this project: keeps the route line it is given; addToMap adds
// a start and an end marker (in that order) to the BaiduMap, zoomToSpan centres the map status on the route.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    RouteLine routeLine;

    OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public final void addToMap() {
        if (routeLine != null) {
            baiduMap.addOverlay(new MarkerOptions().position(routeLine.starting));
            baiduMap.addOverlay(new MarkerOptions().position(routeLine.terminal));
        }
    }

    public void zoomToSpan() {
        if (routeLine != null) {
            LatLng a = routeLine.starting;
            LatLng b = routeLine.terminal;
            double span = Math.max(Math.abs(a.latitude - b.latitude), Math.abs(a.longitude - b.longitude));
            float zoom = span > 0 ? (float) Math.max(3, Math.min(21, Math.floor(Math.log(360 / span) / Math.log(2)))) : 15;
            baiduMap.mapStatus = new MapStatus.Builder()
                    .target(new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2)).zoom(zoom).build();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
