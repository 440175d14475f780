/*
 * Plays one video full screen with an IjkVideoView and a control overlay that a tap shows or
 * hides. startPlay packs the path and title into arguments and opens SDActivity with this
 * fragment's class name. onCreateView binds the views and the click and seek listeners;
 * onActivityCreated then loads the native libraries, goes full screen, reads the arguments and
 * starts playback. Player callbacks drive the buffering spinner, the replay text and the seek bar.
 * Two Runnables posted back to the fragment hide the overlay after a delay and refresh the seek
 * bar, and playback paused by onPause restarts in onResume.
 */
package com.tv.galsalia.module.videoplay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsalia.SDK.utils.ScreenTools;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.ijkplayer.widget.media.IjkVideoView;
import com.tv.galsalia.utils.Utils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayFragment extends BasicFragment implements View.OnClickListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener,
        IMediaPlayer.OnCompletionListener {
    private IjkVideoView videoView;
    private ImageView iv_play;
    private SeekBar sb_progress;
    private ProgressBar pb_progress;
    private TextView tv_replay;
    private TextView tv_title;
    private View v_control_top;
    private View v_control_bottom;
    private View v_exit;
    private View v_root;
    private String title;
    private String path;
    /**
     * This is not the live player state. Only onPause sets it, when the video was playing, and
     * onResume reads and clears it to restart playback.
     */
    private boolean isPlaying = false;

    /**
     * Delay given to postDelayed before run_hide_control hides the overlay that showContorl made
     * visible.
     */
    private final int control_dismiss_time = 5000;
    /**
     * Interval between run_play_update calls while the update loop runs.
     */
    private final int play_update_time = 1000;
    

    @Override
    protected String getUmengName() {
        return "播放视频";
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    /**
     * The keys "path" and "title" must match the ones init reads back from getArguments.
     */
    public static Bundle getBundle(String path, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("title", title);

        return bundle;
    }

    public static void startPlay(Context context, String path, String title) {
        SDActivity.startActivity(context, getBundle(path, title), VideoPlayFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_play, null);
        videoView = (IjkVideoView) view.findViewById(R.id.video_play_video);
        v_control_top = view.findViewById(R.id.video_play_control_top);
        v_control_bottom = view.findViewById(R.id.video_play_control_bottom);
        v_exit = view.findViewById(R.id.video_play_control_exit);
        tv_replay = (TextView) view.findViewById(R.id.video_play_replay);
        tv_title = (TextView) view.findViewById(R.id.video_play_control_title);
        iv_play = (ImageView) view.findViewById(R.id.video_play_control_play);

        sb_progress = (SeekBar) view.findViewById(R.id.video_play_seekBar);
        pb_progress = (ProgressBar) view.findViewById(R.id.video_play_progress_bar);
        v_root = view;

        v_root.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        tv_replay.setOnClickListener(this);
        v_exit.setOnClickListener(this);
        sb_progress.setOnSeekBarChangeListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The native player libraries load before init and startPlay begin any playback.
        // native_profileBegin here is paired with native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        // 设置横屏和全屏播放
        ScreenTools.fullScreenChange(getActivity(), true, true);
        // init must run before startPlay. It fills path from the arguments and registers the
        // player listeners, so the first prepare and error events reach this fragment.
        init();
        startPlay(path);
    }

    private void init() {
        // Requires arguments built by getBundle; if none were set, getArguments returns null.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        path = bundle.getString("path");
        
        tv_title.setText(title);
        
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
    }

    /**
     * Serves both the first play and the replay text. It sets the path again, starts playback and
     * shows the spinner until onPrepared or buffering end hides it. It also hides the replay text
     * and shows the overlay with a new hide timer.
     */
    private void startPlay(String path) {
    	Utils.muteAudioFocus(getActivity(), true);
        videoView.setVideoPath(path);
        videoStart();
        
        pb_progress.setVisibility(View.VISIBLE);
        tv_replay.setVisibility(View.INVISIBLE);
        iv_play.setImageResource(R.drawable.video_play_icon_pause);
        showContorl();
    }
    
    private void videoStart() {
        Utils.muteAudioFocus(getActivity(), true);
        videoView.start();
    }

    private void hideContorl() {
        v_control_top.setVisibility(View.INVISIBLE);
        v_control_bottom.setVisibility(View.INVISIBLE);
        // Dropping the pending hide keeps an earlier timer from firing after the user hides the
        // overlay and shows it again.
        removeCallbacks(run_hide_control);
    }

    private void showContorl() {
        v_control_top.setVisibility(View.VISIBLE);
        v_control_bottom.setVisibility(View.VISIBLE);
        postDelayed(run_hide_control, control_dismiss_time);
    }

    private void playUpdate() {
        // Progress is written only while the video plays with a positive duration. The loop still
        // reschedules itself while paused.
        if (videoView.isPlaying() && videoView.getDuration() > 0) {
            sb_progress.setProgress(videoView.getCurrentPosition());
        }
        // Removing first keeps at most one update pending, because both onPrepared and each
        // buffering end call this method.
        removeCallbacks(run_play_update);
        postDelayed(run_play_update, play_update_time);
    }

    // ////////////////Listener
    @Override
    public void onClick(View v) {
        if (v == v_root) {
            // Visibility is judged from the top bar alone, since showContorl and hideContorl
            // always set both bars together.
            if (v_control_top.getVisibility() == View.INVISIBLE) {
                showContorl();
            } else {
                hideContorl();
            }
        } else if (v == iv_play) {
            // The icon shows what the next tap will do: the play icon while paused, the pause icon
            // while playing.
            if (videoView.isPlaying()) {
                videoView.pause();
                iv_play.setImageResource(R.drawable.video_play_icon_play);
            } else {
                videoStart();
                iv_play.setImageResource(R.drawable.video_play_icon_pause);
            }
        } else if (v == tv_replay) {
            startPlay(path);
        } else if (v == v_exit) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
        // Buffering start shows the spinner. Buffering end hides it and restarts the progress
        // loop.
        case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
            pb_progress.setVisibility(View.VISIBLE);
            break;
        case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
            pb_progress.setVisibility(View.INVISIBLE);
            playUpdate();
            break;
        }
        // Returning true marks every info event as handled, including those not matched above.
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        pb_progress.setVisibility(View.INVISIBLE);

        // A positive duration becomes the seek bar range, so getCurrentPosition maps straight onto
        // it; for example, with duration 90000, position 45000 sits at the middle. A duration of
        // zero or less gives max 0 and starts no update loop here.
        int duration = videoView.getDuration();
        if (duration > 0) {
            sb_progress.setMax(duration);
            playUpdate();
        } else {
            sb_progress.setMax(0);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        tv_replay.setVisibility(View.VISIBLE);
        tv_replay.setText("重新播放");
        pb_progress.setVisibility(View.INVISIBLE);
        // Stops the progress loop. Tapping the replay text, now visible, calls startPlay again.
        removeCallbacks(run_play_update);
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Ends the same way as onError but with a different message; the replay text still
        // restarts from path.
        removeCallbacks(run_play_update);
        tv_replay.setText("播放结束");
        pb_progress.setVisibility(View.INVISIBLE);
        tv_replay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out the setProgress calls from playUpdate, so the periodic refresh
        // never causes a seek. Drags while paused, or with no duration, are ignored.
        if (fromUser && videoView.isPlaying() && videoView.getDuration() > 0) {
            videoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembers that playback was running, so onResume restarts only a video that was playing
        // when the fragment paused.
        if (videoView.isPlaying()) {
            isPlaying = true;
            videoView.pause();
        }
        hideContorl();
    }

    @Override
    public void onResume() {
        super.onResume();
        showContorl();
        if(isPlaying){
            isPlaying = false;
            videoStart();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the progress loop and calls muteAudioFocus with false, opposite to the true calls
        // made when playback starts. The native profile ends after super.onDestroy.
        removeCallbacks(run_play_update);
        Utils.muteAudioFocus(getActivity(), false);
        super.onDestroy();
        IjkMediaPlayer.native_profileEnd();

    }

    /**
     * Posted by showContorl and removed by hideContorl.
     */
    private Runnable run_hide_control = new Runnable() {
        @Override
        public void run() {
            hideContorl();
        }
    };

    /**
     * Reposts itself through playUpdate, forming the seek bar update loop until onError,
     * onCompletion or onDestroy removes it.
     */
    private Runnable run_play_update = new Runnable() {
        @Override
        public void run() {
            playUpdate();
        }
    };
}
