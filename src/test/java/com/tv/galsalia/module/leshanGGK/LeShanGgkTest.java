package com.tv.galsalia.module.leshanGGK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.widget.CoverFlow;
import com.google.gson.JsonObject;
import com.tv.galsalia.R;
import com.tv.galsalia.module.ggk.GgkActivity;
import com.tv.galsalia.module.ggk.bean.GgkPrize;
import com.tv.galsalia.module.ggk.view.GgkCsDialogFragment;
import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.UserDataUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeShanGgkTest {
	private TestServer ts;
	private UserDataUtils ud;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		JsonObject u = new JsonObject();
		u.addProperty("uid", "20002");
		u.addProperty("phone", "13800002002");
		u.addProperty("nick_name", "");
		u.addProperty("head_img", "");
		u.addProperty("coin", 100);
		ts.server.map("accounts").add("20002", u);
		ud = new UserDataUtils(RuntimeEnvironment.getApplication());
		ud.saveUid("20002");
		ud.saveCoin(100);
	}

	/** The scratch-card list of menu 102, loaded. */
	private LeShanGgkListActivity list() {
		LeShanGgkListActivity list = Robolectric.buildActivity(LeShanGgkListActivity.class).setup().get();
		final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.ggk_list_lv)).getRefreshableView();
		TestServer.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		return list;
	}

	@Test
	public void theListShowsTheCards() {
		ListView lv = ((PullToRefreshListView) list().findViewById(R.id.ggk_list_lv)).getRefreshableView();
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("嘉州超市", ((TextView) row.findViewById(R.id.tv_sponsor)).getText().toString());
		assertEquals("20金币", ((TextView) row.findViewById(R.id.tv_consume)).getText().toString());
	}

	/** A finger put down at (x0, y), drawn to x1 and lifted, through the activity's window. */
	private static void stroke(Activity a, float x0, float x1, float y) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (float x = x0 + 5; x < x1; x += 5) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x1, y, 0));
	}

	@Test
	public void aCardOfTheHomeIsScratchedByAFingerAndARightAnswerAddsItsCoins() throws InterruptedException {
		// the home's focus picture of flag 5 (card 1 of the example data, always a win of 20), tapped
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_page_top_vp);
		TextView type = (TextView) home.findViewById(R.id.home_page_top_ad_type);
		TestServer.waitFor(() -> pager.getAdapter().getCount() == 8);
		pager.setCurrentItem(pager.getCurrentItem() / 8 * 8 + 5, false);
		TestServer.waitFor(() -> "刮刮卡".equals(type.getText().toString()));
		int[] at = new int[2];
		pager.getLocationInWindow(at);
		stroke(home, at[0] + pager.getWidth() / 2, at[0] + pager.getWidth() / 2, at[1] + pager.getHeight() / 2); // a tap
		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GgkActivity.class.getName(), intent.getComponent().getClassName());
		// the cover flow's flings end only as time goes on, which the test's own waits don't do
		// (a fling posts itself again at once, so a looper idled on a clock that stands still never
		// gets through it): a clock runs beside the test while the card screen is open, and it has
		// stopped when the test ends, so that no later test runs on a moving clock
		AtomicBoolean open = new AtomicBoolean(true);
		Thread clock = new Thread(() -> {
			while (open.get()) {
				try {
					ShadowSystemClock.advanceBy(Duration.ofMillis(5));
					Thread.sleep(1);
				} catch (RuntimeException | InterruptedException e) {
					// stops only when the card screen is done
				}
			}
		});
		clock.setDaemon(true);
		clock.start();
		try {
			scratchAndAnswer(intent);
		} finally {
			open.set(false);
			clock.join();
		}
	}

	private void scratchAndAnswer(Intent intent) {
		GgkActivity card = Robolectric.buildActivity(GgkActivity.class, intent).setup().get();
		// the cards spin, then the one selected shows its prize under the cover and can be scratched
		final CoverFlow flow = (CoverFlow) card.findViewById(R.id.ggk_layout_cover_flow);
		TestServer.waitFor(() -> flow.getSelectedView() != null && "20金币".equals(((TextView) flow.getSelectedView()
				.findViewById(R.id.ggk_item_prize_text)).getText().toString()));
		View ggk = flow.getSelectedView().findViewById(R.id.ggk_item_ggk);
		View picture = flow.getSelectedView().findViewById(R.id.ggk_item_img);
		// the card shows its picture above the cover, which is as big as a finger at least
		float dp = card.getResources().getDisplayMetrics().density;
		assertTrue(ggk.getWidth() > 100 * dp && ggk.getHeight() >= 48 * dp);
		assertTrue(picture.getHeight() > ggk.getHeight());
		int[] at = new int[2];
		ggk.getLocationInWindow(at);
		for (int y = 2; y < ggk.getHeight(); y += 4) {
			stroke(card, at[0], at[0] + ggk.getWidth(), at[1] + y);
		}
		TestServer.waitFor(() -> card.getSupportFragmentManager().findFragmentByTag("dialog_cs") != null);

		// the quiz: the right name is the one at win
		ArrayList<String> names = intent.getStringArrayListExtra("list_names");
		String right = names.get(intent.getIntExtra("win", -1));
		assertEquals("乐山大佛", right);
		DialogFragment quiz = (DialogFragment) card.getSupportFragmentManager().findFragmentByTag("dialog_cs");
		TestServer.waitFor(() -> quiz.getView() != null);
		// (the home has paid a coin for its important news on the server meanwhile)
		int coins = ud.getCoin(), onServer = serverCoins();
		click(quiz.getView(), right);
		assertEquals(coins + 20, ud.getCoin());
		TestServer.waitFor(() -> serverCoins() == onServer + 20);
	}

	private int serverCoins() {
		return ts.server.map("accounts").getAsJsonObject("20002").get("coin").getAsInt();
	}

	/** A topic quiz with one name: its tiles keep their look when the screen comes back, the empty tile is a wrong pick, and a quiz the system rebuilt closes. */
	@Test
	public void aTopicQuizWithOneName() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		GgkPrize prize = new GgkPrize();
		prize.setUseqid("1");
		prize.setAwards("20");
		prize.setTopic_flag("1");
		prize.setTopic("乐山的名胜");
		HashMap<String, String> answers = new HashMap<String, String>();
		answers.put("乐山大佛", "0");
		AtomicReference<Boolean> right = new AtomicReference<Boolean>();
		new GgkCsDialogFragment().show(host.get().getSupportFragmentManager(), new ArrayList<String>(answers.keySet()), 0,
				answers, prize, "", "dialog_cs", right::set);
		ShadowLooper.idleMainLooper();
		DialogFragment quiz = (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("dialog_cs");
		View empty = quiz.getView().findViewWithTag(1);
		assertEquals(host.get().getString(R.string.tv_name), ((TextView) empty).getText().toString());

		host.pause().stop().restart().start().resume();
		assertNotNull(quiz.getView().findViewWithTag(0).getBackground());
		empty.performClick();
		assertEquals(false, right.get());

		host.recreate();
		ShadowLooper.idleMainLooper();
		assertNull(host.get().getSupportFragmentManager().findFragmentByTag("dialog_cs"));
	}

	private static void click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				click(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}
}
