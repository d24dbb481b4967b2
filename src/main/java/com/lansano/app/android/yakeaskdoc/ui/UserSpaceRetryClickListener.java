package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class UserSpaceRetryClickListener implements View.OnClickListener {
	final UserSpaceActivity activity;
	
	UserSpaceRetryClickListener(UserSpaceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts a fresh task on each tap, then hides the error popup.
	 */
	public void onClick(View v) {
		this.activity.new FollowTask().execute(new String[0]);
		this.activity.blackAlertPopup.dismiss();
	}
}
