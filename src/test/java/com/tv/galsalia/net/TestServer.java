/*
 * The server and its data directory are created on the first start() and kept in a static field;
 * later calls reset them, so all tests share one port and one key. waitFor turns asynchronous
 * replies into a blocking check by idling the main looper between polls.
 */
package com.tv.galsalia.net;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv.galsalia.sharedata.ShareData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import lstv.server.LsServer;

/**
 * Shared test helper: the stand-in server (stubs/server) in-process, and waiting for replies.
 * <pre>
 *   TestServer ts = TestServer.start();   // in @Before
 *   ... start the screen as the app does ...
 *   TestServer.waitFor(() -&gt; list.getCount() &gt; 0);
 * </pre>
 * One server serves the whole test run: on root_url's port when it is free (else on a free one),
 * with a fresh 3DES key (set as LSTV_3DES_KEY, which the app's NativeUtils reads). start() gives each test a fresh copy of
 * stubs/server/data (ts.data: a test may change its files, even while the server runs) and an empty
 * store, and points the app at the server (saved host and host list). The app's API singletons
 * keep the first test's context, whose saved host is the same server, so they reach it too;
 * BackendUtil's is dropped, so that it reads this test's stored backend config.
 * ts.server gives the store (list/map) and hits, the paths asked for.
 */
public class TestServer {

	private static TestServer shared;

	public final LsServer server;
	public final File data;
	/**
	 * The 3DES key the server was built with; start() sets it again as a system property on every
	 * call.
	 */
	private final String key;

	private TestServer(LsServer server, File data, String key) {
		this.server = server;
		this.data = data;
		this.key = key;
	}

	public static TestServer start() throws IOException {
		if (shared == null) {
			String key = LsServer.freshKey();
			File data = Files.createTempDirectory("lstv-data").toFile();
			LsServer server;
			try {
				// root_url's port, so that a request built from a context whose saved host an
				// earlier test's app took along (the API singletons keep their first context)
				// still reaches this server
				server = new LsServer(LsServer.DEFAULT_PORT, key, data);
			} catch (java.net.BindException e) {
				server = new LsServer(0, key, data);
			}
			shared = new TestServer(server, data, key);
		}
		// Set on each call so the property holds this server's key whenever a test begins.
		System.setProperty(LsServer.KEY_SETTING, shared.key);
		shared.copyData();
		shared.server.reset();
		BackendUtil.clear();
		// the image loader lives through the run too: a list left scrolling by an earlier test
		// leaves it paused
		ImageLoader.getInstance().resume();
		ShareData share = new ShareData(RuntimeEnvironment.getApplication());
		share.saveHostUrl(shared.root());
		share.saveHosts(shared.root());
		return shared;
	}

	/** The server's root URL, http://127.0.0.1:port/ */
	public String root() {
		return server.root();
	}

	private void copyData() throws IOException {
		Path to = data.toPath();
		try (Stream<Path> files = Files.walk(to)) {
			// Reverse order visits children before their parents, so each directory is empty when
			// it is deleted. The data directory itself is kept because the server was built with
			// it.
			files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(to)).forEach(p -> p.toFile().delete());
		}
		// This path is relative to the working directory, so tests must run from the module root.
		Path example = Paths.get("stubs/server/data");
		try (Stream<Path> files = Files.walk(example)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// The path is relativized as a string so it resolves under the temp directory.
				// Parent directories are made as files need them, and Files.copy would fail on an
				// existing target, which the clearing above prevents.
				Path q = to.resolve(example.relativize(p).toString());
				if (!Files.isDirectory(p)) {
					Files.createDirectories(q.getParent());
					Files.copy(p, q);
				}
			}
		}
	}

	/** Idles the main looper until cond holds; fails after 30 s. */
	public static void waitFor(BooleanSupplier cond) {
		if (!waitFor(cond, 30000)) {
			throw new AssertionError("condition not met in 30 s");
		}
	}

	/** Idles the main looper until cond holds or ms pass; returns whether it holds. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// The looper runs before each check, so main-thread callbacks posted by other threads
			// are delivered. The condition is checked once more after the deadline passes before
			// giving up.
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The short sleep lets other threads progress between polls; an interrupt fails
				// the wait.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
