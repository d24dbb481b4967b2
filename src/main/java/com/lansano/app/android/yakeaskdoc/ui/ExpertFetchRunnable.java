/*
 * Runs one expert lookup for MyCollectActivity. It builds the request URL from string resources
 * and the activity's separators, fetches the reply, maps the first rows entry to an ExpertInfo and
 * always sends what 2 to the activity's handler. CollectHandler opens the expert detail screen for
 * a non-null item and does nothing for null, so a failure ends without any visible result.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the expert whose id is objectId and posts it as message 2; obj is null on any
 * caught failure.
 */
class ExpertFetchRunnable implements Runnable {
	
	private final MyCollectActivity activity;
	private final String objectId;

	ExpertFetchRunnable(MyCollectActivity activity, String objectId) {
		this.activity = activity;
		this.objectId = objectId;
	}

	@Override
	public void run() {
		StringBuffer function = new StringBuffer();
		// Same shape as the hospital lookup, but with the ss30 service segment in place of ss15.
		function.append(activity.pathSeparator).append(activity.getString(R.string.u1)).append(activity.pathSeparator)
				.append(activity.getString(R.string.ss30)).append(activity.getString(R.string.sevtag1))
				.append(activity.getString(R.string.sevtag2));
		
		StringBuffer url = new StringBuffer();
		url.append(activity.getString(R.string.appu)).append(activity.pathSeparator)
				.append(activity.getString(R.string.appename)).append(function.toString()).append(activity.queryMarker)
				.append(activity.getString(R.string.pp10)).append(objectId);

		ExpertInfo item = null;
		try {
			String result = activity.fetchUrlContent(url.toString());

			JSONObject object = new JSONObject(result);
			JSONArray array = object.getJSONArray("rows");
			// An empty rows array throws JSONException here, so item stays null.
			JSONObject row = array.getJSONObject(0);

			// A row missing any of the seven keys also throws JSONException, which is caught
			// without printing, so item stays null.
			item = new ExpertInfo(row.getString("id"), row.getString("expertname"),
					row.getString("hospname"), row.getString("zhicheng"), row.getString("zhichengtag"),
					row.getString("keshi"), row.getString("zhiliaojibing"));
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Message msg = activity.handler.obtainMessage(2);
		msg.obj = item;
		activity.handler.sendMessage(msg);
	}
}
