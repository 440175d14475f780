/*
 * Checks the server for a different app version and downloads the update while showing progress in
 * a custom notification. checkAppEdtion asks HomeApi for version data and, when the returned "ver"
 * differs in any way from the installed version name (older as well as newer), posts an
 * OnAppUpdateEvent carrying the message and download URL. downloadApp builds the notification
 * before starting the DownloadTask, because the task's progress, failure and finish callbacks all
 * write into mNotification and mNotificationManager. Every update re-posts notification id 0, so
 * it replaces the earlier entry instead of adding a new one.
 */
package com.tv.galsalia.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.RemoteViews;

import de.greenrobot.event.EventBus;
import com.galsalia.SDK.http.DownloadTask;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnAppUpdateEvent;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序自动更新功能类
 * 
 */
public class AppUpdateUtil {
	
	/**
	 * The Activity supplies the context for the API call and the version lookup, opens the
	 * installer, and its class is what a tap on the notification brings back.
	 */
	private Activity context;
	
	/**
	 * 构造
	 * @param context 上下文
	 */
	public AppUpdateUtil(Activity context){
		this.context = context;
	}
	
	/**
	 * 检查程序更新请求
	 * @param fm 顶层Acitivity传递的FragmentManager对象
	 */
	public void checkAppEdtion(final FragmentManager fm){
		//从网络拉取app最新版本信息
		HomeApi.getInstance(context).appUpdateCheck(null, new TVHttpResponseHandler() {
			
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				
				// A missing "ver", "durl" or "msg" key throws JSONException, so no event is posted
				// unless all three are present.
				try {
					JSONObject obj = new JSONObject(responseString);
					//获取到网络版本号
					String netVersionName = obj.getString("ver");
					//获取到更新的软件download路径
					String down_url = obj.getString("durl");
					//拿到更新描述
					String msg = obj.getString("msg");
					
					//获取到本地版本号
					String localVersionName = Utils.getAppVersionName(context);
					
					//判断版本是否相同
					if(!localVersionName.equals(netVersionName)){
						
						
						//发送事件  告知主界面有更新
						EventBus.getDefault().post(new OnAppUpdateEvent(msg, down_url));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
			}
		});
		
	}

	//---------------------------------------------------------------------------//
	//////////////////////////////////////下载app
	//---------------------------------------------------------------------------//
	
	/**
	 * 关于程序更新
	 */
	private Notification mNotification = null;
	/**
	 * Both notification fields stay null until initNotifiction runs, and updateProgress and
	 * downloadFinal dereference them, so they may only run after downloadApp has set them up.
	 */
	private NotificationManager mNotificationManager = null;
	
	/**
	 * 处理下载请求
	 * @param url 下载路径
	 * @param path 保存路径
	 */
	public void downloadApp(String url, String path){
		
		//初始化Notifiction
		initNotifiction(context);
		
		//下载
		DownloadTask task = new DownloadTask(new DownloadTask.DownloadCallback() {
			
			@Override
			public void onProgressUpdate(int progress) {
				//更新显示
				updateProgress(progress);
			}
			
			@Override
			public void onFinal() {
				//下载失败
				downloadFinal();
			}
			
			@Override
			public void onDownloadFinish(File apkFile) {
				// The bar is forced to 100 before the installer opens, so the notification reads
				// 100% whatever the last value from onProgressUpdate was.
				updateProgress(100);
				//调用安装信息
				Utils.openFile(apkFile, context);
			}
		});
		
		//开始下载
		task.execute(url, path);
	}
	
	/**
	 * 下载失败时回调的方法
	 */
	private void downloadFinal(){
		// Failure reuses the same notification object and refreshes its ticker and time, so the
		// re-post is announced as a new event.
		mNotification.tickerText = "下载失败！";
		mNotification.when = System.currentTimeMillis();
		// The bar is reset to 0 of 100 and the percentage text is replaced by the failure text.
		mNotification.contentView.setProgressBar(R.id.notification_down_app_progress_bar, 100, 0 , false);
		mNotification.contentView.setTextViewText(R.id.notification_down_app_progress, "下载失败!");
		mNotificationManager.notify(0, mNotification);
	}
	
	/**
	 * 更新进度条的方法
	 * @param progress 进度条
	 */
	private void updateProgress(int progress){
		
		// The maximum is fixed at 100, so progress is a percentage; for example 42 shows the bar
		// at 42/100 and the text "42%".
		mNotification.contentView.setProgressBar(R.id.notification_down_app_progress_bar, 100, progress, false);
		mNotification.contentView.setTextViewText(R.id.notification_down_app_progress, progress + "%");
		// Id 0 is shared with downloadFinal, so each notify overwrites the same entry.
		mNotificationManager.notify(0, mNotification);
	}
	
	/**
	 * 初始化Notifiction
	 * @param context 上下文
	 */
    @SuppressWarnings({ "deprecation" })
	private void initNotifiction(Context context) {
    	
    	//拿到应用程序Context
        Context appContext = context.getApplicationContext();
        
    	//关联Activity
        Intent notifictionIntent = new Intent(appContext, context.getClass());
        // SINGLE_TOP reuses the Activity when it is already on top instead of stacking a new copy
        // on a tap.
        notifictionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent mPendingIntent = PendingIntent.getActivity(appContext, 0,
        		notifictionIntent, 0);
        // The downloading text has the app name filled in and serves as both the ticker and the
        // title in the custom layout.
        String text = String.format(appContext.getResources().getString(R.string.notification_app_downing),
        		appContext.getResources().getString(R.string.app_name));
        //设置Notifiction图标以及其他参数
        mNotification = new Notification(R.drawable.a_icon_launcher,text,System.currentTimeMillis());
        //点击后自动清除当前Notifiction
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        // The custom layout holds the three views that updateProgress and downloadFinal change
        // later by id.
        RemoteViews contentView = new RemoteViews(appContext.getPackageName(), R.layout.notification_down_app);
        
        //初始化进度条
        contentView.setProgressBar(R.id.notification_down_app_progress_bar, 100, 0, false);
        //初始化标题文本
        contentView.setTextViewText(R.id.notification_down_app_title, text);
        //初始化数字
        contentView.setTextViewText(R.id.notification_down_app_progress, "0%");
        // 指定个性化视图
        mNotification.contentView = contentView;
        
        // Together with FLAG_AUTO_CANCEL, a tap opens the Activity and removes the notification.
        mNotification.contentIntent = mPendingIntent;
        
        //获取到通知栏管理器
        mNotificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
	
}
