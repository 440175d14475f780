/*
 * A started Android service that plays one audio track at a time through a single static
 * IjkMediaPlayer, controlled by intents that carry an integer "control" code and arrive as
 * broadcasts or as start commands. The inner receiver turns each code into a player call and a
 * state code, then saves the media type and id in ShareData. prepareAndPlay plays a cached mp3
 * when one exists and the given path otherwise; for types 2 to 4 it also posts progress events on
 * EventBus. Completion may post a request for the next track, and a sleep-timer event can stop and
 * release the player after a delay.
 */
package com.tv.galsalia.module.main.tvLeShan.main.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.eventBus.closeMediaSerivecTimeEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.eventBus.playNextUrlEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.eventBus.playViewBasicEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicService extends Service implements
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener {
    /**
     * Static so mediaPlayerIsPlay can read it without an instance; it is set to null by the sleep
     * timer and onDestroy, and prepareAndPlay creates a new one when it finds null.
     */
    static IjkMediaPlayer mediaPlayer;
    AssetManager assetManager;

    // 290 initial, 291 playing, 292 paused, 293 stopped
    int state = 290;

    /**
     * Reloaded from ShareData on every command and replaced by the intent's play_type when a new
     * track starts; it decides whether progress events are posted and what onCompletion does.
     */
    int PLAY_TYPE = -1;

    Timer mTimer;
    TimerTask mTimerTask;
    /**
     * Becomes true only once the progress task has run, so prepareAndPlay cancels the old timer
     * only after its first tick.
     */
    boolean isTimerRunning = false;

    private String mId;

    /**
     * 是否继续循环播放
     */
    private boolean is_loop_play = true;

    /**
     * Duration and position in whole seconds; they keep their last values when the player is null.
     */
    int max = 0;
    int position = 0;

    /**
     * Read by the progress task and used to build the cached file name.
     */
    static String mSongName = "";

    public MusicService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        // Made before onStartCommand can run, because that method calls this receiver directly.
        receiver = new MusicSercieReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tv.galsalia.module.main.tvLeShan.main.service.MUSICSERVICE_ACTION");
        registerReceiver(receiver, filter);

        mediaPlayer = new IjkMediaPlayer();
        assetManager = getAssets();
    }

    private MusicSercieReceiver receiver;

    /**
     * A command sent while the service was not yet created comes with its start (see
     * MediaServiceBasicFragment.sendBroadcastToService): it is handled as the broadcast would be.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("control")) {
            receiver.onReceive(this, intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 接收广播,进行操作
     */
    class MusicSercieReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing control gives -1: the switch does nothing, but the type and id are still
            // saved below.
            int control = intent.getIntExtra("control", -1);
            int seekTo = intent.getIntExtra("seek_to", -1);
            String path = intent.getStringExtra("path");
            int play_type = intent.getIntExtra("play_type", -1);
            String id = intent.getStringExtra("id");

            MusicDetailListModel model = (MusicDetailListModel) intent.getSerializableExtra("model");

            // Seek commands keep the current name even when they carry a model.
            if (control != 296 && model != null) {
                mSongName = model.getName();
            }

            ShareData sd = new ShareData(getBaseContext());
            PLAY_TYPE = sd.getMediaType();

            mId = id;

            switch (control) {
                case 291:
                    is_loop_play = true;
                    // With the same type and a stored id that matches, a paused track resumes, a
                    // playing track is left alone, and any other state starts from the beginning.
                    // A different type or id always restarts playback.
                    if (play_type == PLAY_TYPE && !isReplay(play_type, id)) { // 当前类型&&不是重新播放
                        if (state == 292) {
                            mediaPlayer.start();
                        } else if (state != 291) {
                            prepareAndPlay(path, mSongName, model.getId());
                        }

                    } else {
                        PLAY_TYPE = play_type;
                        prepareAndPlay(path, mSongName, model.getId());
                    }
                    // Set even when the player was already playing or its source failed to load.
                    state = 291;
                    break;
                case 292:
                    if (state == 291) {
                        mediaPlayer.pause();
                        state = 292;
                    }
                    break;
                case 293:
                    // Stop acts only from playing or paused; from the initial or stopped state it
                    // does nothing.
                    if (state != 291 && state != 292) {
                        break;
                    }
                    mediaPlayer.stop();
                    state = 293;
                    break;

                // 294 and 295 both restart with the given path, whatever the current state.
                case 294:
                    PLAY_TYPE = play_type;
                    prepareAndPlay(path, mSongName, model.getId());
                    state = 291;
                    break;
                case 295:
                    PLAY_TYPE = play_type;
                    prepareAndPlay(path, mSongName, model.getId());
                    state = 291;
                    break;
                case 296:
                    if (mediaPlayer == null) { // released by the sleep timer
                        break;
                    }
                    mediaPlayer.seekTo(seekTo); // a paused track stays paused, for play to resume
                    break;
                default:
                    break;
            }

            // Saved after the switch, so the isReplay check in case 291 compares against the
            // previous command's id. Saving happens for every code, pause and seek included.
            sd.saveMediaType(play_type);
            sd.saveMediaId(id);

            // Per-type ids are kept only for a non-empty id; getPlayId, isReplay and onCompletion
            // read them back.
            if (StringUtil.isNotEmpty(id)) {
                if (play_type == 2) {
                    sd.saveMusicRadioPlayId(id);
                }
                if (play_type == 1) {
                    sd.saveMusicFmPlayId(id);
                }
                if (play_type == 3) {
                    sd.saveAudioJokelPlayId(id);
                }

                if (play_type == 4) {
                    sd.saveAudioFictionPlayId(id);
                }
            }

        }
    }

    protected void prepareAndPlay(String path, String mSongName, String id) {

        // Cancels the previous progress timer so only one timer posts events.
        if (isTimerRunning) {
            mTimer.cancel();
            isTimerRunning = false;
        }

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new IjkMediaPlayer();
            }
            // reset puts the player back in the idle state, where setDataSource is allowed.
            mediaPlayer.reset();

            SDLog.e("已经下载歌曲名字:" + mSongName + id + ".mp3");
            // Cached path is the directory, then the name, then the id, then ".mp3"; for example
            // name "A" and id "7" give DIR + "A7.mp3".
            File file = new File(CacheUtils.DIR_CACHE_DOWNMUSIC + mSongName + id + ".mp3");

            if (file.exists()) {
                mediaPlayer.setDataSource(CacheUtils.DIR_CACHE_DOWNMUSIC + mSongName + id + ".mp3");
                SDLog.e("本地播放-----");
            } else {
                SDLog.e("网络播放-----");
                mediaPlayer.setDataSource(path);
            }
            // onPrepared is empty; the start call at the end of this method is what requests
            // playback.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);

            // Type 1 gets no progress timer and so no progress events.
            if (PLAY_TYPE == 2
                    || PLAY_TYPE == 3
                    || PLAY_TYPE == 4
                    ) {
                mTimer = new Timer();
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        isTimerRunning = true;
                        if (mediaPlayer != null) {
                            // Milliseconds are truncated to seconds; for example 185400 ms gives
                            // 185.
                            max = (int) mediaPlayer.getDuration() / 1000;
                            position = (int) mediaPlayer.getCurrentPosition() / 1000;
                        }

                        // The id is read again from ShareData on every tick, so it follows the
                        // latest saved id.
                        String id = getPlayId(PLAY_TYPE);
                        playViewBasicEventBus event = new playViewBasicEventBus(id, max, position, PLAY_TYPE, MusicService.mSongName, state);
                        EventBus.getDefault().post(event);
                    }
                };
                // First run with no delay, then repeats every 10 ms until cancelled.
                mTimer.schedule(mTimerTask, 0, 10);
            }

            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored id for types 1 to 4 and an empty string for any other type.
     */
    private String getPlayId(int play_type) {
        String id = "";
        if (play_type == 2) {
            id = new ShareData(getBaseContext()).getMusicRadioPlayId();
        }
        if (play_type == 3) {
            id = new ShareData(getBaseContext()).getAudioJokelPlayId();
        }
        if (play_type == 4) {
            id = new ShareData(getBaseContext()).getAudioFictionPlayId();
        }
        if (play_type == 1) {
            id = new ShareData(getBaseContext()).getMusicFmPlayId();
        }
        return id;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is driven only by intents.
        return null;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        SDLog.e("onCompletion:" + PLAY_TYPE);
        if (PLAY_TYPE == 2) {
            if (is_loop_play) {
                playNextUrlEventBus e = new playNextUrlEventBus(new ShareData(getBaseContext()).getMusicRadioPlayId(), PLAY_TYPE);
                EventBus.getDefault().post(e);
            }
        }

        if (PLAY_TYPE == 3) {
            if (is_loop_play) {
                playNextUrlEventBus e = new playNextUrlEventBus(new ShareData(getBaseContext()).getAudioJokelPlayId(), PLAY_TYPE);
                EventBus.getDefault().post(e);
            }
        }

        if (PLAY_TYPE == 4) {
            if (is_loop_play) {
                playNextUrlEventBus e = new playNextUrlEventBus(new ShareData(getBaseContext()).getAudioFictionPlayId(), PLAY_TYPE);
                EventBus.getDefault().post(e);
            }
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        Toast.makeText(getBaseContext(), "播放出错,请检查网络!", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Returns false only when id is non-empty and equals the stored id for its type; for example
     * type 2, id "5", stored "5" gives false. An empty id or an unknown type gives true.
     */
    public boolean isReplay(int play_type, String id) {
        boolean replay = true;
        SDLog.e("------------id:" + id);

        if (!StringUtil.isEmpty(id)) {
            ShareData sd = new ShareData(getBaseContext());
            if (play_type == 1) {
                if (id.equals(sd.getMusicFmPlayId())) {
                    replay = false;
                }
            } else if (play_type == 2) {
                if (id.equals(sd.getMusicRadioPlayId())) {
                    replay = false;
                }
            } else if (play_type == 3) {
                if (id.equals(sd.getAudioJokelPlayId())) {
                    replay = false;
                }
            } else if (play_type == 4) {
                if (id.equals(sd.getAudioFictionPlayId())) {
                    replay = false;
                }
            }
        }

        return replay;
    }

    /**
     * EventBus delivers this on the main thread because of the method's name, through the
     * registration in onCreate.
     */
    public void onEventMainThread(closeMediaSerivecTimeEventBus event) {
        if (event != null && StringUtil.isNotEmpty(event.getCloseTime())) {
            // 0 turns the timer off, a negative time stops after the current track
            is_loop_play = event.getCloseTime() >= 0;
            // drops the countdown posted before, which removeMessages alone left running
            mHandler.removeCallbacksAndMessages(null);
            if (event.getCloseTime() > 0) {
                startCountDown(event);
            }
        }
    }

    private final int CLOSE_SERVICE = 1;

    /**
     * Waits getCloseTime milliseconds, then sends CLOSE_SERVICE, which handleMessage acts on.
     */
    private void startCountDown(closeMediaSerivecTimeEventBus event) {
        SDLog.e("startCountDown--time:" + event.getCloseTime());
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(CLOSE_SERVICE);
            }
        }, event.getCloseTime());
    }

    /**
     * Reports false after the player has been released.
     */
    public static boolean mediaPlayerIsPlay() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * Built as the service is constructed, so it uses that thread's Looper for the delayed
     * countdown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_SERVICE:
                    // Releasing it and setting state 293 means a later play command reaches
                    // prepareAndPlay, which creates a new player.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        state = 293;
                        SDLog.e("---stop---");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters both listeners, drops any pending countdown, stops the progress timer and
        // releases the player.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        mHandler.removeCallbacksAndMessages(null);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
