/*
 * Starts a public transit route search from the user's stored position to the place shown on the
 * map detail screen.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;

class MapDetailTransitRouteListener implements View.OnClickListener {
    final NearbyMapDetailActivity activity;

    MapDetailTransitRouteListener(NearbyMapDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PlanNode stNode = PlanNode.withLocation(new LatLng(this.activity.mApplication.getLatitude(), this.activity.mApplication.getLongitude()));
        PlanNode enNode = PlanNode.withLocation(new LatLng(this.activity.latitude, this.activity.longitude));
        // Unlike the driving search, the transit option also needs a city, taken from the
        // application. The result comes back asynchronously through the route result listener of
        // routePlanSearch.
        this.activity.routePlanSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city(this.activity.mApplication.getCity()).to(enNode));
    }
}
