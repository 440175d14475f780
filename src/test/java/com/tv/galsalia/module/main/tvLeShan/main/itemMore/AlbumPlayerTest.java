package com.tv.galsalia.module.main.tvLeShan.main.itemMore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.audioFictionMoreFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail.audiofictionDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioJokel.audioJokelDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioJokel.audioJokelMoreFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate.musicPlatelMoreFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate.musicRadioDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.service.Player;
import com.tv.galsalia.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import galsalia.tv.lstv.R;

@RunWith(RobolectricTestRunner.class)
public class AlbumPlayerTest {
	private TestServer ts;
	private Player player;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		// the players' track index is shared by every album of a kind: each test starts at the first
		for (Class<?> c : new Class<?>[] {musicRadioDetailFragment.class, audioJokelDetailFragment.class, audiofictionDetailFragment.class}) {
			java.lang.reflect.Field f = c.getDeclaredField("mIndex");
			f.setAccessible(true);
			f.setInt(null, 0);
		}
	}

	@After
	public void tearDown() {
		if (player != null) player.close();
	}

	private String url(String track) {
		return ts.root() + "audio/" + track + ".wav";
	}

	/** Opens an album grid or list as the home's "more" link does. */
	private AbsListView more(Class<? extends Fragment> screen, int count) {
		SDActivity.startActivity(RuntimeEnvironment.getApplication(), null, screen.getName());
		Activity a = player.open(SDActivity.class);
		PullToRefreshBase<?> pr = (PullToRefreshBase<?>) a.findViewById(screen == audioFictionMoreFragment.class ? R.id.prlv_listview : R.id.prlv_gridview);
		final AbsListView list = (AbsListView) pr.getRefreshableView();
		TestServer.waitFor(() -> rows(list) == count);
		return list;
	}

	private static int rows(AbsListView list) {
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - headers;
	}

	/** Taps album n of a grid or list, which opens its player; waits for its tracks. */
	private Activity album(AbsListView list, int n, String name) {
		int p = n + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		final Activity a = player.open(SDActivity.class);
		TestServer.waitFor(() -> name.equals(text(a, R.id.tv_titlename)));
		return a;
	}

	/** Taps album n of a grid or list after the server has dropped it (id): its player opens on an album that can't load. */
	private Activity dropped(AbsListView list, int n, String id) throws Exception {
		Path data = new File(ts.data, "audio.json").toPath();
		String json = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
		Files.write(data, json.replace("\"id\": \"" + id + "\"", "\"id\": \"" + id + "-gone\"").getBytes(StandardCharsets.UTF_8));
		int p = n + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		return player.open(SDActivity.class);
	}

	/** What the screens' event handlers threw: EventBus logs each and goes on. */
	private static List<Throwable> handlerErrors() {
		List<Throwable> errors = new ArrayList<>();
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Event"))
			if (l.throwable != null) errors.add(l.throwable);
		return errors;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, fromY + (toY - fromY) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, toY, 0));
	}

	/** The radio and joke grids show their albums; the fiction list pages on a pull up. */
	@Test
	@Config(qualifiers = "w360dp-h1200dp")
	public void albumGridsAndPagedFiction() throws Exception {
		player = new Player(ts, 1000);
		more(musicPlatelMoreFragment.class, 2);
		more(audioJokelMoreFragment.class, 2);
		AbsListView fiction = more(audioFictionMoreFragment.class, 4);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the first load's refresh ends
		drag((View) fiction.getParent().getParent(), 400, 50);
		TestServer.waitFor(() -> rows(fiction) == 5);
	}

	/** Play, next, previous, pause, seek and the playlist dialog move through a radio album; the service lets go at its end. */
	@Test
	public void nextAndPreviousMoveThroughAnAlbum() throws Exception {
		player = new Player(ts, 60000);
		Activity a = album(more(musicPlatelMoreFragment.class, 2), 0, "经典老歌");
		a.findViewById(R.id.iv_play).performClick();
		player.waitPlaying(url("r1_1"));
		a.findViewById(R.id.iv_next).performClick();
		player.waitPlaying(url("r1_2"));
		a.findViewById(R.id.iv_next).performClick();
		player.waitPlaying(url("r1_3"));
		a.findViewById(R.id.iv_next).performClick();
		player.waitPlaying(url("r1_1"));
		a.findViewById(R.id.iv_last).performClick();
		player.waitPlaying(url("r1_3"));

		// pause keeps the track, so play resumes it, after a seek too, and previous goes on from it
		a.findViewById(R.id.iv_play).performClick();
		TestServer.waitFor(() -> player.playing() == null);
		SeekBar seek = (SeekBar) a.findViewById(R.id.sb_p);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		ShadowLooper.idleMainLooper();
		assertNull(player.playing());
		a.findViewById(R.id.iv_play).performClick();
		player.waitPlaying(url("r1_3"));
		a.findViewById(R.id.iv_last).performClick();
		player.waitPlaying(url("r1_2"));

		a.findViewById(R.id.cb_playtree).performClick();
		ShadowLooper.idleMainLooper();
		Fragment screen = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
		DialogFragment dialog = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("musicPlayListFragmentDialog");
		ListView tracks = (ListView) ((PullToRefreshBase<?>) dialog.getView().findViewById(R.id.prlv_listview)).getRefreshableView();
		int p = tracks.getHeaderViewsCount();
		tracks.performItemClick(tracks.getAdapter().getView(p, null, tracks), p, p);
		player.waitPlaying(url("r1_1"));

		// the service, once ended, takes no more commands
		player.close();
		player = null;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.getIntentFilter().hasAction("com.tv.galsalia.module.main.tvLeShan.main.service.MUSICSERVICE_ACTION"));
	}

	/** At a track's end the album that plays goes on, though the joke player is open too; the fiction page follows its next chapter. */
	@Test
	public void autoNextGoesOnInTheAlbumThatPlays() throws Exception {
		player = new Player(ts, 1000);
		album(more(audioJokelMoreFragment.class, 2), 0, "乐山方言段子");
		Activity radio = album(more(musicPlatelMoreFragment.class, 2), 1, "嘉州民谣");
		radio.findViewById(R.id.iv_play).performClick();
		player.waitPlaying(url("r2_1"));
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		player.waitPlaying(url("r2_2"));

		final Activity fiction = album(more(audioFictionMoreFragment.class, 4), 1, "大佛守夜人");
		fiction.findViewById(R.id.iv_play).performClick();
		player.waitPlaying(url("f2_1"));
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		player.waitPlaying(url("f2_2"));
		TestServer.waitFor(() -> "第二章 石阶".equals(text(fiction, R.id.tv_programname)));
	}

	/** An album of one track plays; a shorter album opened after a longer one starts in its own range. */
	@Test
	public void oneTrackAndShorterAlbumsPlay() throws Exception {
		player = new Player(ts, 60000);
		Activity joke = album(more(audioJokelMoreFragment.class, 2), 1, "一分钟笑话");
		joke.findViewById(R.id.iv_play).performClick();
		player.waitPlaying(url("j2_1"));

		Activity longer = album(more(musicPlatelMoreFragment.class, 2), 0, "经典老歌");
		longer.findViewById(R.id.iv_last).performClick();
		player.waitPlaying(url("r1_3"));
		longer.finish();
		Activity shorter = album(more(musicPlatelMoreFragment.class, 2), 1, "嘉州民谣");
		shorter.findViewById(R.id.iv_next).performClick();
		player.waitPlaying(url("r2_1"));
	}

	/** On a fiction page whose album can't load, play, pause, previous, next, collect, the play list and the flying comments do nothing. */
	@Test
	public void fictionControlsWaitForTheAlbum() throws Exception {
		player = new Player(ts, 60000);
		Activity a = dropped(more(audioFictionMoreFragment.class, 4), 0, "f1");
		// the first play only marks the album as playing, so the second one pauses
		for (int id : new int[] {R.id.iv_play, R.id.iv_play, R.id.iv_last, R.id.iv_next, R.id.cb_collect, R.id.cb_playtree, R.id.cb_fly})
			a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(player.playing());
		assertEquals("暂停", text(a, R.id.tv_isplay));
	}

	/** A track ends while a page of the same kind whose album can't load is open: the album that plays goes on, for jokes, radio and fiction. */
	@Test
	public void aTrackEndsBesideAnAlbumThatCantLoad() throws Exception {
		player = new Player(ts, 1000);
		endsBeside(more(audioJokelMoreFragment.class, 2), 0, "乐山方言段子", "j1", 1, "j2");
		endsBeside(more(musicPlatelMoreFragment.class, 2), 0, "经典老歌", "r1", 1, "r2");
		endsBeside(more(audioFictionMoreFragment.class, 4), 1, "大佛守夜人", "f2", 0, "f1");
		assertEquals(Collections.emptyList(), handlerErrors());
	}

	/** Plays album n's first track, opens album m after the server dropped it (id), and lets the track end: the next one of album n plays. */
	private void endsBeside(AbsListView list, int n, String name, String playing, int m, String id) throws Exception {
		album(list, n, name).findViewById(R.id.iv_play).performClick();
		player.waitPlaying(url(playing + "_1"));
		dropped(list, m, id);
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		player.waitPlaying(url(playing + "_2"));
	}

	/** The sleep timer stops playback when its time is up; "off" cancels it; a seek after it stopped does nothing. */
	@Test
	public void sleepTimerStopsPlayback() throws Exception {
		player = new Player(ts, 60 * 60000);
		Activity a = album(more(musicPlatelMoreFragment.class, 2), 0, "经典老歌");
		a.findViewById(R.id.iv_play).performClick();
		player.waitPlaying(url("r1_1"));

		timer(a, R.id.tv_time_1);
		timer(a, R.id.tv_time_0);
		ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
		assertEquals(url("r1_1"), player.playing());

		timer(a, R.id.tv_time_1);
		ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
		assertNull(player.playing());
		SeekBar seek = (SeekBar) a.findViewById(R.id.sb_p);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		ShadowLooper.idleMainLooper();
		player.run();
		assertNull(player.playing());
	}

	/** The sleep-timer dialog opened again shows the choice to close after the current track. */
	@Test
	public void sleepTimerShowsCloseAfterTheTrack() throws Exception {
		player = new Player(ts, 60000);
		Activity a = album(more(musicPlatelMoreFragment.class, 2), 0, "经典老歌");
		timer(a, R.id.tv_time_6);
		a.findViewById(R.id.cb_timeoff).performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment d = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("musicRadio");
		assertEquals("播完当前后自动关闭", ((TextView) d.getView().findViewById(R.id.tv_closttime_hint)).getText().toString());
	}

	/** Chooses a time in the sleep-timer dialog and confirms it. */
	private static void timer(Activity a, int choice) {
		a.findViewById(R.id.cb_timeoff).performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment d = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("musicRadio");
		d.getView().findViewById(choice).performClick();
		d.getView().findViewById(R.id.ll_open).performClick();
		ShadowLooper.idleMainLooper();
	}
}
