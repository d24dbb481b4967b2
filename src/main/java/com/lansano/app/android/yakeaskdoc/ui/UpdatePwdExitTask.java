/*
 * Timer task that leaves the password change screen: it finishes the activity, closes its alert
 * dialog, then cancels the timer so nothing more runs on it.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import java.util.Timer;
import java.util.TimerTask;

class UpdatePwdExitTask extends TimerTask {

	final UpdatePwdActivity.ChangePwdTask owner;
	final Timer timer;
	
	UpdatePwdExitTask(UpdatePwdActivity.ChangePwdTask owner, Timer timer) {
		this.owner = owner;
		this.timer = timer;
	}
	
	public void run() {
		this.owner.activity.finish();
		this.owner.activity.closeAlertDialog();
		timer.cancel();
	}

}
