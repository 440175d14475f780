/*
 * Plays one live stream described by a serialized liveListMode from the fragment arguments, with a
 * web page of details under the video. onActivityCreated loads the native player libraries, then
 * getData reads the model and fills the header and detail views, then init wires the player
 * callbacks and the fullscreen button and starts playback. Entering or leaving fullscreen requests
 * a rotation through setFullScreen, and onConfigurationChanged then resizes the video container
 * with setVideoScreen. A Handler whose message code is a View visibility carries loading state
 * from player callbacks to the progress bar. onStop stops or backgrounds the player, and onDestroy
 * drops pending messages and the EventBus registration.
 */
package com.tv.galsalia.module.live;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.galsalia.SDK.widget.SdWebView;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.ijkplayer.widget.media.IjkVideoView;
import com.tv.galsalia.module.live.bean.liveListMode;
import com.tv.galsalia.module.live.eventBus.onKeyDownEvent;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class livePlayFragment extends BasicFragment {
	/**
	 * Stays null until getData runs; init and webView read it without a null check.
	 */
	private liveListMode mliveModel = null;
	private String mTitle;
	private IjkVideoView bv_video;
	private ImageButton ib_isfullscreen;
	private ProgressBar pb_loading;
	private SdWebView wv_detail;
	private TextView tv_name;
	private TextView tv_collect;
	private RelativeLayout r_video_root;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the returned view becomes the fragment's root as is,
		// with no container layout params.
		return inflater.inflate(R.layout.live_play, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The native libraries must be loaded before init creates and starts the player, so this
		// comes first.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		// getData must run before init, because init takes the stream path from mliveModel.
		getData();
		init();
	}

	private void init() {
		// Paired with the unregister in onDestroy; while registered, onEventMainThread receives
		// onKeyDownEvent.
		EventBus.getDefault().register(this);
		r_video_root = (RelativeLayout) getView().findViewById(R.id.r_video_root);
		bv_video = (IjkVideoView) getView().findViewById(R.id.bv_video);
		ib_isfullscreen = (ImageButton) getView().findViewById(R.id.ib_isfullscreen);
		pb_loading = (ProgressBar) getView().findViewById(R.id.pb_loading);
		ib_isfullscreen.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Acts only when the activity isn't already in landscape, so a second press in
				// fullscreen does nothing; each entry builds fresh header and touch listeners.
				if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					setFullScreen(true);
					ib_isfullscreen.setVisibility(View.GONE);
					final View bv_hv = getView().findViewById(R.id.bv_hv);
					ImageView head_view_icon = (ImageView) bv_hv
							.findViewById(R.id.head_view_icon);
					TextView title = (TextView) bv_hv.findViewById(R.id.head_view_title);
					title.setVisibility(View.VISIBLE);
					title.setText(mliveModel.getContent());
					bv_hv.setVisibility(View.VISIBLE);
					Button btnLeft = (Button) bv_hv.findViewById(R.id.head_view_btn_left);
					head_view_icon.setVisibility(View.GONE);
					btnLeft.setOnClickListener(new View.OnClickListener() {

						public void onClick(View arg0) {
							getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							setFullScreen(false);
							bv_hv.setVisibility(View.GONE);
						}
					});
                    // Hides the overlay header 2000 ms after entering fullscreen.
                    mHandler.postDelayed(new Runnable() {
                    	
                    	public void run() {
                    		bv_hv.setVisibility(View.GONE);
                    		
                    	}
                    }, 2000);
					// Installed only once fullscreen has been entered; from then on it counts taps
					// to toggle the header and detect a double tap.
					bv_video.setOnTouchListener(new View.OnTouchListener() {
						private long firClick;// 第一次点击
						private long secClick;// 第二次点击
						// Number of ACTION_DOWN events in the current tap pair; reset to 0 after
						// the second tap or when the header auto-hides.
						private int count = 0;
						private closeTitleThread closeTitleThread;
						@SuppressLint("ClickableViewAccessibility")
						public boolean onTouch(View arg0, MotionEvent arg1) {
							if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
								if(arg1.getAction() == MotionEvent.ACTION_DOWN){
									count++;
									// First tap toggles the header; showing it also schedules
									// closeTitleThread to hide it after 3000 ms.
									if(count == 1){
										firClick = System.currentTimeMillis();//获取第一次点击的毫秒数
										if(bv_hv.getVisibility() == View.VISIBLE){
											bv_hv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_out)); 
											bv_hv.setVisibility(View.GONE);
										}else{
											bv_hv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_in)); 
											bv_hv.setVisibility(View.VISIBLE);
											closeTitleThread = new closeTitleThread();
											mHandler.postDelayed(closeTitleThread, 3000);
										}
									}else if(count == 2){
										if(bv_hv.getVisibility() == View.VISIBLE){
											bv_hv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_out)); 
											bv_hv.setVisibility(View.GONE);
										}
										if (closeTitleThread != null) {
											mHandler.removeCallbacks(closeTitleThread);
										}
										//双击事件
										secClick = System.currentTimeMillis();//获取第二次点击的毫秒数
										if(secClick - firClick < 300){
											bv_hv.setVisibility(View.GONE);
											getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
											setFullScreen(false);
										}
										count = 0;
										firClick = 0;
										secClick = 0;
									}	
								}
							}
							// Consuming every event means the video view's own onTouchEvent never
							// runs, in portrait as well as landscape.
							return true;	
						}

						// Besides hiding the header, it resets count so the next tap is taken as a
						// first tap again.
						class closeTitleThread implements Runnable {

							public void run() {
								bv_hv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_out)); 
								bv_hv.setVisibility(View.GONE);
								count = 0;
							}
						}
					});
				}
			}
		});

		bv_video.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

			public void onPrepared(IMediaPlayer arg0) {
				// The message code is a visibility value; mHandler applies it directly to
				// pb_loading, here hiding it once the stream is ready.
				mHandler.sendEmptyMessage(View.INVISIBLE);
			}
		});
		bv_video.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

			public void onCompletion(IMediaPlayer arg0) {
			}
		});
		bv_video.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

			public boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
				// Errors show the loading indicator again, and returning true reports the error as
				// handled to the player.
				mHandler.sendEmptyMessage(View.VISIBLE);
				return true;
			}
		});
		
		// Playback starts as soon as the views are wired; the path comes from the model read in
		// getData.
		bv_video.setVideoPath(mliveModel.getVideo());
		bv_video.start();
	}

	// msg.what carries the visibility of the loading indicator
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what is View.VISIBLE or View.INVISIBLE, as sent by the player's prepared and
			// error callbacks.
			pb_loading.setVisibility(msg.what);
		};
	};

	private void getData() {
		// The caller must put the model under the key "liveModel"; if it is missing, mTitle stays
		// null.
		mliveModel = (liveListMode) getArguments().getSerializable(
				"liveModel");
		if (mliveModel != null) {
			mTitle = mliveModel.getContent();
		} 
		TextView hvTextView = getHeadView().getTitleTextView();
		hvTextView.setVisibility(View.VISIBLE);
		hvTextView.setText(mTitle);
		webView(mliveModel);
	}

	/**
	 * 加载网页
	 * 
	 * @param mliveModel
	 */
	private void webView(liveListMode mliveModel) {
		wv_detail = (SdWebView) getView().findViewById(R.id.wv_detail);
		tv_name = (TextView) getView().findViewById(R.id.tv_name);
		tv_collect = (TextView) getView().findViewById(R.id.tv_collect);
		tv_name.setText(mliveModel.getContent());
		// Read count shown beside the title; the web view below loads the model's content URL.
		tv_collect.setText(mliveModel.getReadcount());
		wv_detail.loadUrl(mliveModel.getContenturl());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        // Reads the current resource configuration; in portrait the fullscreen button is shown
        // again before the container shrinks.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
        	setVideoScreen(true);
        }else{
        	ib_isfullscreen.setVisibility(View.VISIBLE);
        	setVideoScreen(false);
        }

	}

	/**
	 * 全屏和普通模式切换
	 * 
	 * @param isFulllScreen
	 *            true 全屏 false 普通
	 */
	private void setVideoScreen(boolean isFulllScreen) {
		if(isFulllScreen){
        	// Full-height mode uses the display height as it is after the rotation.
        	RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels);
        	r_video_root.setLayoutParams(lp1);
		}else{
			int screen_width = getResources().getDisplayMetrics().widthPixels;
			// Keeps a 480:200 aspect ratio at full screen width. Example: 1080 px wide gives scale
			// 2.25 and height 450 px.
			float scale = (float) screen_width / 480;
			int height = (int) (scale * 200);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(screen_width, height);
			// In normal mode the video sits below the header view.
			lp1.addRule(RelativeLayout.BELOW, R.id.head_view_root);
			r_video_root.setLayoutParams(lp1);
		}
	}
	/**
	 * 横竖屏切换模式
	 */
	@SuppressWarnings("deprecation")
	private void setFullScreen(boolean isFulllScreen) {
		if (isFulllScreen) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Fullscreen is set by OR-ing the flag into the window attributes and writing them
			// back; the screen is also kept on while in fullscreen.
			WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(params);
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
			// Clears only the fullscreen bit, leaving other window flags as they were.
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(params);
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts playback on return if it isn't already playing.
		if (!bv_video.isPlaying()) {
			bv_video.start();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending header hides and loading messages so none runs against views after
		// destruction.
		mHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(onKeyDownEvent event){
		// A key event posted on the bus takes the fragment out of fullscreen back to portrait.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setFullScreen(false);
	}
	
	@Override
	protected String getUmengName() {  
		// Returns the stream title read in getData, null when no model was passed.
		return this.mTitle;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public void onStop() {
		super.onStop();
		// 关闭播放器
		if (!bv_video.isBackgroundPlayEnabled()) {
			bv_video.stopPlayback();
			bv_video.release(true);
			bv_video.stopBackgroundPlay();
		} else {
			bv_video.enterBackground();
		}
		// Ends the native profiling begun in onActivityCreated.
		IjkMediaPlayer.native_profileEnd();
	}



}
