/*
 * Handles a two-button dialog on the topic detail screen. The negative button opens the system
 * wireless settings and finishes the screen; the positive button only finishes it.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class TopicDetailDialogListener implements DialogInterface.OnClickListener {
    final TopicDetailActivity activity;
    TopicDetailDialogListener(TopicDetailActivity activity) { this.activity = activity; }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                this.activity.startActivityForResult(intent, 0);
                // Because the screen finishes right after the launch, it is no longer there when
                // settings closes.
                this.activity.finish();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                this.activity.finish();
        }
    }
}
