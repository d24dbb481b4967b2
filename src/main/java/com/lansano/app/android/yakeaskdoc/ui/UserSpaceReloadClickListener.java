package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class UserSpaceReloadClickListener implements View.OnClickListener {
	final UserSpaceActivity activity;
	
	UserSpaceReloadClickListener(UserSpaceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Despite the class name, this opens the report menu before hiding the popup.
	 */
	public void onClick(View v) {
		this.activity.showReportMenu();
		this.activity.blackAlertPopup.dismiss();
	}
}
