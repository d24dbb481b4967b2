/*
 * Fetches one expert's details and hands them to the activity's UI handler. run builds a request
 * URL ending in activity.id and parses the JSON reply. It then posts message 0 whose obj is an
 * ExpertInfo, or null when the request, the parse or the wait fails.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExpertDetailLoader implements Runnable {
	private final HospExpertdetailActivity activity;

	ExpertDetailLoader(HospExpertdetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ExpertInfo expertInfo = null;
		String jianjie = "";
		String webservicename = activity.xiegang + activity.getString(R.string.u1) + activity.xiegang
				+ activity.getString(R.string.ss30) + activity.getString(R.string.sevtag1)
				+ activity.getString(R.string.sevtag2);
		String requesturl = activity.getString(R.string.appu) + activity.xiegang
				+ activity.getString(R.string.appename) + webservicename + activity.wenhao
				+ activity.getString(R.string.pp10) + activity.id;

		try {
			String resultjson = activity.getHttpContent(requesturl);
			JSONObject expertDetailJson = new JSONObject(resultjson);
			// The reply must be an object with a "rows" array; a missing key throws JSONException
			// and yields a null result.
			JSONArray expertDetailArray = expertDetailJson.getJSONArray("rows");

			// Only the first row is read; an empty "rows" array throws a JSONException here.
			JSONObject expertJson = expertDetailArray.getJSONObject(0);

			// Each getString throws when its key is absent, so one missing field discards the
			// whole record.
			jianjie = expertJson.getString("jianjie");
			String shanchang = expertJson.getString("shanchang");
			String menzhenquyu = expertJson.getString("menzhenquyu");
			String menzhenfei = expertJson.getString("guahaofei");
			String inhospitaltime = expertJson.getString("menzhenshijian");
			expertInfo = new ExpertInfo(jianjie, shanchang, menzhenquyu, menzhenfei,
					inhospitaltime);
		} catch (IOException e1) {
			expertInfo = null;
			e1.printStackTrace();
		} catch (JSONException e1) {
			expertInfo = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
			expertInfo = null;
		}

		// The message is also sent after each caught failure, so the handler can tell a null obj
		// from a loaded record.
		Message msg = activity.mUIHandler.obtainMessage(0);
		msg.obj = expertInfo;
		activity.mUIHandler.sendMessage(msg);
	}
}
