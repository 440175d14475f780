/*
 * Robolectric tests that drive the video menu against a local TestServer: main-page covers, a
 * programme's issue list with paging, the player's like button, the past-issue picker and an
 * unreadable list reply. Screens are chained by building each next activity from the intent the
 * previous one started. Results are checked in the fragment's videoLists, in the views, and in
 * what the server recorded in ts.server.hits and its maps.
 */
package com.tv.galsalia.module.lookvideo.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.tv.galsalia.R;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.main.MainpageVideoActivity;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.lookvideo.previousvideo.HavePastVideoActivity;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LookVideoTest {
	private TestServer ts;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		// Every media source reports a 30000 ms length with no preparation delay, so the player
		// screen can prepare whatever URL the server names.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	/** Menu 110: the covers, a programme's newest issue paged on, a like that the list and the server keep. */
	@Test
	public void programmePagesOnAndALikeChangesTheCount() {
		FragmentActivity home = Robolectric.buildActivity(MainpageVideoActivity.class).setup().get();
		ListView covers = (ListView) home.findViewById(R.id.listview);
		TestServer.waitFor(() -> covers.getAdapter().getCount() == 2);
		covers.getAdapter().getView(0, null, covers).findViewById(R.id.iv_first_face_pic_a).performClick();
		Intent programme = shadowOf(home).getNextStartedActivity();
		assertEquals("1", programme.getStringExtra("pid"));

		FragmentActivity screen = Robolectric.buildActivity(MainVideoPlayListActivity.class, programme).setup().get();
		PullToRefreshListView prlv = (PullToRefreshListView) screen.findViewById(R.id.video_play_list);
		ListView list = prlv.getRefreshableView();
		MainVideoPlayListFragment fragment = (MainVideoPlayListFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.main_layout_root);
		// the screen asks for its first page twice (its refresh and its start); both replies are let in
		TestServer.waitFor(() -> Collections.frequency(ts.server.hits, "api/lookvideo_list") == 2);
		// A condition that never holds makes this a pause of the given 1000, so both first-page
		// replies have landed; a size of 3 then shows the second reply replaced the first rather
		// than adding to it.
		TestServer.waitFor(() -> false, 1000);
		assertEquals(3, fragment.videoLists.size());
		assertEquals("嘉州大讲堂 第12期", ((TextView) screen.findViewById(R.id.head_view_title)).getText().toString());
		// pulling up at the end brings the next page into the list and its adapter
		list.scrollListBy(1000);
		// Checked first because the pull below is meant to start from the list's last row.
		assertEquals(list.getAdapter().getCount() - 1, list.getLastVisiblePosition());
		drag(prlv, 350, 50);
		// 3 + 3 from the next page; waiting for isRefreshing to clear as well keeps the scroll
		// below from running before the load ends.
		TestServer.waitFor(() -> fragment.videoLists.size() == 6 && !prlv.isRefreshing());
		// the list's adapter was told: its sixth row can be scrolled to
		list.scrollListBy(1000);
		assertTrue(list.getLastVisiblePosition() >= 6);

		// the first video has 12 likes
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals("12", ((VideoList) play.getSerializableExtra("video")).getGoodcount());
		ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup();
		assertEquals(View.VISIBLE, player.get().findViewById(R.id.play_video_menu_right).getVisibility());
		TextView ding = (TextView) player.get().findViewById(R.id.play_video_hudong_ding);
		ding.performClick();
		// the like icon lights up once the server has taken it
		TestServer.waitFor(() -> ding.getCompoundDrawables()[0] != null);
		assertTrue(ts.server.map("video_votes").has("101_good"));
		player.pause().stop().destroy();
		// Read after the player is destroyed: the list's own VideoList object now holds 13, one
		// above the 12 it had.
		assertEquals("13", fragment.videoLists.get(0).getGoodcount());

		// the server keeps it: the programme opened again says 13
		FragmentActivity again = Robolectric.buildActivity(MainVideoPlayListActivity.class, programme).setup().get();
		MainVideoPlayListFragment fragment2 = (MainVideoPlayListFragment) again.getSupportFragmentManager()
				.findFragmentById(R.id.main_layout_root);
		TestServer.waitFor(() -> fragment2.videoLists.size() == 3);
		// A fresh screen and fragment read from the server, so 13 here is the server's count, not
		// the earlier fragment's object.
		assertEquals("13", fragment2.videoLists.get(0).getGoodcount());
	}

	@Test
	public void aPastIssueReplacesTheList() {
		Intent programme = new Intent();
		programme.putExtra("pid", "1");
		programme.putExtra("aName", "嘉州大讲堂");
		programme.putExtra("idx", "1");
		FragmentActivity screen = Robolectric.buildActivity(MainVideoPlayListActivity.class, programme).setup().get();
		MainVideoPlayListFragment fragment = (MainVideoPlayListFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.main_layout_root);
		TestServer.waitFor(() -> fragment.videoLists.size() == 3);
		// the first video is played, and its counts are kept for the player
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.video_play_list)).getRefreshableView();
		// The row click also stores the clicked video's like count in ShareData; the last check
		// relies on this first value being overwritten.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(PlayVideoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.head_view_btn_right).performClick();
		Intent past = shadowOf(screen).getNextStartedActivity();
		assertEquals(HavePastVideoActivity.class.getName(), past.getComponent().getClassName());
		FragmentActivity issues = Robolectric.buildActivity(HavePastVideoActivity.class, past).setup().get();
		ListView lv = (ListView) issues.findViewById(R.id.listview);
		TestServer.waitFor(() -> lv.getAdapter().getCount() == 2);
		// Picks position 1 with no view; the picker finishes itself once an issue is picked.
		lv.performItemClick(null, 1, 1);
		assertTrue(issues.isFinishing());

		// 2, not 3 + 2, and a new first vid: the picked issue replaces the list rather than adding
		// to it.
		TestServer.waitFor(() -> fragment.videoLists.size() == 2);
		assertEquals("104", fragment.videoLists.get(0).getVid());
		TextView title = (TextView) screen.findViewById(R.id.head_view_title);
		TestServer.waitFor(() -> "嘉州大讲堂 第11期".equals(title.getText().toString()));
		// the first row of the new issue is another video: its own 21 likes are kept
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		// 21 is the new first video's count, so this click rewrote the value in ShareData instead
		// of keeping the earlier one.
		assertEquals(21, new ShareData(screen).getPriseVideo());
	}

	/** A list reply that can't be read ends the refresh, so that the list can be pulled again. */
	@Test
	public void anUnreadableReplyEndsTheRefresh() throws Exception {
		Path data = new File(ts.data, "video.json").toPath();
		String json = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
		// Turning theme from a string into an object makes the list reply unreadable while the
		// rest of the file stays as it was.
		Files.write(data, json.replace("\"theme\": \"嘉州新闻 第一集\"", "\"theme\": {}").getBytes(StandardCharsets.UTF_8));
		Intent programme = new Intent();
		programme.putExtra("pid", "1");
		FragmentActivity screen = Robolectric.buildActivity(MainVideoPlayListActivity.class, programme).setup().get();
		PullToRefreshListView prlv = (PullToRefreshListView) screen.findViewById(R.id.video_play_list);
		TestServer.waitFor(() -> Collections.frequency(ts.server.hits, "api/lookvideo_list") == 2);
		TestServer.waitFor(() -> !prlv.isRefreshing());
	}

	/**
	 * Finger down, ten moves in equal steps 10 ms apart, then up at 120 ms; for 350 to 50 the
	 * moves go 320, 290, and so on down to 50, an upward pull of 300.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
