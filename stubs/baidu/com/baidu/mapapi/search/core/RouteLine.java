// Stand-in for the Baidu route SDK for this project: a route line, kept as its start and end points.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
    public final LatLng starting;
    public final LatLng terminal;

    protected RouteLine(LatLng starting, LatLng terminal) {
        this.starting = starting;
        this.terminal = terminal;
    }
}
