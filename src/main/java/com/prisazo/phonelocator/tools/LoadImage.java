package com.prisazo.phonelocator.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class LoadImage {

	/**
	 * Reads the image behind uri at about reqWidth x reqHeight. It is decoded subsampled by a power
	 * of two that keeps it at least that large, so a large photo is never decoded whole, and then
	 * scaled to the size asked for. Null when the uri cannot be read as an image.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Context context, Uri uri, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(context, uri, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap sampled = decode(context, uri, options);
		if (sampled == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(sampled, reqWidth, reqHeight, true);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
