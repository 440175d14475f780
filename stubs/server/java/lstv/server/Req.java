package lstv.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API request, unpacked and checked as com.tv.galsalia.net.ApiUtil.doPost packs it:
 * every arg is in the query as URLEncode(EncoderArgForGet(v)); the body's form field msg is
 * DESencoder of a JSON object whose values are EncoderArg(v), plus md5 = MD5 of the encoded
 * uid + uuid + time + v + skey. Query and msg must agree. Other body fields (strings the caller put
 * into RequestParams, uploaded files) come as they are. A request that fails a check is refused
 * (HTTP 400/403), which the app sees as onFailureDecrypt.
 */
public class Req {

	/** A refused request: HTTP status and reason. */
	public static class Refused extends Exception {
		final int status;

		Refused(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	public final LsServer server;
	/** The endpoint name: the path after api/. */
	public final String name;
	/** The plain args (uid, uuid, v, time, skey and the endpoint's own). */
	public final Map<String, String> args = new LinkedHashMap<>();
	/** Uploaded files by field name. */
	public final Map<String, byte[]> files = new LinkedHashMap<>();

	Req(LsServer server, String name, HttpExchange ex) throws Refused {
		this.server = server;
		this.name = name;
		try {
			Map<String, String> query = new LinkedHashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null) {
				for (Map.Entry<String, String> e : form(raw).entrySet()) {
					query.put(e.getKey(), Codec.openQueryArg(e.getValue(), server.key));
				}
			}
			Map<String, String> body = body(ex);
			String msg = body.remove("msg");
			if (msg == null) {
				throw new Refused(400, "no msg");
			}
			JsonObject packed = JsonParser.parseString(Codec.openMsg(msg, server.key)).getAsJsonObject();
			String sign = packed.has("md5") ? packed.remove("md5").getAsString() : "";
			String signed = "";
			for (String k : new String[] { "uid", "uuid", "time", "v", "skey" }) {
				signed += packed.has(k) ? packed.get(k).getAsString() : "";
			}
			if (!Codec.md5(signed).equalsIgnoreCase(sign)) {
				throw new Refused(403, "md5 check failed");
			}
			for (Map.Entry<String, JsonElement> e : packed.entrySet()) {
				args.put(e.getKey(), Codec.openArg(e.getValue().getAsString()));
			}
			for (Map.Entry<String, String> e : query.entrySet()) {
				String v = args.putIfAbsent(e.getKey(), e.getValue());
				if (v != null && !v.equals(e.getValue())) {
					throw new Refused(400, "query and msg differ: " + e.getKey());
				}
			}
			body.forEach(args::putIfAbsent);
		} catch (Refused r) {
			throw r;
		} catch (Exception e) {
			throw new Refused(400, "cannot unpack: " + e);
		}
	}

	/** The arg, or "" when it is missing. */
	public String arg(String key) {
		return arg(key, "");
	}

	public String arg(String key, String def) {
		String v = args.get(key);
		return v == null ? def : v;
	}

	public int intArg(String key, int def) {
		try {
			return Integer.parseInt(arg(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The page arg p as sent (0 when missing or not a number). */
	public int p() {
		return intArg("p", 0);
	}

	/** Page p (counted from 0) of the list, size items a page. */
	public JsonArray page(JsonArray all, int size) {
		return slice(all, p() * size, size);
	}

	public static JsonArray slice(JsonArray all, int from, int n) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(0, from); i < all.size() && i < from + n; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/** The uid the app sends for the logged-in user, or null when nobody is logged in. */
	public String uid() {
		String uid = arg("uid").trim();
		return uid.isEmpty() ? null : uid;
	}

	/** The common result {"status":"1","msg":msg} that the app's ParseUtil reads. */
	public static JsonObject ok(String msg) {
		return result("1", msg);
	}

	/** The common result {"status":"0","msg":msg}. */
	public static JsonObject fail(String msg) {
		return result("0", msg);
	}

	private static JsonObject result(String status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		return o;
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private Map<String, String> body(HttpExchange ex) throws Exception {
		byte[] data = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (!type.startsWith("multipart/form-data")) {
			return form(new String(data, StandardCharsets.ISO_8859_1));
		}
		Map<String, String> m = new LinkedHashMap<>();
		byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(data, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length + 2;
			int next = indexOf(data, boundary, start);
			if (next < 0) {
				break;
			}
			int split = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(data, start, split - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(data, split + 4, next - 2);
			String field = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				files.put(field, content);
			} else {
				m.put(field, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
		return m;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
