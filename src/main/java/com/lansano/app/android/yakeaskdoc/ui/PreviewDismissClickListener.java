/*
 * Click listener that cancels the preview dialog it was created with; owner links it to the
 * PhotoPreviewClickListener that built that dialog.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.Dialog;
import android.view.View;

class PreviewDismissClickListener implements View.OnClickListener {
	final PhotoPreviewClickListener owner;
	final Dialog dialog;
	
	PreviewDismissClickListener(PhotoPreviewClickListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		this.dialog.cancel();
	}
}
