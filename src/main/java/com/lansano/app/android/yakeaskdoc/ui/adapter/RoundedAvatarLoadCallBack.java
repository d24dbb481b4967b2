/*
 * Image-load callback for letter avatars. When a bitmap finishes loading, it rounds the corners
 * with BitmapHelper.toRoundCorner, taking the radius from the DIMEN_10PX dimension in the owning
 * adapter's resources. It then lets the default callback display the result; other callback events
 * keep their default behavior.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.BitmapHelper;

class RoundedAvatarLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
	final LetterListAdapter owner;

	RoundedAvatarLoadCallBack(LetterListAdapter owner) {
		this.owner = owner;
	}

    @Override
    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        applyRoundedCorners(container, uri, bitmap, config, from);
    }

    public void applyRoundedCorners(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        // getDimension returns pixels as a float and the cast truncates, so 10.5 becomes 10.
        int cornerRadius = (int) owner.context.getResources().getDimension(R.dimen.DIMEN_10PX);
        // Calling super directly, rather than onLoadCompleted, hands the rounded bitmap to the
        // default display instead of re-entering the override.
        super.onLoadCompleted(container, uri, BitmapHelper.toRoundCorner(bitmap, cornerRadius), config, from);
    }
}
