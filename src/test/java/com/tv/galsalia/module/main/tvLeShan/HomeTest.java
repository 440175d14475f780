/*
 * Drives the launcher screen, MainActivity, under Robolectric against a TestServer and checks what
 * the home shows and what it starts: the index sections, the pull-up reload, the topic dialogs of
 * the news and video sections, the ad after a long background, the tabs and recreation, the menu
 * cells with and without an ad, the top focus pages and the daily sign-in. Each test builds a
 * fresh activity and then polls with TestServer.waitFor until the server's answer shows in the
 * views, because the data arrives after setup returns. The helpers walk the view tree (clickText,
 * clickMenu) and consume the application's queue of started intents (next). logIn writes a uid
 * into the preferences of the application and of the contexts held by two API singletons, and
 * logOut runs it with an empty uid after every test, so the next test does not begin with the uid
 * this one saved.
 */
package com.tv.galsalia.module.main.tvLeShan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshScrollView;
import com.tv.galsalia.module.ad.Ad4Fragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.module.main.tv2.Menu2Activity;
import com.tv.galsalia.module.main.tvLeShan.fm.FMMainFragment;
import com.tv.galsalia.module.main.tvLeShan.main.TVLeShanInformationFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.leshanEat.leshanEatActivity;
import com.tv.galsalia.module.main.tvLeShan.main.menu.MenuItemView;
import com.tv.galsalia.module.yaosaizi.version_1_8.YaosaiziMainActivity;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.BackendUtil;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.module.bao.ui.main.BFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import galsalia.tv.lstv.R;

