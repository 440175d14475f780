package com.tv.galsalia.module.main.tvLeShan.main.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tv.galsalia.net.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper of the audio screens: plays the device's part around MusicService. Robolectric records
 * a startService without creating the service: run() creates MusicService on the first start and
 * hands it each start intent, as the system would. The stand-in player (ijkplayer on MediaPlayer)
 * plays the audio URLs of the example data for ms each (ShadowMediaPlayer knows media only by
 * addMediaInfo). open() sets up the screen the app started last; close() ends every screen and
 * the service, so that no subscriber of the shared EventBus outlives its test.
 */
public class Player {
	private final List<ActivityController<?>> screens = new ArrayList<>();
	private ServiceController<MusicService> service;
	private MediaPlayer last;
	private int starts;
	private static final java.util.Map<DataSource, String> urls = new java.util.HashMap<>();

	public Player(TestServer ts, int ms) throws Exception {
		MusicService.mediaPlayer = null;
		MediaUtil.is_sequential_play = true;
		ShadowMediaPlayer.setCreateListener((player, shadow) -> last = player);
		String json = new String(Files.readAllBytes(new File(ts.data, "audio.json").toPath()), StandardCharsets.UTF_8);
		addMedia(JsonParser.parseString(json.replace("{root}", ts.root())), ms);
	}

	private static void addMedia(JsonElement e, int ms) {
		if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) addMedia(c, ms);
		} else if (e.isJsonObject()) {
			for (String k : new String[] {"music_url", "live_url"}) {
				JsonObject o = e.getAsJsonObject();
				if (o.has(k)) {
					DataSource ds = DataSource.toDataSource(o.get(k).getAsString());
					urls.put(ds, o.get(k).getAsString());
					ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(ms, 0));
				}
			}
			for (java.util.Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) addMedia(c.getValue(), ms);
		}
	}

	/** Sets up the screen the app started last, of that class. */
	public <T extends Activity> T open(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (!cls.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent.toString());
		return start(cls, intent);
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		run();
		return c.get();
	}

	/** Creates MusicService on its first start and hands it the start intents. */
	public void run() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service == null) service = Robolectric.buildService(MusicService.class, i).create();
			service.withIntent(i).startCommand(0, ++starts);
		}
	}

	public MusicService service() {
		return service.get();
	}

	/** The URL that the player plays now, or null. */
	public String playing() {
		run();
		if (!MusicService.mediaPlayerIsPlay()) return null;
		return urls.get(shadowOf(last).getDataSource());
	}

	/** Waits until the player plays url. */
	public void waitPlaying(String url) {
		TestServer.waitFor(() -> url.equals(playing()));
	}

	public void close() {
		for (ActivityController<?> c : screens) c.pause().stop().destroy();
		if (service != null) service.destroy();
	}
}
