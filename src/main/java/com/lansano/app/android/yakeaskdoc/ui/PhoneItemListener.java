package com.lansano.app.android.yakeaskdoc.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Call dialog listener of SwtActivity: dials the picked phone number.
 */
class PhoneItemListener implements DialogInterface.OnClickListener {

	final SwtActivity activity;
	final String[] phoneNumbers;

	PhoneItemListener(SwtActivity activity, String[] phoneNumbers) {
		this.activity = activity;
		// which indexes this array, so the dialog's items must be in the same order.
		this.phoneNumbers = phoneNumbers;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// ACTION_CALL dials straight away and needs the call-phone permission; a failure is
			// only printed.
			Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumbers[which]));
			// An index that is out of range is caught along with any other failure.
			activity.startActivity(call);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
