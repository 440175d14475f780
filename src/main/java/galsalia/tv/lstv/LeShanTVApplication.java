/*
 * Application subclass that configures the shared app framework for this build at startup and
 * routes menu, icon and top-ad callbacks to utility classes. onCreate runs the parent setup first,
 * then stores the icon and logging settings, then sets the main-menu look and size, and finally
 * registers a download observer. The three overrides delegate their arguments unchanged to
 * MenuJumpUtil, Util and TopADJumpUtil.
 */
package galsalia.tv.lstv;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.Size;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.module.main.MenuJumpUtil;
import com.tv.galsalia.module.main.TopADJumpUtil;
import com.tv.galsalia.module.main.Util;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownloadManager;
import com.tv.galsalia.sharedata.ShareData;

public class LeShanTVApplication extends TVApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		init();
		initMainMenus();
		initDownLoadManager();
	}

	private void initDownLoadManager() {
		// The registered observer has empty callbacks, so download state and progress changes
		// reach it but trigger nothing here.
		DownloadManager.getInstance(getBaseContext()).registerObserver(
				new DownloadManager.DownloadObserver() {

					@Override
					public void onDownloadStateChanged(
							MusicDetailListModel info) {
					}

					@Override
					public void onDownloadProgressed(MusicDetailListModel info) {
					}
				});
		DownloadManager.getInstance(getBaseContext());
	}

	private void init() {
		// Stores false for the title-icon flag that HeadView reads to hide its icon, then turns
		// SDK debug logging off.
		ShareData shareData = new ShareData(getApplicationContext());
		// 是否在header中显示电视台的标志
		shareData.saveShowTVIcon(false);
		SDLog.setDebugLog(false);
	}

	/**
	 * 主菜单点击监听器
	 * 
	 * @param context
	 * @param manager
	 * @param containViewId
	 * @param item
	 */
	@Override
	public void onMeunIitemSelected(Activity context, FragmentManager manager,
			int containViewId, MenuItem item) {
		MenuJumpUtil.onMeunIitemSelected(context, manager, containViewId, item);
	}

	/**
	 * 获取主菜单图标
	 * 
	 * @param label
	 * @param context
	 */
	@Override
	public int getMenuIconRes(String label, Context context) {
		return Util.getMenuIconRes(label, context);
	}

	@Override
	public void onTopADJump(Context context, Fragment fk, TopAdItem item) {
		TopADJumpUtil.onTopADJump(context, fk, item);
	}

	/**
	 * 主菜单效果初始化
	 */
	private void initMainMenus() {
		MainOptions getInstance = MainOptions.getInstance(getApplicationContext());
		getInstance.setShowTV3UI(true);
		getInstance.setShowMenu2Name(true);
		getInstance.setShowMenuName(true);
		getInstance.setShowMenuCirclePageIndicator(true);
		getInstance.setShowMenuLine(false);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width;
		int height;
		// Screens wider than 480 px get 62x46 dp menu cells, others get 50x36 dp; for example, 720
		// px wide at density 2.0 gives 124x92 px, and the int cast drops any fraction.
		if (dm.widthPixels>480) {
			width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, dm);
			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, dm);
		} else {
			width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);
			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, dm);
		}
		
		Size size_munu = new Size(width, height);
		getInstance.setSize_munu(size_munu);
		// Passes 2 rows and 5 columns for the main-menu grid.
		getInstance.setMainMenuRowAndColumn(2, 5);
	}
}
