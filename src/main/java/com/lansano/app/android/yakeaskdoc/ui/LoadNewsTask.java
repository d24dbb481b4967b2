/*
 * Downloads news items for hospital activity.id, stores the server's totalCount in
 * activity.newscount, and posts the parsed NewsItem list as message 4 to the activity's UI
 * handler. Each JSON row supplies sixteen string fields. A leading byte order mark is stripped
 * before parsing. On a checked failure the rows parsed before it are still sent, and the list sent
 * is never null.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.NewsItem;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadNewsTask implements Runnable {
	private final HospDetailActivity activity;
	
	LoadNewsTask(HospDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<NewsItem> ret = new ArrayList<NewsItem>();
		String rintnews = activity.xiegang + activity.getString(R.string.u1)
				+ activity.xiegang + activity.getString(R.string.ss43)
				+ activity.getString(R.string.sevtag1)
				+ activity.getString(R.string.sevtag2);
		String urlhospital = activity.getString(R.string.appu) + activity.xiegang
				+ activity.getString(R.string.appename) + rintnews + activity.wenhao
				+ activity.getString(R.string.pp10) + activity.id;
		try {
			String jsonhospitals = activity.getHttpContent(urlhospital);
			if (jsonhospitals != null) {
				if (jsonhospitals.startsWith("\ufeff")) {
					jsonhospitals = jsonhospitals.substring(1);
				}
			}
			JSONObject jsonObject = new JSONObject(jsonhospitals);
			// newscount is written from this background thread before the rows are read; a missing
			// totalCount skips every row, so an empty list is sent.
			activity.newscount = jsonObject.getString("totalCount");
			JSONArray jsonarray = jsonObject.getJSONArray("rows");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobj = (JSONObject) jsonarray.opt(i);
				// pubdate becomes the value HospDetailHandler trims for its date label, and title
				// becomes the link text.
				NewsItem newsinfo = new NewsItem(jsonobj.getString("id"),
						jsonobj.getString("typeid"),
						jsonobj.getString("typename"),
						jsonobj.getString("title"),
						jsonobj.getString("keywords"),
						jsonobj.getString("shorttitle"),
						jsonobj.getString("description"),
						jsonobj.getString("money"),
						jsonobj.getString("writer"),
						jsonobj.getString("pubdate"),
						jsonobj.getString("click"),
						jsonobj.getString("pinglun"),
						jsonobj.getString("smallpic"),
						jsonobj.getString("province"),
						jsonobj.getString("city"),
						jsonobj.getString("status"));
				ret.add(newsinfo);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message msg = activity.mUIHandler.obtainMessage(4);
		msg.obj = ret;
		activity.mUIHandler.sendMessage(msg);
	}
}
