/*
 * Encrypts and decrypts byte arrays with Triple DES in ECB mode with PKCS5 padding. Both
 * directions go through one doFinal, which builds a fresh Cipher on each call and a 24-byte key
 * from the key string, and reports every failure as a null result.
 */
package com.tv.galsalia.utils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加解密。密钥字符串的字节取前 24 位，不足补 0。
 * 失败时返回 null。
 */
public class SecretUtils {

	private static final String Algorithm = "DESede";

	public static byte[] encryptMode(byte[] src, String key) {
		return doFinal(Cipher.ENCRYPT_MODE, src, key);
	}

	public static byte[] decryptMode(byte[] src, String key) {
		return doFinal(Cipher.DECRYPT_MODE, src, key);
	}

	private static byte[] doFinal(int mode, byte[] src, String key) {
		try {
			Cipher c = Cipher.getInstance(Algorithm + "/ECB/PKCS5Padding");
			c.init(mode, new SecretKeySpec(build3DesKey(key), Algorithm));
			// Any exception is caught below, for example bad padding on decrypt or an unavailable
			// algorithm, so callers must check the result for null.
			return c.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies the UTF-8 bytes of keyStr into a 24-byte array. A 10-byte string fills bytes 0 to 9
	 * and leaves the rest at zero, and a 30-byte string keeps only its first 24 bytes. A null
	 * keyStr is treated as an empty string.
	 */
	public static byte[] build3DesKey(String keyStr) throws UnsupportedEncodingException {
		byte[] key = new byte[24];
		byte[] temp = (keyStr == null ? "" : keyStr).getBytes("UTF-8");
		System.arraycopy(temp, 0, key, 0, Math.min(key.length, temp.length));
		return key;
	}
}
