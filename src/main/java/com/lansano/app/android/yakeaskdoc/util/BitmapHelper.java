package com.lansano.app.android.yakeaskdoc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lidroid.xutils.BitmapUtils;

/**
 * The app's one image loader, and rounding of bitmap corners.
 */
public class BitmapHelper {

	/**
	 * The image loader of the application; GlobalApp makes it once and keeps it.
	 */
	public static BitmapUtils getBitmapUtils(Context context) {
		return new BitmapUtils(context.getApplicationContext());
	}

	/**
	 * A copy of the bitmap with its corners rounded by radiusPx; null gives null.
	 */
	public static Bitmap toRoundCorner(Bitmap src, float radiusPx) {
		if (src == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(new RectF(rect), radiusPx, radiusPx, paint);
		// Only the part of the bitmap inside the rounded rectangle is kept.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return output;
	}
}
