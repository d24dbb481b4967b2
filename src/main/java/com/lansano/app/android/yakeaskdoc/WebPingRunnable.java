/*
 * Runs on the worker thread started by MainActivity.startWebPing. It builds a request URL from
 * string resources plus the activity's deviceId and separator fields and fetches it with
 * fetchString. The response is only logged. Every failure is printed and swallowed, so the splash
 * flow never waits on this ping or fails because of it.
 */
package com.lansano.app.android.yakeaskdoc;

import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

class WebPingRunnable implements Runnable {
	
	final MainActivity activity;
	
	WebPingRunnable(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {		
		StringBuffer scriptPath = new StringBuffer();
		scriptPath.append(activity.pathSeparator).append(activity.getString(R.string.u1))
			 .append(activity.pathSeparator).append(activity.getString(R.string.ss1))
			 .append(activity.getString(R.string.sevtag1)).append(activity.getString(R.string.sevtag2));
		StringBuffer urlpath =new StringBuffer();
		// Layout: base, "/", name, script path, "?", first parameter name immediately followed by
		// deviceId, "&", then a second resource-defined parameter.
		urlpath.append(activity.getString(R.string.appu)).append(activity.pathSeparator)
				.append(activity.getString(R.string.appename)).append(scriptPath.toString())
				.append(activity.queryPrefix).append(activity.getString(R.string.pp1))
				.append(activity.deviceId).append(activity.paramSeparator).append(activity.getString(R.string.pp2));
		try {
			// fetchString blocks for up to the 20 s timeouts, which is why this runs off the UI
			// thread.
			String rjson = activity.fetchString(urlpath.toString());
			Log.i("starttoweb:",rjson);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
