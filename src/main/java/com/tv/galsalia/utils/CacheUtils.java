/*
 * Defines the app's directory tree under external storage, with helpers that create, hand out and
 * delete paths in it and that evict entries from ImageLoader's memory and disc caches. All paths
 * are built once, when the class loads, from getExternalStorageDirectory.
 */
package com.tv.galsalia.utils;

import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.galsalia.SDK.utils.FileUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;

import java.io.File;
import java.util.UUID;

/**
 * 视点平台 存放缓存资源路径
 */
public class CacheUtils {

	// 根目录 sdcard/TVYYL/
	public final static String DIR_ROOT = Environment.getExternalStorageDirectory() + "/TVYYL/";
	
	
	//缓存根目录
	public final static String DIR_CACHE = DIR_ROOT + "cache/";
	
	
	//图片缓存路径
	public final static String DIR_CACHE_IMAGE = DIR_ROOT + "cache/image/";
	// 视频缓存路径
	public final static String DIR_CACHE_VIDEO = DIR_ROOT + "cache/video/";
		
	/**
	 * The music directory is created by initDir along with the root, cache and image directories.
	 */
	public final static String DIR_CACHE_DOWNMUSIC = DIR_ROOT + "cache/music/";
	
	/**
	 * 初始化路径方法
	 */
	public static void initDir() {

		// initDir never creates the video directory; createVideoPath makes it when needed.
		File f = new File(DIR_ROOT);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		f = new File(DIR_CACHE);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		f = new File(DIR_CACHE_IMAGE);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		f = new File(DIR_CACHE_DOWNMUSIC);
		if(!f.exists()){
			f.mkdirs();
		}
	}
	
	/**
	 * 获取视频缓存路径
	 * @return
	 */
	public static String createVideoPath(){
		// DIR_CACHE_VIDEO already ends in "/", so the path has a double slash, as in
		// ".../cache/video//bao_video.mp4". The name is fixed, so every call returns the same
		// file.
		String path = DIR_CACHE_VIDEO + File.separator + "bao_video.mp4";
		File file = new File(DIR_CACHE_VIDEO);
		if(!file.exists()){
			file.mkdirs();
		}
		return path;
	}
	
	/**
	 * 清除视频缓存
	 */
	public static void clearVideo(){
		FileUtil.delFile(DIR_CACHE_VIDEO);
	}
	
	/**
	 * 获取图片缓存路径
	 * @return
	 */
	public static String createImgPath(){
		// Each call returns a new UUID file name, so paths never repeat; only the directory is
		// created, not the file.
		String path = DIR_CACHE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg";
		File file = new File(DIR_CACHE_IMAGE);
		if(!file.exists()){
			file.mkdirs();
		}
		return path;
	}
	
	/**
	 *  @description 删除imageloadercache中缓存数据
	 *  @param imgUri 需要删除的图片uri
	 *  @param imageloader 需要删除指定缓存的imageloader对象
	 *  @return void 
	 */
	public static void removeImageloaderCache(String imgUri, ImageLoader imageloader){
		
		// The URI is removed from both memory and disc caches, so the next request loads it from
		// the source again.
		MemoryCacheUtil.removeFromCache(imgUri, imageloader.getMemoryCache());
		DiscCacheUtil.removeFromCache(imgUri, imageloader.getDiscCache());
	}
	
	/**
	 * @description 清除缓存图片
	 * @return void
	 */
	public static void clear(){
		// The whole root is deleted, video and music included, and then initDir rebuilds every
		// directory except video.
		FileUtil.delFile(DIR_ROOT);
		initDir();
	}
	
	/**
	 * 删除头像相关的缓存文件及imageloader中的缓存
	 */
	public static void clearHeadCache(){
		FileUtil.delFile(DIR_CACHE_IMAGE + "userpic_bg.png");
		FileUtil.delFile(DIR_CACHE_IMAGE + "user_photo.png");		
		FileUtil.delFile(DIR_CACHE_IMAGE + "user_photo_main.png");
		// Deleting the files alone would leave old bitmaps in the ImageLoader singleton, so each
		// file URI is also evicted.
		ImageLoaderUtil.clearCacheWithKey(ImageLoader.getInstance(),ImageLoaderUtil.convertFilePath2URI(DIR_CACHE_IMAGE + "userpic_bg.png"));
		ImageLoaderUtil.clearCacheWithKey(ImageLoader.getInstance(),ImageLoaderUtil.convertFilePath2URI(DIR_CACHE_IMAGE + "user_photo.png"));
		ImageLoaderUtil.clearCacheWithKey(ImageLoader.getInstance(),ImageLoaderUtil.convertFilePath2URI(DIR_CACHE_IMAGE + "user_photo_main.png"));
	}
}
