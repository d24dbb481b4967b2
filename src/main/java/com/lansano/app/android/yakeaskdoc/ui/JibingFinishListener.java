package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

/**
 * Finish listener for back button in Jibing list.
 */
class JibingFinishListener implements View.OnClickListener {

    final JibingActivity activity;

    JibingFinishListener(JibingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the list screen and returns to the previous one.
        activity.finish();
    }
}
