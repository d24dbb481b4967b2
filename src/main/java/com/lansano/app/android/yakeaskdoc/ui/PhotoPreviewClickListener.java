/*
 * Shows a tapped topic image enlarged in a dialog. Each click inflates the photo entry layout and
 * sizes the image view to the full parent width. Its height is the image's aspect ratio times the
 * display width. The image URL is then loaded through the app's bitmapUtils and the dialog is
 * shown. Tapping anywhere on the entry view cancels the dialog through
 * PreviewDismissClickListener.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansano.app.android.yakeaskdoc.R;

class PhotoPreviewClickListener implements View.OnClickListener {
	final TopicDetailActivity.TopicDetailTask owner;
	final float originalWidth;
	final float originalHeight;
	final float displayWidth;
	final String imageUrl;
	
	PhotoPreviewClickListener(TopicDetailActivity.TopicDetailTask owner, float originalWidth, float originalHeight, float displayWidth, String imageUrl) {
		this.owner = owner;
		this.originalWidth = originalWidth;
		this.originalHeight = originalHeight;
		this.displayWidth = displayWidth;
		this.imageUrl = imageUrl;
	}

	public void onClick(View v) {
		final View entryView = LayoutInflater.from(owner.activity).inflate(R.layout.dialog_photo_entry, null);
		final Dialog largeImageView = new Dialog(owner.activity, R.style.selectorDialog);
		ImageView view = entryView.findViewById(R.id.large_image);
		
		ViewGroup.LayoutParams pictureLP = view.getLayoutParams();
		// A zero originalWidth gives an infinite or NaN ratio, and the int cast below then yields
		// a clamped or zero height.
		float ratio = this.originalHeight / this.originalWidth;
		
		// Height is ratio times display width, e.g. 400/800 = 0.5 times 300 gives 150 pixels.
		pictureLP.height = (int)(ratio * displayWidth);
		pictureLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
		
		view.setLayoutParams(pictureLP);
		
		owner.activity.app.bitmapUtils.display(view, this.imageUrl);
		largeImageView.setContentView(entryView);
		largeImageView.show();
		
		// Each click builds a new dialog and entry view, so each dismiss listener is bound to
		// exactly the dialog created alongside it.
		entryView.setOnClickListener(new PreviewDismissClickListener(this, largeImageView));
	}
}
