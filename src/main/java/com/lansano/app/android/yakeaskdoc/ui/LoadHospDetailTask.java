/*
 * Fetches the detail record of hospital activity.id and posts it as message 0 to the activity's UI
 * handler. Only the first element of rows is read, into a HospitalItem built from nine string
 * fields. On a checked failure the payload is null. HospDetailHandler's case 0 then skips copying
 * the details but still starts the comment and news loads.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadHospDetailTask implements Runnable {
	private final HospDetailActivity activity;
	
	LoadHospDetailTask(HospDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		HospitalItem s = null;
		// 加载该医院的详细信息
		String rint = activity.xiegang + activity.getString(R.string.u1)
				+ activity.xiegang + activity.getString(R.string.ss21)
				+ activity.getString(R.string.sevtag1)
				+ activity.getString(R.string.sevtag2);
		String urlhospital = activity.getString(R.string.appu) + activity.xiegang
				+ activity.getString(R.string.appename) + rint + activity.wenhao
				+ activity.getString(R.string.pp10)
				+ activity.id;
		try {
			String jsonhospitals = activity.getHttpContent(urlhospital);
			if (jsonhospitals != null) {
				if (jsonhospitals.startsWith("\ufeff")) {
					jsonhospitals = jsonhospitals.substring(1);
				}
			}
			JSONObject jsonObject = new JSONObject(jsonhospitals);
			JSONArray jsonarray = jsonObject.getJSONArray("rows");
			// An empty rows array or a missing key throws JSONException here, leaving s null.
			JSONObject jsonobj = jsonarray.getJSONObject(0);
			s = new HospitalItem(jsonobj
					.getString("id"), jsonobj.getString("jiaotongzhinan"),
					jsonobj.getString("weburl"), jsonobj.getString("keshi"),
					jsonobj.getString("shifouyibao"), jsonobj
							.getString("hospdescription"), jsonobj
							.getString("adurl"), jsonobj.getString("lng"),
					jsonobj.getString("lat"));
		} catch (IOException e) {
			e.printStackTrace();
			s = null;
		} catch (JSONException e) {
		} catch (InterruptedException e) {
			e.printStackTrace();
			s = null;
		}
		Message message = activity.mUIHandler.obtainMessage(0);
		message.obj = s;
		activity.mUIHandler.sendMessage(message);
	}
}
