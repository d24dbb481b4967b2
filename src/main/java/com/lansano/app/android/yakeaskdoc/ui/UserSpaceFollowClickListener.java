package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class UserSpaceFollowClickListener implements View.OnClickListener {
	final UserSpaceActivity activity;
	
	UserSpaceFollowClickListener(UserSpaceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts a fresh follow task on each tap, then hides the menu popup.
	 */
	public void onClick(View v) {
		// FollowTask is an inner class of the activity, built per tap because an AsyncTask runs
		// only once.
		this.activity.new FollowTask().execute(new String[0]);
		this.activity.blackAlertPopup.dismiss();
	}
}
