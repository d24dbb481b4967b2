/*
 * Closes the detail marker's pop-up when the pop-up itself is tapped.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.baidu.mapapi.map.InfoWindow;

class MapDetailInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    final MapDetailMarkerClickListener markerListener;

    MapDetailInfoWindowClickListener(MapDetailMarkerClickListener markerListener) {
        this.markerListener = markerListener;
    }

    @Override
    public void onInfoWindowClick() {
        // Reaches the map through the marker listener that created this object, because only one
        // info window is shown at a time.
        this.markerListener.activity.baiduMap.hideInfoWindow();
    }
}
