/*
 * Each get_index section holds at most CARDS (3) entries, taken in file order. The news with an
 * empty topic skip the art and eat topics, and the videos follow the video id list of each chosen
 * plate, so "1-2-" splits into programs 1 and 2. The sign-in state is added only when sign is 1
 * and the uid has an account. signedToday compares the stored day with LocalDate.now() in ISO
 * form, so each new calendar day on the server clock allows another sign-in. focus_click_get_coin
 * counts every click, but it adds a fid to the paid list only after addCoin succeeds, so a user
 * without an account is never marked as paid.
 */
package lstv.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * Endpoints of the home: tabs, news home, menus, top ads, ads.
 * get_index builds the news home: the focus carousel and the games section of home_index.json, the
 * news, art (lsyy_tid) and eat (lseat_tid) sections from news.json's topics, the video section from
 * video.json's plates, the music, joke and fiction sections from audio.json's albums, and the
 * user's sign-in state of the day. The news section and get_recommendednews pick the news of the
 * topic (news_locale id) sent, else of every topic but the art and eat ones.
 * Store: "focus_clicks" (fid -> clicks), "focus_coins" (uid -> fids that paid coins),
 * "signs" (uid -> the last day signed); coins go to the account (AccountEndpoints.addCoin).
 */
final class HomeEndpoints {

	/** Cards of a home section. */
	private static final int CARDS = 3;

	private HomeEndpoints() {
	}

	static void register(LsServer s) {
		// TVLsApi.getindex {sign, news_locale_id, video_locale_id}, HomeApi.getIndex
		s.api("get_index", r -> {
			JsonObject home = s.json("home_index.json").getAsJsonObject();
			JsonObject data = new JsonObject();
			JsonObject focus = new JsonObject();
			focus.add("show_flag", home.get("focus_show"));
			focus.add("img_arr", home.get("focus"));
			data.add("focus", focus);
			data.add("news_plate", news(s, home, r.arg("news_locale_id")));
			data.add("leshan_yiyuan", news(s, home, home.get("lsyy_tid").getAsString()));
			data.add("leshan_eat", news(s, home, home.get("lseat_tid").getAsString()));
			data.add("video_plate", videos(s, r.arg("video_locale_id")));
			data.add("music_plate", albums(s, "1"));
			data.add("audio_joke", albums(s, "2"));
			data.add("audio_fiction", fiction(s));
			for (String k : new String[] { "lsyy_tid", "games_h5", "lseat_tid", "important_news" }) {
				data.add(k, home.get(k));
			}
			if ("1".equals(r.arg("sign")) && s.map("accounts").has(String.valueOf(r.uid()))) {
				JsonObject sign = new JsonObject();
				sign.addProperty("is_sign", signedToday(s, r.uid()) ? "1" : "0");
				sign.add("gold", home.get("sign_gold"));
				data.add("sign", sign);
			}
			JsonObject o = new JsonObject();
			o.add("data", data);
			return o;
		});
		// TVLsApi.getRecommendedNews {news_source_id}: the news of the topic chosen in the home's dialog
		s.api("get_recommendednews", r -> {
			JsonObject data = new JsonObject();
			data.add("news_plate", news(s, s.json("home_index.json").getAsJsonObject(), r.arg("news_source_id")));
			JsonObject o = new JsonObject();
			o.add("data", data);
			return o;
		});
		// HomeApi.focusClickGetCoin {fid, is_coin, kd}: counts the click; a coin focus pays kd coins once per user
		s.api("focus_click_get_coin", r -> {
			String fid = r.arg("fid");
			JsonObject clicks = s.map("focus_clicks");
			clicks.addProperty(fid, clicks.has(fid) ? clicks.get(fid).getAsInt() + 1 : 1);
			if ("1".equals(r.arg("is_coin")) && r.uid() != null) {
				JsonObject paid = s.map("focus_coins");
				if (!paid.has(r.uid())) {
					paid.add(r.uid(), new JsonArray());
				}
				JsonArray fids = paid.getAsJsonArray(r.uid());
				if (!contains(fids, fid) && AccountEndpoints.addCoin(s, r.uid(), r.intArg("kd", 0), "焦点图奖励")) {
					fids.add(fid);
				}
			}
			return Req.ok("");
		});
		// HomeApi.sign: the day's sign-in pays sign_gold coins once a day
		s.api("sign", r -> {
			String uid = r.uid();
			if (uid == null || !s.map("accounts").has(uid)) {
				return Req.fail("请先登录");
			}
			if (signedToday(s, uid)) {
				return Req.fail("今天已经签到过了");
			}
			int gold = s.json("home_index.json").getAsJsonObject().get("sign_gold").getAsInt();
			AccountEndpoints.addCoin(s, uid, gold, "每日签到");
			s.map("signs").addProperty(uid, LocalDate.now().toString());
			JsonObject o = Req.ok("签到成功");
			o.addProperty("gold", String.valueOf(gold));
			o.add("coin", s.map("accounts").getAsJsonObject(uid).get("coin"));
			return o;
		});
	}

