// Stand-in for the Baidu map SDK for this project: a flat degrees-to-pixels mapping around the map status's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Maps degrees to pixels linearly around the status centre (zoom 12 without one), unlike the Baidu
 * SDK's Mercator projection.
 */
public class Projection {
    private final LatLng center;
    private final double pixelsPerDegree;
    private final int centerX;
    private final int centerY;

    Projection(MapStatus status, int width, int height) {
        center = status != null && status.target != null ? status.target : new LatLng(0, 0);
        pixelsPerDegree = 256 * Math.pow(2, status != null ? status.zoom : 12) / 360;
        centerX = width / 2;
        centerY = height / 2;
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(centerX + (point.longitude - center.longitude) * pixelsPerDegree),
                (int) Math.round(centerY - (point.latitude - center.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(center.latitude - (point.y - centerY) / pixelsPerDegree,
                center.longitude + (point.x - centerX) / pixelsPerDegree);
    }
}
