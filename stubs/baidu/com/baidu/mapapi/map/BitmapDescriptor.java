// Stand-in for the Baidu map SDK for this project: an image for the map, kept as the view it came from (none for a resource).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    public final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}
