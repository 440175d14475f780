/*
 * mCurrentState tracks what the player is doing and mTargetState what the caller asked for. When
 * the player isn't ready, start, pause and seekTo only record the request, and mPreparedListener
 * applies it once preparation ends. The player is released when the surface is destroyed or the
 * view leaves its window; surfaceCreated or resume then opens mUri again. Since that release also
 * clears the target, a reopened video is prepared but doesn't play until start is called again.
 */
package com.tv.galsalia.ijkplayer.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件：一个 SurfaceView 加一个 IjkMediaPlayer，用法同系统的 VideoView。
 * setVideoPath 打开视频，准备好后若已调用 start 就开始播放；控件离开窗口或显示面销毁时释放播放器，
 * resume 重新打开当前视频。控制条由使用者自己做（不用 MediaController）。
 */
public class IjkVideoView extends FrameLayout {
	/**
	 * isInPlaybackState treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as ready for
	 * player calls; ERROR, IDLE and PREPARING are not.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private Uri mUri;
	private IMediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;
	/**
	 * Seek in milliseconds held until preparation ends; 0 means none, which is harmless, since
	 * playback begins at 0 anyway.
	 */
	private int mSeekWhenPrepared;
	/**
	 * Never set true in this class, so surfaceDestroyed always releases the player.
	 */
	private boolean mEnableBackgroundPlay = false;

	/**
	 * Caller listeners, which may be null; the internal listeners below update the state first and
	 * then call them.
	 */
	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnErrorListener mOnErrorListener;
	private IMediaPlayer.OnInfoListener mOnInfoListener;

	public IjkVideoView(Context context) {
		super(context);
		initVideoView(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	private void initVideoView(Context context) {
		SurfaceView surfaceView = new SurfaceView(context);
		// The surface callback attaches the display to the player and releases the player when the
		// surface goes.
		surfaceView.getHolder().addCallback(mSHCallback);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public void setVideoPath(String path) {
		mUri = Uri.parse(path);
		// A new path drops any seek pending for the old one.
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mUri == null) {
			return;
		}
		// Keeps the target state, so a start() made before the video opened still applies once it
		// is prepared.
		release(false);
		try {
			IjkMediaPlayer player = new IjkMediaPlayer();
			// 准备好后不自己开始，由 mTargetState 决定
			player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
			mMediaPlayer = player;
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setDataSource(getContext(), mUri);
			// Without a surface yet, surfaceCreated attaches it later.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (IOException e) {
			// All three failures end here, with the state set to ERROR and the caller's error
			// listener told.
			openFailed();
		} catch (IllegalArgumentException e) {
			openFailed();
		} catch (IllegalStateException e) {
			openFailed();
		}
	}

	private void openFailed() {
		mCurrentState = STATE_ERROR;
		mTargetState = STATE_ERROR;
		mErrorListener.onError(mMediaPlayer, 1, 0);
	}

	private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {
			mCurrentState = STATE_PREPARED;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			// Order on prepare: caller's listener, then the pending seek, then start if one was
			// asked for.
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}
			if (mTargetState == STATE_PLAYING) {
				start();
			}
		}
	};

	private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mp, what, extra);
			}
			return true;
		}
	};

	private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			// Reports unhandled when no caller listener is set.
			return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
		}
	};

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			// A living player only needs the new surface; after a release, the video is opened
			// again from mUri.
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			} else {
				openVideo();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (!mEnableBackgroundPlay) {
				release(true);
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Leaving the window always releases the player and forgets a requested start.
		release(true);
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	/**
	 * e.g. called while PREPARING: only the target becomes PLAYING, and onPrepared calls start
	 * again, which then plays.
	 */
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		mTargetState = STATE_PLAYING;
	}

	/**
	 * When not playing, only the target changes; set during PREPARING, it keeps onPrepared from
	 * starting playback.
	 */
	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	/**
	 * 重新打开当前视频（播放器已释放时，如回到前台）
	 */
	public void resume() {
		if (mMediaPlayer == null) {
			openVideo();
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	public int getDuration() {
		// -1 while no player is ready, whereas getCurrentPosition reports 0.
		return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	/**
	 * Stops before releasing; unlike release(false), it always clears the target.
	 */
	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			mTargetState = STATE_IDLE;
		}
	}

	/**
	 * 释放播放器；cleartargetstate 为 true 时也忘掉要播放的意图
	 */
	public void release(boolean cleartargetstate) {
		if (mMediaPlayer != null) {
			// Reset before release; the state becomes IDLE, so the query methods report "not
			// ready" until the video is opened again.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			if (cleartargetstate) {
				mTargetState = STATE_IDLE;
			}
		}
	}

	public boolean isBackgroundPlayEnabled() {
		return mEnableBackgroundPlay;
	}

	/**
	 * 转到后台继续播放：只放开显示面，声音照旧
	 */
	public void enterBackground() {
		if (mMediaPlayer != null) {
			// Only the picture is detached; sound keeps playing.
			mMediaPlayer.setDisplay(null);
		}
	}

	/**
	 * 停止后台播放：播放器留在本控件里，由 stopPlayback/release 停止，这里没有别的要停
	 */
	public void stopBackgroundPlay() {
	}
}
