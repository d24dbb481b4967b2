/*
 * Click listener whose only effect is to finish the expert list activity it was built with.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class ExpertListCloseListener implements View.OnClickListener {
	private final HospExpertlistActivity activity;

	ExpertListCloseListener(HospExpertlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
