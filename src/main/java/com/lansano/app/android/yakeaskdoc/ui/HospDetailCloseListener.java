/*
 * Click handler that removes the PROGRESS-id dialog of its HospDetailActivity, so a later
 * showDialog with that id builds the dialog anew.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class HospDetailCloseListener implements View.OnClickListener {

	final HospDetailActivity hospDetailActivity;

	HospDetailCloseListener(HospDetailActivity activity) {
		this.hospDetailActivity = activity;
	}

	@Override
	public void onClick(View v) {
		hospDetailActivity.removeDialog(HospDetailActivity.PROGRESS);
	}
}
