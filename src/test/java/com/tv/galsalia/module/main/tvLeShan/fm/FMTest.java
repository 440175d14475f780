/*
 * Checks the FM tab of the home and the station list screen while a Player follows playback. Each
 * test starts a screen with player.start and picks up the activities it launches with player.open.
 * It waits for a stream URL with player.waitPlaying and reads player.playing() returning null as
 * nothing playing. setUp builds the Player with 60000 on a fresh TestServer, and tearDown closes
 * it.
 */
package com.tv.galsalia.module.main.tvLeShan.fm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicFMMoreActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicFMProgramActivity;
import com.tv.galsalia.module.main.tvLeShan.main.service.Player;
import com.tv.galsalia.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galsalia.tv.lstv.R;

@RunWith(RobolectricTestRunner.class)
public class FMTest {
	private TestServer ts;
	private Player player;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		player = new Player(ts, 60000);
	}

	@After
	public void tearDown() {
		player.close();
	}

	private static int rows(ListView list) {
		// A ListView's adapter count includes its header and footer views, so both are subtracted
		// to leave only the data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void tap(GridView grid, int position) {
		// getView with a null convertView builds a fresh cell to pass with the click. The id
		// passed is the position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The FM tab shows the live stations and the two program groups; a live station plays its stream, pause and play reach the service, and the home's icon leads back to it. */
	@Test
	public void fmTabPlaysAStationLive() {
		Activity home = player.start(MainActivity.class, null);
		home.findViewById(R.id.rb_four).performClick();
		View fm = null;
		// The FM fragment is found by type, not by tag. If none is present, fm stays null and the
		// next line throws.
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (f instanceof FMMainFragment) fm = f.getView();
		}
		final GridView live = (GridView) fm.findViewById(R.id.gv_playfm);
		final GridView groupOne = (GridView) fm.findViewById(R.id.gv_fm_one);
		TestServer.waitFor(() -> live.getAdapter().getCount() == 2 && groupOne.getAdapter().getCount() == 2);
		assertEquals("音乐电台", ((TextView) fm.findViewById(R.id.tv_one_title)).getText().toString());
		assertEquals("热门推荐", ((TextView) fm.findViewById(R.id.tv_two_title)).getText().toString());
		// the live cells show at their 60dp, the adapter's colour behind the station's name
		TestServer.waitFor(() -> live.getChildCount() == 2);
		View cell = live.getChildAt(0).findViewById(R.id.iv_bgimg);
		// 60dp in pixels is 60 × density rounded, so it is 60 at density 1 and 90 at density 1.5.
		assertEquals(Math.round(60 * home.getResources().getDisplayMetrics().density), cell.getHeight());
		assertEquals(0xFFFD39B3, ((ColorDrawable) cell.getBackground()).getColor());

		tap(live, 1);
		Activity station = player.open(SDActivity.class);
		// opening the station plays it: the first command comes before the service exists
		player.waitPlaying(ts.root() + "audio/fm2.wav");
		final ListView schedule = ((com.galsalia.SDK.pulltorefresh.PullToRefreshListView) station.findViewById(R.id.prlv_listview)).getRefreshableView();
		// The station's schedule must show four data rows.
		TestServer.waitFor(() -> rows(schedule) == 4);

		station.findViewById(R.id.iv_play_btn).performClick();
		TestServer.waitFor(() -> player.playing() == null);
		// The same button toggles playback. After the pause, the label reads 暂停.
		assertEquals("暂停", ((TextView) station.findViewById(R.id.tv_isplay)).getText().toString());
		station.findViewById(R.id.iv_play_btn).performClick();
		player.waitPlaying(ts.root() + "audio/fm2.wav");

		station.finish();
		// Once the station page has finished, the home shows its middle play icon, and tapping it
		// reopens the station that plays.
		View icon = home.findViewById(R.id.ib_midelplay);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		Activity again = player.open(SDActivity.class);
		assertEquals("乐山交通广播", ((TextView) again.findViewById(R.id.head_view_title)).getText().toString());
	}

	/** Menu 141's station list opens a station's schedule, which plays that station. */
	@Test
	public void stationListOpensTheSchedule() {
		Activity list = player.start(musicFMMoreActivity.class, null);
		final ListView stations = ((com.galsalia.SDK.pulltorefresh.PullToRefreshListView) list.findViewById(R.id.prlv_listview)).getRefreshableView();
		TestServer.waitFor(() -> rows(stations) == 2);
		int first = stations.getHeaderViewsCount();
		// The tap goes to the first data row, which comes after the list's headers.
		stations.performItemClick(stations.getAdapter().getView(first, null, stations), first, first);
		Activity station = player.open(musicFMProgramActivity.class);
		player.waitPlaying(ts.root() + "audio/fm1.wav");
		assertEquals("乐山人民广播电台", ((TextView) station.findViewById(R.id.head_view_title)).getText().toString());
	}
}
