/*
 * Bitmap-loading callback that rounds image corners before display. When a load completes, the
 * view is cast to ImageView and the bitmap is rounded by BitmapHelper with a radius from the
 * DIMEN_10PX dimension. The rounded bitmap then goes to the default callback, which displays it.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.BitmapHelper;

class TopicDetailBitmapLoadCallBack extends DefaultBitmapLoadCallBack {
    final TopicDetailActivity activity;
    TopicDetailBitmapLoadCallBack(TopicDetailActivity activity) { this.activity = activity; }

    public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        displayRounded((ImageView)view, uri, bitmap, config, from);
    }

    public void displayRounded(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        // getDimension returns pixels as a float, and the cast truncates it; for example, 10.5
        // becomes 10.
        int radius = (int)this.activity.getResources().getDimension(R.dimen.DIMEN_10PX);
        Bitmap rounded = BitmapHelper.toRoundCorner(bitmap, radius);
        super.onLoadCompleted(imageView, uri, rounded, config, from);
    }
}
