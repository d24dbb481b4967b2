/*
 * Shows or hides the detail screen's top info panel when clicked and swaps the selector image to
 * match the new state.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lansano.app.android.yakeaskdoc.R;

class MapDetailToggleListener implements View.OnClickListener {
    final NearbyMapDetailActivity activity;

    MapDetailToggleListener(NearbyMapDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RelativeLayout layout = this.activity.findViewById(R.id.lintopinfo);
        ImageView img = this.activity.findViewById(R.id.linselline);
        // GONE also frees the panel's layout space.
        if (layout.getVisibility() == View.VISIBLE) {
            // Each state uses its own drawable, sel2 for collapsed and sel1 for expanded, so the
            // image must change together with the visibility.
            layout.setVisibility(View.GONE);
            img.setBackgroundResource(R.drawable.nearbydetail_top_sel2);
            return;
        }
        // An INVISIBLE panel counts as hidden here and is made visible.
        layout.setVisibility(View.VISIBLE);
        img.setBackgroundResource(R.drawable.nearbydetail_top_sel1);
    }
}
