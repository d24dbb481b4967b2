/*
 * Click handler that opens a dialog showing the large version of a reply image. It inflates
 * dialog_photo_entry and sizes the large_image view to keep the picture's aspect ratio across the
 * screen width. It loads the URL through the owning adapter's bitmap loader, shows the dialog,
 * then wires a DialogDismissListener to the content.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.lansano.app.android.yakeaskdoc.R;

class ImageEnlargeListener implements View.OnClickListener {
	final TopicReplyAdapter owner;
	ImageEnlargeListener(TopicReplyAdapter topicReplyAdapter, float screenWidth,
			float picWidth, float picHeight, String url) {
		owner = topicReplyAdapter;
		this.screenWidth = screenWidth;
		this.picWidth = picWidth;
		this.picHeight = picHeight; 
		imgBigURL = url;
	}
	final float screenWidth;
	final float picWidth;
	final float picHeight;
	final String imgBigURL;
	@Override
	public void onClick(View view) {
		LayoutInflater inflater = LayoutInflater.from(owner.context);
        View imgEntryView = inflater.inflate(R.layout.dialog_photo_entry, null); // 加载布局
        final Dialog dialog = new Dialog(owner.context, R.style.selectorDialog); // 创建对话框
        
        ImageView largeImageView = imgEntryView.findViewById(R.id.large_image);
        LayoutParams params = largeImageView.getLayoutParams();
        // Height is screenWidth / picWidth * picHeight. For example, a 720-pixel screen and a
        // 360x240 picture give 720/360*240 = 480. Only the height is set; the width comes from the
        // layout.
        params.height = (int) (screenWidth/picWidth*picHeight);
      
        owner.app.bitmapUtils.display(largeImageView, imgBigURL);
		dialog.setContentView(imgEntryView); 
	    dialog.show();
	    // tapping the enlarged image closes the dialog
	    imgEntryView.setOnClickListener(new DialogDismissListener(this,dialog));
		}
}
