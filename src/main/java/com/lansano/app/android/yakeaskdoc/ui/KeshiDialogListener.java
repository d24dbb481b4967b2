/*
 * Dialog button handler for the department list: negative opens the system wireless settings,
 * positive closes the activity.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class KeshiDialogListener implements DialogInterface.OnClickListener {
	private final HospkeshilistActivity activity;

	KeshiDialogListener(HospkeshilistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case AlertDialog.BUTTON_NEGATIVE:
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			// The settings screen starts before finish, so it still opens.
			activity.startActivityForResult(intent, 0);
			activity.finish();
			break;
		case AlertDialog.BUTTON_POSITIVE:
			activity.finish();
			break;
		// Any other button leaves the activity open.
		default:
			break;
		}
	}
}
