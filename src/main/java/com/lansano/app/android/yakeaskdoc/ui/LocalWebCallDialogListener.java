/*
 * Dialog button listener that places a phone call to phoneNumbers[0] through an ACTION_CALL intent
 * with a tel: URI; the remaining entries and the pressed button are ignored.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Call dialog listener: dials the first of the given phone numbers.
 */
class LocalWebCallDialogListener implements DialogInterface.OnClickListener {

    final LocalWebActivity activity;
    final String[] phoneNumbers;

    LocalWebCallDialogListener(LocalWebActivity activity, String[] phoneNumbers) {
        this.activity = activity;
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // An empty array throws ArrayIndexOutOfBoundsException and a missing CALL_PHONE
            // permission throws SecurityException; both are caught and printed.
            String number = phoneNumbers[0];
            Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
            activity.startActivity(call);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
