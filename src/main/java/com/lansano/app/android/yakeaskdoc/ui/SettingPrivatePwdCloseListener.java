/*
 * Close button handler that finishes the password setup screen without setting a result or saving
 * anything.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class SettingPrivatePwdCloseListener implements View.OnClickListener {
	final SettingPrivatePwdActivity activity;
	SettingPrivatePwdCloseListener(SettingPrivatePwdActivity activity) { this.activity = activity; }

	public void onClick(View view) { this.activity.finish(); }
}
