/*
 * Image helpers: a circular crop with a thin border ring, and saving a bitmap to a PNG file.
 */
package com.galsalia.SDK.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * The bitmap cut to a circle of the given diameter, with a one-pixel ring of border_color
	 * around it.
	 */
	public static Bitmap getRoundedBitmap(Bitmap src, int size, int border_color) {
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF bounds = new RectF(0, 0, size, size);
		// The opaque oval is drawn first as a mask; with SRC_IN the source then keeps only the
		// pixels inside it.
		canvas.drawOval(bounds, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The whole source is stretched to size by size, so a non-square image is distorted rather
		// than cropped.
		canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), bounds, paint);
		Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
		ring.setStyle(Paint.Style.STROKE);
		ring.setColor(border_color);
		// A stroke of default width is one pixel wide; the half-pixel inset keeps it inside the
		// bitmap edge.
		canvas.drawOval(new RectF(0.5f, 0.5f, size - 0.5f, size - 0.5f), ring);
		return out;
	}

	/** Saves bm as a PNG at path. */
	public static void saveBitMapFromPath(Bitmap bm, String path) throws IOException {
		if (bm == null) throw new IOException("no bitmap");
		File f = new File(path);
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		try {
			// PNG is lossless, so the quality value has no effect; the stream is closed even when
			// compress throws.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
