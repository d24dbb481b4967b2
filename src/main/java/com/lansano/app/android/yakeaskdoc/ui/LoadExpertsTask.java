/*
 * Downloads the experts of hospital activity.id, builds one ExpertInfo per JSON row from nine
 * string fields, and posts the list as message 3 to the activity's UI handler. A leading byte
 * order mark in the response is removed before parsing. On a checked failure the list is still
 * sent, holding the experts parsed before the failure, so a failed request yields an empty list,
 * not null. For an empty list, HospDetailHandler clears expertarr and expertinfo without
 * redrawing.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadExpertsTask implements Runnable {
	private final HospDetailActivity activity;
	
	LoadExpertsTask(HospDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<ExpertInfo> ret = new ArrayList<ExpertInfo>();
		String rintexpert = activity.xiegang + activity.getString(R.string.u1)
				+ activity.xiegang + activity.getString(R.string.ss41)
				+ activity.getString(R.string.sevtag1)
				+ activity.getString(R.string.sevtag2);
		String urlhospital = activity.getString(R.string.appu) + activity.xiegang
				+ activity.getString(R.string.appename) + rintexpert + activity.wenhao
				+ activity.getString(R.string.pp10) + activity.id;
		try {
			String jsonhospitals = activity.getHttpContent(urlhospital);
			if (jsonhospitals != null) {
				if (jsonhospitals.startsWith("\ufeff")) {
					jsonhospitals = jsonhospitals.substring(1);
				}
			}
			JSONObject jsonObject = new JSONObject(jsonhospitals);
			JSONArray jsonarray = jsonObject.getJSONArray("rows");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobj = (JSONObject) jsonarray.opt(i);
				// A row that lacks any of these keys throws JSONException, which ends the loop and
				// drops that row and every later one.
				ExpertInfo expert = new ExpertInfo(jsonobj.getString("id"),
						jsonobj.getString("expertname"),
						jsonobj.getString("hospname"),
						jsonobj.getString("zhicheng"),
						jsonobj.getString("zhichengtag"),
						jsonobj.getString("keshi"),
						jsonobj.getString("zhiliaojibing"),
						jsonobj.getString("shanchang"),
						jsonobj.getString("pageurl"));
				ret.add(expert);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message message = activity.mUIHandler.obtainMessage(3);
		message.obj = ret;
		activity.mUIHandler.sendMessage(message);
	}
}
