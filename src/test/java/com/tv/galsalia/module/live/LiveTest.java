/*
 * A Robolectric test of the live tab and a channel's screen. setUp starts the server and registers
 * a media source handler that records every source the player opens and gives each one 30000 ms.
 * The test opens the tab as a fragment hosted in SDActivity and taps a channel. It then checks the
 * play count, the stream actually opened, pause and resume, and that back leaves full screen
 * before it leaves the channel.
 */
package com.tv.galsalia.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.ijkplayer.widget.media.IjkVideoView;
import com.tv.galsalia.net.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import galsalia.tv.lstv.R;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	private TestServer ts;
	/**
	 * Filled by the handler from setUp; a fresh list for each test.
	 */
	private final List<DataSource> opened = new ArrayList<DataSource>();

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			opened.add(ds);
			return new ShadowMediaPlayer.MediaInfo(30000, 0);
		});
	}

	/** The live tab lists the channels; a channel plays, counts the play, and plays on after the screen comes back. */
	@Test
	public void liveListPlaysAChannel() {
		// Only records the start; the next line builds the activity from that intent.
		SDActivity.startActivity(RuntimeEnvironment.getApplication(), null, LiveFragment.class.getName());
		FragmentActivity tab = Robolectric.buildActivity(SDActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.prlv_listview)).getRefreshableView();
		TestServer.waitFor(() -> lv.getAdapter().getCount() == 2 + 2);

		lv.performItemClick(null, 1, 0);
		Intent channel = shadowOf(tab).getNextStartedActivity();
		ActivityController<SDActivity> c = Robolectric.buildActivity(SDActivity.class, channel).setup();
		IjkVideoView view = (IjkVideoView) c.get().findViewById(R.id.ls_live_video);
		TextView count = (TextView) c.get().findViewById(R.id.ls_live_play_count);
		TestServer.waitFor(() -> count.getText().toString().equals("播放次数：1201次"));
		TestServer.waitFor(view::isPlaying);
		// The channel's stream must be the server's clip1.wav, built on the server's root.
		assertTrue(opened.contains(DataSource.toDataSource(ts.root() + "video/clip1.wav")));

		// Pausing the screen stops playback, and resuming starts it again.
		c.pause();
		assertFalse(view.isPlaying());
		c.resume();
		TestServer.waitFor(view::isPlaying);

		// full screen, and back leaves full screen before it leaves the channel
		c.get().findViewById(R.id.ls_live_video_control_m_full).performClick();
		// The full-screen button asks for landscape. Back returns to portrait and leaves the
		// screen open.
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
		c.get().onBackPressed();
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c.get().getRequestedOrientation());
		assertFalse(c.get().isFinishing());
	}
}
