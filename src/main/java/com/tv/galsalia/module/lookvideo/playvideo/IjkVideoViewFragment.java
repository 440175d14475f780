/*
 * Plays one video from a list in a full-screen fragment built on IjkVideoView, with fading top,
 * bottom and optional right menus, a seek bar, a volume bar, share, like/dislike and an info
 * dialog. The item, its list position and whether the right menu is shown come from the fragment
 * arguments in init, which must run before startPlay because it fills mVideoSource. Player
 * callbacks (prepared, info, error, completion) drive a once-per-second runnable that refreshes
 * the progress bar and time labels. Two posted runnables share the fragment's handler methods: one
 * hides the menus after five seconds, the other loops the progress update until completion, error
 * or destroy removes it. On destroy the updated VideoList is posted on the event bus with its list
 * position.
 */
package com.tv.galsalia.module.lookvideo.playvideo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.ScreenTools;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.LookVoidSnsSharePopWindow;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.ijkplayer.widget.media.IjkVideoView;
import com.tv.galsalia.module.lookvideo.LookVideoBaseFragment;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.eventbus.MainVideoPlayListEventbus;
import com.tv.galsalia.net.LookVideoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.utils.Utils;

import org.apache.http.Header;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The fragment is its own click, seek bar and media player listener, so each callback tells its
 * sources apart by comparing the view or seek bar it receives against the stored fields.
 */
