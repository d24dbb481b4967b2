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
 * Fetches the first hospital that matches the keyword and posts it to the handler as message 0;
 * the posted object is null on any failure.
 */
class HospitalFetchRunnable implements Runnable {
	
	private final MyCollectActivity activity;
	private final String keyword;

	HospitalFetchRunnable(MyCollectActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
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
				.append(activity.getString(R.string.pp10)).append(keyword);
		HospitalItem item = null;
		try {
			String result = activity.fetchUrlContent(url.toString());

			JSONObject object = new JSONObject(result);
			JSONArray array = object.getJSONArray("rows");
			// An empty rows array throws JSONException here, so item stays null.
			JSONObject son = array.getJSONObject(0);

			item = new HospitalItem(son.getString("id"), son.getString("hospname"), son.getString("hosplevel"),
					son.getString("leixing"), son.getString("yewuleixing"), son.getString("province"),
					son.getString("city"), son.getString("shangwutongurl"), son.getString("smallpic"),
					son.getString("zhiding"), son.getString("isvip"), son.getString("pingjia"),
					son.getString("addr"), son.getString("tel"));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// The message is sent even on failure, and CollectHandler ignores it when obj is null.
		Message msg = activity.handler.obtainMessage(0);
		msg.obj = item;
		activity.handler.sendMessage(msg);
	}
}
