/*
 * Robolectric tests for the unique-number guessing game, run against a TestServer with one
 * logged-in account holding 100 coins. setUp rewrites the server's small.json so close_hour is 24
 * rather than 23, keeping guessing open at any hour, then adds account 20003 on the server and
 * saves its uid locally; all of this must happen before the activity is built. One test sends a
 * valid guess and checks the reply dialog, the guess count and the coin charge; the other checks
 * that an out-of-range number never reaches the server.
 */
package com.tv.galsalia.module.unique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tv.galsalia.R;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.UserDataUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UniqueTest {
	private TestServer ts;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		// guessing stays open whatever the hour the test runs
		File f = new File(ts.data, "small.json");
		String data = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		Files.write(f.toPath(), data.replace("\"close_hour\": 23", "\"close_hour\": 24").getBytes(StandardCharsets.UTF_8));
		JsonObject u = new JsonObject();
		u.addProperty("uid", "20003");
		u.addProperty("phone", "13800002003");
		u.addProperty("nick_name", "猜猜看");
		u.addProperty("head_img", "");
		u.addProperty("coin", 100);
		ts.server.map("accounts").add("20003", u);
		// Saved through the application context, so every activity built afterwards sees the user
		// as logged in.
		new UserDataUtils(RuntimeEnvironment.getApplication()).saveUid("20003");
	}

	@Test
	public void aGuessIsSentAndTheReplyShown() {
		// menu 10603
		final UniqueActivity game = Robolectric.buildActivity(UniqueActivity.class).setup().get();
		final TextView guessed = (TextView) game.findViewById(R.id.unique_bottom_guess_num);
		// A guess count of 0 marks the game data as loaded, so the cost and deadline fields are
		// read only after it.
		TestServer.waitFor(() -> "0".equals(guessed.getText().toString()));
		assertEquals("10", ((TextView) game.findViewById(R.id.unique_bottom_gold)).getText().toString());
		assertTrue(((TextView) game.findViewById(R.id.unique_bottom_time)).getText().toString().startsWith("距离截止："));

		((EditText) game.findViewById(R.id.unique_input_num)).setText("7");
		// 7 is within range, so this click sends the guess.
		game.findViewById(R.id.unique_input_submit).performClick();
		TestServer.waitFor(() -> game.getSupportFragmentManager().findFragmentByTag("dialog_upload_num_success") != null);
		final DialogFragment reply = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("dialog_upload_num_success");
		// The dialog's view exists only after it is created, so its text is read after this wait.
		TestServer.waitFor(() -> reply.getView() != null);
		assertEquals("竞猜成功！7 目前是唯一的数字", ((TextView) reply.getView().findViewById(R.id.tv_dialog_text)).getText().toString());
		assertEquals("1", guessed.getText().toString());
		// The guess is charged at the cost shown, 10, so the balance on the server goes from 100
		// to 90.
		assertEquals(90, ts.server.map("accounts").getAsJsonObject("20003").get("coin").getAsInt());
	}

	@Test
	public void aNumberOver5000IsNotSent() {
		UniqueActivity game = Robolectric.buildActivity(UniqueActivity.class).setup().get();
		final TextView guessed = (TextView) game.findViewById(R.id.unique_bottom_guess_num);
		TestServer.waitFor(() -> "0".equals(guessed.getText().toString()));
		((EditText) game.findViewById(R.id.unique_input_num)).setText("5001");
		// 5001 is one above the largest number the test name allows.
		game.findViewById(R.id.unique_input_submit).performClick();
		// A condition that never holds just runs out the 300 limit, giving any request from the
		// click time to arrive before the check.
		TestServer.waitFor(() -> false, 300);
		assertFalse(ts.server.hits.contains("api/unique_upload"));
	}
}
