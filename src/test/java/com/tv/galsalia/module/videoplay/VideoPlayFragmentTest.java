/*
 * Plays one video URL from the local test server in the full-screen player. It checks that
 * reaching the end brings up the replay control and that clicking it starts playback again.
 * ShadowMediaPlayer gives every source a fixed duration, so the end is reached by moving the main
 * looper's clock forward rather than by waiting in real time.
 */
package com.tv.galsalia.module.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.ijkplayer.widget.media.IjkVideoView;
import com.tv.galsalia.net.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayFragmentTest {

	/** One URL full screen (a tip's video): it plays, and its end offers a replay that plays again. */
	@Test
	public void playsTheUrlAndReplaysAtTheEnd() throws Exception {
		TestServer ts = TestServer.start();
		// Every data source gets a duration of 1000 ms and no preparation delay, so the 1500 ms
		// idle below takes playback past its end.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		VideoPlayFragment.startPlay(RuntimeEnvironment.getApplication(), ts.root() + "video/clip1.wav", "大佛");
		// startPlay fires an intent from the application context; the screen is then built from
		// that recorded intent so it gets the same extras.
		FragmentActivity a = Robolectric.buildActivity(SDActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		IjkVideoView view = (IjkVideoView) a.findViewById(R.id.video_play_video);
		TextView replay = (TextView) a.findViewById(R.id.video_play_replay);
		assertEquals("大佛", ((TextView) a.findViewById(R.id.video_play_control_title)).getText().toString());
		TestServer.waitFor(view::isPlaying);

		// Idling the looper with a duration moves its clock 1500 ms, past the 1000 ms the media
		// info gave, so the completion can fire.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		TestServer.waitFor(() -> replay.getVisibility() == View.VISIBLE);
		assertEquals("播放结束", replay.getText().toString());
		replay.performClick();
		TestServer.waitFor(view::isPlaying);
		assertTrue(replay.getVisibility() != View.VISIBLE);
	}
}
