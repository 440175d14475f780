/*
 * Robolectric tests for the post screens, run as one seeded user: setUp starts a fresh TestServer,
 * stores account 20001 on it and saves that uid locally so every screen acts as that user. Each
 * test builds real activities, follows the intent the last tap started through next, and learns
 * that replies have landed by waiting on what the server recorded (its hits log and the bao_votes
 * map). openFirstPost is the shared way into a post's detail screen, and it returns only after
 * both of that screen's start loads are answered. The upload test works the photo strip through
 * pick and delete.
 */
package com.tv.galsalia.module.bao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.bao.ui.comment.BaoCommentActivity;
import com.tv.galsalia.module.bao.ui.main.BfActivity;
import com.tv.galsalia.module.bao.ui.upload.BaoUploadActivity;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaoTest {
	/**
	 * A new server for each test, made in setUp; the tests read its stored maps and its log of
	 * requests.
	 */
	private TestServer ts;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		JsonObject u = new JsonObject();
		u.addProperty("uid", "20001");
		u.addProperty("phone", "13800002001");
		u.addProperty("nick_name", "测试用户");
		u.addProperty("head_img", "");
		u.addProperty("coin", 100);
		// The account is keyed by the same uid that saveUid stores below, so the server finds the
		// user the app sends.
		ts.server.map("accounts").add("20001", u);
		new UserDataUtils(RuntimeEnvironment.getApplication()).saveUid("20001");
	}

	/**
	 * Takes the intent the application started last and checks that it names cls. It then builds
	 * that activity from the same intent through create, start and resume, so the extras travel
	 * with it. If nothing was started, the intent is null and the check fails.
	 */
	private <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Counts only the data rows. For example, 3 posts with one header and one footer give getCount
	 * 5 and rows 3.
	 */
	private static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The list of menu 112, its first post opened: the detail screen with its comments loaded. */
	private SDActivity openFirstPost() {
		BfActivity list = Robolectric.buildActivity(BfActivity.class).setup().get();
		final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.bao_list_lv)).getRefreshableView();
		TestServer.waitFor(() -> rows(lv) == 3);
		// The position right after the headers is the first post.
		lv.performItemClick(lv, lv.getHeaderViewsCount(), 0);
		SDActivity detail = next(SDActivity.class);
		final ListView comments = comments(detail);
		TestServer.waitFor(() -> rows(comments) == 2);
		// the screen loads twice at its start (setRefreshing and its own request): let the second
		// reply land too, or it ends a later pull-down before that pull's load starts
		TestServer.waitFor(() -> Collections.frequency(ts.server.hits, "api/bao_details") >= 2);
		// The condition never holds, so this only lets up to 1000 ms pass for replies still in
		// flight.
		TestServer.waitFor(() -> false, 1000);
		return detail;
	}

	private static ListView comments(SDActivity detail) {
		return ((PullToRefreshListView) detail.findViewById(R.id.bao_info_list)).getRefreshableView();
	}

	/** A view of the post drawn above the comments. */
	private static TextView head(SDActivity detail, int id) {
		ListView lv = comments(detail);
		// The last header is the one that draws the post. A view built fresh from the adapter
		// shows the post's current counts without a scroll.
		return (TextView) lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv).findViewById(id);
	}

	@Test
	public void aPostShowsItsCommentsAndKeepsOneVote() {
		SDActivity detail = openFirstPost();
		assertEquals("2条评论", head(detail, R.id.bao_item_more_comment).getText().toString());
		TextView zan = head(detail, R.id.bao_item_zan);
		TextView cai = head(detail, R.id.bao_item_cai);
		// The up-vote count starts at 12 and the tap raises it to 13 on screen before the server
		// answers. The wait then holds until bao_votes has an entry for post 1.
		assertEquals("12", zan.getText().toString());
		zan.performClick();
		assertEquals("13", zan.getText().toString());
		TestServer.waitFor(() -> ts.server.map("bao_votes").has("1"));
		// spent: the up vote takes no more taps, the down vote is refused once voted
		assertFalse(zan.hasOnClickListeners());
		cai.performClick();
		// The down count stays at 1, so the refused tap changed nothing.
		assertEquals("1", cai.getText().toString());

		// the post opened again keeps the vote: the server counts it, the buttons stay spent
		detail.finish();
		SDActivity again = openFirstPost();
		zan = head(again, R.id.bao_item_zan);
		assertEquals("13", zan.getText().toString());
		assertFalse(zan.hasOnClickListeners());
		head(again, R.id.bao_item_cai).performClick();
		// Post 1 still holds one vote entry, so neither the reopened screen nor its down tap added
		// a second one.
		assertEquals(1, ts.server.map("bao_votes").getAsJsonObject("1").size());
	}

	/** A post's sound plays from its button, and its player is let go when the screen closes. */
	@Test
	public void aPostsSoundEndsWithItsScreen() {
		// Every source is given a 60000 ms length, so the shadow player can prepare and start it.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		final MediaPlayer[] made = new MediaPlayer[1];
		// Keeps the player the screen creates, so the test can read its state later.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made[0] = player);
		BfActivity list = Robolectric.buildActivity(BfActivity.class).setup().get();
		final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.bao_list_lv)).getRefreshableView();
		TestServer.waitFor(() -> rows(lv) == 3);
		// the second post has a sound
		lv.performItemClick(lv, lv.getHeaderViewsCount() + 1, 1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A controller is kept here, unlike in next, so the screen can be driven through pause,
		// stop and destroy.
		ActivityController<SDActivity> detail = Robolectric.buildActivity(SDActivity.class, intent).setup();
		final View sound = detail.get().findViewById(R.id.bao_item_audio_bg);
		// The audio view's tag ends with the sound's file name once the post has loaded.
		TestServer.waitFor(() -> String.valueOf(sound.getTag()).endsWith("f1_1.wav"));
		// both loads of the screen's start answered before it closes
		TestServer.waitFor(() -> Collections.frequency(ts.server.hits, "api/bao_details") >= 2);
		TestServer.waitFor(() -> false, 1000);
		sound.performClick();
		TestServer.waitFor(() -> made[0] != null && shadowOf(made[0]).getState() == ShadowMediaPlayer.State.STARTED);
		// After destroy the player must reach END, the state a released shadow player is in.
		detail.pause().stop().destroy();
		TestServer.waitFor(() -> shadowOf(made[0]).getState() == ShadowMediaPlayer.State.END);
	}

	@Test
	public void aReplyToACommentIsSentAndShown() {
		SDActivity detail = openFirstPost();
		final ListView comments = comments(detail);
		// Tapping the first comment opens the reply screen for it.
		comments.performItemClick(comments, comments.getHeaderViewsCount(), 0);
		BaoCommentActivity reply = next(BaoCommentActivity.class);
		((EditText) reply.findViewById(R.id.bao_comment_edit)).setText("同感");
		reply.findViewById(R.id.bao_comment_send).performClick();
		// The reply screen closes itself after the send, which marks the send as done.
		TestServer.waitFor(reply::isFinishing);

		// pull down: the reload shows the reply first
		((PullToRefreshListView) detail.findViewById(R.id.bao_info_list)).setRefreshing();
		TestServer.waitFor(() -> rows(comments) == 3);
		// The newest comment is first, so the reply sits at the first data row.
		int first = comments.getHeaderViewsCount();
		assertEquals("回复小雨：同感", ((TextView) comments.getAdapter().getView(first, null, comments)
				.findViewById(R.id.bao_comment_item_text)).getText().toString());
	}

	/** Taps add on the upload screen, chooses the album and picks a file holding text. */
	private static void pick(BaoUploadActivity upload, String text) throws Exception {
		// Idling after each step lets the dialog show, the item click run, and the result reach
		// the screen.
		upload.findViewById(R.id.bao_add_photo_btn_add_pic).performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment chooser = (DialogFragment) upload.getSupportFragmentManager().findFragmentByTag("select_photo");
		shadowOf((AlertDialog) chooser.getDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		// The file holds the given text, so the test can later tell from its contents which pick a
		// cell holds.
		File photo = File.createTempFile("photo", ".jpg");
		photo.deleteOnExit();
		Files.write(photo.toPath(), text.getBytes(StandardCharsets.UTF_8));
		// The request for result that the album choice started is answered with RESULT_OK and the
		// file's Uri, as a gallery would.
		Intent asked = shadowOf(upload).getNextStartedActivityForResult().intent;
		shadowOf(upload).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowLooper.idleMainLooper();
	}

	/** Deletes cell i of the photos, its delete button shown by a long tap. */
	private static void delete(ViewGroup cells, int i) {
		ViewGroup cell = (ViewGroup) cells.getChildAt(i);
		// The delete button is child 1 of a cell. The long tap is sent only while that button is
		// hidden.
		if (cell.getChildAt(1).getVisibility() != View.VISIBLE) cell.performLongClick();
		cell.getChildAt(1).performClick();
	}

	/** Photos added after a delete keep each its own file; with one photo left, add opens the chooser again. */
	@Test
	public void addedPhotosKeepTheirOwnFiles() throws Exception {
		BfActivity list = Robolectric.buildActivity(BfActivity.class).setup().get();
		list.findViewById(R.id.head_view_btn_right).performClick();
		BaoUploadActivity upload = next(BaoUploadActivity.class);
		ViewGroup cells = (ViewGroup) upload.findViewById(R.id.bao_add_photo_scroll_l);
		// Three picks give cells 1, 2 and 3. Deleting cell 0 and picking 4 must give 2, 3, 4, so
		// the new photo takes no other cell's file.
		for (String photo : new String[] {"1", "2", "3"}) pick(upload, photo);
		delete(cells, 0);
		pick(upload, "4");
		List<String> shown = new ArrayList<>();
		// Every child but the last is a photo cell whose tag is its file path; the contents read
		// from that path are what gets compared.
		for (int i = 0; i < cells.getChildCount() - 1; i++)
			shown.add(new String(Files.readAllBytes(new File((String) cells.getChildAt(i).getTag()).toPath()), StandardCharsets.UTF_8));
		assertEquals(Arrays.asList("2", "3", "4"), shown);

		delete(cells, 0);
		delete(cells, 0);
		// With two cells removed one photo is left, and the add button must still open the
		// chooser.
		upload.findViewById(R.id.bao_add_photo_btn_add_pic).performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment chooser = (DialogFragment) upload.getSupportFragmentManager().findFragmentByTag("select_photo");
		assertTrue(chooser != null && chooser.getDialog().isShowing());
	}
}
