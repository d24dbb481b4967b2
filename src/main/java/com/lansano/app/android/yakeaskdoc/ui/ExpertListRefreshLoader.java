/*
 * Reloads page 1 of the expert list with the activity's current hospital, department and name
 * filters, and posts it to uiHandler as message 1. The handler then replaces the shown experts and
 * ends the refresh indicator. The request and parsing match the first-page loader; only the
 * message code differs. Network or parse failures send null, so the current list stays on screen.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExpertListRefreshLoader implements Runnable {
	private final HospExpertlistActivity activity;

	ExpertListRefreshLoader(HospExpertlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<ExpertInfo> expertList = new ArrayList<ExpertInfo>();
		String expertname = "";
		int pageNum = 1;
		int pageSize = HospExpertlistActivity.PAGE_SIZE;
		String webservicename = activity.xiegang + activity.getString(R.string.u1) + activity.xiegang
				+ activity.getString(R.string.ss29) + activity.getString(R.string.sevtag1)
				+ activity.getString(R.string.sevtag2);
		GlobalApp appState = ((GlobalApp) activity.getApplicationContext());

		String addressstr = appState.getInstallationId();

		// Empty filters are sent as empty values; others are URL-encoded so spaces and Chinese
		// text stay valid in the URL.
		String keshiname = (activity.department.equals("")) ? "" : URLEncoder.encode(activity.department);
		expertname = (activity.expertName.equals("")) ? "" : URLEncoder.encode(activity.expertName);

		String strSQL = addressstr + activity.andhao + activity.getString(R.string.pp3) + pageNum
				+ activity.andhao + activity.getString(R.string.pp4) + pageSize + activity.andhao
				+ activity.getString(R.string.pp13) + activity.hospId + activity.andhao
				+ activity.getString(R.string.pp7) + keshiname + activity.andhao
				+ activity.getString(R.string.pp29) + expertname;

		String requesturl = activity.getString(R.string.appu) + activity.xiegang
				+ activity.getString(R.string.appename) + webservicename + activity.wenhao
				+ activity.getString(R.string.pp1) + strSQL;

		try {

			String resultjson = activity.getHttpContent(requesturl);
			JSONObject expertListJson = new JSONObject(resultjson);
			JSONArray expertListJsonArray = expertListJson.getJSONArray("rows");

			// Each JSON row becomes one ExpertInfo in reply order.
			for (int i = 0; i < expertListJsonArray.length(); i++) {
				JSONObject expertJson = (JSONObject) expertListJsonArray.opt(i);

				String expertid = expertJson.getString("id");
				// Reusing expertname leaves the request unchanged, since strSQL already holds the
				// encoded filter.
				expertname = expertJson.getString("expertname");
				String hospname = expertJson.getString("hospname");
				String expertlevel = expertJson.getString("zhicheng");
				String expertlevelid = expertJson.getString("zhichengtag");
				String departname = expertJson.getString("keshi");
				String treatedDiseases = expertJson.getString("zhiliaojibing");

				ExpertInfo expertinfo = new ExpertInfo(expertid, expertname, hospname, expertlevel,
						expertlevelid, departname, treatedDiseases);
				expertList.add(expertinfo);
			}
		} catch (ClientProtocolException e) {
			expertList = null;
			e.printStackTrace();
		} catch (IOException e) {
			expertList = null;
			e.printStackTrace();
		} catch (JSONException e) {
			expertList = null;
		} catch (InterruptedException e) {
			// An interrupt sends the empty, non-null list, so the handler clears the experts and
			// shows its no-data toast.
			e.printStackTrace();
		}

		Message msg = activity.uiHandler.obtainMessage(1);
		msg.obj = expertList;
		activity.uiHandler.sendMessage(msg);
	}
}