@SuppressLint("DefaultLocale")
public class IjkVideoViewFragment extends LookVideoBaseFragment implements OnClickListener, IMediaPlayer.OnInfoListener,
		IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener, OnSeekBarChangeListener, IMediaPlayer.OnCompletionListener {
	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_lookvideo);
	}

	/**
	 * Returns itself, so the base class works on this instance.
	 */
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	private View v_root;
	private String mVideoSource = "";

	private Button mPlaybtn = null; // 播放/暂停按钮
	private Button mMenuInfo; // 简介
	private LinearLayout mController = null;
	private SeekBar mProgress = null; // 查看进度条
	private SeekBar mVoice; // 音量条
	private TextView mDuration = null; // 查看总时间
	private TextView mCurrPostion = null; // 查看正在播放时间
	private TextView tv_replay; // 重新播放

	private boolean isPlaying = false; // 页面暂停时是否正在播放视频,恢复时据此继续播放

	private Boolean isShowZC = false; // 是否显示右侧菜单

	/**
	 * Delay in milliseconds, 5000, before the menus hide themselves.
	 */
	private final int control_dismiss_time = 5 * 1000; // 菜单自动隐藏的时间
	/**
	 * Hides every menu and also closes the share popup if one was created, so the popup never
	 * outlives the menus it was opened from.
	 */
	private Runnable run_dismiss_menu = new Runnable() {

		@Override
		public void run() {
			dissmissMenu();
			if (lookVoidSnsSharePopWindow != null) {
				lookVoidSnsSharePopWindow.dismiss();
			}
		}
	};

	/**
	 * Period in milliseconds of the progress refresh loop.
	 */
	private final int play_update_time = 1000;
	private Runnable run_play_update = new Runnable() {

		@Override
		public void run() {
			playUpdate();
		}
	};

	private View mMenuTop;
	private View mMenuBottom;
	private View mMenuRight;
	private View mLoding;
	private AudioManager mAudioManager;
	/**
	 * Wall-clock start time, set only when the player reports no duration, so that playUpdate can
	 * show elapsed time for such streams.
	 */
	private long start_play_time = 0L;
	private Button mMenuShare;
	private Button mMenuDing;
	private Button mMenuCai;
	private View mGoBack;
	private IjkVideoView mVV;
	private VideoList videoList;
	private String share_title;
	private String share_url;
	private LookVoidSnsSharePopWindow lookVoidSnsSharePopWindow;
	/**
	 * Set only after the like/dislike request succeeds; while true, further votes on this fragment
	 * only show a toast.
	 */
	private boolean isDingCai;
	private Dialog mMenuInfoDialog;
	private int play_position;

	public IjkVideoViewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root becomes the full content of the
		// fragment and also serves as the tap target that toggles the menus.
		View view = inflater.inflate(R.layout.play_video_ijk, null);
		initUI(view);
		return view;
	}

	private void initUI(View v_root) {
		mPlaybtn = (Button) v_root.findViewById(R.id.play_video_play_pause);
		mController = (LinearLayout) v_root.findViewById(R.id.ll_play);
		mProgress = (SeekBar) v_root.findViewById(R.id.play_video_progess_seekbar);
		mDuration = (TextView) v_root.findViewById(R.id.play_video_progess_alltime);
		mCurrPostion = (TextView) v_root.findViewById(R.id.play_video_progess_playtime);
		tv_replay = (TextView) v_root.findViewById(R.id.play_video_replay);
		mVoice = (SeekBar) v_root.findViewById(R.id.play_video_play_voice);
		mLoding = v_root.findViewById(R.id.play_video_buffing);
		// Widens the volume bar to the intrinsic width of its background drawable plus 20 pixels.
		mVoice.getLayoutParams().width = getResources().getDrawable(R.drawable.player_volume_bar_bg).getIntrinsicWidth() + 20;

		mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// The volume bar uses the music stream's own scale, so its progress can be passed straight
		// to setStreamVolume without conversion.
		mVoice.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mVoice.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		mVoice.setOnSeekBarChangeListener(this);

		mVV = (IjkVideoView) v_root.findViewById(R.id.video_view);

		// 菜单栏
		mMenuTop = v_root.findViewById(R.id.play_video_menu_top);
		mMenuBottom = v_root.findViewById(R.id.play_video_menu_bottom);
		mMenuRight = v_root.findViewById(R.id.play_video_menu_right);
		mMenuShare = (Button) v_root.findViewById(R.id.play_video_play_share);
		mMenuDing = (Button) v_root.findViewById(R.id.play_video_hudong_ding);
		mMenuCai = (Button) v_root.findViewById(R.id.play_video_hudong_cai);
		mMenuInfo = (Button) v_root.findViewById(R.id.play_video_hudong_info);
		mGoBack = v_root.findViewById(R.id.play_video_progess_goback);
		// 监听事件
		mVV.setOnPreparedListener(this);
		mVV.setOnCompletionListener(this);
		mVV.setOnErrorListener(this);
		mVV.setOnInfoListener(this);
		this.v_root = v_root;

		// A tap on any area not handled by a child view reaches the root and toggles the menus in
		// onClick.
		v_root.setOnClickListener(this);
		mPlaybtn.setOnClickListener(this);
		mMenuShare.setOnClickListener(this);
		mProgress.setOnSeekBarChangeListener(this);
		mMenuDing.setOnClickListener(this);
		mMenuCai.setOnClickListener(this);
		mMenuInfo.setOnClickListener(this);
		tv_replay.setOnClickListener(this);
		mGoBack.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The native player libraries are loaded here, before startPlay hands the path to the
		// view.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		init();
		// 开始播视频
		startPlay(mVideoSource);
	}

	/**
	 * Expects an arguments bundle holding "position", a serializable VideoList under "video" and
	 * the "isShowZC" flag; the share fields and the play path all come from that VideoList.
	 */
	private void init() {
		// 获取列表中的位置
		play_position = getArguments().getInt("position");
		// 获取视频对象
		videoList = (VideoList) getArguments().getSerializable("video");
		isShowZC = getArguments().getBoolean("isShowZC");
		share_title = videoList.getShare_title();
		share_url = videoList.getShare_url();
		mVideoSource = videoList.getVurl();
		mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
	}

	@SuppressLint("StringFormatInvalid")
	private void showSharePopWindow() {
		String shareStr = getString(R.string.share_video) + getString(R.string.share_end_info);
		// The format string is built from share_video followed by share_end_info, then filled with
		// the TV name and the end text.
		shareStr = String.format(shareStr, getString(R.string.tv_name), getString(R.string.share_end_info));
		lookVoidSnsSharePopWindow = new LookVoidSnsSharePopWindow(getActivity(), this, new OnSuccessCallbakListener() {
			@Override
			public void onSuccess(Object... args) {
				WBShareApi.getInstance(getActivity()).getWeiboShareGold(WBShareApi.SHARE_TYPE.LOOK_VIDEO, null);
				if (lookVoidSnsSharePopWindow != null) {
					lookVoidSnsSharePopWindow.dismiss();
				}
			}

			@Override
			public void onFail(Object... args) {
				if (lookVoidSnsSharePopWindow != null) {
					lookVoidSnsSharePopWindow.dismiss();
				}
			}
		});
		// A share title sent with the item takes precedence over the built text.
		if (!StringUtil.isEmpty(share_title)) {
			shareStr = share_title;
		}
		// 根据分享网址来进行分享
		if (!StringUtil.isEmpty(share_url)) {
			lookVoidSnsSharePopWindow.setShare(shareStr, Utils.getSharePicFile(getActivity()), share_url);
		} else {
			// 纯APP分享
			lookVoidSnsSharePopWindow.setShare(shareStr);
		}
		SDLog.i("info", shareStr + "   " + share_url);
		// The popup is anchored to the bottom-right corner, offset 80 dp horizontally and 50 dp
		// vertically, converted to pixels for the current screen.
		lookVoidSnsSharePopWindow.showAtLocation(mMenuShare, Gravity.BOTTOM | Gravity.RIGHT, ScreenTools.dip2px(getActivity(), 80),
				ScreenTools.dip2px(getActivity(), 50));
	}

	/**
	 * 代表点赞状态
	 * 
	 * @param isGood
	 *            true为点赞 false为踩.
	 */
	private void videoGood(final boolean isGood) {
		// The guard only blocks once a vote has succeeded, so two quick taps before the first
		// response returns can both send a request.
		if (!isDingCai) {
			String good = "0";

			// good "0"为赞, 1为踩
			if (!isGood) {
				good = "1";
			}

			// The server takes "0" for a like and "1" for a dislike.
			LookVideoApi.getInstance(getActivity()).PraiseOrStepVideo(IjkVideoViewFragment.this, videoList.getVid(), good, new TVHttpResponseHandler() {

				@Override
				public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
					isDingCai = true;
					if (isGood) {
						// Counts are held as strings; lists that give none start from 0.
						videoList.setGoodcount((StringUtil.isEmpty(videoList.getGoodcount()) ? 0 : Integer.valueOf(videoList.getGoodcount())) + 1 + "");
						mMenuDing.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_jacking_click, 0, 0, 0);
					} else {
						videoList.setVtime((StringUtil.isEmpty(videoList.getVtime()) ? 0 : Integer.valueOf(videoList.getVtime())) + 1 + "");
						mMenuCai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_on_click, 0, 0, 0);
					}
					SDLog.i("info", "赞视频成功:" + responseString);
				}

				@Override
				public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A failed request leaves voting open so the user can try again.
					isDingCai = false;
				}

			});

		} else {
			showToast("您已经赞过了");
		}

	}

	/**
	 * Used both for the first play and for the replay button: resets the seek bar and replay
	 * label, shows the pause icon and menus, then starts.
	 */
	private void startPlay(String mVideoSource) {
		mVV.setVideoPath(mVideoSource);
		mProgress.setVisibility(View.VISIBLE);
		tv_replay.setVisibility(View.INVISIBLE);
		mPlaybtn.setBackgroundResource(R.drawable.player_parse);
		showMenu();
		start();
	}

	private void start() {
		// Called with true before every start; onDestroy makes the matching call with false.
		Utils.muteAudioFocus(getActivity(), true);
		mVV.start();
	}

	/**
	 * 展示全部菜单
	 */
	private void showMenu() {
		// Any pending hide is dropped first so only one timer is ever queued; the hide is re-armed
		// at the end for a fresh five seconds.
		removeCallbacks(run_dismiss_menu);
		mVoice.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		mMenuTop.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_in));
		mMenuBottom.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in));
		mMenuTop.setVisibility(View.VISIBLE);
		mMenuBottom.setVisibility(View.VISIBLE);
		if (isShowZC) {
			mMenuRight.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.right_in));
			mMenuRight.setVisibility(View.VISIBLE);
		}
		postDelayed(run_dismiss_menu, control_dismiss_time);
	}

	/**
	 * 隐藏全部菜单
	 */
	private void dissmissMenu() {
		// Cancelling the timer here stops a manual hide from being followed by a second, redundant
		// hide animation.
		removeCallbacks(run_dismiss_menu);
		Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.top_out);
		mMenuTop.startAnimation(an);
		mMenuBottom.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_out));
		mMenuTop.setVisibility(View.INVISIBLE);
		mMenuBottom.setVisibility(View.INVISIBLE);
		if (isShowZC) {
			mMenuRight.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.right_out));
			mMenuRight.setVisibility(View.INVISIBLE);
		}
	}

	public void showInfo(String info) {
		// The dialog and its text are built only on the first call; later calls reuse it, so they
		// show the text given the first time.
		if (mMenuInfoDialog == null) {
			mMenuInfoDialog = new Dialog(getActivity());
			mMenuInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mMenuInfoDialog.setContentView(R.layout.video_paly_info_dialog);

			// 填上简介
			TextView tvInfo = (TextView) mMenuInfoDialog.findViewById(R.id.tv_play_vedio_info_jianjie);
			tvInfo.setText(info);

			Window window = mMenuInfoDialog.getWindow();
			window.setBackgroundDrawableResource(R.color.videoplay_dialog_bg_color);

			ImageView ivCancel = (ImageView) mMenuInfoDialog.findViewById(R.id.iv_play_vedio_info_cancel);
			ivCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mMenuInfoDialog.dismiss();
				}
			});

		}

		if (!mMenuInfoDialog.isShowing()) {
			mMenuInfoDialog.show();
		}
	}

	/**
	 * 更新播放时间
	 */
	private void playUpdate() {
		// For known durations the bar and the labels use player milliseconds, matching the max set
		// in onPrepared. For streams without a duration the bar stays at 0 and the label shows
		// wall-clock seconds since onPrepared.
		if (mVV.isPlaying()) {
			if (mVV.getDuration() > 0) {
				int currPosition = mVV.getCurrentPosition();
				int duration = mVV.getDuration();
				mProgress.setProgress(mVV.getCurrentPosition());
				// Milliseconds are cut down to whole seconds for the label, e.g. 125400 ms gives
				// 125 s.
				updateTextViewWithTimeFormat(mCurrPostion, currPosition / 1000);
				updateTextViewWithTimeFormat(mDuration, duration / 1000);
			} else {
				mProgress.setProgress(0);
				int time = (int) ((System.currentTimeMillis() - start_play_time) / 1000);
				updateTextViewWithTimeFormat(mCurrPostion, time);
				updateTextViewWithTimeFormat(mDuration, 0);
			}
		}
		// The next run is queued even while paused, so the loop keeps ticking; only completion,
		// error and destroy remove it.
		removeCallbacks(run_play_update);
		postDelayed(run_play_update, play_update_time);
	}

	private void updateTextViewWithTimeFormat(TextView view, int second) {
		// Example: 125 s gives "02:05"; 3725 s gives 1 h, 2 min, 5 s, shown as "01:02:05". The
		// hour field appears only when the hours are not 0.
		if (second == 0) {
			view.setText("00:00");
		} else {
			int hh = second / 3600;
			int mm = second % 3600 / 60;
			int ss = second % 60;
			String strTemp;
			if (0 != hh) {
				strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
			} else {
				strTemp = String.format("%02d:%02d", mm, ss);
			}
			view.setText(strTemp);
		}
	}

	/**
	 * Sends the list position and the VideoList, which may now hold new vote counts, to
	 * subscribers of the event bus.
	 */
	private void MainVideoPlayListFragmentAdapterRefresh() {
		try {
			MainVideoPlayListEventbus eventbus = new MainVideoPlayListEventbus();
			eventbus.setPosition(play_position);
			eventbus.setVideoList(videoList);
			eventBusUtils.post(eventbus);
		} catch (NumberFormatException e) {
		}
	}

	@Override
	public void onClick(View v) {
		// The top menu's visibility stands for all menus, since showMenu and dissmissMenu always
		// change them together.
		if (v == v_root) {
			if (mMenuTop.getVisibility() == View.INVISIBLE) {
				showMenu();
			} else {
				dissmissMenu();
			}
		} else if (v == mPlaybtn) {
			// The button icon follows the state just requested, not a callback from the player.
			if (mVV.isPlaying()) {
				mVV.pause();
				mPlaybtn.setBackgroundResource(R.drawable.player_play_button);
			} else {
				start();
				mPlaybtn.setBackgroundResource(R.drawable.player_parse);
			}
		} else if (v == tv_replay) {
			startPlay(mVideoSource);
		} else if (v == mGoBack) {
			getActivity().finish();
		} else if (v == mMenuShare) {
			showSharePopWindow();
		} else if (v == mMenuDing) {
			videoGood(true);
		} else if (v == mMenuCai) {
			videoGood(false);
		} else if (v == mMenuInfo) {
			showInfo(videoList.getDetail());
		}
	}

	@Override
	public void onCompletion(IMediaPlayer iMediaPlayer) {
		// Stopping the loop keeps the final position on screen under the end notice.
		removeCallbacks(run_play_update);
		tv_replay.setText("播放结束");
		mLoding.setVisibility(View.INVISIBLE);
		tv_replay.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
		tv_replay.setVisibility(View.VISIBLE);
		tv_replay.setText("重新播放");
		mLoding.setVisibility(View.INVISIBLE);
		removeCallbacks(run_play_update);
		return true;
	}

	@Override
	public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
		// Only the buffering start and end events are used; all others are reported as handled
		// without any action.
		switch (what) {
		case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
			mLoding.setVisibility(View.VISIBLE);
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
			mLoding.setVisibility(View.INVISIBLE);
			// The refresh loop is restarted after buffering so the labels catch up at once.
			playUpdate();
			break;
		}
		return true;
	}

	/***
	 * 播放监听
	 */
	@Override
	public void onPrepared(IMediaPlayer iMediaPlayer) {
		mLoding.setVisibility(View.INVISIBLE);
		int duration = mVV.getDuration();
		// A positive duration sets the bar's range in milliseconds and starts the loop; otherwise
		// the bar's max is 0 and elapsed time is measured from now.
		if (duration > 0) {
			mProgress.setMax(duration);
			playUpdate();
		} else {
			start_play_time = System.currentTimeMillis();
			mProgress.setMax(0);
		}
	}

	/*** seekbar拉动监听 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == mVoice) {
			// The fromUser check ignores the setProgress calls that showMenu and onKeyDown make
			// themselves, so they never write the volume back.
			if (fromUser) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		} else if (seekBar == mProgress) {
			if (fromUser) {
				// Progress equals milliseconds because the bar's max was set to the duration.
				mVV.seekTo(progress);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// While the volume bar is dragged the menus stay up; letting go restarts the five-second
		// hide.
		if (seekBar == mVoice) {
			removeCallbacks(run_dismiss_menu);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == mVoice) {
			removeCallbacks(run_dismiss_menu);
			postDelayed(run_dismiss_menu, control_dismiss_time);
		}
	}

	/*** 音量改变监听 */
	public void onKeyDown(int keyCode, KeyEvent event) {
		// Reads the stream volume and moves the bar to it after a volume key.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			mVoice.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes results to the share popup, which uses them to finish authorization.
		if (lookVoidSnsSharePopWindow != null) {
			lookVoidSnsSharePopWindow.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The flag is set only if the video was playing, so a video paused by the user stays
		// paused on resume.
		if (mVV.isPlaying()) {
			isPlaying = true;
			mVV.pause();
		}
		dissmissMenu();
	}

	@Override
	public void onResume() {
		super.onResume();
		showMenu();
		if (isPlaying) {
			isPlaying = false;
			start();
		}
	}

	@Override
	public void onDestroy() {
		// The loop is stopped first so no update runs on a destroyed view. Audio focus is released
		// and the list is notified before the base class tears down, and native profiling is ended
		// to pair with its start in onActivityCreated.
		removeCallbacks(run_play_update);
		Utils.muteAudioFocus(getActivity(), false);
		MainVideoPlayListFragmentAdapterRefresh();
		super.onDestroy();
		IjkMediaPlayer.native_profileEnd();
	}
}
