/*
 * Click listener that closes the hospital detail screen by calling finish on the activity it was
 * built with.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class CloseHospDetailClickListener implements View.OnClickListener {
	final HospDetailActivity activity;
	
	CloseHospDetailClickListener(HospDetailActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		this.activity.finish();
	}
}
