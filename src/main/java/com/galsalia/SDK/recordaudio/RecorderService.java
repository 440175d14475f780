/*
 * Runs a started Android service that drives one MediaRecorder writing microphone audio to a file.
 * Callers use the static startRecording and stopRecording helpers, which send intents whose extras
 * onStartCommand dispatches to localStartRecording or localStopRecording. The recorder, path and
 * start time live in static fields, so isRecording, getFilePath and getStartTime can be read
 * without binding. A partial wake lock is held from a successful start until the stop. Each state
 * change and each recorder error goes out as a broadcast on one fixed action name.
 */
package com.galsalia.SDK.recordaudio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.IOException;

/**
 * Background service to handle audio recording. This service will keep running
 * for the duration of the recording.
 * 录音服务
 */
public class RecorderService extends Service implements
        MediaRecorder.OnErrorListener {

    /**
     * Non-null only from just before prepare until stop or a failed start, which is what
     * isRecording reports.
     */
    private static MediaRecorder mRecorder = null;
    /**
     * Path of the last recording that started successfully; it is kept after stop.
     */
    private static String mFilePath = null;
    /**
     * Wall-clock milliseconds set only when start succeeds; it is not cleared on stop.
     */
    private static long mStartTime = 0;

    /**
     * Extras key whose int value is one of the ACTION_ codes below.
     */
    public static final String ACTION_NAME = "action_type";

    public static final int ACTION_INVALID = 0;
    public static final int ACTION_START_RECORDING = 1;
    public static final int ACTION_STOP_RECORDING = 2;
    public static final int ACTION_ENABLE_MONITOR_REMAIN_TIME = 3;
    public static final int ACTION_DISABLE_MONITOR_REMAIN_TIME = 4;

    public static final String ACTION_PARAM_FORMAT = "format";
    public static final String ACTION_PARAM_PATH = "path";  ///< path/filename
    public static final String ACTION_PARAM_HIGH_QUALITY = "high_quality";
    public static final String ACTION_PARAM_MAX_FILE_SIZE = "max_file_size";

    /**
     * Shared by the state and error broadcasts; receivers tell them apart by which extra key is
     * present.
     */
    public static final String RECORDER_SERVICE_BROADCAST_NAME = "com.android.soundrecorder.broadcast";
    public static final String RECORDER_SERVICE_BROADCAST_STATE = "is_recording";
    public static final String RECORDER_SERVICE_BROADCAST_ERROR = "error_code";

    private PowerManager.WakeLock mWakeLock;
    private boolean mNeedUpdateRemainingTime;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The recorder field is static, so a new service instance clears any reference left by an
        // earlier instance in the same process.
        mRecorder = null;
        mNeedUpdateRemainingTime = false;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off; it is acquired only
        // after a successful start.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SoundRecorder");
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Broadcasts the MediaRecorder error code, then stops, which also releases the wake lock
        // and calls stopSelf.
        sendErrorBroadcast(what);
        localStopRecording();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        Bundle bundle = intent != null ? intent.getExtras() : null;

        // Intents without the action key, including the null intent of a sticky restart, fall
        // through to the default return.
        if (bundle != null && bundle.containsKey(ACTION_NAME)) {
            // Any code other than start or stop is ignored but still returns START_STICKY.
            switch (bundle.getInt(ACTION_NAME, ACTION_INVALID)) {
                case ACTION_START_RECORDING:
                    localStartRecording(
                            bundle.getInt(ACTION_PARAM_FORMAT),
                            bundle.getString(ACTION_PARAM_PATH),
                            bundle.getBoolean(ACTION_PARAM_HIGH_QUALITY),
                            bundle.getLong(ACTION_PARAM_MAX_FILE_SIZE));
                    break;
                case ACTION_STOP_RECORDING:
                    localStopRecording();
                    break;
            }
            // With START_STICKY the system may recreate the service after killing it, delivering
            // the null intent handled above.
            return START_STICKY;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void localStartRecording(int outputfileformat, String path, boolean highQuality, long maxFileSize) {
        // A start request while already recording is ignored, so no second recorder is created.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The rate matches the encoder chosen below: 16000 Hz for wideband AMR, 8000 Hz for
            // narrowband AMR.
            mRecorder.setAudioSamplingRate(highQuality ? 16000 : 8000);
            // MediaRecorder requires this order: source, then output format, then encoder, then
            // output file, and prepare last.
            mRecorder.setOutputFormat(outputfileformat);
            mRecorder.setAudioEncoder(highQuality
                    ? MediaRecorder.AudioEncoder.AMR_WB : MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(path);
            mRecorder.setOnErrorListener(this);
            try {
                mRecorder.prepare();
            } catch (IOException exception) {
                // A failed prepare frees and nulls the recorder, so isRecording stays false and no
                // broadcast or wake lock follows.
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
                return;
            }
            // Handle RuntimeException if the recording couldn't start
            try {
                mRecorder.start();
            } catch (RuntimeException exception) {
                AudioManager audioMngr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                boolean isInCall = (audioMngr.getMode() == AudioManager.MODE_IN_CALL);
                // A failed start is cleaned up the same way; no error broadcast is sent.
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
                return;
            }
            mFilePath = path;
            mStartTime = System.currentTimeMillis();
            mWakeLock.acquire();

            mNeedUpdateRemainingTime = false;
            //Record start
            sendStateBroadcast();
        }
    }

    private void localStopRecording() {
        if (mRecorder != null) {
            mNeedUpdateRemainingTime = false;
            try {
                // stop throws a RuntimeException if no valid audio was captured. The exception is
                // swallowed so that release, the wake-lock release and the broadcast still run.
                mRecorder.stop();
            } catch (RuntimeException e) {
            }
            mRecorder.release();
            mRecorder = null;
            // Releasing a wake lock that is not held throws an exception, hence the check.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            //Record stop
            sendStateBroadcast();
        }
        // Runs even when nothing was recording, so every stop request or error ends the service.
        stopSelf();
    }

    public static boolean isRecording() {
        return mRecorder != null;
    }

    public static String getFilePath() {
        return mFilePath;
    }

    public static long getStartTime() {
        return mStartTime;
    }

    /**
     * The request is delivered asynchronously through startService; a failed start is visible only
     * as isRecording staying false and no state broadcast.
     */
    public static void startRecording(final Context context, int outputfileformat, String path, boolean highQuality, long maxFileSize) {
        Intent Intent = new Intent(context, RecorderService.class);
        Intent.putExtra(ACTION_NAME, ACTION_START_RECORDING);
        Intent.putExtra(ACTION_PARAM_FORMAT, outputfileformat);
        Intent.putExtra(ACTION_PARAM_PATH, path);
        Intent.putExtra(ACTION_PARAM_HIGH_QUALITY, highQuality);
        Intent.putExtra(ACTION_PARAM_MAX_FILE_SIZE, maxFileSize);
        context.startService(Intent);
    }

    /**
     * If the service was not running, this creates it only for it to call stopSelf at once.
     */
    public static void stopRecording(Context context) {
        Intent Intent = new Intent(context, RecorderService.class);
        Intent.putExtra(ACTION_NAME, ACTION_STOP_RECORDING);
        context.startService(Intent);
    }

    private void sendStateBroadcast() {
        Intent intent = new Intent(RECORDER_SERVICE_BROADCAST_NAME);
        // Sent after mRecorder is updated, so the value is true after a start and false after a
        // stop.
        intent.putExtra(RECORDER_SERVICE_BROADCAST_STATE, (mRecorder != null));
        sendBroadcast(intent);
    }

    private void sendErrorBroadcast(int error) {
        Intent intent = new Intent(RECORDER_SERVICE_BROADCAST_NAME);
        // Carries only the MediaRecorder error code, with no state extra in the same intent.
        intent.putExtra(RECORDER_SERVICE_BROADCAST_ERROR, error);
        sendBroadcast(intent);
    }
}
