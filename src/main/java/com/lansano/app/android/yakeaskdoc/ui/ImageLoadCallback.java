/*
 * Extends the xUtils default bitmap callback so that a loaded bitmap is also kept as a file. After
 * the image finishes loading into an ImageView, PhotoHelper writes it to a file and the resulting
 * path goes into the sign-up activity's avatarPath.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.util.PhotoHelper;

import java.io.IOException;

class ImageLoadCallback extends DefaultBitmapLoadCallBack<ImageView> 
{
	final OtherSignUpActivity activity;
	
	ImageLoadCallback(OtherSignUpActivity activity) 
	{
		this.activity = activity;
	}

	@Override	
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		 onBitmapLoaded( container,  uri,  bitmap,  config,  from);
	}	
	
    public void onBitmapLoaded(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from)
    {
    	// The default display runs first, so the image appears even if saving fails. On
    	// IOException, avatarPath keeps its previous value.
    	super.onLoadCompleted(container,uri,bitmap,config,from);
        //****这里需要copy一份图片到本地数据区
        PhotoHelper photoHelper = new PhotoHelper(activity);
		try {
			activity.avatarPath = photoHelper.saveBitmapToFile(bitmap);
		} catch (IOException e) {e.printStackTrace();}

		
	}
}
