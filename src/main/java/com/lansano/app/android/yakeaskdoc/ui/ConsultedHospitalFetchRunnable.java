/*
 * Looks up one hospital by id for the consulted tab and hands it to MyCollectActivity's handler as
 * what 1, which CollectHandler turns into a HospDetailActivity launch. The request URL is
 * assembled from string resources and the activity's separator fields. The first entry of the
 * reply's rows array is mapped to a HospitalItem, and the message is sent whatever the outcome.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Same request as HospitalFetchRunnable, for a row of the consulted tab, but catches every
 * exception, including an empty result, and posts message 1 with a null object.
 */
class ConsultedHospitalFetchRunnable implements Runnable {
	
	private final MyCollectActivity activity;
	private final String objectId;

	ConsultedHospitalFetchRunnable(MyCollectActivity activity, String objectId) {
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
		// The URL is the base, a separator, the app name, the path above, the query marker, then
		// the id parameter, with objectId appended as given.
		url.append(activity.getString(R.string.appu)).append(activity.pathSeparator)
				.append(activity.getString(R.string.appename)).append(function.toString()).append(activity.queryMarker)
				.append(activity.getString(R.string.pp10)).append(objectId);
		HospitalItem item = null;
		try {
			String result = activity.fetchUrlContent(url.toString());
			JSONObject object = new JSONObject(result);
			JSONArray array = object.getJSONArray("rows");
			// opt returns null for an empty array, so the getString calls below throw and the
			// catch posts null.
			JSONObject row = (JSONObject) array.opt(0);

			item = new HospitalItem(row.getString("id"), row.getString("hospname"), row.getString("hosplevel"),
					row.getString("leixing"), row.getString("yewuleixing"), row.getString("province"),
					row.getString("city"), row.getString("shangwutongurl"), row.getString("smallpic"),
					row.getString("zhiding"), row.getString("isvip"), row.getString("pingjia"),
					row.getString("addr"), row.getString("tel"));
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		
		Message msg = activity.handler.obtainMessage(1);
		msg.obj = item;
		activity.handler.sendMessage(msg);
	}
}
