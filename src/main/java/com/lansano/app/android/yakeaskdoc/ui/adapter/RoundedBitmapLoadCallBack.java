/*
 * Wraps the image loaded for a TopicListAdapter row through BitmapHelper.toRoundCorner before the
 * default display logic shows it.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.BitmapHelper;

/**
 * A single instance is held by the adapter and is used for every row it loads.
 */
class RoundedBitmapLoadCallBack extends DefaultBitmapLoadCallBack {

    final TopicListAdapter owner;

    RoundedBitmapLoadCallBack(TopicListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {
        onRoundedLoadCompleted((ImageView) container, uri, bitmap, config, from);
    }

    public void onRoundedLoadCompleted(ImageView container, String uri,
                                       Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

        // The context is read from the owner only when the image has loaded, so the owner must be
        // fully constructed by then. The float value of R.dimen.DIMEN_10PX, in pixels, is cut down
        // to an int.
        int roundPixelSize = (int) owner.context.getResources().getDimension(R.dimen.DIMEN_10PX);
        super.onLoadCompleted(container, uri,
                BitmapHelper.toRoundCorner(bitmap, roundPixelSize), config, from);
    }
}
