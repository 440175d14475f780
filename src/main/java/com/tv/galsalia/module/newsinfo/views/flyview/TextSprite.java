/*
 * Holds one comment with its avatar url and draws it as a rounded pill at the x and line that
 * NewsFlyView sets each frame. The avatar loads asynchronously and is drawn once it arrives; until
 * then the pill shows text only. Width depends on the paint passed in, so NewsFlyView and draw
 * must use the same paint for spacing to match.
 */
package com.tv.galsalia.module.newsinfo.views.flyview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.galsalia.SDK.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 一条飞过的评论（弹幕）：评论者头像与评论文字
 */
public class TextSprite {

	private String uimage;
	private String comment;
	private Bitmap head;
	/** 左边的位置，由 NewsFlyView 移动 */
	float x;
	int line;

	public TextSprite(String uimage, String comment) {
		this.uimage = uimage;
		// A null comment becomes empty, so measuring and drawing never see null.
		this.comment = comment == null ? "" : comment;
	}

	/** 头像只取一次 */
	void loadHead() {
		// Skips when the avatar is already loaded, when there is no url, or when the image loader
		// is not yet initialised.
		if (head != null || StringUtil.isEmpty(uimage) || !ImageLoader.getInstance().isInited()) return;
		ImageLoader.getInstance().loadImage(uimage, new DisplayImageOptions.Builder().cacheInMemory(true).build(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						head = loadedImage;
					}
				});
	}

	float getWidth(Paint paint, float h) {
		// Width is h for the avatar square, then the text width, then h/2 of right padding; h 96
		// px with 300 px of text gives 444 px.
		return h + paint.measureText(comment) + h / 2;
	}

	/** 画在 top 起高 h 的一行：半透明底，左边圆形区域放头像，右边文字 */
	void draw(Canvas canvas, Paint paint, float top, float h) {
		float w = getWidth(paint, h);
		// The shared paint's colour is saved and restored, so the text keeps the view's colour
		// after the dark background is drawn.
		int color = paint.getColor();
		paint.setColor(0x66000000);
		canvas.drawRoundRect(new RectF(x, top, x + w, top + h), h / 2, h / 2, paint);
		if (head != null) {
			// The avatar is scaled into the h-by-h square at the left end, inset by 2 px on each
			// side.
			canvas.drawBitmap(head, null, new RectF(x + 2, top + 2, x + h - 2, top + h - 2), paint);
		}
		paint.setColor(color);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Because ascent is negative, the baseline top + (h - ascent - descent)/2 puts the middle
		// of the glyphs at top + h/2, centring the text in the pill.
		canvas.drawText(comment, x + h, top + (h - fm.ascent - fm.descent) / 2, paint);
	}
}
