/*
 * des cuts or zero-pads the key to 24 bytes, so an 8-character key leaves 16 zero bytes; md5 gives
 * 32 lowercase hex digits, two for each digest byte.
 */
package lstv.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server's side of the app's codec (com.tv.galsalia.net.EncoderUitl, utils.SecretUtils,
 * net.TVHttpResponseHandler): 3DES (DESede/ECB/PKCS5Padding, the key string's UTF-8 bytes cut or
 * zero-padded to 24), Base64, and the md5 of the request signature.
 */
public final class Codec {

	private Codec() {
	}

	public static byte[] des(int mode, byte[] src, String key) throws Exception {
		byte[] k = new byte[24];
		byte[] b = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, k, 0, Math.min(24, b.length));
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "DESede"));
		return c.doFinal(src);
	}

	/** EncoderUitl.EncoderArgForGet, reversed: URL-safe Base64 of 3DES. */
	public static String openQueryArg(String s, String key) throws Exception {
		return new String(des(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(s), key), StandardCharsets.UTF_8);
	}

	/** EncoderUitl.DESencoder, reversed: Base64 of 3DES. */
	public static String openMsg(String s, String key) throws Exception {
		return new String(des(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(s), key), StandardCharsets.UTF_8);
	}

	/** EncoderUitl.EncoderArg, reversed: Base64 of the UTF-8 text. */
	public static String openArg(String s) {
		return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
	}

	/** What TVHttpResponseHandler unpacks: Base64 of the 3DES of the reply, keyed by the request's skey. */
	public static String packReply(String json, String skey) throws Exception {
		return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8), skey));
	}

	public static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
