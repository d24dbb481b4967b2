package com.lansano.app.android.yakeaskdoc;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new apk to external storage as AppConfig.TEMP_APK_FILE, then lets MainActivity
 * close the progress dialog and install it.
 */
class ApkDownloadThread extends Thread {

	final MainActivity activity;
	final String url;

	ApkDownloadThread(MainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// A malformed url throws MalformedURLException, an IOException, so it ends in the
			// catch below.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Both limits are 20 seconds; the read timeout applies to each read, not to the whole
			// download.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			in = conn.getInputStream();
			// Any earlier file of the same name is overwritten.
			File file = new File(Environment.getExternalStorageDirectory(), AppConfig.TEMP_APK_FILE);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// Closed before posting so the file is complete when the install starts; out is then
			// nulled so finally does not close it a second time.
			out.close();
			out = null;
			// The dialog is closed and the install started on the UI thread.
			activity.postToHandler();
		} catch (IOException e) {
			Log.e("ApkDownloadThread", "download failed: " + e.getMessage());
			// Nothing to install: only the dialog is closed (cancel is safe off the UI thread).
			activity.progressDialog.cancel();
		} finally {
			// Errors while closing are ignored.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
