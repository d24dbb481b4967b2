/*
 * Dialog button handler that only dismisses the dialog it was clicked in and leaves the activity
 * open.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final PrivatePwdActivity activity;
	DismissDialogListener(PrivatePwdActivity activity) { this.activity = activity; }

	public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
