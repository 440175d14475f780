/*
 * Tests the audio download feature end to end under Robolectric against the local TestServer. A
 * Player sets up each screen the app starts and hands MusicService its start intents;
 * downloadFirstAlbum queues every track of the first radio album, and myDownloads opens the
 * personal centre's downloads list and then that album's track rows. row() reads the download
 * database directly for progress and state, while served() and local() pair each track's server
 * file with its downloaded file. setUp and tearDown reset the download singletons through fresh(),
 * and tearDown also deletes the downloaded files.
 */
package com.tv.galsalia.module.main.tvLeShan.user.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.sun.net.httpserver.HttpServer;
import com.tv.galsalia.DownLoadMusicDB;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate.musicPlatelMoreFragment;
import com.tv.galsalia.module.main.tvLeShan.main.service.MusicService;
import com.tv.galsalia.module.main.tvLeShan.main.service.Player;
import com.tv.galsalia.module.main.tvLeShan.user.lsUserMainActivity;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.utils.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import galsalia.tv.lstv.R;

/** Episodes chosen in a player download into "My downloads", where they pause, fail, retry, play offline and go. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private TestServer ts;
	private Player player;
	private Application app;
	/**
	 * The MediaPlayer the app created most recently, recorded by the listener set in setUp; the
	 * offline test reads its data source.
	 */
	private MediaPlayer created;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// Clears any singletons that an earlier test in the same process left behind, before this
		// test's screens reach them.
		fresh();
		player = new Player(ts, 60000);
		ShadowMediaPlayer.setCreateListener((p, shadow) -> created = p);
	}

	@After
	public void tearDown() throws Exception {
		player.close();
		// the files would outlive the test (the players play a downloaded track from its file)
		for (File f : new File(CacheUtils.DIR_CACHE_DOWNMUSIC).listFiles()) f.delete();
		// Closes the database this test opened and clears the singletons again.
		fresh();
	}

	/** The app's download singletons hold the database of the test that made them: each test has its own. */
	private static void fresh() throws ReflectiveOperationException {
		// Only the DownLoadMusicUtils singleton holds this field, so it is read from that instance
		// alone.
		Field db = DownLoadMusicUtils.class.getDeclaredField("helper");
		db.setAccessible(true);
		for (Field f : new Field[] {DownLoadMusicUtils.class.getDeclaredField("mInstance"), DownloadManager.class.getDeclaredField("instance")}) {
			f.setAccessible(true);
			// The field's declared type picks out DownLoadMusicUtils; its database is closed
			// before the reference is dropped, while DownloadManager's instance is only nulled.
			if (f.getType() == DownLoadMusicUtils.class && f.get(null) != null) ((SQLiteDatabase) db.get(f.get(null))).close();
			f.set(null, null);
		}
	}

	private File served(String track) {
		// The server's copy of a track, for example ts.data/audio/r1_2.wav for "r1_2".
		return new File(ts.data, "audio/" + track + ".wav");
	}

	private static File local(String name, String track) {
		// The parts are joined with no separator: local("甜蜜蜜", "r1_2") gives DIR_CACHE_DOWNMUSIC +
		// "甜蜜蜜r1_2.mp3".
		return new File(CacheUtils.DIR_CACHE_DOWNMUSIC + name + track + ".mp3");
	}

	private DownLoadMusicDB row(String track) {
		// Scans every row stored under "musicItems" for the track id and returns null when none
		// matches, which the delete test relies on.
		for (DownLoadMusicDB d : DownLoadMusicUtils.getInstance(app).searchMusicDB("musicItems"))
			if (d.getM_id().equals(track)) return d;
		return null;
	}

	/** From the radio grid, the first album's player, its download picker: all its tracks. */
	private void downloadFirstAlbum() {
		// Starts the host SDActivity with the radio grid's fragment class; player.open then takes
		// that start and sets the screen up.
		SDActivity.startActivity(app, null, musicPlatelMoreFragment.class.getName());
		Activity grid = player.open(SDActivity.class);
		final AbsListView albums = (AbsListView) ((PullToRefreshBase<?>) grid.findViewById(R.id.prlv_gridview)).getRefreshableView();
		// The example data has two albums; the first one is clicked through its own item view.
		TestServer.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
		albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
		final Activity radio = player.open(SDActivity.class);
		// The title shows the album's name once the album screen has loaded it.
		TestServer.waitFor(() -> "经典老歌".equals(((TextView) radio.findViewById(R.id.tv_titlename)).getText().toString()));
		radio.findViewById(R.id.cb_down).performClick();
		Activity picker = player.open(SDActivity.class);
		ListView tracks = (ListView) picker.findViewById(R.id.listview);
		// The first album has three tracks, r1_1 to r1_3.
		assertEquals(3, tracks.getAdapter().getCount());
		picker.findViewById(R.id.rl_all).performClick();
		picker.findViewById(R.id.ll_down).performClick();
		// Selecting all and tapping download queues the tracks and closes the picker.
		assertTrue(picker.isFinishing());
	}

	/** The personal centre's "My downloads", the album's row, and its track list. */
	private ListView myDownloads(String info, int rows) {
		// info is the album row's summary, for example "已下载2首", and rows is the number of track
		// rows expected.
		player.start(lsUserMainActivity.class, new Intent(app, lsUserMainActivity.class)).findViewById(R.id.tv_user_down).performClick();
		Activity main = player.open(SDActivity.class);
		final ListView albums = (ListView) main.findViewById(R.id.d_listview);
		// Waits for exactly one album row, since all tracks come from one album.
		TestServer.waitFor(() -> albums.getChildCount() == 1);
		assertEquals("经典老歌", text(albums.getChildAt(0), R.id.tv_name));
		assertEquals(info, text(albums.getChildAt(0), R.id.tv_info));
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		final ListView list = (ListView) player.open(SDActivity.class).findViewById(R.id.d_listview);
		TestServer.waitFor(() -> list.getChildCount() == rows);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits, with the clock running, until the row shows that state. */
	private static void waitState(final ListView list, final int row, String state) {
		TestServer.waitFor(() -> {
			// Each poll advances the main looper by 100 ms, so posted progress updates and timers
			// run between checks.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return state.equals(text(list.getChildAt(row), R.id.tv_down_state));
		});
	}

	/** A download reaches 100 % with the server's bytes and stays finished; a failed one says so, and a tap tries again. */
	@Test
	public void downloadsReachAHundredPercentAndFailuresRetry() throws Exception {
		// Keeps r1_3's bytes and deletes the server's copy, so that track's download fails until
		// the file is written back.
		byte[] missing = Files.readAllBytes(served("r1_3").toPath());
		assertTrue(served("r1_3").delete());
		downloadFirstAlbum();
		// r1_3 has to leave the running list as well, so this waits for its failure as well as the
		// two finished tracks.
		TestServer.waitFor(() -> row("r1_1").getCurrentSize() == 100 && row("r1_2").getCurrentSize() == 100
				&& DownloadManager.getInstance(app).getDownloadingList().isEmpty());
		assertArrayEquals(Files.readAllBytes(served("r1_1").toPath()), Files.readAllBytes(local("月亮代表我的心", "r1_1").toPath()));
		assertArrayEquals(Files.readAllBytes(served("r1_2").toPath()), Files.readAllBytes(local("甜蜜蜜", "r1_2").toPath()));
		assertEquals(DownloadManager.STATE_DOWNLOADED, row("r1_1").getDownloadState().intValue());

		// The summary counts the two finished tracks, but the list still shows all three rows.
		ListView list = myDownloads("已下载2首", 3);
		assertEquals("下载完毕100%", text(list.getChildAt(0), R.id.tv_down_state));
		assertEquals(100, ((ProgressBar) list.getChildAt(1).findViewById(R.id.pb_p)).getProgress());
		assertEquals("等待下载", text(list.getChildAt(2), R.id.tv_down_state));
		// The first tap retries while the file is still missing, so the row moves to the failed
		// state.
		list.performItemClick(list.getChildAt(2), 2, 2);
		waitState(list, 2, "下载失败");
		Files.write(served("r1_3").toPath(), missing);
		// With the file restored, a second tap downloads the track again and the saved bytes match
		// it.
		list.performItemClick(list.getChildAt(2), 2, 2);
		waitState(list, 2, "下载完毕100%");
		assertArrayEquals(missing, Files.readAllBytes(local("童年", "r1_3").toPath()));
	}

	/** A finished track plays from its file when the server no longer has it; a deleted track takes its file and row along, not its album's. */
	@Test
	public void aDownloadedTrackPlaysOfflineAndDeletes() throws Exception {
		downloadFirstAlbum();
		TestServer.waitFor(() -> DownloadManager.getInstance(app).getDownloadingList().isEmpty() && row("r1_3").getCurrentSize() == 100);
		final ListView list = myDownloads("已下载3首", 3);
		// The server copies are deleted and the logged hits cleared, so any request made during
		// playback would show.
		for (String t : new String[] {"r1_1", "r1_2", "r1_3"}) assertTrue(served(t).delete());
		ts.server.hits.clear();

		list.performItemClick(list.getChildAt(0), 0, 0);
		final Activity offline = player.open(SDActivity.class);
		TestServer.waitFor(() -> "月亮代表我的心".equals(((TextView) offline.findViewById(R.id.tv_programname)).getText().toString()));
		String file = local("月亮代表我的心", "r1_1").getPath();
		// Player registered only the URLs from audio.json; the local file needs its own media
		// entry before the shadow player can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, 0));
		offline.findViewById(R.id.iv_play).performClick();
		TestServer.waitFor(() -> {
			// Each poll hands the service any start intents that the play tap sent.
			player.run();
			return MusicService.mediaPlayerIsPlay();
		});
		assertEquals(DataSource.toDataSource(file), shadowOf(created).getDataSource());
		// No request reached the server, so the track played from its file alone.
		assertTrue(ts.server.hits.isEmpty());
		offline.finish();

		long t = SystemClock.uptimeMillis();
		// Swipes the second row left at its vertical middle: down at x 400, five moves 60 px apart
		// to x 100 over 50 ms, then up, revealing its delete button.
		View second = list.getChildAt(1);
		float y = second.getTop() + second.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		for (int i = 1; i <= 5; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 400 - 60 * i, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y, 0));
		// Kept before the delete, because the adapter drops the item afterwards.
		MusicDetailListModel deleted = (MusicDetailListModel) list.getAdapter().getItem(1);
		second.findViewById(R.id.rl_delete).performClick();
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		// the deleted track is not queued to download again
		assertEquals(DownloadManager.STATE_DELATE, deleted.getDownloadState());
		assertFalse(local("甜蜜蜜", "r1_2").exists());
		assertEquals(null, row("r1_2"));
		assertTrue(local("童年", "r1_3").exists());
		// The album row stays, and its summary now counts two tracks.
		myDownloads("已下载2首", 2);
	}

	/** Tracks served without a length (chunked) finish as downloaded and leave the running downloads. */
	@Test
	public void downloadsWithoutALengthFinish() throws Exception {
		// Binds to port 0, so the system picks a free port, read back at the URL rewrite.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", x -> {
			byte[] body = Files.readAllBytes(new File(ts.data, x.getRequestURI().getPath()).toPath());
			// A length of 0 makes HttpServer send the body in chunks with no Content-Length.
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write(body);
			x.close();
		});
		chunked.start();
		try {
			Path audio = new File(ts.data, "audio.json").toPath();
			String json = new String(Files.readAllBytes(audio), StandardCharsets.UTF_8);
			// Only track URLs that start with "{root}audio/r1_" are pointed at the chunked server;
			// every other URL in audio.json keeps the test server.
			Files.write(audio, json.replace("{root}audio/r1_", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/audio/r1_").getBytes(StandardCharsets.UTF_8));
			downloadFirstAlbum();
			TestServer.waitFor(() -> row("r1_1").getCurrentSize() == 100 && row("r1_2").getCurrentSize() == 100 && row("r1_3").getCurrentSize() == 100
					&& DownloadManager.getInstance(app).getDownloadingList().isEmpty());
		} finally {
			// Stops in finally, so the port is released even when the wait fails.
			chunked.stop(0);
		}
		assertEquals(DownloadManager.STATE_DOWNLOADED, row("r1_2").getDownloadState().intValue());
		assertArrayEquals(Files.readAllBytes(served("r1_2").toPath()), Files.readAllBytes(local("甜蜜蜜", "r1_2").toPath()));
		myDownloads("已下载3首", 3);
	}
}
