/*
 * Starts a Baidu location client in high-accuracy gcj02 mode that stops itself after the first
 * non-null fix. That fix goes to the optional listener, and its latitude, longitude and address
 * are saved in ShareData. The client is returned so the caller can stop it before a fix arrives.
 */
package com.tv.galsalia.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.R;
import com.tv.galsalia.sharedata.ShareData;

/**
 * bd地址获取
 */
public class BaiduLocsUitls {
	/**
	 * 开始获取定位
	 * @param isGps
	 * @param listener
	 */
	public static LocationClient startLocation(final Context context, final boolean isGps, final BDLocationListener listener){
		
		final LocationClient mLocClient = new LocationClient(context);
		
		mLocClient.registerLocationListener(new BDLocationListener(){

			@Override
			public void onReceiveLocation(BDLocation location) {

				// Null results are skipped and the client keeps running, repeating every 3000 ms,
				// until a real fix arrives.
				if (location != null) {
					if(listener != null){
						listener.onReceiveLocation(location);
					}

					SDLog.i("info", "poi纬度:"+location.getLatitude());
					SDLog.i("info", "poi纬度:"+location.getLongitude());
					
					// The coordinates are saved as strings built by concatenation, for example ""
					// + 31.2 becomes "31.2".
					if(context != null){
						//保存经纬度
						ShareData sd = new ShareData(context);
						sd.saveLatitude("" + location.getLatitude());
						sd.saveLongitude("" + location.getLongitude());
						sd.saveLbsLocal(location.getAddrStr());
					}
					
					//获取到之后停止获取
					mLocClient.stop();
				}
			}});
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(isGps);
		option.setCoorType("gcj02");// 返回的定位结果使用gcj02坐标系
		option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(false);// 返回的定位结果不包含手机机头的方向

		// The context must not be null, because it is dereferenced here whatever the check inside
		// the listener says.
		option.setProdName(context.getString(R.string.tv_name));
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
		return mLocClient;
	}
	
	/**
	 * 开始获取定位
	 * @param context
	 */
	public static LocationClient startLocation(Context context){
		// With GPS off and no listener, the only effect of the fix is the values saved in
		// ShareData.
		return BaiduLocsUitls.startLocation(context, false,null);
	}
}
