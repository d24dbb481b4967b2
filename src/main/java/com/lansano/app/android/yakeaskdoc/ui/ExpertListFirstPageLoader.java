/*
 * Loads the first page of experts for the activity's hospital, department and expert-name filters,
 * then posts the result to uiHandler as message 0. The query carries the installation id, page 1,
 * PAGE_SIZE, hospId, the department and the name, each after a string-resource parameter name and
 * joined with andhao. Each row of the JSON reply becomes one ExpertInfo. Failures send null, which
 * the handler skips apart from ending the load indicator.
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

class ExpertListFirstPageLoader implements Runnable {
	private final HospExpertlistActivity activity;

	ExpertListFirstPageLoader(HospExpertlistActivity activity) {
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

		// Empty filters are sent as empty values, and non-empty ones are URL-encoded so spaces and
		// Chinese characters survive in the query.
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

			for (int i = 0; i < expertListJsonArray.length(); i++) {
				// Rows are read in reply order, so the list keeps the server's ordering.
				JSONObject expertJson = (JSONObject) expertListJsonArray.opt(i);

				String expertid = expertJson.getString("id");
				// expertname is reused for each row's name; the encoded filter was already copied
				// into strSQL, so this does not change the request.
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
			// A null list tells the handler to leave the shown experts as they are.
			expertList = null;
			e.printStackTrace();
		} catch (IOException e) {
			expertList = null;
			e.printStackTrace();
		} catch (JSONException e) {
			expertList = null;
		} catch (InterruptedException e) {
			// An interrupt keeps the empty, non-null list, so the handler clears the experts and
			// shows its no-data toast.
			e.printStackTrace();
		}

		Message msg = activity.uiHandler.obtainMessage(0);
		msg.obj = expertList;
		activity.uiHandler.sendMessage(msg);
	}
}
