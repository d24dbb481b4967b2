/*
 * Closes the map detail screen when the bound view is clicked.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class MapDetailCloseListener implements View.OnClickListener {
    final NearbyMapDetailActivity activity;

    MapDetailCloseListener(NearbyMapDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishing pops this screen, so the user returns to the previous activity.
        this.activity.finish();
    }
}
