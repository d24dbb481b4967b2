/*
 * Loads the next page of the expert list and posts it to uiHandler as message 2, which the handler
 * appends to the shown experts. The query is built like the first-page loader's, with the same
 * filters. The page number is derived from how many experts are already in the list.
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

class ExpertListNextPageLoader implements Runnable {
	private final HospExpertlistActivity activity;

	ExpertListNextPageLoader(HospExpertlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int expertListSize = activity.experts.size();
		// When the size is an exact multiple of PAGE_SIZE, zero included, this asks for the page
		// after the last full one: 0 items gives page 1 and 2 * PAGE_SIZE items gives page 3.
		int pageNum = ((expertListSize) % HospExpertlistActivity.PAGE_SIZE > 0) ? expertListSize / HospExpertlistActivity.PAGE_SIZE + 2
				: ((expertListSize) % HospExpertlistActivity.PAGE_SIZE == 0 ? expertListSize / HospExpertlistActivity.PAGE_SIZE + 1 : 1);
		ArrayList<ExpertInfo> expertList = new ArrayList<ExpertInfo>();
		String expertname = "";
		int pageSize = HospExpertlistActivity.PAGE_SIZE;
		String webservicename = activity.xiegang + activity.getString(R.string.u1) + activity.xiegang
				+ activity.getString(R.string.ss29) + activity.getString(R.string.sevtag1)
				+ activity.getString(R.string.sevtag2);
		GlobalApp appState = ((GlobalApp) activity.getApplicationContext());

		String addressstr = appState.getInstallationId();
		// Empty filters go out empty; others are URL-encoded so non-ASCII names survive in the
		// query.
		String keshiname = (activity.department.equals("")) ? "" : URLEncoder.encode(activity.department);
		expertname = (activity.expertName.equals("")) ? "" : URLEncoder.encode(activity.expertName);

		String strSQL = addressstr + activity.andhao + activity.getString(R.string.pp3)
				+ Integer.toString(pageNum) + activity.andhao + activity.getString(R.string.pp4)
				+ pageSize + activity.andhao + activity.getString(R.string.pp13) + activity.hospId
				+ activity.andhao + activity.getString(R.string.pp7) + keshiname + activity.andhao
				+ activity.getString(R.string.pp29) + expertname;

		String requesturl = activity.getString(R.string.appu) + activity.xiegang
				+ activity.getString(R.string.appename) + webservicename + activity.wenhao
				+ activity.getString(R.string.pp1) + strSQL;

		try {
			String resultjson = activity.getHttpContent(requesturl);
			JSONObject expertListJson = new JSONObject(resultjson);
			JSONArray expertListJsonArray = expertListJson.getJSONArray("rows");

			for (int i = 0; i < expertListJsonArray.length(); i++) {
				JSONObject expertJson = (JSONObject) expertListJsonArray.opt(i);

				String expertid = expertJson.getString("id");
				// Overwriting expertname here does not affect the request, which already holds the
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
			// Null makes the handler add nothing and just end the more indicator.
			expertList = null;
			e.printStackTrace();
		} catch (IOException e) {
			expertList = null;
			e.printStackTrace();
		} catch (JSONException e) {
			expertList = null;
		} catch (InterruptedException e) {
			// An interrupt keeps the empty list, which the handler reports with its no-data toast.
			e.printStackTrace();
		}

		// What 2 selects the append branch of the handler.
		Message msg = activity.uiHandler.obtainMessage(2);
		msg.obj = expertList;
		activity.uiHandler.sendMessage(msg);
	}
}
