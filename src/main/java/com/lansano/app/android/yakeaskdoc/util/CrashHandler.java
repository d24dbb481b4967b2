package com.lansano.app.android.yakeaskdoc.util;

import android.os.Process;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the exception, then ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		Process.killProcess(Process.myPid());
	}
}
