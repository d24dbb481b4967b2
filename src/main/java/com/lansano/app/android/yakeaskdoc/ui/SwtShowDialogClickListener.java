/*
 * Click handler that shows the managed dialog with id SwtActivity.PROGRESS, which the activity
 * creates on first use.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class SwtShowDialogClickListener implements View.OnClickListener {
	final SwtActivity activity;
	SwtShowDialogClickListener(SwtActivity activity) { this.activity = activity; }

	public void onClick(View view) { this.activity.showDialog(SwtActivity.PROGRESS); }
}
