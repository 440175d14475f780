/*
 * Robolectric tests for the video player screen. play builds it straight from a VideoList and a
 * live flag. setUp gives every clip 30000 ms, so each test can wait until the view plays. One test
 * checks that a vote on a video with no counts is sent once and that a second kind of vote is
 * refused. The other checks play, pause and seek, and that live streams get no vote menu.
 */
package com.tv.galsalia.module.lookvideo.playvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.ijkplayer.widget.media.IjkVideoView;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.net.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
	private TestServer ts;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	/**
	 * The video travels as a Serializable extra; setup runs create, start and resume.
	 */
	private ActivityController<PlayVideoActivity> play(VideoList video, boolean isLive) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
		i.putExtra("video", video);
		i.putExtra("isLive", isLive);
		return Robolectric.buildActivity(PlayVideoActivity.class, i).setup();
	}

	/** A video from a list without counts (a focus picture, a plate): the vote counts from 0 and is taken once. */
	@Test
	public void voteOnAVideoWithoutCountsIsKeptAndTakenOnce() {
		// Only vid and url are set, so the counts are absent.
		VideoList video = new VideoList();
		video.setVid("103");
		video.setVurl(ts.root() + "video/clip1.wav");
		ActivityController<PlayVideoActivity> c = play(video, false);
		IjkVideoView view = (IjkVideoView) c.get().findViewById(R.id.video_view);
		TestServer.waitFor(view::isPlaying);

		TextView cai = (TextView) c.get().findViewById(R.id.play_video_hudong_cai);
		cai.performClick();
		// The icon appears once the server has taken the vote.
		TestServer.waitFor(() -> cai.getCompoundDrawables()[0] != null);
		assertTrue(ts.server.map("video_votes").has("103_bad"));
		// A second vote of the other kind is refused with a toast and sent nowhere.
		c.get().findViewById(R.id.play_video_hudong_ding).performClick();
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		assertFalse(ts.server.map("video_votes").has("103_good"));
	}

	/** Play, pause and seek, and a live stream gets no vote menu. */
	@Test
	public void playPauseAndSeekLiveWithoutVoteMenu() {
		VideoList video = new VideoList();
		video.setVurl(ts.root() + "video/clip2.wav");
		ActivityController<PlayVideoActivity> c = play(video, true);
		IjkVideoView view = (IjkVideoView) c.get().findViewById(R.id.video_view);
		TestServer.waitFor(view::isPlaying);
		// Live streams hide the vote menu.
		assertEquals(View.INVISIBLE, c.get().findViewById(R.id.play_video_menu_right).getVisibility());
		// The length comes from the media handler in setUp.
		assertEquals(30000, view.getDuration());

		// The button toggles: the first tap pauses, the second plays.
		c.get().findViewById(R.id.play_video_play_pause).performClick();
		assertFalse(view.isPlaying());
		c.get().findViewById(R.id.play_video_play_pause).performClick();
		assertTrue(view.isPlaying());
		view.seekTo(12000);
		TestServer.waitFor(() -> view.getCurrentPosition() >= 12000);

		// leaving the screen while playing, and coming back, plays on
		c.pause();
		assertFalse(view.isPlaying());
		c.resume();
		assertTrue(view.isPlaying());
	}
}
