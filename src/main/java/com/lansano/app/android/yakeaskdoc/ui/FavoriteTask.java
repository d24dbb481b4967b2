/*
 * Adds a favorite on the server in the background and reports the outcome with a toast.
 * doInBackground hands its arguments to queryFavorite. That method sends the installation id,
 * login user id, password, uuid and oid through ApiClient.request to a URL built from string
 * resources. onPostExecute then passes the reply to showResult on the UI thread.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;

import java.util.HashMap;

public class FavoriteTask extends AsyncTask<String, Integer, String> {
	private Context context;

	@Override
	protected String doInBackground(String... params) {
		return queryFavorite(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	public FavoriteTask(Context context) {
		this.context = context;
	}

	// 获取数据
	protected String queryFavorite(String... params) {
		// Callers must pass at least two strings, oid first and uuid second. With fewer, the array
		// access throws inside the background step.
		String oid = params[0];
		String uuid = params[1];
		GlobalApp app=(GlobalApp) context.getApplicationContext();
		
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(context.getString(R.string.ak), app.getInstallationId());
		parameters.put(context.getString(R.string.pp43), app.getLoginUserId());
		parameters.put(context.getString(R.string.pp45), app.getPassword());
		parameters.put(context.getString(R.string.pp78), uuid);
		parameters.put(context.getString(R.string.pp79), oid);
		
		StringBuffer buffer= new StringBuffer(context.getString(R.string.myburl)).append(context.getString(R.string.murl)).append(context.getString(R.string.ss81)).append(context.getString(R.string.sevtag1)).append(context.getString(R.string.sevtag2));
		// Stays null when the request throws, and showResult then treats it like any unrecognized
		// reply.
		String result = null;
		try {
			result = ApiClient.request(buffer.toString(), parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void showResult(String result) {
		super.onPostExecute(result);
		// Only "favok" and "e102" get their own messages; null or any other reply gets the failure
		// toast.
		if ("favok".equals(result)) {
			Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
		} else if ("e102".equals(result)) {
			Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
		}
	}

}
