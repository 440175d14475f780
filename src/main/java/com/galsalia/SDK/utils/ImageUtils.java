/*
 * Decodes, thumbnails and saves bitmaps. getBitmapByPath reads the image bounds first and picks a
 * power-of-two sample size, so large files never load at full size. The thumbnail helpers
 * centre-crop through ThumbnailUtils, and saving writes JPEG.
 */
package com.galsalia.SDK.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Decodes the image at path so that its longer side is at most max_size (sampled down by powers
	 * of two, then scaled exactly when exact is true). Null when it can't be read.
	 */
	public static Bitmap getBitmapByPath(String path, int max_size, boolean exact) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// For an unreadable file the bounds are -1, so sample stays 1 and the real decode below
		// returns null.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longer = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (longer / (sample * 2) >= max_size) sample *= 2;
		// Fresh options, so inJustDecodeBounds from the first pass is not carried over.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (bm == null || !exact) return bm;
		longer = Math.max(bm.getWidth(), bm.getHeight());
		if (longer <= max_size) return bm;
		// Example: 3000×2000 at max_size 1000 samples by 2 to 1500×1000, then scale 2/3 gives
		// 1000×666; Math.max keeps a thin side from becoming 0.
		float scale = max_size / (float) longer;
		return Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)),
				Math.max(1, (int) (bm.getHeight() * scale)), true);
	}

	public static Bitmap getImageThumbnail(String path, int width, int height) {
		// Decodes at twice the larger target side so the centre crop has enough pixels; the crop
		// recycles the decoded input.
		Bitmap bm = getBitmapByPath(path, Math.max(width, height) * 2, false);
		return bm == null ? null : ThumbnailUtils.extractThumbnail(bm, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
		// kind is a MediaStore thumbnail kind such as MINI_KIND; null when no frame can be taken.
		Bitmap bm = ThumbnailUtils.createVideoThumbnail(path, kind);
		return bm == null ? null : ThumbnailUtils.extractThumbnail(bm, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** Writes bm as a JPEG to path; false when there is no bitmap or it can't be written. */
	public static boolean compressBitmap2File(Bitmap bm, String path) {
		if (bm == null) return false;
		FileOutputStream out = null;
		try {
			File f = new File(path);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			out = new FileOutputStream(f);
			// Quality 90 of 100; the result is compress's own success flag.
			return bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			SDLog.e("ImageUtils", e.toString());
			return false;
		} finally {
			FileUtil.close(out);
		}
	}

	public static boolean saveImg(String path, Bitmap bm) {
		return compressBitmap2File(bm, path);
	}
}
