/*
 * Runs as one Robolectric test: it fixes the key so that the app and the server agree on it,
 * starts the server, builds MainActivity, drives its looper, and then reads the view tree and
 * draws it.
 */
package lstv.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.sharedata.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import lstv.server.LsServer;

/**
 * Stand-in for the device: starts the stand-in server (stubs/server, in-process: port LSTV_PORT,
 * default 18964 as res/values root_url; key LSTV_3DES_KEY, else a fresh one; data folder LSTV_DATA,
 * default stubs/server/data), then the app under Robolectric as a phone would (the Application from
 * the manifest, then the launcher activity), lets it run for a few seconds so that its requests are
 * answered, then prints the texts on the first screen and saves a picture of it as
 * target/start-screen.png. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

	/** How long the app runs before the screen is read, in ms (system property lstv.run.ms). */
	private static final long RUN_MS = Long.getLong("lstv.run.ms", 5000);

	@Test
	public void start() throws Exception {
		String key = LsServer.setting(LsServer.KEY_SETTING, LsServer.freshKey());
		System.setProperty(LsServer.KEY_SETTING, key);
		int port = Integer.parseInt(LsServer.setting(LsServer.PORT_SETTING, "" + LsServer.DEFAULT_PORT));
		LsServer server = new LsServer(port, key, new File(LsServer.setting("LSTV_DATA", "stubs/server/data")));
		System.out.println("== server: " + server.root() + " with data " + server.data);
		if (port != LsServer.DEFAULT_PORT) {
			new ShareData(RuntimeEnvironment.getApplication()).saveHostUrl(server.root());
			new ShareData(RuntimeEnvironment.getApplication()).saveHosts(server.root());
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		long end = System.currentTimeMillis() + RUN_MS;
		// Unlike on a device, where the main looper runs on its own, queued work here runs only
		// when the test idles the looper, so the loop idles it every 50 ms to let the server's
		// replies reach the screen.
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("== first screen of " + activity.getClass().getSimpleName() + " ==");
		System.out.print(texts);
		Bitmap bm = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== picture: " + png.getAbsolutePath());
		server.stop();
	}

	private static void collectTexts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) out.append(t).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
		}
	}
}
