/*
 * Fetches one favorite hospital's record by object id and posts it as message 0 to the favorite
 * activity's handler, where FavoriteHandler opens the hospital detail screen. The request URL is
 * the base and app name from string resources, then the path built in queryPath, then the query
 * prefix and the object id as the only value. The first object in the reply's "rows" array is read
 * into a HospitalItem with fourteen string fields, in constructor order. Every failure path leaves
 * item null but still sends the message, so the handler learns that the lookup ended without a
 * result.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadHospitalFavoriteTask implements Runnable {
	final FavoriteActivity activity;
	final String objectId;

	LoadHospitalFavoriteTask(FavoriteActivity activity, String objectId) {
		this.activity = activity;
		this.objectId = objectId;
	}

	public void run() {
		StringBuilder queryPath = new StringBuilder(
				this.activity.pathSeparator);
		queryPath.append(this.activity.getString(R.string.u1));
		queryPath.append(this.activity.pathSeparator);
		queryPath.append(this.activity.getString(R.string.ss15));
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

		HospitalItem item = null;

		try {
			String resultJSON = this.activity.fetchUrl(urlBuilder.toString());
			JSONObject jsonObject = new JSONObject(resultJSON);
			JSONArray hospArray = jsonObject.getJSONArray("rows");
			// Only the first row is used; an empty array throws JSONException, so item stays null.
			JSONObject hospObject = hospArray.getJSONObject(0);
			// A row that lacks any of the fourteen keys makes getString throw JSONException, so
			// the hospital is dropped as a whole and never built in part.
			item = new HospitalItem(hospObject.getString("id"),
					hospObject.getString("hospname"),
					hospObject.getString("hosplevel"),
					hospObject.getString("leixing"),
					hospObject.getString("yewuleixing"),
					hospObject.getString("province"),
					hospObject.getString("city"),
					hospObject.getString("shangwutongurl"),
					hospObject.getString("smallpic"),
					hospObject.getString("zhiding"),
					hospObject.getString("isvip"),
					hospObject.getString("pingjia"),
					hospObject.getString("addr"),
					hospObject.getString("tel"));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// obtainMessage takes a message from the pool with this handler as its target, so
		// sendMessage delivers it on that handler's thread.
		Message message = this.activity.handler.obtainMessage(0);
		message.obj = item;
		this.activity.handler.sendMessage(message);
	}
}
