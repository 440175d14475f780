/*
 * Turns request strings into the encoded forms the server expects: each public method converts its
 * argument to UTF-8 bytes through getBytes, optionally encrypts them with SecretUtils.encryptMode
 * under the NativeUtils.get3DESKey key, then Base64-encodes the result without line breaks.
 */
package com.tv.galsalia.net;

import android.util.Base64;

import com.tv.galsalia.utils.NativeUtils;
import com.tv.galsalia.utils.SecretUtils;

import java.io.UnsupportedEncodingException;

/**
 * 请求参数编码（与后台约定）：
 * EncoderArgForGet：URL 上的参数，3DES（NativeUtils 的密钥）后 URL 安全的 Base64；
 * EncoderArg：msg 里的每个值，UTF-8 的 Base64（md5 按编码后的值计算）；
 * DESencoder：整个 msg，3DES（NativeUtils 的密钥）后 Base64。
 */
public class EncoderUitl {

	public static String EncoderArgForGet(String arg) {
		// URL_SAFE uses '-' and '_' instead of '+' and '/' so the encoded value can sit in a URL.
		return Base64.encodeToString(SecretUtils.encryptMode(getBytes(arg), NativeUtils.get3DESKey()),
				Base64.URL_SAFE | Base64.NO_WRAP);
	}

	public static String EncoderArg(String arg) {
		return Base64.encodeToString(getBytes(arg), Base64.NO_WRAP);
	}

	public static String DESencoder(String arg) {
		return Base64.encodeToString(SecretUtils.encryptMode(getBytes(arg), NativeUtils.get3DESKey()),
				Base64.NO_WRAP);
	}

	private static byte[] getBytes(String arg) {
		try {
			// A null argument is encoded as the empty string.
			return (arg == null ? "" : arg).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return arg.getBytes();
		}
	}
}
