/*
 * Finishes PingjialistActivity on click, returning to the screen beneath it in the back stack.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class PingjiaFinishListener implements View.OnClickListener
{
	final PingjialistActivity activity;
	PingjiaFinishListener(PingjialistActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
	    activity.finish();
	}
}
