/*
 * Starts a driving route search from the user's current position, held by the application, to the
 * place shown on the map detail screen.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;

class MapDetailDrivingRouteListener implements View.OnClickListener {
    final NearbyMapDetailActivity activity;

    MapDetailDrivingRouteListener(NearbyMapDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The start point is the app's last stored latitude and longitude, not a fresh location
        // fix.
        PlanNode stNode = PlanNode.withLocation(new LatLng(this.activity.mApplication.getLatitude(), this.activity.mApplication.getLongitude()));
        PlanNode enNode = PlanNode.withLocation(new LatLng(this.activity.latitude, this.activity.longitude));
        // The search runs asynchronously; its result arrives through the route result listener of
        // routePlanSearch, not here.
        this.activity.routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
    }
}
