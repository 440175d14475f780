/*
 * Tests two video menus under Robolectric against the local TestServer, one level at a time.
 * open() checks that an intent targets the expected class and sets that screen up, and each next
 * level's intent is taken from the starts recorded by the screen before it. Grid counts match the
 * data, while list counts expect two rows more than the data items. The tests end by reading the
 * video a click hands to the player screen.
 */
package com.tv.galsalia.module.videoMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshGridViewHead;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.videoMain.countyStyle.countyStyleMainActivity;
import com.tv.galsalia.module.videoMain.countyStyle.countyStyleOneList.countyStyleOneListActivity;
import com.tv.galsalia.module.videoMain.countyStyle.countyStyleTwoList.countyStyleTwoListActivity;
import com.tv.galsalia.module.videoMain.industrystar.industryStarActivity;
import com.tv.galsalia.module.videoMain.industrystar.industryStarMainListActivity;
import com.tv.galsalia.module.videoMain.industrystar.twoListViewList.industryStarTwoListActivity;
import com.tv.galsalia.net.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import galsalia.tv.lstv.R;

@RunWith(RobolectricTestRunner.class)
public class VideoMainTest {
	private TestServer ts;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
	}

	private static FragmentActivity open(Class<? extends Activity> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Runs the screen through setup and returns it as a FragmentActivity.
		return (FragmentActivity) Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Menu 142: the counties, a county's sections, a section's videos paged on; a video opens the player with its votes. */
	@Test
	public void countyStyleGoesDownToPagedVideos() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), countyStyleMainActivity.class);
		// video_type 2 selects the county menu.
		start.putExtra("video_type", 2);
		FragmentActivity counties = open(countyStyleMainActivity.class, start);
		GridView grid = ((PullToRefreshGridViewHead) counties.findViewById(R.id.prgv_serveyoulist)).getRefreshableView();
		TestServer.waitFor(() -> grid.getAdapter().getCount() == 2);
		// The click passes no view; only the position selects the county.
		grid.performItemClick(null, 0, 0);

		FragmentActivity sections = open(countyStyleOneListActivity.class, shadowOf(counties).getNextStartedActivity());
		GridView grid2 = ((PullToRefreshGridViewHead) sections.findViewById(R.id.prgv_serveyoulist)).getRefreshableView();
		TestServer.waitFor(() -> grid2.getAdapter().getCount() == 2);
		grid2.performItemClick(null, 0, 0);

		FragmentActivity videos = open(countyStyleTwoListActivity.class, shadowOf(sections).getNextStartedActivity());
		PullToRefreshListView prlv = (PullToRefreshListView) videos.findViewById(R.id.video_listview);
		ListView lv = prlv.getRefreshableView();
		// The first page has 3 videos, and the list adapter counts 2 more rows.
		TestServer.waitFor(() -> lv.getAdapter().getCount() == 3 + 2);
		// the refresh closes 200 ms after the reply; then pulling up at the end asks for the next page
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// Scrolls to the end, so the upward drag that follows loads the next page.
		lv.scrollListBy(1000);
		drag(prlv, 350, 50);
		// The second page adds 3 videos: 6 + 2.
		TestServer.waitFor(() -> lv.getAdapter().getCount() == 6 + 2);

		lv.performItemClick(null, 1, 0);
		Intent play = shadowOf(videos).getNextStartedActivity();
		// The player screen is asked to show its vote controls.
		assertTrue(play.getBooleanExtra("isShowZC", false));
		VideoList video = (VideoList) play.getSerializableExtra("video");
		assertEquals(ts.root() + "video/clip1.wav", video.getVurl());
		assertEquals("12", video.getGoodcount());
		assertEquals(ts.root() + "web/video_share.html?id=101", video.getShare_url());
	}

	/** Menu 145: the stars, and a star's videos. */
	@Test
	public void industryStarListsItsVideos() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), industryStarMainListActivity.class);
		// video_type 3 selects the star menu.
		start.putExtra("video_type", 3);
		FragmentActivity stars = open(industryStarMainListActivity.class, start);
		ListView lv = ((PullToRefreshListView) stars.findViewById(R.id.video_listview)).getRefreshableView();
		// Two stars, plus the list's 2 extra rows.
		TestServer.waitFor(() -> lv.getAdapter().getCount() == 2 + 2);
		lv.performItemClick(null, 1, 0);

		FragmentActivity videos = open(industryStarTwoListActivity.class, shadowOf(stars).getNextStartedActivity());
		ListView lv2 = ((PullToRefreshListView) videos.findViewById(R.id.video_listview)).getRefreshableView();
		TestServer.waitFor(() -> lv2.getAdapter().getCount() == 3 + 2);
		lv2.performItemClick(null, 1, 0);
		VideoList video = (VideoList) shadowOf(videos).getNextStartedActivity().getSerializableExtra("video");
		// The video clicked at position 1 of the second list is id 104.
		assertEquals("104", video.getVid());
		assertEquals(ts.root() + "video/clip2.wav", video.getVurl());

		// its second host, started the same way, shows the same stars
		start.setClass(RuntimeEnvironment.getApplication(), industryStarActivity.class);
		ListView lv3 = ((PullToRefreshListView) open(industryStarActivity.class, start).findViewById(R.id.video_listview)).getRefreshableView();
		TestServer.waitFor(() -> lv3.getAdapter().getCount() == 2 + 2);
	}

	private static void drag(View v, float fromY, float toY) {
		// Presses at x 100, moves in ten steps 10 ms apart, then lifts at toY; a drag from 350 to
		// 50 moves 30 px per step.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
