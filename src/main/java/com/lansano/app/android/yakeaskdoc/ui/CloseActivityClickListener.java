/*
 * Click listener that closes the expert detail screen by calling finish on the activity it was
 * built with.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class CloseActivityClickListener implements View.OnClickListener {
	private final HospExpertdetailActivity activity;

	CloseActivityClickListener(HospExpertdetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
