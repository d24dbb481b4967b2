/*
 * Click listener that closes NaviActivity by finishing it, whichever view was clicked.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class NaviCloseListener implements View.OnClickListener {
	
	final NaviActivity activity;

	NaviCloseListener(NaviActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
