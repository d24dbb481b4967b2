/*
 * Click listener that closes JibingDetailActivity by calling finish on it, whatever view it is
 * attached to.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

/**
 * Back button listener for Jibing detail.
 */
class JibingDetailFinishListener implements View.OnClickListener {

    final JibingDetailActivity activity;

    JibingDetailFinishListener(JibingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
