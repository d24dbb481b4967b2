/*
 * Sends one comment for a news item from a worker thread. It rereads the listener's input box and
 * builds a query URL from string resources and app state. It fetches that URL through the
 * activity's getHttpContent and posts the reply string to the activity's mUIHandler as message 2.
 * Input of one character or none skips the request and reports "short" instead.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;

import java.io.IOException;
import java.net.URLEncoder;

class CommentSubmitTask implements Runnable 
{
	final CommentSubmitListener owner;

	CommentSubmitTask(CommentSubmitListener listener) {
		this.owner = listener;
	}

	public void run() {
		String	str_comment = this.owner.commentInput.getText().toString().trim();
		// The length is taken before URL encoding, so it counts the trimmed characters as typed.
		// For example, "a" gives 1 and is answered with "short" below, while "ab" gives 2 and is
		// sent.
		int		i_commentcount = str_comment.length();
		
		if (str_comment.equals("")) {str_comment = "";}
		else {str_comment = URLEncoder.encode(str_comment);}

		GlobalApp app = (GlobalApp) owner.activity.getApplicationContext();
		String str_address = app.getInstallationId();
		String str_countrycode = app.getCountryCode();
		if (str_countrycode.equals("")) {str_countrycode = "";}
		else {str_countrycode = URLEncoder.encode(str_countrycode);}

		String str_controlgroup = owner.activity.xiegang + owner.activity.getString(R.string.u1) + owner.activity.xiegang	+ owner.activity.getString(R.string.ss39)
				+ owner.activity.getString(R.string.sevtag1) + owner.activity.getString(R.string.sevtag2);

		// Each query parameter is a resource-named key followed by its value, and the pairs are
		// joined with andhao. The comment and country code are encoded; the address, news type and
		// news id are appended as they are.
		String str_uripath = owner.activity.getString(R.string.appu)+ owner.activity.xiegang + owner.activity.getString(R.string.appename)+ str_controlgroup
				+ owner.activity.wenhao + owner.activity.getString(R.string.pp1) + str_address
				+ owner.activity.andhao + owner.activity.getString(R.string.pp35) + owner.newsType
				+ owner.activity.andhao + owner.activity.getString(R.string.pp36) + owner.newsId
				+ owner.activity.andhao	+ owner.activity.getString(R.string.pp39) + str_comment
				+ owner.activity.andhao + owner.activity.getString(R.string.pp6) + str_countrycode
				+ owner.activity.andhao;

		// Stays null when the request throws, and a null obj reaching the handler produces no
		// toast.
		String str_result = null;
		try
		{
			if (str_comment.equals("")||i_commentcount<=1)	{ str_result = "short"; }
			else	{str_result = owner.activity.getHttpContent(str_uripath); }
		} catch (IOException e) {e.printStackTrace();
		} catch (InterruptedException e) {e.printStackTrace();} 
		Message message = owner.activity.mUIHandler.obtainMessage(2);
		message.obj = str_result;
		owner.activity.mUIHandler.sendMessage(message);
	}
}
