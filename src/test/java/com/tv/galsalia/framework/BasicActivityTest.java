/*
 * Starts MainActivity in Robolectric through create, start and resume. It checks that the activity
 * runs under the application class from the manifest and reaches RESUMED. It also checks that the
 * volume keys change the music stream only while the ShareData media voice switch is on.
 */
package com.tv.galsalia.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.sharedata.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BasicActivityTest {

	@Test
	public void appStartsFromItsManifestAndTheLauncherResumes() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(c.get().getApplication() instanceof galsalia.tv.lstv.LeShanTVApplication);
		assertEquals(android.arch.lifecycle.Lifecycle.State.RESUMED, c.get().getLifecycle().getCurrentState());
	}

	@Test
	public void volumeKeysMoveTheMusicStreamOnlyWhileTheMediaVoiceSwitchIsOn() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		// The switch is saved after the activity is set up, so onKeyDown must read it when the key
		// arrives.
		new ShareData(activity).saveControlMediaVoice(true);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		new ShareData(activity).saveControlMediaVoice(false);
		// With the switch off, onKeyDown returns false, leaving the key unhandled, and the volume
		// stays at 6.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
