/*
 * Holds the hospital adapter only to reach its context for the corner radius. One instance is
 * shared by all rows of that adapter.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.BitmapHelper;

// 图片加载完成后处理成圆角再显示
class HospitalImageLoadCallBack extends DefaultBitmapLoadCallBack<ImageView>
	{
	final HospitalListAdapter adapter;
	
	HospitalImageLoadCallBack(HospitalListAdapter adapter) {
		this.adapter = adapter;
	}
	
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) 
		{
			// The radius is the DIMEN_10PX dimension in pixels, truncated by the int cast (13.5
			// becomes 13). The bitmap returned by toRoundCorner is what the default handler then
			// displays.
			super.onLoadCompleted(container, uri,
					BitmapHelper.toRoundCorner(bitmap,
							(int)adapter.context.getResources().getDimension(R.dimen.DIMEN_10PX)),
					config, from);
		}
	}
