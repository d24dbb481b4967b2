/*
 * Closes the list map's marker pop-up when the pop-up itself is tapped.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import com.baidu.mapapi.map.InfoWindow;

class MapListInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    final MapListMarkerClickListener markerListener;

    MapListInfoWindowClickListener(MapListMarkerClickListener markerListener) {
        this.markerListener = markerListener;
    }

    @Override
    public void onInfoWindowClick() {
        // Only one info window is shown on a BaiduMap at a time, so hiding it needs no reference
        // to a marker.
        this.markerListener.activity.baiduMap.hideInfoWindow();
    }
}
