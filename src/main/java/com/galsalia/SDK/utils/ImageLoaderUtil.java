/*
 * Builds Universal Image Loader display options and URI strings in the schemes it reads, and
 * evicts single images from its caches. Both option builders decode with integer subsampling into
 * two-byte pixels.
 */
package com.galsalia.SDK.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

public class ImageLoaderUtil {

	public static DisplayImageOptions getDisplayImageOptions(boolean cache) {
		// RGB_565 takes two bytes per pixel and drops alpha; IN_SAMPLE_INT decodes at a
		// whole-number fraction of the full size.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(cache)
				.cacheOnDisc(cache)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/** As above, with def_img shown while loading, for an empty URI and on failure. */
	public static DisplayImageOptions getDisplayImageOptions(Boolean cache, int def_img) {
		// cache is unboxed here, so a null Boolean throws.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(cache)
				.cacheOnDisc(cache)
				.showStubImage(def_img)
				.showImageForEmptyUri(def_img)
				.showImageOnFail(def_img)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	public static String convertFilePath2URI(String path) {
		return "file://" + path;
	}

	public static String convertDrawablePath2URI(int drawable_id) {
		return "drawable://" + drawable_id;
	}

	/** Forgets the image loaded from uri, in memory and on disc, so the next display reloads it. */
	public static void clearCacheWithKey(ImageLoader loader, String uri) {
		// Does nothing before the loader is initialised; uri must be the exact string used for
		// display, since both caches are keyed by it.
		if (!loader.isInited()) return;
		MemoryCacheUtil.removeFromCache(uri, loader.getMemoryCache());
		DiscCacheUtil.removeFromCache(uri, loader.getDiscCache());
	}
}
