/*
 * Handles the buttons of BaseActivity's network dialog. The negative button opens the wireless
 * settings screen and then finishes the activity, the positive button only finishes it, and other
 * buttons do nothing.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class NetworkDialogListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	NetworkDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			Intent wireLess = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			activity.startActivityForResult(wireLess, 0);
			activity.finish();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
