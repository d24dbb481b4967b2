/*
 * Looks up one hospital by id for MyCollectActivity and sends the result to its handler as what 0,
 * where CollectHandler copies the fields into extras and opens HospDetailActivity. The URL is
 * built from string resources and the activity's separator and query marker. The reply must be a
 * JSON object with a rows array, and only the first row is read. A message is sent on every path,
 * so the handler sees exactly one reply per run.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the hospital whose id is objectId and posts it to the handler as message 0;
 * the posted object is null on any failure.
 */
class HospitalFetchRunnable implements Runnable {
	
	private final MyCollectActivity activity;
	private final String objectId;

	HospitalFetchRunnable(MyCollectActivity activity, String objectId) {
		this.activity = activity;
		this.objectId = objectId;
	}

	@Override
	public void run() {
		StringBuffer function = new StringBuffer();
		function.append(activity.pathSeparator).append(activity.getString(R.string.u1)).append(activity.pathSeparator)
				.append(activity.getString(R.string.ss15)).append(activity.getString(R.string.sevtag1))
				.append(activity.getString(R.string.sevtag2));

		StringBuffer url = new StringBuffer();
		url.append(activity.getString(R.string.appu)).append(activity.pathSeparator)
				.append(activity.getString(R.string.appename)).append(function.toString()).append(activity.queryMarker)
				.append(activity.getString(R.string.pp10)).append(objectId);
		HospitalItem item = null;
		try {
			String result = activity.fetchUrlContent(url.toString());

			JSONObject object = new JSONObject(result);
			JSONArray array = object.getJSONArray("rows");
			// An empty rows array throws JSONException here, so item stays null.
			JSONObject row = array.getJSONObject(0);

			// The fourteen keys match the extras CollectHandler puts in its Bundle. A row missing
			// any of them throws JSONException, so null is posted and nothing is opened.
			item = new HospitalItem(row.getString("id"), row.getString("hospname"), row.getString("hosplevel"),
					row.getString("leixing"), row.getString("yewuleixing"), row.getString("province"),
					row.getString("city"), row.getString("shangwutongurl"), row.getString("smallpic"),
					row.getString("zhiding"), row.getString("isvip"), row.getString("pingjia"),
					row.getString("addr"), row.getString("tel"));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// obtainMessage takes a pooled Message that is already targeted at the handler.
		Message msg = activity.handler.obtainMessage(0);
		msg.obj = item;
		activity.handler.sendMessage(msg);
	}
}
