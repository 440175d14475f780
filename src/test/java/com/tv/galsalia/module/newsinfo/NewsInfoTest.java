/*
 * Robolectric tests that open news items in WebInformationActivity against a TestServer started
 * fresh before each test. They check which fragment each open_flag puts in main_layout_root and
 * what the article screen then does. Helpers build the launch intent from an InformationInFo, read
 * the fragment shown, and walk the view tree for text or a WebView, since several views are
 * reached by position rather than id. Replies arrive asynchronously, so every check on loaded
 * content first waits through TestServer.waitFor. The like-and-comment test depends on its order:
 * like while logged out, add the server account before saving its uid, and post the comment before
 * reopening the article.
 */
package com.tv.galsalia.module.newsinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.views.CommentDialogFragment;
import com.tv.galsalia.module.weipaly.WeiPlayFragment;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsInfoTest {
	/**
	 * Created anew in setUp for every test; root() prefixes each served URL, and server.hits and
	 * server.map(...) are what the assertions read back.
	 */
	private TestServer ts;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
	}

	/** Opens a news item as the list rows and home cards do (WebInformationActivity.showNewsInfo). */
	private FragmentActivity open(String nid, String open_flag, String news_url) {
		// Only nid, open_flag and news_url are set; every other field keeps the bean's default.
		InformationInFo info = new InformationInFo();
		info.setNid(nid);
		info.setOpen_flag(open_flag);
		info.setNews_url(news_url);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebInformationActivity.class);
		intent.putExtra("info", info);
		// setup() runs create, start and resume, so the fragment is attached when this returns,
		// but the article request may still be pending.
		return Robolectric.buildActivity(WebInformationActivity.class, intent).setup().get();
	}

	/**
	 * Null when nothing has been placed in main_layout_root.
	 */
	private static Fragment shown(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
	}

	/**
	 * Depth-first search that returns true at the first TextView at or below v whose text contains
	 * the given string as a substring, and false only after the whole subtree has been searched.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void eachOpenFlagOpensItsScreenWithTheServersArticle() {
		// 2: an HTML body, its images capped at 300px
		final FragmentActivity html = open("6", "2", "");
		assertTrue(shown(html) instanceof HtmlPaserFragment);
		TestServer.waitFor(() -> shows(html.getWindow().getDecorView(), "市政府召开第十次常务会议"));
		final View root = html.findViewById(R.id.news_info_html_paser_root);
		// getLastLoadDataWithBaseURL stays null until the WebView's first loadDataWithBaseURL
		// call, so reading data before this wait would throw.
		TestServer.waitFor(() -> shadowOf(web(root)).getLastLoadDataWithBaseURL() != null);
		String body = shadowOf(web(root)).getLastLoadDataWithBaseURL().data;
		// The HTML must hold the article text, carry width="300px" for images, and contain no
		// height attribute anywhere in it.
		assertTrue(body, body.contains("会议研究部署了近期重点工作") && body.contains("width=\"300px\"") && !body.contains("height"));

		// 3: a list of text, image and video items under the title
		final FragmentActivity arr = open("7", "3", "");
		assertTrue(shown(arr) instanceof ArrayPaserFragment);
		// Child 1 of the array-parser root is read as the item container; four rows are expected
		// once the reply is bound, the first a text row.
		final ViewGroup items = (ViewGroup) ((ViewGroup) arr.findViewById(R.id.news_info_arr_paser_root)).getChildAt(1);
		TestServer.waitFor(() -> items.getChildCount() == 4);
		assertEquals("清晨的三江汇流处，薄雾弥漫。", ((TextView) items.getChildAt(0)).getText().toString());
		assertTrue(shows(arr.getWindow().getDecorView(), "图说：三江汇流的清晨"));

		// 4: the item's video under its title
		final FragmentActivity wei = open("8", "4", ts.root() + "video/clip2.wav");
		// news_url points at a clip on the test server; only the title text is checked here.
		assertTrue(shown(wei) instanceof WeiPlayFragment);
		TestServer.waitFor(() -> shows(wei.getWindow().getDecorView(), "微播：航拍乐山大佛"));

		// else: the item's own page, with its flying comments' switch
		final FragmentActivity web = open("1", "1", ts.root() + "web/news1.html");
		assertTrue(shown(web) instanceof WebInformationFragment);
		// Waiting for the flying-comments toggle gives the page setup time to run; the WebView's
		// last loaded URL must then equal news_url exactly.
		TestServer.waitFor(() -> web.findViewById(R.id.news_info_toggle).getVisibility() == View.VISIBLE);
		assertEquals(ts.root() + "web/news1.html", shadowOf(web((View) web.findViewById(R.id.web_def_layout_web_root))).getLastLoadedUrl());
	}

	/**
	 * Depth-first search that returns the first WebView at or below v, or null if the subtree has
	 * none, which would make the shadowOf calls above fail.
	 */
	private static WebView web(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = web(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** The head's comment count, placed before the like button. */
	private static TextView commentCount(NewsInfoBaseFragment f) {
		// Goes through the like button's parent and takes child 0, so it depends on the count view
		// being the first child of that row.
		return (TextView) ((ViewGroup) f.getNewsHeadView().getBtn_zan().getParent()).getChildAt(0);
	}

	@Test
	public void likeCommentAndShareAnArticle() {
		final FragmentActivity a = open("6", "2", "");
		final NewsInfoBaseFragment f = (NewsInfoBaseFragment) shown(a);
		// faceView stays null until the article's faces arrive (the missing-article test shows
		// this), so waiting on it marks the load as done; with no uid saved yet, no coin dialog
		// may be shown.
		TestServer.waitFor(() -> f.faceView != null);
		// reading without an account pays no coin
		assertNull(a.getSupportFragmentManager().findFragmentByTag("newsinfo_addgold_dialog"));

		// like: the server counts it and the like count goes from 5 to 6; a second like is not sent
		f.getNewsHeadView().getBtn_zan().performClick();
		// face_nums[4] holds the like count and reaches 6 only after the server answers;
		// getLast_face still reports the earlier value, 5.
		TestServer.waitFor(() -> f.face_nums[4] == 6);
		assertEquals("5", f.faceView.getLast_face());
		// Comparing the total hit count before and after the second click proves no request of any
		// kind went out.
		int asked = ts.server.hits.size();
		f.getNewsHeadView().getBtn_zan().performClick();
		assertEquals(asked, ts.server.hits.size());

		// commenting needs an account: without one the comment box does not open
		a.findViewById(R.id.news_info_comment).performClick();
		// Idling runs the click's queued main-thread work, so the absent dialog is checked only
		// after it could have been added.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.getSupportFragmentManager().findFragmentByTag("comment"));
		JsonObject u = new JsonObject();
		u.addProperty("uid", "10001");
		u.addProperty("head_img", ts.root() + "img/home_card.png");
		u.addProperty("coin", 100);
		// The account must be in the server's accounts map before the uid is saved; the coin check
		// at the end reads this same entry, where 100 becomes 101.
		ts.server.map("accounts").add("10001", u);
		new UserDataUtils(a).saveUid("10001");

		a.findViewById(R.id.news_info_comment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final CommentDialogFragment box = (CommentDialogFragment) a.getSupportFragmentManager().findFragmentByTag("comment");
		// The box's views are read by position: child 0 is the input, child 1 the send button.
		ViewGroup boxView = (ViewGroup) box.getView();
		((EditText) boxView.getChildAt(0)).setText("好消息");
		boxView.getChildAt(1).performClick();
		// The dialog is detached once sending finishes, so isAdded turning false marks the comment
		// as posted.
		TestServer.waitFor(() -> !box.isAdded());

		// the comment shows in the article's comment list, and with the article opened again in its
		// flying comments and count; that reading pays the coin
		ShadowAlertDialog.reset();
		// reset clears dialogs recorded earlier, so the latest dialog can only be the comment list
		// opened by this click.
		commentCount(f).performClick();
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The new comment is item 1; with the item at 0 this gives the count of 2 checked after
		// reopening.
		assertEquals("好消息", list.getListView().getAdapter().getItem(1));
		final FragmentActivity again = open("6", "2", "");
		final NewsInfoBaseFragment f2 = (NewsInfoBaseFragment) shown(again);
		TestServer.waitFor(() -> f2.faceView != null);
		assertEquals(View.VISIBLE, again.findViewById(R.id.news_info_toggle).getVisibility());
		assertEquals("2", commentCount(f2).getText().toString());
		assertNotNull(again.getSupportFragmentManager().findFragmentByTag("newsinfo_addgold_dialog"));
		assertEquals(101, ts.server.map("accounts").getAsJsonObject("10001").get("coin").getAsInt());

		// share: the popup opens under the head's share button
		f2.getNewsHeadView().getBtn_share().performClick();
		// The share popup must be showing, and the activity must not be closing.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertFalse(again.isFinishing());
	}

	@Test
	public void likeOnAnArticleThatDidNotOpenIsNotSent() {
		// the server has no article 99, so no faces come
		final NewsInfoBaseFragment f = (NewsInfoBaseFragment) shown(open("99", "2", ""));
		// The server has no article 99, so waiting for the open_news hit ensures the request was
		// made and answered.
		TestServer.waitFor(() -> ts.server.hits.contains("api/open_news"));
		// Runs any reply handling still queued, so faceView staying null is checked after it.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(f.faceView);
		f.getNewsHeadView().getBtn_zan().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A like while faceView is null must not reach api/news_content, and the screen must stay
		// open.
		assertFalse(ts.server.hits.contains("api/news_content"));
		assertFalse(f.getActivity().isFinishing());
	}
}
