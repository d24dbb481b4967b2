/*
 * Handles the buttons of the comment screen's network-problem dialog.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 网络提示框响应监听
 *
 */
class NetworkDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final NewsCommentActivity activity;

    NetworkDialogClickListener(NewsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        // The positive button only closes the screen. The negative button opens the system
        // wireless settings and then closes it. Any other button, such as neutral, does nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                activity.finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // ACTION_WIRELESS_SETTINGS opens the system screen for Wi-Fi and mobile network
                // settings.
                intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                activity.startActivityForResult(intent, 0);
                activity.finish();
                break;
        }
    }
}
