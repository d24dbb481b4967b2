/*
 * Handles both buttons of the update dialog. The positive button builds a spinner ProgressDialog,
 * which an outside touch does not cancel, on the activity and starts downloading the APK from the
 * base URL plus the APK file name. The negative button opens HomeActivity and finishes the splash.
 */
package com.lansano.app.android.yakeaskdoc;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lansano.app.android.yakeaskdoc.ui.HomeActivity;

class UpdateDialogListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	UpdateDialogListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Only the positive and negative ids have cases; any other button id does nothing.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Must be assigned before startDownload, which calls show on this field.
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setTitle("正在下载");
			activity.progressDialog.setMessage("请稍候...");
			activity.progressDialog.setCanceledOnTouchOutside(false);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.startDownload(AppConfig.APK_DOWNLOAD_BASE_URL + AppConfig.APK_FILE_NAME);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			Intent intent = new Intent(activity, HomeActivity.class);
			activity.startActivity(intent);
			// Finishing removes the splash so it is gone once home is showing.
			activity.finish();	
			break;
		}	

	}

}
