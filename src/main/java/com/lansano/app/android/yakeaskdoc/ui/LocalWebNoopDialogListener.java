/*
 * Dialog click listener with an empty onClick, for buttons that only need to close the dialog,
 * which an AlertDialog button does by itself.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.DialogInterface;

/**
 * No-op dialog listener for alert dialogs.
 */
class LocalWebNoopDialogListener implements DialogInterface.OnClickListener {

    final LocalWebActivity activity;

    LocalWebNoopDialogListener(LocalWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
