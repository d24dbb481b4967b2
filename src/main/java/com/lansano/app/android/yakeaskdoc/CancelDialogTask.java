package com.lansano.app.android.yakeaskdoc;

/**
 * Runs on MainActivity's handler after the apk download: closes the progress dialog and starts
 * the install.
 */
class CancelDialogTask implements Runnable {

	final MainActivity activity;

	CancelDialogTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The dialog is closed before the install starts.
		activity.progressDialog.cancel();
		activity.installDownloadedApk();
	}
}
