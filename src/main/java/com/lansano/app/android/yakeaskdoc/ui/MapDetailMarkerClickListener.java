/*
 * Shows a pop-up above the detail screen's single marker. It fills popView with the place name and
 * address, then renders it into an info window.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.graphics.Point;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lansano.app.android.yakeaskdoc.R;

class MapDetailMarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final NearbyMapDetailActivity activity;

    MapDetailMarkerClickListener(NearbyMapDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // popView is shared and reused, so its text must be set before fromView turns it into a
        // bitmap.
        TextView title = this.activity.popView.findViewById(R.id.poptitle);
        TextView subtitle = this.activity.popView.findViewById(R.id.popsubtitle);
        title.setText(this.activity.placeName);
        subtitle.setText(this.activity.address);
        LatLng point = marker.getPosition();
        // Moves the anchor 20 screen pixels up by converting to screen space and back. The pop-up
        // then sits above the marker pin at any zoom level.
        Point xy = this.activity.baiduMap.getProjection().toScreenLocation(point);
        xy.y -= 20;
        point = this.activity.baiduMap.getProjection().fromScreenLocation(xy);
        // The info window shows a bitmap snapshot of popView; -47 is passed as its vertical
        // offset. Tapping it hides it through MapDetailInfoWindowClickListener.
        this.activity.baiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(this.activity.popView), point, -47, new MapDetailInfoWindowClickListener(this)));
        // Returning true consumes the click, so the map does not run its own default marker
        // handling.
        return true;
    }
}
