/*
 * setUp starts the server, clears the TVLsApi singleton, and builds a Player whose tracks last
 * 60000 ms. It then registers account 10001 with a head image and coins on the server and saves
 * that uid in the app, so the tests start logged in; tearDown undoes each step. album() is the
 * path into a player screen, and tap() waits for the toast that answers a server call. favs()
 * reads the server-side favourites, and sprites() reads the comments the flying view holds.
 */
package com.tv.galsalia.module.main.tvLeShan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.audioFictionMoreFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail.audiofictionDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate.musicPlatelMoreFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate.musicRadioDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.service.Player;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.module.newsinfo.views.CommentDialogFragment;
import com.tv.galsalia.module.newsinfo.views.flyview.NewsFlyView;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import galsalia.tv.lstv.R;

/** Favourites and comments of the album players, and the favourites list of the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	private TestServer ts;
	private Player player;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		freshApi();
		// At 60000 ms each, the tracks keep playing for the whole test.
		player = new Player(ts, 60000);
		JsonObject u = new JsonObject();
		u.addProperty("uid", "10001");
		u.addProperty("head_img", ts.root() + "img/home_card.png");
		u.addProperty("coin", 100);
		// The server's accounts map is keyed by uid. The head_img set here is expected later on a
		// posted comment.
		ts.server.map("accounts").add("10001", u);
		new UserDataUtils(RuntimeEnvironment.getApplication()).saveUid("10001");
	}

	@After
	public void tearDown() throws Exception {
		player.close();
		// Clearing the uid leaves the next test logged out unless it saves one.
		new UserDataUtils(RuntimeEnvironment.getApplication()).saveUid("");
		freshApi();
	}

	/** TVLsApi keeps the context of the test that made it, whose saved user is not this test's: each test makes its own. */
	private static void freshApi() throws ReflectiveOperationException {
		Field api = TVLsApi.class.getDeclaredField("api");
		api.setAccessible(true);
		// Nulling the private static field leaves no TVLsApi instance behind from this test.
		api.set(null, null);
	}

	/** Opens album n of a "more" grid or list as the home's link does; waits for its player. */
	private Activity album(Class<? extends Fragment> more, int n, String name) {
		// A null bundle hosts the "more" fragment with no arguments.
		SDActivity.startActivity(RuntimeEnvironment.getApplication(), null, more.getName());
		Activity a = player.open(SDActivity.class);
		// The audio fiction "more" is a list while the others are grids, so the pull-to-refresh id
		// follows the class.
		PullToRefreshBase<?> pr = (PullToRefreshBase<?>) a.findViewById(more == audioFictionMoreFragment.class ? R.id.prlv_listview : R.id.prlv_gridview);
		final AbsListView list = (AbsListView) pr.getRefreshableView();
		// A GridView has no headers or footers. For a ListView, album n sits at adapter position n
		// + headers, so n = 1 with one header is position 2.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		// A strict greater-than ensures that item n exists among the rows beside the headers and
		// footers.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > n + headers + footers);
		// Position and id are both the shifted index, and the row view comes from the adapter at
		// that index.
		list.performItemClick(list.getAdapter().getView(n + headers, null, list), n + headers, n + headers);
		// The album click started another SDActivity hosting the player, which open pops and
		// builds.
		final Activity p = player.open(SDActivity.class);
		// The album's name in the title bar shows that its data has arrived.
		TestServer.waitFor(() -> name.equals(((TextView) p.findViewById(R.id.tv_titlename)).getText().toString()));
		return p;
	}

	private JsonArray favs() {
		// With no entry for the user, an empty array is returned, so size() reads 0 before any
		// favourite exists.
		return ts.server.map("audio_favs").has("10001") ? ts.server.map("audio_favs").getAsJsonArray("10001") : new JsonArray();
	}

	/** Taps the view and waits for the toast of the reply. */
	private static void tap(View v, String toast) {
		// Resetting first stops an earlier toast with the same text from satisfying the wait.
		ShadowToast.reset();
		v.performClick();
		TestServer.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void slideLeft(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		// The swipe runs along the row's vertical middle, from 10 px inside the right edge to x =
		// 10.
		float y = row.getTop() + row.getHeight() / 2f, x0 = list.getWidth() - 10, x1 = 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		// Five MOVE events, 10 ms apart, each cover a fifth of the way. With a width of 480 they
		// land at x 378, 286, 194, 102 and 10.
		for (int i = 1; i <= 5; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
	}

	/** Collected albums are listed in the personal centre, open their own player, and go with a slide and delete. */
	@Test
	public void collectThenListThenDelete() throws Exception {
		final Activity radio = album(musicPlatelMoreFragment.class, 0, "经典老歌");
		final CheckBox box = (CheckBox) radio.findViewById(R.id.cb_collect);
		// The server holds no favourite yet, so the box starts unchecked.
		assertFalse(box.isChecked());
		// logged out, a tap asks for a log-in and leaves the box as the server has it
		new UserDataUtils(RuntimeEnvironment.getApplication()).saveUid("");
		box.performClick();
		// The main looper is idled so the log-in dialog's commit runs before it is looked up.
		ShadowLooper.idleMainLooper();
		assertNotNull(((FragmentActivity) radio).getSupportFragmentManager().findFragmentByTag("login_dialog"));
		assertFalse(box.isChecked());
		// The uid is restored so that the following taps reach the server as user 10001.
		new UserDataUtils(RuntimeEnvironment.getApplication()).saveUid("10001");
		tap(box, "收藏成功");
		assertTrue(box.isChecked());
		// The server now lists one favourite for the user.
		assertEquals(1, favs().size());
		// the box follows the new state: a second tap lets the album go, a third collects it again
		tap(box, "取消收藏成功");
		assertFalse(box.isChecked());
		assertEquals(0, favs().size());
		tap(box, "收藏成功");
		// Album 1 of the audio fiction list gives a second kind of favourite.
		final Activity book = album(audioFictionMoreFragment.class, 1, "大佛守夜人");
		tap(book.findViewById(R.id.cb_collect), "收藏成功");
		// There are two entries: the radio collected again and the book.
		assertEquals(2, favs().size());

		// the personal centre's favourites, the latest first
		player.start(lsUserMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), lsUserMainActivity.class)).findViewById(R.id.tv_user_collect).performClick();
		Activity a = player.open(SDActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.d_listview);
		// Child views only exist once the list has laid out both rows.
		TestServer.waitFor(() -> list.getChildCount() == 2);
		// The book was collected after the radio, so it comes first.
		assertEquals("大佛守夜人", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("那些年我们一起听过的歌", ((TextView) list.getChildAt(1).findViewById(R.id.tv_info)).getText().toString());

		// a row opens the player of its kind, for its album
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The started intent is read from the application's record and popped, so the next click's
		// intent is read fresh.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(audiofictionDetailFragment.class.getName(), opened.getStringExtra(SDActivity.KEY_FRAGMENT));
		assertEquals("f2", opened.getStringExtra("id"));
		assertEquals("f2", opened.getStringExtra("pid"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(musicRadioDetailFragment.class.getName(), opened.getStringExtra(SDActivity.KEY_FRAGMENT));
		assertEquals("r1", opened.getStringExtra("id"));

		// a slide shows the row's delete, which lets the album go on the server and in the list
		slideLeft(list, list.getChildAt(0));
		View delete = list.getChildAt(0).findViewById(R.id.rl_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// The wait covers both the server's list and the adapter, since each is updated by its own
		// step.
		TestServer.waitFor(() -> favs().size() == 1 && list.getAdapter().getCount() == 1);
		assertEquals("r1", favs().get(0).getAsJsonObject().get("id").getAsString());
		// The child count drops only after the list has laid out again.
		TestServer.waitFor(() -> list.getChildCount() == 1);
		assertEquals("经典老歌", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
	}

	/** A comment on a track is posted with the user's head and flies across the player, here and when it is opened again. */
	@Test
	public void aCommentPostedIsListed() throws Exception {
		Activity radio = album(musicPlatelMoreFragment.class, 0, "经典老歌");
		// The comment button adds a dialog tagged "comment", which the next line waits for.
		radio.findViewById(R.id.iv_comment).performClick();
		TestServer.waitFor(() -> ((FragmentActivity) radio).getSupportFragmentManager().findFragmentByTag("comment") != null);
		final CommentDialogFragment box = (CommentDialogFragment) ((FragmentActivity) radio).getSupportFragmentManager().findFragmentByTag("comment");
		ViewGroup boxView = (ViewGroup) box.getView();
		((EditText) boxView.getChildAt(0)).setText("好听");
		boxView.getChildAt(1).performClick();
		// The dialog is removed once the post completes, so waiting on isAdded orders the server
		// checks after it.
		TestServer.waitFor(() -> !box.isAdded());
		// on the track shown (radio, type 1)
		assertEquals(1, ts.server.map("audio_comments").size());
		String track = ts.server.map("audio_comments").keySet().iterator().next();
		// The key begins with the type, then the album and track, as in "1/r1_" for radio album
		// r1.
		assertTrue(track, track.startsWith("1/r1_"));
		JsonObject c = ts.server.map("audio_comments").getAsJsonArray(track).get(0).getAsJsonObject();
		assertEquals("好听", c.get("msg").getAsString());
		// The comment carries the head image of the account registered in setUp.
		assertEquals(ts.root() + "img/home_card.png", c.get("head_img").getAsString());
		// The posted comment starts flying on this screen at once.
		assertEquals(1, sprites(radio).size());

		radio.finish();
		final Activity again = album(musicPlatelMoreFragment.class, 0, "经典老歌");
		((CheckBox) again.findViewById(R.id.cb_fly)).performClick();
		TestServer.waitFor(() -> sprites(again).size() == 1);
		Object sprite = sprites(again).get(0);
		// The sprite's private field "comment" holds its text and is read by reflection.
		Field text = sprite.getClass().getDeclaredField("comment");
		text.setAccessible(true);
		assertEquals("好听", text.get(sprite));
		assertEquals(View.VISIBLE, again.findViewById(R.id.news_info_fly).getVisibility());
		// hits records request paths, which shows that the comment list was fetched from the
		// server.
		assertTrue(ts.server.hits.contains("api/music_radio_comment_list"));
	}

	/** The comments that the player's flying view has now. */
	private static List<?> sprites(Activity a) {
		try {
			Field f = NewsFlyView.class.getDeclaredField("list");
			f.setAccessible(true);
			return (List<?>) f.get(a.findViewById(R.id.news_info_fly));
		} catch (ReflectiveOperationException e) {
			// A reflective failure becomes an AssertionError, so callers need no checked
			// exception.
			throw new AssertionError(e);
		}
	}
}
