/*
 * Close button handler that finishes the sign-up region picker without setting a result.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class SignUpSelectDiquCloseListener implements View.OnClickListener {
	final SignUpSelectDiqu activity;
	SignUpSelectDiquCloseListener(SignUpSelectDiqu activity) { this.activity = activity; }

	public void onClick(View view) { this.activity.finish(); }
}
