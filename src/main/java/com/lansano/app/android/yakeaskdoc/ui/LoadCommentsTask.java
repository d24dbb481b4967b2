/*
 * Downloads the comments for hospital activity.id and renders them as an HTML fragment, posted as
 * message 1 to the activity's UI handler. It also stores the total comment count in
 * activity.pjcount from this background thread. Each row becomes a comments block holding its
 * encoded text, three scores and a shortened date. On a checked failure the rows parsed so far are
 * still sent, and an empty string is sent if none were parsed.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;
import android.text.TextUtils;

import com.lansano.app.android.yakeaskdoc.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadCommentsTask implements Runnable {
	private final HospDetailActivity activity;
	
	LoadCommentsTask(HospDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 根据id加载点评
		String temppingjia = "";
		String rint = activity.xiegang + activity.getString(R.string.u1)
				+ activity.xiegang + activity.getString(R.string.ss7)
				+ activity.getString(R.string.sevtag1)
				+ activity.getString(R.string.sevtag2);
		String urlhospital = activity.getString(R.string.appu) + activity.xiegang
				+ activity.getString(R.string.appename) + rint + activity.wenhao
				+ activity.getString(R.string.pp10) + activity.id;
		try {
			String jsonhospitals = activity.getHttpContent(urlhospital);
			if (jsonhospitals != null) {
				// Strips a leading byte order mark so that JSONObject does not read it as the
				// first character of the JSON.
				if (jsonhospitals.startsWith("\ufeff")) {
					jsonhospitals = jsonhospitals.substring(1);
				}
			}
			JSONObject jsonObject = new JSONObject(jsonhospitals);
			// pjcount is set before the rows are read, so it keeps its new value even if a later
			// row fails.
			activity.pjcount = jsonObject.getString("pingjiaCount");
			JSONArray jsonarray = jsonObject.getJSONArray("rows");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobj = (JSONObject) jsonarray.opt(i);
				// 点评时间
				String pingjiatime = TextUtils.htmlEncode(jsonobj
						.getString("pingjiatime").substring(2, 10));
				// 点评内容
				String pingjianeirong = TextUtils.htmlEncode(jsonobj.getString("pingjianeirong"));
				temppingjia += "<div class=\"comments\">"
						+ "<p class=\"con\">" + pingjianeirong + "</p>";
				// 服务等级
				String fuwudengji = TextUtils.htmlEncode(jsonobj.getString("fuwudengji"));
				// 专家等级
				String zhuanjiadengji = TextUtils.htmlEncode(jsonobj
						.getString("zhuanjiadengji"));
				// 消费价格等级
				String xiaofeijiagedengji = TextUtils.htmlEncode(jsonobj
						.getString("xiaofeijiagedengji"));
				temppingjia += "<p class=\"score\">"
						+ "服务:&nbsp;<em>" + fuwudengji
						+ "</em>&nbsp;&nbsp;"
						+ "技术:&nbsp;<em>" + zhuanjiadengji
						+ "</em>&nbsp;&nbsp;"
						+ "价格:&nbsp;<em>" + xiaofeijiagedengji
						+ "</em><span class=\"date\">" + pingjiatime
						+ "</span></p></div>";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message message = activity.mUIHandler.obtainMessage(1);
		message.obj = temppingjia;
		activity.mUIHandler.sendMessage(message);
	}
}
