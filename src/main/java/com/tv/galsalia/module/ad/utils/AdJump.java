/*
 * Decides, before opening a destination activity, whether an ad screen comes first, based on
 * whether the ad image is already in the image loader's disc cache. The entry points check the
 * cache, then either start AdActivity or the Ad4Fragment screen with the ad data and destination
 * class in a Bundle, or queue the images for download and jump straight to the destination through
 * jumpClas. Because only cached images are displayed, a newly configured ad first appears on a
 * later call. When the finish flag is set, the calling activity is finished after a jump.
 */
package com.tv.galsalia.module.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.ConfigAD;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.ad.Ad4Fragment;
import com.tv.galsalia.module.ad.AdActivity;
import com.tv.galsalia.module.ggk.GgkListActivity;
import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.module.yaojinbi.YaojinbiActivity;
import com.tv.galsalia.net.BackendUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * show广告
 * 
 */
public class AdJump {


	public static void jumpAdTV1(Activity context, FragmentManager fm, Class<? extends FragmentActivity> to_clas, boolean isFinish, Bundle bundle) {
		// The ad URL depends only on the destination class, as mapped in getAdUrl.
		String url = getAdUrl(context, fm, to_clas);
		ImageLoader loader = ImageLoader.getInstance();
		
		if (DiscCacheUtil.findInCache(url, loader.getDiscCache()) != null) {
			if (bundle == null) {
				bundle = new Bundle();
			}
			// A one-element array fits the "ad_url" format AdFragment reads, so a single image is
			// shown.
			bundle.putStringArray("ad_url", new String[]{url});
			bundle.putSerializable("to_clas", to_clas);
			Intent intent = new Intent(context, AdActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
			if (isFinish) {
				context.finish();
			}
		} else {
			loader.loadImage(url, ImageLoaderUtil.getDisplayImageOptions(true), null);
			jumpClas(context, to_clas, isFinish, bundle);
		}
	}
	
	/**
	 * The array's runtime type must be a HashMap array, or the cast throws ClassCastException.
	 */
	public static void jumpAdTV(final Activity context, Object[] url,boolean isLauncher, Class<? extends FragmentActivity> to_clas, boolean isFinish, Bundle bundle) {
		startAD4(context, (HashMap<String, String>[]) url, isLauncher, to_clas,isFinish,bundle);
	}
	
	public static void jumpAdTV(final Activity context, Object[] url, Class<? extends FragmentActivity> to_clas, boolean isFinish, Bundle bundle) {
		startAD4(context, (HashMap<String, String>[]) url, false, to_clas,isFinish,bundle);
	}

	public static void jumpAdTV2(Activity context, String[] url, Class<? extends FragmentActivity> to_clas, boolean isFinish, Bundle bundle) {
		ImageLoader loader = ImageLoader.getInstance();
		for (int i = 0; url != null && i < url.length; i++) {
			SDLog.i("info", "ad img  "+url[i]);
			// Uncached images are queued and the scan continues, and the first cached one hands
			// the whole array to AdActivity, whose fragment skips entries still missing; e.g. for
			// [a, b, c] with only b cached, a is queued here and c is left to AdFragment's own
			// prefetch.
			if (DiscCacheUtil.findInCache(url[i], loader.getDiscCache()) == null) {
				loader.loadImage(url[i], ImageLoaderUtil.getDisplayImageOptions(true), null);
			} else {
				if (bundle == null) {
					bundle = new Bundle();
				}
				bundle.putStringArray("ad_url", url);
				bundle.putSerializable("to_clas", to_clas);
				Intent intent = new Intent(context, AdActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				if (isFinish) {
					context.finish();
				}
				return;
			}
		}
		jumpClas(context, to_clas, isFinish, bundle);
	}

	public static void startAD4(Activity context, HashMap<String, String>[] ad_top,boolean isLauncher, Class<? extends FragmentActivity> to_clas,boolean context_finish, Bundle bundle) {
		if (bundle == null)bundle = new Bundle();
		// With no ads there is nothing to show, so the jump goes straight to the destination.
		if (ad_top == null || ad_top.length == 0){
			jumpClas(context, to_clas, context_finish, bundle);
			return;
		}

		ImageLoader loader = ImageLoader.getInstance();
		DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(true);
		ArrayList<HashMap<String , String>> tmp_ads = new ArrayList<HashMap<String, String>>();
		// Outside the launcher one random ad is shown: if it is not cached, its images are queued
		// and the next entry is tried, wrapping to 0, and if that also misses the jump goes
		// straight through; e.g. with 3 ads and tmp = 2, a miss moves to entry 0.
		if(!isLauncher){
			Random random = new Random();
			int tmp = random.nextInt(ad_top.length);
			String url = ad_top[tmp].get("img");
			if (DiscCacheUtil.findInCache(url, loader.getDiscCache()) == null) {
				loader.loadImage(url, options, null);
				loader.loadImage(ad_top[tmp].get("ad_log"),options, null);


				// 第一个没缓存，检查第二个
				tmp++;
				if(tmp >= ad_top.length)tmp = 0;

				url = ad_top[tmp].get("img");
				if (DiscCacheUtil.findInCache(url, loader.getDiscCache()) == null) {
					loader.loadImage(url, options,null);
					loader.loadImage(ad_top[tmp].get("ad_log"), options, null);
					jumpClas(context, to_clas, context_finish, bundle);
					return;
				}
			}
			// url holds the image of whichever entry was found cached, and tmp points at that same
			// entry.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", url);
			map.put("ad_log", ad_top[tmp].get("ad_log"));
			map.put("ad_url", ad_top[tmp].get("ad_url"));
			tmp_ads.add(map);
		}else{
			// On launch every uncached image is queued, yet the ad screen always opens;
			// Ad4Fragment skips entries still missing and moves on to the destination if none are
			// cached.
			for (HashMap<String, String> map : ad_top) {
				String url = map.get("img");
				if (DiscCacheUtil.findInCache(url, loader.getDiscCache()) == null) {
					loader.loadImage(url, options, null);
					loader.loadImage(map.get("ad_log"), options, null);
				}
			}

			int count = BackendUtil.getInstance(context).getShowLauncherAdCount();
			// The count from the back end is capped at the number of ads available.
			if(count > ad_top.length)count = ad_top.length;

			HashMap<String, String> map = new HashMap<String, String>();
			// Entry 0 always comes first; the rest come from walking down from a random index in
			// 1..length-1 and wrapping from 1 to the last entry, so no entry repeats; e.g. 4 ads,
			// count 3 and index 2 give entries 0, 2, 1.
			map.put("img", ad_top[0].get("img"));
			map.put("ad_log", ad_top[0].get("ad_log"));
			map.put("ad_url", ad_top[0].get("ad_url"));
			tmp_ads.add(map);
			
			Random random = new Random();
			int n = ad_top.length-1;
			// For a single ad n is raised to 1 so nextInt gets a positive bound; the loop then
			// does not run because count is at most 1.
			if(n<=0)n=1;
			int index = random.nextInt(n)+1;
			for(int i = 1;i<count;i++){
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("img", ad_top[index].get("img"));
				map1.put("ad_log", ad_top[index].get("ad_log"));
				map1.put("ad_url", ad_top[index].get("ad_url"));
				map1.put("ad_url", ad_top[index].get("ad_url"));
				tmp_ads.add(map1);
				
				if(--index == 0)
					index = ad_top.length - 1;
			}
		}

		// Ad4Fragment reads these two keys back and forwards the same bundle to the destination.
		bundle.putSerializable("AD", tmp_ads);
		bundle.putSerializable("to_clas", to_clas);
		SDActivity.startActivity(context, bundle, Ad4Fragment.class.getName());
		if (context_finish) {
			context.finish();
		}
	}

	private static void jumpClas(Activity context, Class<? extends FragmentActivity> to_clas, boolean isFinish, Bundle bundle) {
		// The caller is still finished when asked, even if there was no destination to start.
		if (context != null && to_clas != null) {
			Bundle bundle1 = bundle == null ? new Bundle() : bundle;
			Intent intent = new Intent(context, to_clas);
			intent.putExtras(bundle1);
			context.startActivity(intent);
		}
		if (isFinish && context != null) {
			context.finish();
		}
	}
	
	
	/**
	 * 根据目的地址，获取广告的url
	 */
	private static String getAdUrl(Context context, FragmentManager fm, Class<? extends FragmentActivity> to_clas){
		String url = "";
		// to_clas must not be null, since equals is called on it; destinations not listed get an
		// empty URL.
		if (to_clas.equals(MainActivity.class)) {
			// no ad for MainActivity
		} else if (to_clas.equals(YaojinbiActivity.class)) {
			url = ConfigAD.getYaojinbiUrl(context);
		} else if (to_clas.equals(GgkListActivity.class)) {
			url = ConfigAD.getGgkUrl(context);
		}
		return url;
	}

	/**
	 * 通过dm号，跳转广告页
	 */
	public static void jumpDm(Activity context, String[] url,boolean isFinish) {
		ImageLoader loader = ImageLoader.getInstance();
		for (int i = 0; url != null && i < url.length; i++) {
			SDLog.i("info", "ad img  "+url[i]);
			if (DiscCacheUtil.findInCache(url[i], loader.getDiscCache()) == null) {
				loader.loadImage(url[i], ImageLoaderUtil.getDisplayImageOptions(true), null);
			} else {
				// No "to_clas" is set, so AdFragment finishes without opening another screen; if
				// no image is cached, nothing starts and the caller stays open.
				Bundle bundle = new Bundle();
				bundle.putStringArray("ad_url", url);
				bundle.putInt("jump_type", 1);//dm号跳转app，需要在退出广告页后，直接退出
				Intent intent = new Intent(context, AdActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				if (isFinish) {
					context.finish();
				}
				return;
			}
		}
	}

}
