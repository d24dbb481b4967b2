package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

/**
 * Click listener whose only effect is to finish the department list activity it holds.
 */
class KeshiListCloseListener implements View.OnClickListener {
	private final HospkeshilistActivity activity;

	KeshiListCloseListener(HospkeshilistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
