/*
 * Bitmap-load callback for reply avatars. When the image loader finishes, onLoadCompleted hands
 * the bitmap to onBitmapLoaded. That method rounds the corners, using the DIMEN_10PX dimension
 * truncated to whole pixels as the radius, and lets the default callback show the rounded copy.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.BitmapHelper;

class TopicImageLoadCallback extends DefaultBitmapLoadCallBack<ImageView>
 {
	TopicImageLoadCallback(TopicReplyAdapter topicReplyAdapter) {
		owner = topicReplyAdapter;
	}
	final TopicReplyAdapter owner; 
    @Override
    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
    	onBitmapLoaded(container,uri,bitmap,config,from);
    }
	public void onBitmapLoaded(ImageView container, String uri,Bitmap bitmap,BitmapDisplayConfig imageDisplayConfig,BitmapLoadFrom from) {
		// Calling super here, not this class's onLoadCompleted, keeps the call from looping back
		// into the override.
		super.onLoadCompleted(container, uri,
				BitmapHelper.toRoundCorner(bitmap, (int) owner.context.getResources()
						.getDimension(R.dimen.DIMEN_10PX)),
				imageDisplayConfig, from);
	}
}
