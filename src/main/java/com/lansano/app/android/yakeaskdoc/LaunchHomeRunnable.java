/*
 * Posted with a delay from the splash flow. When it runs, it opens HomeActivity and finishes the
 * splash activity.
 */
package com.lansano.app.android.yakeaskdoc;

import android.content.Intent;

import com.lansano.app.android.yakeaskdoc.ui.HomeActivity;

class LaunchHomeRunnable implements Runnable {
	
	final MainActivity activity;
	
	LaunchHomeRunnable(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent(activity,HomeActivity.class);
		activity.startActivity(intent);
		activity.finish();	
	}

}
