/*
 * Robolectric tests that put values in the old preference file, run checkOldToNew and read them
 * back through the new accessors of UserDataUtils and ShareData.
 */
package com.tv.galsalia.sharedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.tv.galsalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values that an older version stored in the old preference file survive the migration. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void old(String key, String value) {
		// commit writes at once, so the value is stored before checkOldToNew reads the old file.
		context.getSharedPreferences(context.getString(R.string.share_name_old), Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	@Test
	public void theUserOfTheOldFileStaysLoggedIn() {
		UserDataUtils.loginOut(context);
		old("KEY_UID", "1001");
		old("KEY_NICK_NAME", "乐山");
		new UserDataUtils(context).checkOldToNew();
		// A fresh instance reads the values back, so the asserts check what the migration stored
		// rather than any state of the instance that ran it.
		UserDataUtils ud = new UserDataUtils(context);
		assertEquals("1001", ud.getUid());
		assertEquals("乐山", ud.getNickName());
	}

	@Test
	public void aFirstRunAlreadyPassedInTheOldFileIsNotRepeated() {
		// The new file, named share_name plus _FOR_APP, is emptied first so that no value left
		// there by another test can decide getFirst.
		context.getSharedPreferences(context.getString(R.string.share_name) + "_FOR_APP", Context.MODE_PRIVATE)
				.edit().clear().commit();
		context.getSharedPreferences(context.getString(R.string.share_name_old), Context.MODE_PRIVATE)
				.edit().putBoolean("KEY_FIRST", false).commit();
		ShareData sd = new ShareData(context);
		sd.checkOldToNew();
		assertFalse(sd.getFirst());
	}
}
