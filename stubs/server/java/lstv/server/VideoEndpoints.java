package lstv.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Endpoints of video and live TV: the video plates of TVLsApi, VideoMainApi, LiveApi,
 * LookVideoApi and LiveTVApi. Content: data/video.json (the videos, once, and the lists that name
 * them by id), the clips under data/video/, the pages web/video_*.html. Lists of videos are paged
 * by p, page_size a page; a reply's p is the page to ask next (the same p when the page was empty).
 * Stored per run: likes and dislikes by video id (map video_votes), live plays and mobile-TV clicks
 * by channel id (maps live_plays, livetv_clicks); the lists serve the counts back.
 */
final class VideoEndpoints {

	private VideoEndpoints() {
	}

	static void register(LsServer s) {
		// TVLsApi: the home's video plates
		s.api("get_getRecommendedVideos200", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : chosenPlates(s, r)) {
				for (JsonElement id : e.getAsJsonObject().getAsJsonArray("videos")) {
					if (out.size() < 3) {
						JsonObject v = video(s, id.getAsString());
						JsonObject o = new JsonObject();
						o.add("id", v.get("id"));
						o.add("title", v.get("theme"));
						o.add("img", v.get("img"));
						o.addProperty("source", e.getAsJsonObject().get("c_name").getAsString());
						o.add("a_url", v.get("url"));
						o.add("share_title", v.get("theme"));
						o.addProperty("share_url", shareUrl(s, v));
						out.add(o);
					}
				}
			}
			JsonObject data = new JsonObject();
			data.add("video_plate", out);
			JsonObject o = new JsonObject();
			o.add("data", data);
			return o;
		});
		LsServer.Api plates = r -> {
			String type = r.arg("type", "0");
			JsonArray column = new JsonArray();
			for (JsonElement e : chosenPlates(s, r)) {
				JsonObject p = e.getAsJsonObject();
				if (type.equals(p.get("type").getAsString())) {
					JsonObject c = new JsonObject();
					for (String k : new String[] { "c_id", "c_name", "img", "type" }) {
						c.add(k, p.get(k));
					}
					column.add(c);
				}
			}
			JsonObject o = new JsonObject();
			o.add("column", column);
			return o;
		};
		s.api("getvideo_special", plates);
		s.api("getvideo_group", plates);
		s.api("getvideo_list", r -> {
			JsonObject plate = find(data(s).getAsJsonArray("plates"), "c_id", r.arg("c_id"));
			return paged(s, r, plate == null ? new JsonArray() : plate.getAsJsonArray("videos"), "plate", null);
		});

		// LiveApi: the live tab
		s.api("ls_live_list", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : data(s).getAsJsonArray("live")) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				c.remove("url_info");
				c.addProperty("play_count", plays(s, c));
				list.add(c);
			}
			JsonObject d = new JsonObject();
			d.add("list", list);
			JsonObject o = new JsonObject();
			o.add("data", d);
			return o;
		});
		s.api("ls_live_info", r -> {
			JsonObject c = find(data(s).getAsJsonArray("live"), "id", r.arg("id"));
			if (c == null) {
				return Req.fail("没有这个频道");
			}
			JsonObject plays = s.map("live_plays");
			plays.addProperty(r.arg("id"), count(plays, r.arg("id")) + 1);
			JsonObject d = new JsonObject();
			d.add("name", c.get("name"));
			d.addProperty("play_count", plays(s, c));
			d.add("is_portrait", c.get("is_portrait"));
			d.add("url_info", c.get("url_info"));
			JsonObject o = new JsonObject();
			o.add("data", d);
			return o;
		});

		// LiveTVApi: mobile TV
		s.api("livetv_list", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : data(s).getAsJsonArray("livetv")) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				c.addProperty("readcount", c.get("readcount").getAsInt() + count(s.map("livetv_clicks"), c.get("id").getAsString()) + "");
				out.add(c);
			}
			return out;
		});
		s.api("livetv_click", r -> {
			if (find(data(s).getAsJsonArray("livetv"), "id", r.arg("id")) == null) {
				return Req.fail("没有这个频道");
			}
			JsonObject clicks = s.map("livetv_clicks");
			clicks.addProperty(r.arg("id"), count(clicks, r.arg("id")) + 1);
			return Req.ok("");
		});

		// LookVideoApi: look video
		s.api("lookvideo_prolist", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : data(s).getAsJsonArray("lookvideo")) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				c.remove("issues");
				list.add(c);
			}
			JsonObject o = new JsonObject();
			o.add("list", list);
			return o;
		});
		s.api("lookvideo_pastlist", r -> {
			JsonObject pro = find(data(s).getAsJsonArray("lookvideo"), "idx", r.arg("pid"));
			JsonArray list = new JsonArray();
			if (pro != null) {
				for (JsonElement e : pro.getAsJsonArray("issues")) {
					JsonObject c = new JsonObject();
					c.add("tid", e.getAsJsonObject().get("tid"));
					c.add("name", e.getAsJsonObject().get("name"));
					list.add(c);
				}
			}
			JsonObject o = new JsonObject();
			o.add("list", list);
			return o;
		});
		s.api("lookvideo_list", r -> {
			JsonObject pro = find(data(s).getAsJsonArray("lookvideo"), "idx", r.arg("pid"));
			if (pro == null || pro.getAsJsonArray("issues").size() == 0) {
				return Req.fail("没有这个栏目");
			}
			JsonArray issues = pro.getAsJsonArray("issues");
			JsonObject issue = "0".equals(r.arg("tid", "0")) ? issues.get(0).getAsJsonObject() : find(issues, "tid", r.arg("tid"));
			if (issue == null) {
				return Req.fail("没有这一期");
			}
			List<JsonElement> ids = new ArrayList<>();
			issue.getAsJsonArray("videos").forEach(ids::add);
			if ("1".equals(r.arg("sort"))) {
				JsonArray videos = data(s).getAsJsonArray("videos");
				ids.sort((a, b) -> find(videos, "id", b.getAsString()).get("play_num").getAsInt()
						- find(videos, "id", a.getAsString()).get("play_num").getAsInt());
			}
			JsonArray sorted = new JsonArray();
			ids.forEach(sorted::add);
			JsonObject o = paged(s, r, sorted, "look", issue.get("name").getAsString());
			o.addProperty("title", pro.get("name").getAsString() + " " + issue.get("name").getAsString());
			return o;
		});
		s.api("lookvideo_praise", r -> {
			if (video(s, r.arg("vid")) == null) {
				return Req.fail("没有这个视频");
			}
			JsonObject votes = s.map("video_votes");
			String key = r.arg("vid") + ("1".equals(r.arg("good")) ? "_bad" : "_good");
			votes.addProperty(key, count(votes, key) + 1);
			return Req.ok("");
		});

		// VideoMainApi: county style, industry stars, serve you, wonderful program
		s.api("countystyle", r -> strip(data(s).getAsJsonArray("county"), "columns"));
		s.api("onelist", r -> {
			JsonObject c = find(data(s).getAsJsonArray("county"), "id", r.arg("a_id"));
			return c == null ? new JsonArray() : strip(c.getAsJsonArray("columns"), "videos");
		});
		s.api("twolist", r -> {
			JsonObject col = null;
			for (JsonElement c : data(s).getAsJsonArray("county")) {
				JsonObject f = find(c.getAsJsonObject().getAsJsonArray("columns"), "r_id", r.arg("r_id"));
				col = f != null ? f : col;
			}
			return paged(s, r, col == null ? new JsonArray() : col.getAsJsonArray("videos"), "info", null);
		});
		s.api("tradestar", r -> strip(data(s).getAsJsonArray("tradestar"), "videos"));
		s.api("tradestar_twolist", r -> {
			JsonObject t = find(data(s).getAsJsonArray("tradestar"), "t_id", r.arg("t_id"));
			return paged(s, r, t == null ? new JsonArray() : t.getAsJsonArray("videos"), "info", null);
		});
		s.api("serve_you", r -> {
			JsonObject sy = data(s).getAsJsonObject("serve_you");
			JsonObject o = new JsonObject();
			o.add("scenic", strip(sy.getAsJsonArray("scenic"), "spots"));
			JsonObject real = sy.getAsJsonObject("real_time").deepCopy();
			real.remove("areas");
			o.add("real_time", real);
			return o;
		});
		s.api("scenic_index", r -> {
			JsonObject sc = find(data(s).getAsJsonObject("serve_you").getAsJsonArray("scenic"), "scenic_id", r.arg("scenic_id"));
			return sc == null ? new JsonArray() : strip(sc.getAsJsonArray("spots"), "videos");
		});
		s.api("scenic_list", r -> {
			JsonObject spot = null;
			for (JsonElement sc : data(s).getAsJsonObject("serve_you").getAsJsonArray("scenic")) {
				JsonObject f = find(sc.getAsJsonObject().getAsJsonArray("spots"), "s_id", r.arg("s_id"));
				spot = f != null ? f : spot;
			}
			return paged(s, r, spot == null ? new JsonArray() : spot.getAsJsonArray("videos"), "info", null);
		});
		s.api("serve_you_real", r -> {
			JsonObject real = data(s).getAsJsonObject("serve_you").getAsJsonObject("real_time");
			return real.get("real_id").getAsString().equals(r.arg("real_id")) ? strip(real.getAsJsonArray("areas"), "videos", "street") : new JsonArray();
		});
		s.api("serve_you_real_list", r -> {
			JsonObject area = find(data(s).getAsJsonObject("serve_you").getAsJsonObject("real_time").getAsJsonArray("areas"), "r_id", r.arg("real_id"));
			if (area == null) {
				return Req.fail("没有这个区域");
			}
			JsonObject o = paged(s, r, area.getAsJsonArray("videos"), "info", null);
			o.add("video", o.remove("list"));
			o.add("street", area.get("street"));
			return o;
		});
		s.api("wonderful_program_live", r -> {
			JsonObject o = new JsonObject();
			o.add("video", r.page(data(s).getAsJsonObject("wonderful").getAsJsonArray("live"), size(s)));
			return o;
		});
		s.api("wonderful_program_ondemand", r -> {
			JsonArray channels = data(s).getAsJsonObject("wonderful").getAsJsonArray("channel");
			JsonObject o = new JsonObject();
			if (r.arg("ch_id").isEmpty()) {
				o.add("channel", strip(channels, "columns"));
			} else {
				JsonObject ch = find(channels, "id", r.arg("ch_id"));
				o.add("column", ch == null ? new JsonArray() : strip(ch.getAsJsonArray("columns"), "videos"));
			}
			return o;
		});
		s.api("wonderful_program_ondemand_childlist", r -> {
			JsonObject col = null;
			for (JsonElement ch : data(s).getAsJsonObject("wonderful").getAsJsonArray("channel")) {
				JsonObject f = find(ch.getAsJsonObject().getAsJsonArray("columns"), "c_id", r.arg("c_id"));
				col = f != null ? f : col;
			}
			return paged(s, r, col == null ? new JsonArray() : col.getAsJsonArray("videos"), "info", null);
		});
	}

	private static JsonObject data(LsServer s) throws IOException {
		return s.json("video.json").getAsJsonObject();
	}

	private static int size(LsServer s) throws IOException {
		return data(s).get("page_size").getAsInt();
	}

	private static JsonObject video(LsServer s, String id) throws IOException {
		return find(data(s).getAsJsonArray("videos"), "id", id);
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The items without the keys that name what lies below them. */
	private static JsonArray strip(JsonArray list, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			for (String k : keys) {
				c.remove(k);
			}
			out.add(c);
		}
		return out;
	}

	private static int count(JsonObject map, String key) {
		return map.has(key) ? map.get(key).getAsInt() : 0;
	}

	private static String plays(LsServer s, JsonObject channel) {
		return channel.get("play_count").getAsInt() + count(s.map("live_plays"), channel.get("id").getAsString()) + "";
	}

	private static String shareUrl(LsServer s, JsonObject v) {
		return s.root() + "web/video_share.html?id=" + v.get("id").getAsString();
	}

	/** The plates of the program and area ids the user chose ("1-2-"); all of them when none is chosen. */
	private static JsonArray chosenPlates(LsServer s, Req r) throws IOException {
		List<String> programs = Arrays.asList(r.arg("program_clas").split("-"));
		List<String> areas = Arrays.asList(r.arg("area_clas").split("-"));
		JsonArray out = new JsonArray();
		for (JsonElement e : data(s).getAsJsonArray("plates")) {
			JsonObject p = e.getAsJsonObject();
			boolean program = r.arg("program_clas").isEmpty() || programs.contains(p.get("program").getAsString());
			boolean area = r.arg("area_clas").isEmpty() || areas.contains(p.get("area").getAsString());
			if (program && area) {
				out.add(p);
			}
		}
		return out;
	}

	/** Page p of the videos named by ids, in the shape the list reads, and the next page to ask. */
	private static JsonObject paged(LsServer s, Req r, JsonArray ids, String shape, String title) throws IOException {
		JsonArray page = r.page(ids, size(s));
		JsonArray list = new JsonArray();
		for (JsonElement id : page) {
			list.add(shaped(s, video(s, id.getAsString()), shape, title));
		}
		JsonObject o = new JsonObject();
		o.add("list", list);
		o.addProperty("p", String.valueOf(page.size() > 0 ? r.p() + 1 : r.p()));
		return o;
	}

	private static JsonObject shaped(LsServer s, JsonObject v, String shape, String title) {
		JsonObject votes = s.map("video_votes");
		String id = v.get("id").getAsString();
		String praise = v.get("praise").getAsInt() + count(votes, id + "_good") + "";
		String tread = v.get("tread").getAsInt() + count(votes, id + "_bad") + "";
		JsonObject o = new JsonObject();
		if ("look".equals(shape)) {
			o.addProperty("title", title);
			o.add("vid", v.get("id"));
			o.add("vtitle", v.get("theme"));
			o.add("vimage", v.get("img"));
			o.add("vurl", v.get("url"));
			o.add("vplaycount", v.get("play_num"));
			o.addProperty("goodcount", praise);
			o.addProperty("vtime", tread);
			o.add("detail", v.get("synopsis"));
			o.add("share_title", v.get("theme"));
			o.addProperty("share_url", shareUrl(s, v));
			return o;
		}
		for (String k : new String[] { "id", "img", "theme", "synopsis", "play_num", "dtime" }) {
			o.add(k, v.get(k));
		}
		o.addProperty("praise", praise);
		o.addProperty("tread", tread);
		if ("plate".equals(shape)) {
			o.add("a_url", v.get("url"));
			o.add("share_title", v.get("theme"));
			o.addProperty("share_url", shareUrl(s, v));
		} else {
			o.add("url", v.get("url"));
		}
		return o;
	}
}
