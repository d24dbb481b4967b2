/*
 * Click listener that closes LocalWebActivity by calling finish on it, whatever view it is
 * attached to.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

/**
 * Back-button listener for local web activity.
 */
class LocalWebFinishListener implements View.OnClickListener {

    final LocalWebActivity activity;

    LocalWebFinishListener(LocalWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
