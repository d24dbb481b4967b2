/*
 * Fetches one favorite expert's record from the server by object id and posts it to the favorite
 * activity's handler as message 1. run builds the path from string resources and the activity's
 * separators and appends the object id as the last query value. It then parses the reply as JSON
 * and builds an ExpertInfo from the first element of its "rows" array. Whatever fails, a message
 * is still sent, with a null payload, which FavoriteHandler treats as nothing to open.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadExpertFavoriteTask implements Runnable {
	final FavoriteActivity activity;
	final String objectId;

	LoadExpertFavoriteTask(FavoriteActivity activity, String objectId) {
		this.activity = activity;
		this.objectId = objectId;
	}

	public void run() {
		StringBuilder queryPath = new StringBuilder(
				this.activity.pathSeparator);
		queryPath.append(this.activity.getString(R.string.u1));
		queryPath.append(this.activity.pathSeparator);
		queryPath.append(this.activity.getString(R.string.ss30));
		queryPath.append(this.activity.getString(R.string.sevtag1));
		queryPath.append(this.activity.getString(R.string.sevtag2));

		StringBuilder urlBuilder = new StringBuilder(
				this.activity.getString(R.string.appu));
		urlBuilder.append(this.activity.pathSeparator);
		urlBuilder.append(this.activity.getString(R.string.appename));
		urlBuilder.append(queryPath.toString());
		urlBuilder.append(this.activity.queryPrefix);
		urlBuilder.append(this.activity.getString(R.string.pp10));
		urlBuilder.append(this.objectId);

		ExpertInfo expertInfo = null;

		try {
			String content = this.activity.fetchUrl(urlBuilder.toString());
			JSONObject jsonObject = new JSONObject(content);
			JSONArray expertsJA = jsonObject.getJSONArray("rows");
			// An empty "rows" array throws JSONException, so expertInfo stays null.
			JSONObject object = expertsJA.getJSONObject(0);
			// A row that lacks any of these seven keys makes getString throw JSONException, so the
			// expert is dropped as a whole and never built in part.
			expertInfo = new ExpertInfo(object.getString("id"),
					object.getString("expertname"),
					object.getString("hospname"),
					object.getString("zhicheng"),
					object.getString("zhichengtag"),
					object.getString("keshi"),
					object.getString("zhiliaojibing"));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// What code 1 is the one FavoriteHandler routes to the expert detail screen; code 0 would
		// cast the payload to HospitalItem and fail.
		Message message = this.activity.handler.obtainMessage(1);
		message.obj = expertInfo;
		this.activity.handler.sendMessage(message);
	}
}
