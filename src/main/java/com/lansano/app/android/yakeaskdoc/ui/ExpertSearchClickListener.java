/*
 * Search button handler for the expert list: a non-blank, trimmed entry becomes expertName before
 * loadData is called.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class ExpertSearchClickListener implements View.OnClickListener {
	private final HospExpertlistActivity activity;

	ExpertSearchClickListener(HospExpertlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String expertNameInput = activity.searchEdit.getText().toString().trim();
		// Blank input is ignored, keeping the previous name filter.
		if (!expertNameInput.equals("")) {
			activity.expertName = expertNameInput;
			activity.loadData();
		}
	}
}
