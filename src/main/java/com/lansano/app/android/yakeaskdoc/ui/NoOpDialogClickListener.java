/*
 * Dialog click listener with an empty onClick, for buttons that need a listener but no action of
 * their own.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	private final HospDetailActivity activity;

	NoOpDialogClickListener(HospDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
