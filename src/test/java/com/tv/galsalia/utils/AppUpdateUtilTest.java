/*
 * Serves an update.json and an APK from a TestServer, starts MainActivity, checks the dialog
 * tagged dialog_update, clicks its first button, and then compares the cached file with the served
 * one and checks the VIEW intent that opens it.
 */
package com.tv.galsalia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.net.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The update check at start: a version of the server that differs from the app's shows the
 * update dialog, whose "update now" downloads the APK into the cache folder and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateUtilTest {

	@Test
	public void aNewVersionShowsTheDialogAndUpdateNowDownloadsTheApk() throws Exception {
		TestServer ts = TestServer.start();
		// In Java the double backslash leaves a literal backslash-n, so the JSON carries an
		// escaped newline; the dialog must show it decoded, with "1. 新增直播回看" and "2. 修复已知问题" on
		// two lines, which is what the replace in the assert builds.
		String msg = "1. 新增直播回看\\n2. 修复已知问题";
		Files.write(new File(ts.data, "update.json").toPath(),
				("{\"ver\": \"9.9\", \"durl\": \"" + ts.root() + "apk/lstv.apk\", \"msg\": \"" + msg + "\"}")
						.getBytes(StandardCharsets.UTF_8));
		File apk = new File(CacheUtils.DIR_CACHE + "update.apk");
		// Removing a file left by an earlier run keeps it from passing the byte comparison below.
		apk.delete();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both the fragment and its Dialog are awaited, because getDialog is null until the dialog
		// has been created, and the lookups below would fail on it.
		TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_update") != null
				&& ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_update")).getDialog() != null);
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_update");
		assertEquals(msg.replace("\\n", "\n"),
				((TextView) dialog.getDialog().findViewById(R.id.tv_dialog_text)).getText().toString());

		dialog.getDialog().findViewById(R.id.btn_dialog_1).performClick();
		// The test treats the started activity as the end of the download, so the file is complete
		// when it is compared.
		TestServer.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);

		assertArrayEquals(Files.readAllBytes(new File(ts.data, "apk/lstv.apk").toPath()), Files.readAllBytes(apk.toPath()));
		Intent install = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}
}
