/*
 * Shows images loaded through xUtils in MemberLoginedActivity with rounded corners. Each completed
 * load is rounded by BitmapHelper and then handed to the default callback, which puts it in the
 * ImageView.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.BitmapHelper;

class RoundedBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
	
	final MemberLoginedActivity activity;

	RoundedBitmapLoadCallBack(MemberLoginedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		drawRounded(container, uri, bitmap, config, from);
	}
	
	public void drawRounded(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		// The radius is the DIMEN_20PX dimension in pixels, truncated to int by the cast and
		// looked up again on every load.
		Bitmap rounded = BitmapHelper.toRoundCorner(bitmap, (int) activity.getResources().getDimension(R.dimen.DIMEN_20PX));
		super.onLoadCompleted(imageView, uri, rounded, config, from);
	}
}
