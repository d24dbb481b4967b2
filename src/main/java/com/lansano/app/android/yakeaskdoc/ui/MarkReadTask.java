/*
 * Marks messages of one type as read on the server from a background thread, then starts
 * ServerRequestTask. doInBackground only forwards its arguments to markRead. markRead posts the
 * installation id, login user id, stored password and type through ApiClient to a URL built from
 * string resources.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class MarkReadTask extends AsyncTask<String, Void, Void> {
	
	private Context context;
	private GlobalApp app;
	
	public MarkReadTask(Context context, GlobalApp app) {
		this.context = context;
		this.app = app;
	}

	@Override
	protected Void doInBackground(String... params) {
		return markRead(params);
	}
	
	/**
	 * Posts the message type with the address and the two stored session values, then always starts
	 * ServerRequestTask, even when the post throws.
	 */
	protected Void markRead(String... params) {
		// Only the first argument is used; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		String type = params[0];
		
		final Resources resources = context.getResources();
		// The parameter names come from string resources, so the keys sent to the server follow
		// those resources.
		Map<String, Object> p = new HashMap<String, Object>();
		p.put(resources.getString(R.string.ak), app.getInstallationId());
		p.put(resources.getString(R.string.pp43), app.getLoginUserId());
		p.put(resources.getString(R.string.pp45), app.getPassword());
		p.put(resources.getString(R.string.pp84), type);
		StringBuffer myurl = new StringBuffer();
		myurl.append(context.getString(R.string.myburl)).append(context.getString(R.string.murl))
				.append(context.getString(R.string.ss91)).append(context.getString(R.string.sevtag1))
				.append(context.getString(R.string.sevtag2));
		try {
			ApiClient.request(myurl.toString(), p);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		new ServerRequestTask(context, app).execute();
		return null;
	}
}
