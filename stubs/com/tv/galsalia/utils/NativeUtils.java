/*
 * A key given as a property beats one from the environment, and a made key's 24 hex digits fill
 * Codec's 24-byte 3DES key exactly.
 */
package com.tv.galsalia.utils;

import java.security.SecureRandom;

/**
 * Stand-in for the app's native library (libnative .so, not in this repository), which hands out
 * the 3DES key that requests are packed with. Here the key is a run-time setting: the system
 * property or environment variable LSTV_3DES_KEY (the stand-in server reads the same setting).
 * When neither is set, a random key is made once per process and put into the system property, so
 * that a server started later in the same process uses it too. No key is written into the repo.
 */
public class NativeUtils {

	public static final String KEY_SETTING = "LSTV_3DES_KEY";

	public static synchronized String get3DESKey() {
		String key = System.getProperty(KEY_SETTING);
		if (key == null || key.length() == 0) {
			key = System.getenv(KEY_SETTING);
		}
		if (key == null || key.length() == 0) {
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 24; i++) {
				sb.append(Integer.toHexString(random.nextInt(16)));
			}
			key = sb.toString();
			System.setProperty(KEY_SETTING, key);
		}
		return key;
	}
}
