/*
 * Click handler that removes the dialog with id PROGRESS through the activity's managed-dialog
 * API, dropping its kept instance.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class SwtRemoveDialogClickListener implements View.OnClickListener {
	final SwtActivity activity;
	SwtRemoveDialogClickListener(SwtActivity activity) { this.activity = activity; }

	public void onClick(View view) { this.activity.removeDialog(SwtActivity.PROGRESS); }
}
