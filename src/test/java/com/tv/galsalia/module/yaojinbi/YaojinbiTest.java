/*
 * Tests the coin shake screen against an account of 100 coins held both on the server and in the
 * app's local store. The first test taps the tree, waits for the result dialog, and checks that
 * the counter and the local store end on the server's new coin count. The second runs the counting
 * animation on its own to check its last step.
 */
package com.tv.galsalia.module.yaojinbi;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tv.galsalia.R;
import com.tv.galsalia.module.yaojinbi.utils.YaoQianShuAddGoldAnimThread;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YaojinbiTest {
	private TestServer ts;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		JsonObject u = new JsonObject();
		u.addProperty("uid", "20005");
		u.addProperty("phone", "13800002005");
		u.addProperty("nick_name", "");
		u.addProperty("head_img", "");
		u.addProperty("coin", 100);
		// The server account and the saved coin start equal, so the screen first shows 100.
		ts.server.map("accounts").add("20005", u);
		UserDataUtils ud = new UserDataUtils(RuntimeEnvironment.getApplication());
		ud.saveUid("20005");
		ud.saveCoin(100);
	}

	@Test
	public void aShakeCountsTheCoinsUpToTheAccountsAndShowsTheResult() {
		// menu 101; a tap on the tree shakes as the phone does
		final YaojinbiActivity a = Robolectric.buildActivity(YaojinbiActivity.class).setup().get();
		final TextView gold = (TextView) a.findViewById(R.id.yaojinbi_gold);
		assertEquals("100", gold.getText().toString());
		a.findViewById(R.id.yaojinbi_tree).performClick();
		// The wait ends when the result dialog is added, and the server's coin is read only after
		// that.
		TestServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog_yaojinbi") != null);
		int coin = ts.server.map("accounts").getAsJsonObject("20005").get("coin").getAsInt();
		assertEquals("" + coin, gold.getText().toString());
		assertEquals(coin, new UserDataUtils(a).getCoin());
	}

	@Test
	public void theCounterEndsOnTheWholeGoldWhenItIsNotAMultipleOfTheStep() {
		// 305 coins count up in steps of 10
		final YaojinbiActivity a = Robolectric.buildActivity(YaojinbiActivity.class).setup().get();
		final TextView gold = (TextView) a.findViewById(R.id.yaojinbi_gold);
		ImageView[] coins = { (ImageView) a.findViewById(R.id.yaojinbi_yb1),
				(ImageView) a.findViewById(R.id.yaojinbi_yb2), (ImageView) a.findViewById(R.id.yaojinbi_yb3) };
		final boolean[] ended = { false };
		// 305 is added to 100, and the listener fires at the end: 30 steps of 10 reach 400, then
		// the last step adds the remaining 5, giving 405 rather than 410. The one-element array
		// lets the lambda set a flag that the wait reads.
		new YaoQianShuAddGoldAnimThread(gold, coins, 305, 100, params -> ended[0] = true).start();
		TestServer.waitFor(() -> ended[0]);
		assertEquals("405", gold.getText().toString());
	}
}
