/*
 * Shows a thank-you toast on the handler's thread when message 0 arrives with a payload of exactly
 * "ok". Any other reply shows nothing, including the empty string FeedbackSubmitTask sends after a
 * network failure.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class FeedbackHandler extends Handler {
	final FankuiActivity activity;
	
	FeedbackHandler(FankuiActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj != null) {
				try {
					String resultStr = (String)msg.obj;
					if (resultStr != null && resultStr.equals("ok")) {
						Toast.makeText(this.activity, "反馈已提交，感谢您的支持！", Toast.LENGTH_SHORT).show();							
					}
				} catch (Exception e) {						
				}
			}
			
			break;
		}
		
		super.handleMessage(msg);
	}
}
