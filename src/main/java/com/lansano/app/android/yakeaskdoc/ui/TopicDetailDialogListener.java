package com.lansano.app.android.yakeaskdoc.ui;

import android.content.DialogInterface;
import android.content.Intent;

class TopicDetailDialogListener implements DialogInterface.OnClickListener {
    final TopicDetailActivity activity;
    TopicDetailDialogListener(TopicDetailActivity activity) { this.activity = activity; }

    /**
     * Handles the network prompt: negative opens wireless settings, positive just leaves.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case -2:
                Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                this.activity.startActivityForResult(intent, 0);
                // The activity finishes right after starting settings, so the result of that
                // request is not received.
                this.activity.finish();
                break;
            case -1:
                this.activity.finish();
        }
    }
}
