/*
 * Bitmap load callback that rounds the corners of a loaded user avatar before it is shown.
 * onLoadCompleted forwards to onRoundedBitmapLoaded. That method reads the radius from the
 * DIMEN_35PX dimension, converted to pixels and truncated to int, rounds the bitmap with
 * BitmapHelper, and passes the result to the default callback's onLoadCompleted for display.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.BitmapHelper;

class UserAvatarLoadCallback extends DefaultBitmapLoadCallBack<ImageView> {
	final UserSpaceActivity activity;
	
	UserAvatarLoadCallback(UserSpaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadCompleted(ImageView container, String uri,
			Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {		
		this.onRoundedBitmapLoaded(container, uri, bitmap, config, from);
	}
	
	public void onRoundedBitmapLoaded(ImageView container, String uri,
			Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		int radius = (int)(this.activity.getResources().getDimension(R.dimen.DIMEN_35PX));
		Bitmap roundBitmap = BitmapHelper.toRoundCorner(bitmap, radius);
		// This must call super and not this.onLoadCompleted, which would loop back into this
		// method without end.
		super.onLoadCompleted(container, uri, roundBitmap, config, from);
	}
}
