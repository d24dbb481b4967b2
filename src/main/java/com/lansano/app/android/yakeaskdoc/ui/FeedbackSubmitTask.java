/*
 * Submits the user's feedback and contact text to the server as a Runnable and hands the raw reply
 * to the activity's handler as message 0. The URL is assembled from string resources and the
 * activity's separator and prefix fields. The installation id, the encoded contact text and the
 * encoded feedback text are appended as query values, in that order. A failed request still posts
 * a message, carrying the empty string, so FeedbackHandler shows no toast.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;

import java.io.IOException;
import java.net.URLEncoder;

class FeedbackSubmitTask implements Runnable {
	final FankuiActivity activity;
	
	FeedbackSubmitTask(FankuiActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		String resultJSON = "";			
		String queryPath = this.activity.pathSeparator + this.activity.getString(R.string.u1) + this.activity.pathSeparator + this.activity.getString(R.string.ss12)+this.activity.getString(R.string.sevtag1)+this.activity.getString(R.string.sevtag2);
		String feedbackParam = "";
		String contactParam = "";
				
		// Empty fields are sent as empty values and are not encoded; URLEncoder.encode without a
		// charset uses the platform default encoding.
		if (!this.activity.feedbackText.equals("")) {
			feedbackParam = URLEncoder.encode(this.activity.feedbackText);					
		}
				
		if (!this.activity.contactText.equals("")) {
			contactParam = URLEncoder.encode(this.activity.contactText);
			
		}
		
		GlobalApp app = (GlobalApp)this.activity.getApplicationContext();
		
		StringBuilder urlBuilder = new StringBuilder(this.activity.getString(R.string.appu));
		urlBuilder.append(this.activity.pathSeparator);
		urlBuilder.append(this.activity.getString(R.string.appename));
		urlBuilder.append(queryPath);
		urlBuilder.append(this.activity.queryPrefix);	
		urlBuilder.append(this.activity.getString(R.string.pp1));
		urlBuilder.append(app.getInstallationId());
		urlBuilder.append(this.activity.paramSeparator);
		urlBuilder.append(this.activity.getString(R.string.pp11));
		urlBuilder.append(contactParam);
		urlBuilder.append(this.activity.paramSeparator);
		urlBuilder.append(this.activity.getString(R.string.pp12));
		urlBuilder.append(feedbackParam);
		
		try {
			// When fetchUrl throws, resultJSON keeps its starting empty string, and that is what
			// the handler receives.
			resultJSON = this.activity.fetchUrl(urlBuilder.toString());	
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {		
			e.printStackTrace();
		}
		
		Message message = this.activity.handler.obtainMessage(0);
		message.obj = resultJSON;
		this.activity.handler.sendMessage(message);
	}
}