/** The home as the launcher shows it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Set in setUp for each test. Tests edit the JSON files under ts.data before starting the
	 * activity, build image URLs from ts.root(), and read ts.server's request hits and its named
	 * maps.
	 */
	private TestServer ts;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		// the backend config of an earlier test stays in the helper's first context
		BackendUtil.clear();
	}

	/**
	 * setup() runs the whole launch (create, start, resume, visible) and returns the activity.
	 * Tests that call this twice get a second MainActivity, and the first one is never destroyed.
	 */
	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static View news(FragmentActivity a) {
		// The information fragment is tagged with its own class name. If no fragment carries that
		// tag, f is null and getView throws NullPointerException.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(TVLeShanInformationFragment.class.getName());
		return f.getView();
	}

	/** The home after its index has arrived. */
	private static View loadedNews(FragmentActivity a) {
		final View v = news(a);
		// A non-empty top ad caption is the sign taken for the index having arrived. v is captured
		// before the wait so the lambda can poll the same views.
		TestServer.waitFor(() -> text(v, R.id.home_page_top_ad_info).length() > 0);
		return v;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The screen the app started last, of the class expected. */
	private static Intent next(Class<?> cls) {
		// getNextStartedActivity consumes the intent, so a later call sees another one or null.
		// That is why test 199 clears the queue before it restarts the activity.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		// The comparison is by class name. An intent without a component would throw here rather
		// than fail the assertion.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Taps the compound button (a check box of a dialog) showing text under root. */
	private static boolean clickText(View root, String text) {
		// The search is depth-first and the first match wins. Only compound buttons are matched,
		// so a plain TextView with the same text is passed over.
		if (root instanceof android.widget.CompoundButton && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			return true;
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the menu cell named name in the grid under root; false when it is not there. */
	private static boolean clickMenu(View root, String name) {
		// A MenuItemView is never searched inside: either its name matches exactly or that branch
		// ends. The click goes to the cell's inner button, not to the cell itself.
		if (root instanceof MenuItemView) {
			if (name.equals(text(root, R.id.home_menu_item_tv2_name))) {
				root.findViewById(R.id.home_menu_item_tv2_btn).performClick();
				return true;
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickMenu(((ViewGroup) root).getChildAt(i), name)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theIndexFromTheServerShowsItsSectionsAndCards() {
		View v = loadedNews(start());
		ViewGroup sections = (ViewGroup) v.findViewById(R.id.ll_item_room);
		// The count and order of the eight sections, and the titles below, come from the index
		// TestServer serves. Changing the order of that data changes both arrays.
		assertEquals(8, sections.getChildCount());
		String[] titles = { "快乐山", "精彩视频", "音乐广播", "乐山艺苑", "搞笑段子", "乐游戏", "吃遍乐山", "有声小说" };
		String[] firstCards = { "乐山大佛景区迎来旅游高峰", "嘉州新闻 第一集", "经典老歌", "嘉州书画作品展开幕", "乐山方言段子",
				"方块消除", "跷脚牛肉哪家强", "峨眉山传奇" };
		for (int i = 0; i < 8; i++) {
			View section = sections.getChildAt(i);
			assertEquals(titles[i], text(section, R.id.tv_item_title));
			assertEquals(firstCards[i], text(section, R.id.tv_one_title));
		}
		assertEquals(View.VISIBLE, v.findViewById(R.id.home_page_top_root).getVisibility());
	}

	@Test
	public void pullingUpAtTheEndOfTheHomeReloadsTheIndex() {
		View v = loadedNews(start());
		PullToRefreshScrollView pull = (PullToRefreshScrollView) v.findViewById(R.id.pr_scrollview);
		ScrollView scroll = pull.getRefreshableView();
		// Scrolling the inner ScrollView by its content's full height puts it at the end, so the
		// drag below reads as a pull from the end rather than a scroll.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		// The hits are counted before the drag because the first load has already requested the
		// index. The wait below therefore needs a new request, not just any.
		final int asked = java.util.Collections.frequency(ts.server.hits, "api/get_index");
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 300 and takes ten moves of 25 px upward (300 - 10 × 25 = 50).
		// It lifts at y 50 after 120 ms. The test passes once the wait sees the extra hit.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 - i * 25, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 50, 0));
		TestServer.waitFor(() -> java.util.Collections.frequency(ts.server.hits, "api/get_index") > asked);
	}

	@Test
	public void theNewsTitleRowPicksATopicAndReloadsTheSection() {
		MainActivity a = start();
		// The title click happens only after the app has saved a backend config that mentions
		// news_locale.
		TestServer.waitFor(() -> new ShareData(a).getBackend().contains("news_locale"));
		View section = ((ViewGroup) loadedNews(a).findViewById(R.id.ll_item_room)).getChildAt(0);
		section.findViewById(R.id.ll_item_title).performClick();
		TestServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("newsPlateItemDialogFragment") != null);
		View dialog = a.getSupportFragmentManager().findFragmentByTag("newsPlateItemDialogFragment").getView();
		// Checking 区县新闻 and then closing the dialog saves the choice and reloads the section. The
		// wait below looks for that topic's first card.
		assertTrue(clickText(dialog, "区县新闻"));
		dialog.findViewById(R.id.bt_close).performClick();
		TestServer.waitFor(() -> "峨眉山市举办茶文化节".equals(text(section, R.id.tv_one_title)));
		// The saved plate list ends each name with a comma, so a single choice is stored as
		// "区县新闻,".
		assertEquals("区县新闻,", new ShareData(a).getNewsplate());
	}

	@Test
	public void aVideoProgramWhoseNameLiesInAnotherIsNotTakenForIt() throws Exception {
		// programs 乐山 (1) and 乐山专题 (2); only 乐山专题 is chosen
		File backend = new File(ts.data, "backend.json");
		String json = new String(Files.readAllBytes(backend.toPath()), StandardCharsets.UTF_8);
		// Renaming the program before start means the backend the app saves holds both 乐山 and
		// 乐山专题. The wait below confirms that before the choice is saved.
		Files.write(backend.toPath(), json.replace("新闻联播", "乐山").getBytes(StandardCharsets.UTF_8));
		MainActivity a = start();
		TestServer.waitFor(() -> new ShareData(a).getBackend().contains("\"乐山\""));
		// Program names are saved dash-terminated. The choice is written after the backend arrives
		// and before the dialog opens.
		new ShareData(a).saveVideoplatelProgram("乐山专题-");
		View section = ((ViewGroup) loadedNews(a).findViewById(R.id.ll_item_room)).getChildAt(1);
		section.findViewById(R.id.ll_item_title).performClick();
		TestServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("videoPlateItemDialogFragment") != null);
		View dialog = a.getSupportFragmentManager().findFragmentByTag("videoPlateItemDialogFragment").getView();
		dialog.findViewById(R.id.bt_close).performClick();
		// Only id 2 may result. If 乐山 were matched inside 乐山专题, program 1 would be added as well.
		assertEquals("2-", new ShareData(a).getProgramIds());
	}

	@Test
	public void theAdShowsAgainAfterHalfAnHourInTheBackground() {
		// The controller is kept so the test can send the same activity to the background and
		// bring it back.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final String ad1 = ts.root() + "img/ad_top1.png", ad2 = ts.root() + "img/ad_top2.png";
		// Both top ad images must be in the image loader's disc cache before the first trip to the
		// background.
		TestServer.waitFor(() -> DiscCacheUtil.findInCache(ad1, ImageLoader.getInstance().getDiscCache()) != null
				&& DiscCacheUtil.findInCache(ad2, ImageLoader.getInstance().getDiscCache()) != null);
		c.pause().stop();
		// HOME_TIME is back-dated by 31 × 60 × 1000 = 1,860,000 ms, which is just over the half
		// hour the test name refers to.
		c.get().getSharedPreferences("HOME_TIME", Context.MODE_PRIVATE).edit()
				.putLong("HOME_TIME", System.currentTimeMillis() - 31 * 60 * 1000).commit();
		// Clearing the queue drops the intents left by setup, so next() sees only what restart
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		c.restart();
		Intent intent = next(SDActivity.class);
		assertEquals(Ad4Fragment.class.getName(), intent.getStringExtra(SDActivity.KEY_FRAGMENT));

		// back after a short while: no ad
		c.pause().stop();
		c.restart();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theLoginGatedTabRevertsWhenTheUserIsNotLoggedIn() {
		MainActivity a = start();
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.rg_tab);
		// No uid is saved at this point, because logOut cleared it after the previous test. The
		// tap on rb_two must leave rb_one checked and BFragment hidden.
		a.findViewById(R.id.rb_two).performClick();
		TestServer.waitFor(() -> true);
		assertEquals(R.id.rb_one, tabs.getCheckedRadioButtonId());
		assertTrue(a.getSupportFragmentManager().findFragmentByTag(BFragment.class.getName()).isHidden());
		assertFalse(a.getSupportFragmentManager().findFragmentByTag(TVLeShanInformationFragment.class.getName()).isHidden());

		// rb_four is not gated: it stays checked and the news fragment is hidden.
		a.findViewById(R.id.rb_four).performClick();
		TestServer.waitFor(() -> true);
		assertEquals(R.id.rb_four, tabs.getCheckedRadioButtonId());
		assertTrue(a.getSupportFragmentManager().findFragmentByTag(TVLeShanInformationFragment.class.getName()).isHidden());
	}

	@Test
	public void aRecreatedHomeKeepsOneOfEachTabAndShowsTheCheckedOne() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.rb_four).performClick();
		TestServer.waitFor(() -> true);
		// recreate rebuilds the activity from its saved state. Counting the
		// TVLeShanInformationFragment instances shows the restored fragment is not joined by a
		// second one.
		c.recreate();
		TestServer.waitFor(() -> true);
		MainActivity a = c.get();
		int news = 0;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof TVLeShanInformationFragment) {
				news++;
			}
		}
		assertEquals(1, news);
		assertEquals(R.id.rb_four, ((RadioGroup) a.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
		assertFalse(a.getSupportFragmentManager().findFragmentByTag(FMMainFragment.class.getName()).isHidden());
		assertTrue(a.getSupportFragmentManager().findFragmentByTag(TVLeShanInformationFragment.class.getName()).isHidden());
	}

	@Test
	public void aMenuLabelOpensItsTarget() {
		View v = loadedNews(start());
		// 乐游戏 has sub-items: its grid, whose 摇骰子 opens the dice game
		assertTrue(clickMenu(v, "乐游戏"));
		Intent intent = next(Menu2Activity.class);
		// Robolectric does not launch started activities, so the menu screen is built from the
		// captured intent.
		Activity menu2 = Robolectric.buildActivity(Menu2Activity.class, intent).setup().get();
		assertEquals("乐游戏", text(menu2.findViewById(R.id.head_view_root), R.id.head_view_title));
		assertTrue(clickMenu(menu2.findViewById(R.id.home_page_tv2_menus2_menu), "摇骰子"));
		next(YaosaiziMainActivity.class);
	}

	@Test
	public void aMenuWithAnAdShowsTheAdBeforeItsTarget() {
		// The first start only makes the app save the backend (with its funct entry) and cache the
		// menu ad image. The second start is the one that shows the menus using them.
		start();
		// the backend (saved at the first start) gives 144 an ad; the second start shows its menus
		TestServer.waitFor(() -> new ShareData(RuntimeEnvironment.getApplication()).getBackend().contains("funct"));
		final String ad = ts.root() + "img/menu_ad.png";
		TestServer.waitFor(() -> DiscCacheUtil.findInCache(ad, ImageLoader.getInstance().getDiscCache()) != null);
		View v = loadedNews(start());
		assertTrue(clickMenu(v, "乐山美食"));
		Intent intent = next(SDActivity.class);
		assertEquals(Ad4Fragment.class.getName(), intent.getStringExtra(SDActivity.KEY_FRAGMENT));
		Activity adPage = Robolectric.buildActivity(SDActivity.class, intent).setup().get();
		// Tapping the countdown skips the ad. The menu's target is then started and the ad page
		// finishes.
		adPage.findViewById(R.id.ad4_page_time).performClick();
		next(leshanEatActivity.class);
		assertTrue(adPage.isFinishing());
	}

	@Test
	public void aTopAdFlagOpensItsTargetAndTheClickIsReported() {
		MainActivity a = start();
		View v = loadedNews(a);
		// the first focus item: flag 7, a video "vid|vurl"
		View page = ((ViewGroup) v.findViewById(R.id.home_page_top_vp)).getChildAt(0);
		page.performClick();
		Intent intent = next(PlayVideoActivity.class);
		VideoList video = (VideoList) intent.getSerializableExtra("video");
		assertEquals("101", video.getVid());
		// The reported click is recorded on the server in the focus_clicks map under f7.
		TestServer.waitFor(() -> ts.server.map("focus_clicks").has("f7"));
	}

	@Test
	public void aLoggedInUserSignsInOnceADay() throws Exception {
		// an account of the server, logged in on the phone
		JsonObject u = new JsonObject();
		u.addProperty("uid", "7");
		u.addProperty("phone", "13800000007");
		u.addProperty("coin", 10);
		// The account is added to the server's accounts map under uid 7 before the app starts.
		ts.server.map("accounts").add("7", u);
		logIn("7");
		// no important news, whose reading would pay a coin too
		File index = new File(ts.data, "home_index.json");
		JsonObject home = JsonParser.parseString(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		home.remove("important_news");
		Files.write(index.toPath(), home.toString().getBytes(StandardCharsets.UTF_8));

		final MainActivity a = start();
		loadedNews(a);
		final SignDialogFinder sign = new SignDialogFinder(a);
		TestServer.waitFor(sign::showing);
		sign.button().performClick();
		// Signing in raises the coin count from 10 to 15. important_news is removed from the index
		// so that no other coin changes that count.
		TestServer.waitFor(() -> new UserDataUtils(a).getCoin() == 15);
		assertEquals(15, u.get("coin").getAsInt());

		// the next index says signed: no dialog
		View v = loadedNews(start());
		// The overload with a limit returns whether the condition held in time, so this asserts
		// the dialog never showed within the 500 given. v.getContext() is the second activity.
		assertFalse(TestServer.waitFor(new SignDialogFinder((FragmentActivity) v.getContext())::showing, 500));
	}

	/**
	 * Logs uid in on the phone. The API singletons that post the index and the sign-in keep the
	 * context of the test that made them, whose preferences they read the uid from: it goes there too.
	 */
	private static void logIn(String uid) throws Exception {
		// The uid is written to the application's preferences first, and then to the context held
		// by each singleton.
		new UserDataUtils(RuntimeEnvironment.getApplication()).saveUid(uid);
		for (Object api : new Object[] { TVLsApi.getInstance(RuntimeEnvironment.getApplication()),
				HomeApi.getInstance(RuntimeEnvironment.getApplication()) }) {
			// Reflection on the field named context throws NoSuchFieldException if either API
			// class renames it.
			Field f = api.getClass().getDeclaredField("context");
			f.setAccessible(true);
			new UserDataUtils((Context) f.get(api)).saveUid(uid);
		}
	}

	@After
	public void logOut() throws Exception {
		logIn("");
	}

	/** The sign-in dialog of a screen, when it shows. */
	private static class SignDialogFinder {
		private final FragmentActivity a;

		SignDialogFinder(FragmentActivity a) {
			this.a = a;
		}

		boolean showing() {
			Fragment f = a.getSupportFragmentManager().findFragmentByTag("sign_dialog");
			// A fragment that is found by tag but not yet added, or that has no view yet, does not
			// count as showing.
			return f != null && f.isAdded() && f.getView() != null;
		}

		View button() {
			Fragment f = a.getSupportFragmentManager().findFragmentByTag("sign_dialog");
			// The button id is taken from the com.tv.galsalia R class, not from galsalia.tv.lstv.R
			// as everywhere else. Calling this when showing() is false throws
			// NullPointerException.
			return f.getView().findViewById(com.tv.galsalia.R.id.btn_dialog_1);
		}
	}
}
