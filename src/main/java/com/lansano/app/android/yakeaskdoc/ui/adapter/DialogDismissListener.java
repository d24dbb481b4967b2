/*
 * Click handler that cancels the dialog it was built with. ImageEnlargeListener attaches it to the
 * enlarged image's content view, so a tap there closes the popup.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final ImageEnlargeListener owner;
	DialogDismissListener(ImageEnlargeListener imageEnlargeListener, Dialog dialog) {
		owner = imageEnlargeListener;
		this.dialog = dialog;
	}
	
	final Dialog dialog;
	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
