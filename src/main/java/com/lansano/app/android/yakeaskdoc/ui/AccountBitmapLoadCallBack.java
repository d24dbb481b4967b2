/*
 * Rounds the corners of every bitmap that the xUtils loader delivers, then lets the default
 * callback display the result. onLoadCompleted routes through onRoundedLoadCompleted. That method
 * reads the corner radius from the owning AccountActivity's resources on each call, so the
 * callback holds that activity for as long as loads can complete.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.BitmapHelper;

class AccountBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

	 final AccountActivity accountActivity;

	 AccountBitmapLoadCallBack(AccountActivity accountActivity) {
		 this.accountActivity = accountActivity;
	 }

	 @Override
	 public void onLoadCompleted(ImageView container, String uri,
			 Bitmap bitmap, BitmapDisplayConfig config,
			 BitmapLoadFrom from) {
		 onRoundedLoadCompleted(container, uri, bitmap, config, from);
	 }

	 public void onRoundedLoadCompleted(ImageView container, String uri,
			 Bitmap bitmap, BitmapDisplayConfig config,
			 BitmapLoadFrom from) {
		 // getDimension yields pixels as a float, and the cast drops any fraction.
		 int cornerValues = (int) accountActivity.getResources().getDimension(R.dimen.DIMEN_10PX);

		 bitmap = BitmapHelper.toRoundCorner(bitmap, cornerValues);
		 super.onLoadCompleted(container, uri, bitmap, config, from);
	 }

 }
