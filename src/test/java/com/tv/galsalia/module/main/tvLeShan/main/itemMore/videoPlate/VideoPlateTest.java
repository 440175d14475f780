/*
 * Walks the video section from the home's "more" to playback: the plate grid, a plate's video list
 * and its second page, then the player for the last video. SDActivity hosts a fragment named by
 * class, and since Robolectric only records started activities, each screen is built by hand from
 * the intent popped off its shadow. The media info provider registered in setUp answers for any
 * source and records every DataSource the player opens. That record lets the final assertion prove
 * the clicked video's URL reached the media layer.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.videoPlate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshGridView;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.ijkplayer.widget.media.IjkVideoView;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.net.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import galsalia.tv.lstv.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPlateTest {
	private TestServer ts;
	/**
	 * This is a per-instance list, so it starts empty in every test.
	 */
	private final List<DataSource> opened = new ArrayList<DataSource>();

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		// Every source is given 30000 ms of media with no preparation delay, so any URL can start
		// playing. Recording the source shows which URL was actually used.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			opened.add(ds);
			return new ShadowMediaPlayer.MediaInfo(30000, 0);
		});
	}

	@Test
	public void plateListsTheServersVideosPagesOnAndAVideoPlaysItsUrl() {
		// the home's video section "more", as videoPlateItem opens it
		Bundle b = new Bundle();
		b.putString("type", "0");
		// This only records an intent on the application, which the next line pops and builds into
		// the activity.
		SDActivity.startActivity(RuntimeEnvironment.getApplication(), b, videoPlateMoreFragment.class.getName());
		FragmentActivity more = Robolectric.buildActivity(SDActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		GridView plates = ((PullToRefreshGridView) more.findViewById(R.id.prlv_gridview)).getRefreshableView();
		TestServer.waitFor(() -> plates.getAdapter().getCount() == 2);

		// A null view with position 0 and id 0 is enough to run the grid's item listener for the
		// first plate.
		plates.performItemClick(null, 0, 0);
		Intent plate = shadowOf(more).getNextStartedActivity();
		assertEquals(videoPlateListActivity.class.getName(), plate.getComponent().getClassName());
		FragmentActivity list = Robolectric.buildActivity(videoPlateListActivity.class, plate).setup().get();
		// The grid id comes from com.tv.galsalia.R, not from the galsalia.tv.lstv.R used for the
		// other ids.
		GridView videos = (GridView) list.findViewById(com.tv.galsalia.R.id.gridview);
		TestServer.waitFor(() -> videos.getAdapter().getCount() == 3);
		assertEquals("嘉州新闻 第一集", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_heard).getVisibility());

		// pulling up asks for the next page, which is added below the first
		videoPlateListFragment fragment = (videoPlateListFragment) list.getSupportFragmentManager()
				.findFragmentById(R.id.main_layout_root);
		// Pulling up appends the next page below the first three, so the count grows from 3 to 6.
		fragment.onPullUpToRefresh(null);
		TestServer.waitFor(() -> videos.getAdapter().getCount() == 6);

		// Position 5 is the last video of the second page, and its URL in the served data is
		// video/clip2.wav under ts.root().
		videos.performItemClick(null, 5, 5);
		Intent play = shadowOf(list).getNextStartedActivity();
		VideoList video = (VideoList) play.getSerializableExtra("video");
		String url = ts.root() + "video/clip2.wav";
		assertEquals(url, video.getVurl());
		FragmentActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
		IjkVideoView view = (IjkVideoView) player.findViewById(R.id.video_view);
		// isPlaying turns true only after the source has been prepared, so waitFor polls it
		// through the method reference.
		TestServer.waitFor(view::isPlaying);
		// toDataSource builds an equal key from the same string, so contains compares the URLs by
		// value.
		assertTrue(opened.contains(DataSource.toDataSource(url)));
	}
}
