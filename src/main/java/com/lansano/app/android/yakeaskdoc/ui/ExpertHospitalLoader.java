/*
 * Fetches the hospital record for the expert identified by activity.id and posts it to the
 * activity's UI handler as message 1. Only the first element of the JSON rows array is read, and
 * its fourteen string fields are turned into a HospitalItem. When the request or parsing fails
 * with a checked exception, the message still goes out, with a null payload. In
 * ExpertDetailHandler, a null payload means no hospital fields are set, but loadDataDetail is
 * still called.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExpertHospitalLoader implements Runnable {
	private final HospExpertdetailActivity activity;
	
	ExpertHospitalLoader(HospExpertdetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		HospitalItem hospital = null;
		// 加载专家所在医院的信息
		String webservicename = activity.xiegang + activity.getString(R.string.u1)
				+ activity.xiegang + activity.getString(R.string.ss44)
				+ activity.getString(R.string.sevtag1)
				+ activity.getString(R.string.sevtag2);
		String urlhospital = activity.getString(R.string.appu) + activity.xiegang
				+ activity.getString(R.string.appename) + webservicename
				+ activity.wenhao + activity.getString(R.string.pp10) + activity.id;
		try {
			String jsonhospitals = activity.getHttpContent(urlhospital);
			JSONObject jsonObject = new JSONObject(jsonhospitals);
			JSONArray jsonarray = jsonObject.getJSONArray("rows");
			// An empty rows array or a missing key throws JSONException here, so hospital stays
			// null.
			JSONObject jsonobj = jsonarray.getJSONObject(0);
			hospital = new HospitalItem(jsonobj.getString("id"), jsonobj
					.getString("hospname"), jsonobj
					.getString("hosplevel"), jsonobj.getString("leixing"),
					jsonobj.getString("yewuleixing"), jsonobj
							.getString("province"), jsonobj.getString("city"),
					jsonobj.getString("shangwutongurl"), jsonobj
							.getString("smallpic"), jsonobj
							.getString("zhiding"), jsonobj.getString("isvip"),
					jsonobj.getString("pingjia"), jsonobj.getString("addr"),
					jsonobj.getString("tel"));
		} catch (IOException e) {
			e.printStackTrace();
			hospital = null;
		} catch (JSONException e) {
		} catch (InterruptedException e) {
			e.printStackTrace();
			hospital = null;
		}
		Message message = activity.mUIHandler.obtainMessage(1);
		message.obj = hospital;
		activity.mUIHandler.sendMessage(message);
	}
}
