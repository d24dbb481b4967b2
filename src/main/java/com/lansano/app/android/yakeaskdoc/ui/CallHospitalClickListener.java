/*
 * Dials a hospital from a dialog button, then reports the contact back through the activity's
 * submitzixun with the hospital id, its name and "1".
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallHospitalClickListener implements DialogInterface.OnClickListener {
	final HospDetailActivity activity;
	final String[] phoneNumbers;
	
	CallHospitalClickListener(HospDetailActivity activity, String[] phoneNumbers) {
		this.activity = activity;
		this.phoneNumbers = phoneNumbers;
	}

	public void onClick(DialogInterface dialog, int which) {
		try
        {
           // Only phoneNumbers[0] is dialed, whichever button was pressed; an empty array throws
           // here and the catch prints it, so neither the call nor the report runs.
           Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.phoneNumbers[0]));
           this.activity.startActivity(intent);
           this.activity.submitzixun(this.activity.id, this.activity.hospname, "1");
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
	}
}
