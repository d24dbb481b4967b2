/*
 * Asks the server on a background thread for data tied to this installation and the logged-in
 * user, then stores the raw reply on the application. The request goes through ApiClient.request.
 * Its parameters are keyed by string resources, and its URL is built from resources only. Callers
 * read the stored value from GlobalApp after the task has run, not from the task's result.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器请求数据并保存到应用中
 *
 */
public class ServerRequestTask extends AsyncTask<Void, Void, String> {

	/**
	 * Used only to read string resources for the keys and the URL.
	 */
	private Context context;
	/**
	 * Supplies the installation id and login user id, and receives the reply.
	 */
	private GlobalApp app;
	
	public ServerRequestTask(Context ctx,GlobalApp globalApp)
	{
		context = ctx;
		app = globalApp;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return fetchData(params);
	}
	
	/**
	 * The response is stored on the app via setNewMessageFlag; the task's own result is always null.
	 */
	protected String fetchData(Void... params) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The parameter names come from string resources, so the key strings can change without
		// code changes.
		map.put(context.getString(R.string.ak), app.getInstallationId());
		map.put(context.getString(R.string.pp43), app.getLoginUserId());
		StringBuffer sb = new StringBuffer(context.getString(R.string.myburl))
				.append(context.getString(R.string.murl))
				.append(context.getString(R.string.ss99))
				.append(context.getString(R.string.sevtag1))
				.append(context.getString(R.string.sevtag2));
		try {
			// Runs inside doInBackground, off the UI thread, so a blocking network call is
			// allowed.
			String result = com.lansano.app.android.yakeaskdoc.net.ApiClient.request(sb.toString(), map);
			app.setNewMessageFlag(result);
		} catch (Exception e1) {
			// On any failure the previously stored flag is left as it was.
			e1.printStackTrace();
		}
		return null;
	}
}
