/*
 * An abstract Application base class. attachBaseContext installs MultiDex before anything else
 * runs. onCreate then calls init and afterwards runs the old-to-new data checks of UserDataUtils
 * and ShareData. init sets up the key, push, logging, the image loader, the cache folders, default
 * preferences, analytics and location, all with the application context. Subclasses must supply
 * three hooks: menu icons, menu selection and top-ad jumps.
 */
package com.tv.galsalia;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.BaiduLocsUitls;
import com.tv.galsalia.utils.CacheUtils;
import com.tv.galsalia.utils.Config;
import com.umeng.analytics.MobclickAgent;

public abstract class TVApplication extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		
		init();
		
		// These checks run after init, so they see the preference values init has just written.
		new UserDataUtils(this).checkOldToNew();
		
		new ShareData(this).checkOldToNew();
	}

    private void init() {
        Config.initSkey();

        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());

        SDLog.setDebugLog(false);

        initImageLoader(getApplicationContext());

        // Written as true on every start, so any stored false for this setting is replaced at each
        // launch.
        new ShareData(getApplicationContext()).saveShowTVIcon(true);

        CacheUtils.initDir();
        
        ShareData sd = new ShareData(getApplicationContext());
        // Both flags are also reset to true at each start, before any user choice is read.
        sd.saveYjbVibrator(true);
        sd.saveControlMediaVoice(true);
        
        MobclickAgent.openActivityDurationTrack(false);
        BaiduLocsUitls.startLocation(getApplicationContext());
    }

    /**
     * Sets up the shared ImageLoader with 3 worker threads at priority NORM_PRIORITY - 2 (5 - 2 =
     * 3). LIFO order loads the newest request first. The disc cache is capped at 50 * 1024 * 1024
     * = 52,428,800 bytes and 100 files, with MD5 file names. The weak memory cache lets the
     * garbage collector reclaim bitmaps.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3) // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2) // 设置当前线程的优先级
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
                .build();
        ImageLoader.getInstance().init(config);
    }
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// Must run here, before onCreate, so classes in the secondary dex files can be loaded when
		// init touches them.
		MultiDex.install(this);
	}

	/**
	 * Subclasses map a menu item's text to an icon resource id.
	 */
	abstract public int getMenuIconRes(String text, Context context);
	abstract public void onMeunIitemSelected(Activity activity, FragmentManager fragment_manager, int index, MenuItem item);
	abstract public void onTopADJump(Context context, Fragment fragment, TopAdItem item);

}
