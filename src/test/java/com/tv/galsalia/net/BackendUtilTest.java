/*
 * Tests BackendUtil's fetch of the backend config from the list of saved hosts. A dead host is
 * made by binding a loopback port and closing it again, so requests to it fail. A second server
 * with the same key but a throwing get_backend endpoint covers a host that answers with an error.
 * The first host to succeed is stored as the host URL and moved to the front of the list; its
 * config is saved, its images are handed to the image loader, and its message becomes the open
 * screen's error dialog.
 */
package com.tv.galsalia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.sharedata.ShareData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lstv.server.LsServer;

/**
 * The backend config that the app fetches at start: host failover, storing, image prefetch, and the
 * host error message.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendUtilTest {

	private TestServer ts;
	private ShareData share;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		share = new ShareData(RuntimeEnvironment.getApplication());
	}

	/** A host where nothing answers. */
	private static String deadHost() throws Exception {
		// Port 0 takes a free port, and closing the socket on return leaves nothing listening
		// there, so connections to it are refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
	}

	@Test
	public void atStartTheFirstHostThatAnswersGivesTheConfigAndItsImagesAreFetched() throws Exception {
		String dead = deadHost();
		share.saveHosts(dead + "|" + ts.root());
		// the images it asks the loader for (the library itself may drop a prefetch whose stand-in
		// view the garbage collector takes first)
		final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		// loader is private, so reflection swaps in an ImageLoader that only records URIs; this
		// must happen before MainActivity starts the fetch.
		Field loader = BackendUtil.class.getDeclaredField("loader");
		loader.setAccessible(true);
		loader.set(BackendUtil.getInstance(RuntimeEnvironment.getApplication()), new ImageLoader() {
			@Override
			public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
				asked.add(uri);
			}
		});
		Robolectric.buildActivity(MainActivity.class).setup();
		TestServer.waitFor(() -> !share.getBackend().isEmpty());

		assertEquals(ts.root(), new JSONObject(share.getBackend()).getString("host"));
		assertEquals(ts.root(), share.getHostUrl());
		// The answering host is moved in front of the dead one in the saved list.
		assertArrayEquals(new String[] { ts.root(), dead }, share.getHostsArray());
		// the ad images (adtopa, ad_topa) and the menus' ad image (funct flagimg_a)
		for (String img : Arrays.asList("img/ad_top1.png", "img/ad_top2.png", "img/ad_logo.png", "img/menu_ad.png")) {
			// A saved config does not mean every image has been asked for yet, so each URI is
			// awaited on its own.
			TestServer.waitFor(() -> asked.contains(ts.root() + img));
		}
	}

	@Test
	public void eachFailureMovesOnToTheNextHostOfTheList() throws Exception {
		// Port 0, with the same key and data as the shared server, so only its get_backend answer
		// differs; the key comes from the system property that start() sets.
		LsServer failing = new LsServer(0, System.getProperty(LsServer.KEY_SETTING), ts.data);
		failing.api("get_backend", r -> {
			throw new IllegalStateException("down");
		});
		try {
			share.saveHosts(failing.root() + "|" + ts.root());
			// getBackend is called directly here, without starting an activity.
			BackendUtil.getInstance(RuntimeEnvironment.getApplication()).getBackend(3, 0);
			TestServer.waitFor(() -> !share.getBackend().isEmpty());

			// hits shows the failing host was asked exactly once before the next host gave the
			// config.
			assertEquals(Arrays.asList("api/get_backend"), failing.hits);
			assertEquals(ts.root(), new JSONObject(share.getBackend()).getString("host"));
		} finally {
			// Stops the extra server even when an assert fails, so it does not outlive the test.
			failing.stop();
		}
	}

	@Test
	public void aMessageOfTheBackendShowsTheErrorDialogInTheOpenScreen() throws Exception {
		String msg = "本域名即将停用，请尽快更新到最新版本";
		File backend = new File(ts.data, "backend.json");
		String json = new String(Files.readAllBytes(backend.toPath()), StandardCharsets.UTF_8);
		// The edit takes effect only if the copied backend.json holds exactly "message": "";
		// otherwise nothing changes and the wait below times out. It must happen before the
		// activity starts the fetch.
		Files.write(backend.toPath(), json.replace("\"message\": \"\"", "\"message\": \"" + msg + "\"")
				.getBytes(StandardCharsets.UTF_8));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_err") != null);
		// The fragment is added before its dialog is created, so a second wait is needed before
		// getDialog can be used.
		TestServer.waitFor(() -> ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_err"))
				.getDialog() != null);

		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_err");
		TextView text = (TextView) dialog.getDialog().findViewById(R.id.tv_dialog_text);
		assertEquals(msg, text.getText().toString());
		assertTrue(dialog.getDialog().isShowing());
		assertEquals(msg, share.getHostErr());
	}
}
