package com.tv.galsalia.module.leshanGGK;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.widget.CoverFlow;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tv.galsalia.R;
import com.tv.galsalia.module.ggk.GgkActivity;
import com.tv.galsalia.module.main.TopADJumpUtil;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.UserDataUtils;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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

	private static void stroke(View v, float y) {
		long t = SystemClock.uptimeMillis();
		int w = v.getWidth();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
		for (int x = 5; x <= w; x += 5) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + w + 5, MotionEvent.ACTION_UP, w, y, 0));
	}

	@Test
	public void aWinningCardAnsweredRightAddsItsCoins() {
		// the home's focus picture of flag 5, card 1 of the example data (always a win of 20)
		LeShanGgkListActivity host = list();
		Fragment f = host.getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
		String img = ts.root() + "img/home_card.png";
		TopAdItem item = new Gson().fromJson("{flag:'5', fid:'9', is_coin:'0', kd:'0', flag_string:'1|" + img
				+ "|甲|乙|丙|丁|" + img + "'}", TopAdItem.class);
		TopADJumpUtil.onTopADJump(host, f, item);
		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GgkActivity.class.getName(), intent.getComponent().getClassName());
		// the cover flow's flings end only as time goes on: a clock runs beside the test
		Thread clock = new Thread(() -> {
			while (!Thread.interrupted()) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(5));
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		clock.setDaemon(true);
		clock.start();
		try {
			scratchAndAnswer(intent);
		} finally {
			clock.interrupt();
		}
	}

	private void scratchAndAnswer(Intent intent) {
		GgkActivity card = Robolectric.buildActivity(GgkActivity.class, intent).setup().get();
		// the cards spin, then the one selected shows its prize under the cover and can be scratched
		final CoverFlow flow = (CoverFlow) card.findViewById(R.id.ggk_layout_cover_flow);
		TestServer.waitFor(() -> flow.getSelectedView() != null && "20金币".equals(((TextView) flow.getSelectedView()
				.findViewById(R.id.ggk_item_prize_text)).getText().toString()));
		View ggk = flow.getSelectedView().findViewById(R.id.ggk_item_ggk);
		for (int y = 2; y < ggk.getHeight(); y += 4) {
			stroke(ggk, y);
		}
		TestServer.waitFor(() -> card.getSupportFragmentManager().findFragmentByTag("dialog_cs") != null);

		// the quiz: the right name is the one at win
		ArrayList<String> names = intent.getStringArrayListExtra("list_names");
		String right = names.get(intent.getIntExtra("win", -1));
		DialogFragment quiz = (DialogFragment) card.getSupportFragmentManager().findFragmentByTag("dialog_cs");
		TestServer.waitFor(() -> quiz.getView() != null);
		click(quiz.getView(), right);
		assertEquals(120, ud.getCoin());
		TestServer.waitFor(() -> ts.server.map("accounts").getAsJsonObject("20002").get("coin").getAsInt() == 120);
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
