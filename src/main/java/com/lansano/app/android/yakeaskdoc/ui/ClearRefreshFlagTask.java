/*
 * Timer task that, when run on the timer's thread, sets the home activity's backPressed flag back
 * to false.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import java.util.TimerTask;

class ClearRefreshFlagTask extends TimerTask {
	final HomeActivity activity;

	ClearRefreshFlagTask(HomeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.backPressed = false;
	}
}
