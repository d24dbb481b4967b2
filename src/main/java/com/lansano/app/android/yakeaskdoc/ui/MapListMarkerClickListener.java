/*
 * Shows a pop-up above whichever of the list map's markers is tapped. The title and address come
 * from the Bundle attached to that marker, and the pop-up is drawn from the shared popView.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lansano.app.android.yakeaskdoc.R;

/**
 * 标记点点击监听
 */
class MapListMarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final NearbyMapListActivity activity;

    MapListMarkerClickListener(NearbyMapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        TextView title = this.activity.popView.findViewById(R.id.poptitle);
        TextView subtitle = this.activity.popView.findViewById(R.id.popsubtitle);
        // Relies on each marker having been given an extra-info Bundle with "title" and "addr"; a
        // missing key just leaves the text null.
        Bundle bundle = marker.getExtraInfo();
        title.setText(bundle.getString("title"));
        subtitle.setText(bundle.getString("addr"));
        LatLng point = marker.getPosition();
        // Shifts the anchor 20 screen pixels up by converting through screen coordinates, so the
        // pop-up clears the marker icon at any zoom.
        Point xy = this.activity.baiduMap.getProjection().toScreenLocation(point);
        xy.y -= 20;
        point = this.activity.baiduMap.getProjection().fromScreenLocation(xy);
        // fromView snapshots popView after its text is set; -47 is the vertical offset. Tapping
        // the pop-up hides it again.
        this.activity.baiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(this.activity.popView), point, -47, new MapListInfoWindowClickListener(this)));
        return true;
    }
}
