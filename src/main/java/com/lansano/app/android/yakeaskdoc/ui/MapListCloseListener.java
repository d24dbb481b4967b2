/*
 * Closes the nearby map list screen when the bound view is clicked.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class MapListCloseListener implements View.OnClickListener {
    final NearbyMapListActivity activity;

    MapListCloseListener(NearbyMapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishing returns to the activity that opened this map.
        this.activity.finish();
    }
}
