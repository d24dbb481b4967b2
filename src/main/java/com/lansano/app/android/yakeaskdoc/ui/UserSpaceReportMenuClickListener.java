/*
 * Click listener for an item in the user space activity's blackAlertPopup; a tap leads from that
 * popup to the activity's report menu through showReportMenu.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class UserSpaceReportMenuClickListener implements View.OnClickListener {
	final UserSpaceActivity activity;
	
	UserSpaceReportMenuClickListener(UserSpaceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the report menu before hiding the popup.
	 */
	public void onClick(View v) {
		this.activity.showReportMenu();
		this.activity.blackAlertPopup.dismiss();
	}
}
