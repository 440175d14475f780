/*
 * Load a sound first, then play it with the ID that load returned; release frees the pool for
 * good.
 */
package com.galsalia.SDK.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Short sound effects on a SoundPool with up to max_streams at once. play returns the stream ID,
 * 0 when the sound is not loaded yet.
 */
public class SoundPlayerUtil {

	private final Context context;
	private final SoundPool pool;

	@SuppressWarnings("deprecation")
	public SoundPlayerUtil(Context context, int max_streams) {
		this.context = context;
		// Plays on the music stream; the last argument is the source quality.
		pool = new SoundPool(max_streams, AudioManager.STREAM_MUSIC, 0);
	}

	public int load(int resid) {
		// Loads asynchronously with priority 1; the returned sound ID is what play expects.
		return pool.load(context, resid, 1);
	}

	public int play(int id) {
		return play(id, 0);
	}

	public int play(int id, int loop) {
		// Full volume on both channels, normal rate; loop 0 plays once and -1 repeats until
		// stopped.
		return pool.play(id, 1f, 1f, 1, loop, 1f);
	}

	public void pause(int streamID) {
		pool.pause(streamID);
	}

	public void resume(int streamID) {
		pool.resume(streamID);
	}

	public void stop(int streamID) {
		pool.stop(streamID);
	}

	public void release() {
		pool.release();
	}
}
