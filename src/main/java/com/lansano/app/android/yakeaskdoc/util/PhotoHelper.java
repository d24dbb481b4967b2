package com.lansano.app.android.yakeaskdoc.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo intents for avatars and topic pictures. Pick, capture and crop all write to one file,
 * imageUri, from which the callers read the result.
 */
public class PhotoHelper {

	private static final String PHOTO_FILE = "photo.jpg";
	// Longest side of a preview bitmap
	private static final int MAX_SIDE = 800;
	// Size of a square (avatar) crop
	private static final int SQUARE_SIZE = 300;

	private final Activity activity;
	public Uri imageUri;

	public PhotoHelper(Activity activity) {
		this.activity = activity;
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		imageUri = Uri.fromFile(new File(dir, PHOTO_FILE));
	}

	/**
	 * Picks a picture from the gallery and crops it into imageUri; square gives a 1:1 crop.
	 */
	public Intent createPickIntent(boolean square) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		putCropExtras(intent, square);
		return intent;
	}

	/**
	 * Takes a photo with the camera into imageUri.
	 */
	public Intent createCaptureIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		return intent;
	}

	/**
	 * Crops the picture in imageUri back into imageUri; square gives a 1:1 crop.
	 */
	public Intent createCropIntent(boolean square) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		putCropExtras(intent, square);
		return intent;
	}

	private void putCropExtras(Intent intent, boolean square) {
		intent.putExtra("crop", "true");
		if (square) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", SQUARE_SIZE);
			intent.putExtra("outputY", SQUARE_SIZE);
		}
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	/**
	 * The picture in imageUri, or null when there is none.
	 */
	public Bitmap readImageFromUri() {
		return BitmapFactory.decodeFile(imageUri.getPath());
	}

	/**
	 * Saves the bitmap as JPEG into imageUri's file and returns its path.
	 */
	public String saveBitmapToFile(Bitmap bitmap) throws IOException {
		File file = new File(imageUri.getPath());
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Decodes the file scaled down by a power of two so its longest side is at most MAX_SIDE;
	 * null when the file is not a picture.
	 */
	public static Bitmap loadAndCompressBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
