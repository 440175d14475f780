/*
 * Wraps an IjkVideoView and its overlay controls, all found by id under the given root, into a
 * player with a small mode and a fullscreen mode. playVideo sets the path and the portrait flag
 * and starts playback; onClick routes taps on the container and the exit, play/pause and
 * fullscreen buttons. setFullScreen sets the window flags, rotates the activity only for
 * non-portrait streams, and resizes the container through setVideoScreen. Player info and prepared
 * callbacks drive the progress bar, and controls shown by a tap hide themselves after
 * dismiss_menu_time. Exiting from small mode hides the player, stops playback and notifies the
 * VideoListener.
 */
package com.tv.galsalia.module.live.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalia.SDK.utils.ScreenTools;
import com.tv.galsalia.ijkplayer.widget.media.IjkVideoView;

import galsalia.tv.lstv.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LiveVideoView implements View.OnClickListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
	private Activity context;
	private RelativeLayout v_video_root;
	private IjkVideoView videoView;
	
	private View v_control_m_play, v_control_exit, v_control_play;
	private View v_full_exit;
	private TextView tv_full_title;
	private ImageView iv_m_play, iv_play, iv_m_full, iv_full;
	private ProgressBar progressBar;
	
	/**
	 * Milliseconds before controls shown by a tap are hidden again.
	 */
	private final int dismiss_menu_time = 5000;
	/**
	 * Container height in small mode, 210 dp converted to pixels in the constructor.
	 */
	private int video_heigth;
	/**
	 * When true, fullscreen keeps the current orientation and only changes window flags and size.
	 */
	private boolean is_portrait;
	private boolean is_fullscreen = false;
	private Handler handler = new Handler();
	private VideoListener listener;
	
	public LiveVideoView(Activity context, View root) {
		this.context = context;
		
		v_video_root = (RelativeLayout) root.findViewById(R.id.ls_live_video_root);
		videoView = (IjkVideoView) root.findViewById(R.id.ls_live_video);
		
		v_control_m_play = root.findViewById(R.id.ls_live_video_control_m_play_l);
		v_control_exit = root.findViewById(R.id.ls_live_video_control_top);
		v_control_play = root.findViewById(R.id.ls_live_video_control_bottom);
		
		v_full_exit = root.findViewById(R.id.ls_live_video_control_exit);
		tv_full_title = (TextView) root.findViewById(R.id.ls_live_video_control_title);
		iv_m_play = (ImageView) root.findViewById(R.id.ls_live_video_control_m_play);
		iv_play = (ImageView) root.findViewById(R.id.ls_live_video_control_play);
		iv_m_full = (ImageView) root.findViewById(R.id.ls_live_video_control_m_full);
		iv_full = (ImageView) root.findViewById(R.id.ls_live_video_control_full);
		
		progressBar = (ProgressBar) root.findViewById(R.id.ls_live_video_progress_bar);
		
		v_video_root.setOnClickListener(this);
		v_full_exit.setOnClickListener(this);
		iv_m_play.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		iv_m_full.setOnClickListener(this);
		iv_full.setOnClickListener(this);
		
		videoView.setOnInfoListener(this);
		videoView.setOnPreparedListener(this);
		
		// The height is in pixels for this device, so small mode keeps a fixed physical height.
		video_heigth = ScreenTools.dip2px(context, 210);
	}
	
	public void setPlayTitle(String title) {
		tv_full_title.setText(title);
	}
	
	/**
	 * The progress bar is shown until onPrepared or a buffering-end event hides it; the icons show
	 * pause because playback starts at once.
	 */
	public void playVideo(String path, boolean is_portrait) {
		this.is_portrait = is_portrait;
		v_video_root.setVisibility(View.VISIBLE);
		videoView.setVideoPath(path);
		
		videoView.start();
		progressBar.setVisibility(View.VISIBLE);
		iv_m_play.setImageResource(com.tv.galsalia.R.drawable.ls_live_play_icon_m_pause);
		iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_live_play_icon_pause);
	}
	
	public IjkVideoView getVideoView() {
		return videoView;
	}
	
	public void stopPlayback() {
		videoView.stopPlayback();
	}
	
	public void setVideoListener(VideoListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Notified only when the exit control is tapped in small mode, after playback has stopped.
	 */
	public interface VideoListener {
		public void exitPlayVideo();
	}
	
	/**
	 * 全屏和普通模式切换
	 * @param isFulllScreen true 全屏 false 普通
	 */
	public void setVideoScreen(boolean isFulllScreen){
        if(isFulllScreen){
        	// Fullscreen fills the parent in both directions.
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        	v_video_root.setLayoutParams(lp);
		}else{
				// Small mode spans the width at video_heigth, below the header view.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, video_heigth);
				lp.addRule(RelativeLayout.BELOW, R.id.head_view_root);
				v_video_root.setLayoutParams(lp);
		}
	}
	
	public boolean is_fullscreen() {
		return is_fullscreen;
	}
	
	/**
	 * 横竖屏切换模式
	 */
	@SuppressWarnings("deprecation")
	public void setFullScreen(boolean isFulllScreen) {
		is_fullscreen = isFulllScreen;
		if (isFulllScreen) {
			// Portrait streams keep their orientation and only change window flags and size.
			if (!is_portrait) {
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			WindowManager.LayoutParams params = context.getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			context.getWindow().setAttributes(params);
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			if (!is_portrait) {
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			WindowManager.LayoutParams params = context.getWindow().getAttributes();
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			context.getWindow().setAttributes(params);
			context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// The container is resized after the window flags change, in both directions.
		setVideoScreen(isFulllScreen);
	}

	@Override
	public void onClick(View v) {
		// A tap on the video toggles the controls for the current mode; each show posts its own
		// hide after dismiss_menu_time.
		if (v == v_video_root) {
			if (is_fullscreen) {
				if (v_control_exit.getVisibility() == View.INVISIBLE) {
					v_control_exit.setVisibility(View.VISIBLE);
					v_control_play.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							v_control_exit.setVisibility(View.INVISIBLE);
							v_control_play.setVisibility(View.INVISIBLE);
						}
					}, dismiss_menu_time);
				} else {
					v_control_exit.setVisibility(View.INVISIBLE);
					v_control_play.setVisibility(View.INVISIBLE);
				}
			} else {
				if (v_control_m_play.getVisibility() == View.INVISIBLE) {
					v_control_m_play.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							v_control_m_play.setVisibility(View.INVISIBLE);
						}
					}, dismiss_menu_time);
				} else {
					v_control_m_play.setVisibility(View.INVISIBLE);
				}
			}
		} else if (v == v_full_exit) {
			// In fullscreen, exit returns to small mode; in small mode it closes the player and
			// tells the listener.
			if (is_fullscreen) {
				setFullScreen(false);
				v_control_m_play.setVisibility(View.INVISIBLE);
				v_control_exit.setVisibility(View.INVISIBLE);
				v_control_play.setVisibility(View.INVISIBLE);
			} else {
				v_video_root.setVisibility(View.INVISIBLE);
				videoView.stopPlayback();
				if (listener != null) {
					listener.exitPlayVideo();
				}
			}
		} else if (v == iv_m_play || v == iv_play) {
			// Play and pause icons in both modes change together so they stay in step.
			if (videoView.isPlaying()) {
				videoView.pause();
				iv_m_play.setImageResource(com.tv.galsalia.R.drawable.ls_live_play_icon_m_play);
				iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_live_play_icon_play);
			} else {
				videoView.start();
				iv_m_play.setImageResource(com.tv.galsalia.R.drawable.ls_live_play_icon_m_pause);
				iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_live_play_icon_pause);
			}
		} else if (v == iv_m_full || v == iv_full) {
			// Non-portrait streams decide by the requested orientation; portrait streams never
			// rotate, so they decide by is_fullscreen.
			if (!is_portrait) {
				if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setFullScreen(true);
				} else {
					setFullScreen(false);
				}
			} else {
				if (is_fullscreen) {
					setFullScreen(false);
				} else {
					setFullScreen(true);
				}
			}
			// All controls are hidden after a mode switch, since the mode they belonged to has
			// changed.
			v_control_m_play.setVisibility(View.INVISIBLE);
			v_control_exit.setVisibility(View.INVISIBLE);
			v_control_play.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onInfo(IMediaPlayer arg0, int arg1, int arg2) {
		// Buffering start and end toggle the progress bar; other info codes are ignored, and every
		// code reports true.
		switch (arg1) {
		case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
			progressBar.setVisibility(View.VISIBLE);
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
			progressBar.setVisibility(View.INVISIBLE);
			break;
		}
		return true;
	}

	@Override
	public void onPrepared(IMediaPlayer arg0) {
		// Hides the progress bar once the stream is ready to play.
		progressBar.setVisibility(View.INVISIBLE);
	}
}