	private static boolean signedToday(LsServer s, String uid) {
		JsonObject signs = s.map("signs");
		return signs.has(uid) && signs.get(uid).getAsString().equals(LocalDate.now().toString());
	}

	private static boolean contains(JsonArray a, String v) {
		for (JsonElement e : a) {
			if (e.getAsString().equals(v)) {
				return true;
			}
		}
		return false;
	}

	/** The first cards of the news of a topic (of the news topics when the id is empty). */
	private static JsonArray news(LsServer s, JsonObject home, String tid) throws Exception {
		List<String> other = Arrays.asList(home.get("lsyy_tid").getAsString(), home.get("lseat_tid").getAsString());
		JsonArray out = new JsonArray();
		for (JsonElement e : s.json("news.json").getAsJsonObject().getAsJsonArray("news")) {
			JsonObject n = e.getAsJsonObject();
			String t = n.get("tid").getAsString();
			if (out.size() < CARDS && (tid.isEmpty() ? !other.contains(t) : tid.equals(t))) {
				JsonArray img = n.getAsJsonArray("img");
				JsonObject card = card(n.get("nid"), n.get("title"), img.size() > 0 ? img.get(0) : null, n.get("source"));
				for (String k : new String[] { "type", "open_flag", "news_url", "share_title", "share_url" }) {
					card.add(k, n.get(k));
				}
				out.add(card);
			}
		}
		return out;
	}

	/** The first cards of the video plates of the programs sent as "1-2-" (all plates when empty). */
	private static JsonArray videos(LsServer s, String programs) throws Exception {
		JsonObject video = s.json("video.json").getAsJsonObject();
		List<String> chosen = Arrays.asList(programs.split("-"));
		JsonArray out = new JsonArray();
		for (JsonElement pe : video.getAsJsonArray("plates")) {
			JsonObject plate = pe.getAsJsonObject();
			if (!programs.isEmpty() && !chosen.contains(plate.get("program").getAsString())) {
				continue;
			}
			for (JsonElement id : plate.getAsJsonArray("videos")) {
				for (JsonElement ve : video.getAsJsonArray("videos")) {
					JsonObject v = ve.getAsJsonObject();
					if (out.size() < CARDS && v.get("id").getAsString().equals(id.getAsString())) {
						JsonObject card = new JsonObject();
						card.add("id", v.get("id"));
						card.add("title", v.get("theme"));
						card.add("img", v.get("img"));
						card.add("source", plate.get("c_name"));
						card.add("a_url", v.get("url"));
						card.add("share_title", v.get("theme"));
						card.addProperty("share_url", s.root() + "web/video_share.html?id=" + v.get("id").getAsString());
						out.add(card);
					}
				}
			}
		}
		return out;
	}

	/** Cards of the audio albums of a type (1 music radio, 2 jokes). */
	private static JsonArray albums(LsServer s, String type) throws Exception {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.json("audio.json").getAsJsonObject().getAsJsonArray("albums")) {
			JsonObject a = e.getAsJsonObject();
			if (out.size() < CARDS && type.equals(a.get("type").getAsString())) {
				out.add(card(a.get("id"), a.get("name"), a.get("img"), a.get("info")));
			}
		}
		return out;
	}

	private static JsonArray fiction(LsServer s) throws Exception {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.json("audio.json").getAsJsonObject().getAsJsonArray("fiction")) {
			JsonObject f = e.getAsJsonObject();
			if (out.size() < CARDS) {
				out.add(card(f.get("id"), f.get("title"), f.get("img"), f.get("clas")));
			}
		}
		return out;
	}

	private static JsonObject card(JsonElement id, JsonElement title, JsonElement img, JsonElement source) {
		JsonObject c = new JsonObject();
		c.add("id", id);
		c.add("title", title);
		c.add("img", img);
		c.add("source", source);
		return c;
	}
}
