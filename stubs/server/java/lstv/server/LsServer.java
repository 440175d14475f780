package lstv.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the TV station's backend, which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1.
 *
 * Settings (system property or environment variable): LSTV_PORT (default 18964, the port of
 * res/values root_url; 0 picks a free one) and LSTV_3DES_KEY, the key that the app's NativeUtils
 * stand-in packs requests with (required). The data folder is the first argument.
 * Run: java -cp <test classpath> lstv.server.LsServer stubs/server/data
 *
 * Protocol: POST api/<name> as ApiUtil.doPost sends it, unpacked and checked by Req. The reply is
 * the endpoint's JSON, 3DES-encrypted with the request's skey (the app's per-launch Config.SKEY)
 * and Base64-encoded, which TVHttpResponseHandler unpacks. A refused request gets HTTP 400/403,
 * an unknown endpoint 404. Any other path is a file of the data folder (web/*.html, img/, audio,
 * video, apk/) or a file uploaded during this run.
 *
 * Adding an endpoint: in your area's file (HomeEndpoints, AccountEndpoints, ...), inside register:
 *   s.api("get_index", r -> { JsonObject o = s.json("index.json").getAsJsonObject(); ...; return o; });
 * The name is the part after api/ of the app's R.string URL. The lambda gets the Req (r.arg("id"),
 * r.intArg, r.p() / r.page(list, size) for paging by p, r.uid() for the logged-in user,
 * r.files for uploads) and returns the reply: a JsonElement, a String of JSON or any object Gson
 * writes; Req.ok(msg) / Req.fail(msg) give the common {"status","msg"} result.
 * Data: put plain JSON content files into stubs/server/data/ and read them with s.json(name);
 * the text {root} in them stands for this server's root URL (http://127.0.0.1:port/), so image,
 * page and media URLs point back here. What the app sends is kept per run in memory:
 * s.list(name) / s.map(name) are named collections of the store, s.upload(name, bytes) keeps a
 * file sent (r.files) and gives its URL. Calls are handled one at a time, so endpoints need no
 * locking. Tests: com.tv.galsalia.net.TestServer starts it in-process; s.hits lists the paths
 * asked for, s.reset() forgets the store.
 */
public class LsServer {

	public static final String PORT_SETTING = "LSTV_PORT";
	public static final String KEY_SETTING = "LSTV_3DES_KEY";
	public static final int DEFAULT_PORT = 18964;

	/** An endpoint: answers one unpacked request. */
	public interface Api {
		Object answer(Req r) throws Exception;
	}

	public final File data;
	/** The paths asked for during this run, in order (api/<name> or the file's path). */
	public final List<String> hits = Collections.synchronizedList(new ArrayList<>());
	final String key;
	private final HttpServer http;
	private final Gson gson = new Gson();
	private final Map<String, Api> apis = new HashMap<>();
	private final JsonObject store = new JsonObject();
	private final Map<String, byte[]> uploads = new HashMap<>();

	public LsServer(int port, String key, File data) throws IOException {
		this.key = key;
		this.data = data.getAbsoluteFile();
		BackendEndpoints.register(this);
		HomeEndpoints.register(this);
		AccountEndpoints.register(this);
		NewsEndpoints.register(this);
		WebEndpoints.register(this);
		AudioEndpoints.register(this);
		FavDownEndpoints.register(this);
		VideoEndpoints.register(this);
		SmallModuleEndpoints.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "lstv-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public static String setting(String name, String def) {
		String v = System.getProperty(name);
		if (v == null || v.isEmpty()) {
			v = System.getenv(name);
		}
		return v == null || v.isEmpty() ? def : v;
	}

	/** A new random key of 24 characters, for a run that is given none. */
	public static String freshKey() {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 24; i++) {
			sb.append(Integer.toHexString(random.nextInt(16)));
		}
		return sb.toString();
	}

	public static void main(String[] args) throws IOException {
		String key = setting(KEY_SETTING, null);
		if (key == null) {
			System.err.println(KEY_SETTING + " is not set");
			System.exit(2);
		}
		int port = Integer.parseInt(setting(PORT_SETTING, "" + DEFAULT_PORT));
		LsServer s = new LsServer(port, key, new File(args.length > 0 ? args[0] : "stubs/server/data"));
		System.out.println("lstv server on " + s.root() + " with data " + s.data);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The root URL, the app's root_url / host: http://127.0.0.1:port/ */
	public String root() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Forgets what this run was sent: the store, the uploads and the hits. */
	public synchronized void reset() {
		for (String name : new ArrayList<>(store.keySet())) {
			store.remove(name);
		}
		uploads.clear();
		hits.clear();
	}

	public void api(String name, Api api) {
		apis.put(name, api);
	}

	/** A JSON file of the data folder, {root} replaced by root(). */
	public JsonElement json(String file) throws IOException {
		String text = new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8);
		return JsonParser.parseString(text.replace("{root}", root()));
	}

	/** A named list of the run's store (created empty). */
	public JsonArray list(String name) {
		if (!store.has(name)) {
			store.add(name, new JsonArray());
		}
		return store.getAsJsonArray(name);
	}

	/** A named map of the run's store (created empty). */
	public JsonObject map(String name) {
		if (!store.has(name)) {
			store.add(name, new JsonObject());
		}
		return store.getAsJsonObject(name);
	}

	/** Keeps an uploaded file for this run under upload/<name>; returns its URL. */
	public String upload(String name, byte[] content) {
		uploads.put("upload/" + name, content);
		return root() + "upload/" + name;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			hits.add(path);
			if (path.startsWith("api/")) {
				Api api = apis.get(path.substring(4));
				if (api == null) {
					send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
				Req r;
				try {
					r = new Req(this, path.substring(4), ex);
				} catch (Req.Refused e) {
					send(ex, e.status, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
					return;
				}
				Object out;
				synchronized (this) {
					out = api.answer(r);
				}
				String json = out instanceof String ? (String) out : gson.toJson(out);
				send(ex, 200, "text/plain; charset=utf-8",
						Codec.packReply(json, r.arg("skey")).getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] content;
			synchronized (this) {
				content = uploads.get(path);
			}
			File f = new File(data, path).getCanonicalFile();
			if (content == null && f.isFile() && f.toPath().startsWith(data.getCanonicalFile().toPath())) {
				content = Files.readAllBytes(f.toPath());
			}
			if (content != null && path.endsWith(".html")) {
				content = page(new String(content, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			}
			if (content == null) {
				send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, type(path), content);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * A page of the data folder as served: {root} is this server, and [[pack:TEXT]] becomes TEXT
	 * packed as a page's msg parameter (URL-encoded Base64 of 3DES with the run's key), the way the
	 * backend hands the app an order to pay.
	 */
	private String page(String html) throws Exception {
		html = html.replace("{root}", root());
		Matcher m = Pattern.compile("\\[\\[pack:(.*?)]]").matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String packed = java.util.Base64.getEncoder().encodeToString(
					Codec.des(javax.crypto.Cipher.ENCRYPT_MODE, m.group(1).getBytes(StandardCharsets.UTF_8), key));
			m.appendReplacement(sb, Matcher.quoteReplacement(java.net.URLEncoder.encode(packed, "UTF-8")));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String type(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
			case "html": return "text/html; charset=utf-8";
			case "json": return "application/json; charset=utf-8";
			case "png": return "image/png";
			case "jpg": return "image/jpeg";
			case "mp3": return "audio/mpeg";
			case "mp4": return "video/mp4";
			case "apk": return "application/vnd.android.package-archive";
			default: return "application/octet-stream";
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		ex.close();
	}
}
