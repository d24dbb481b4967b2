package com.lansano.app.android.yakeaskdoc.ui;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Closes the account activity's alert dialog and finishes it, then cancels the timer.
 */
class AlertCloseTask extends TimerTask {
	/**
	 * Parent object, needed to access activity.
	 */
	private final AccountActivity.UpdateUserInfoTask outer;
	/**
	 * Needed to cancel timer.
	 */
	private final Timer timer;

	/**
	 * The timer passed in should be the one this task is scheduled on, since run cancels it.
	 */
	AlertCloseTask(AccountActivity.UpdateUserInfoTask _outer, Timer _timer) {
		outer = _outer;
		timer = _timer;
	}// Constructor

	@Override
	public void run() {
		// The dialog is closed before finishing so the activity does not end while it is still
		// showing.
		outer.accountActivity.closeAlertDialog();
		outer.accountActivity.finishWithResult();
		timer.cancel();
	}// run
}
