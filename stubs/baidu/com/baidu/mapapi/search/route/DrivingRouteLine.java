// Stand-in for the Baidu route SDK for this project: a driving route line from one point to another.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {
    DrivingRouteLine(LatLng starting, LatLng terminal) {
        super(starting, terminal);
    }
}
