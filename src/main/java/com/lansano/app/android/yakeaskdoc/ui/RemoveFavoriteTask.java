/*
 * Asks the server to remove a favorite in the background and reports the outcome with a toast.
 * execute takes two strings, sent as the last two request parameters along with the installation
 * id, login user id and password from GlobalApp. The URL is concatenated from string resources.
 * ApiClient.request's reply is returned from doInBackground and checked in onPostExecute:
 * "delfavok" shows a success toast and "e102" a failure toast. Any other reply shows nothing,
 * including null after an exception.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;

import java.util.HashMap;

public class RemoveFavoriteTask extends AsyncTask<String, Integer, String> {
	private GlobalApp app;
	private Context context;
	
	public RemoveFavoriteTask(Context context, GlobalApp app) {
		this.context = context;
		this.app = app;
	}
	
	@Override
	protected String doInBackground(String... params) {
		return this.postRemoveRequest(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		showRemoveResult(result);
	}	
	
	protected String postRemoveRequest(String... params) {
		String result = null;
		
		final HashMap<String,Object> objectParams = new HashMap<String, Object>();
		objectParams.put(this.context.getString(R.string.ak), this.app.getInstallationId());		
		objectParams.put(this.context.getString(R.string.pp43), this.app.getLoginUserId());
		objectParams.put(this.context.getString(R.string.pp45), this.app.getPassword());
		objectParams.put(this.context.getString(R.string.pp78), params[0]);
		// Fewer than two params throws ArrayIndexOutOfBoundsException here, outside the try, so
		// the background task fails instead of returning null.
		objectParams.put(this.context.getString(R.string.pp79), params[1]);
		
		StringBuffer url = new StringBuffer(this.context.getString(R.string.myburl));
		url.append(this.context.getString(R.string.murl));
		url.append(this.context.getString(R.string.ss97));
		url.append(this.context.getString(R.string.sevtag1));
		url.append(this.context.getString(R.string.sevtag2));
		
		try {
			result = ApiClient.request(url.toString(), objectParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	protected void showRemoveResult(String result) {
		super.onPostExecute(result);
		
		if ("delfavok".equals(result)) {
			Toast.makeText(this.context, "移除成功", Toast.LENGTH_SHORT).show();
		} else if ("e102".equals(result)) {
			Toast.makeText(this.context, "移除失败", Toast.LENGTH_SHORT).show();
		}
	}
}
