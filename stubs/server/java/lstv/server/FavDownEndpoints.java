/*
 * A user's favourites sit in one array under audio_favs. fav checks the log-in and that the album
 * exists in audio.json, then puts a new entry in front by replacing the array, while removal
 * deletes by index from the same array. A track's comments are kept under kind/id, for example
 * fiction/7, and the array is made empty on its first read. fav values other than 1 or 2 are
 * refused.
 */
package lstv.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Endpoints of audio favourites, comments and downloads. The albums are audio.json's
 * (AudioEndpoints): the radio (type 1) and joke (type 2) albums and the fiction, a favourite of
 * type 3; the downloads fetch the audio/ files that their music_url names, which the server serves
 * as files. Store: "audio_favs" (uid -> favourites {id, type, name, img, info, time}, the latest
 * first), "audio_comments" (kind/track id -> comments {head_img, msg, uid}; kind is the album type,
 * or "fiction"). AudioEndpoints' album details tell with collect whether the user keeps it.
 */
final class FavDownEndpoints {

	private FavDownEndpoints() {
	}

	static void register(LsServer s) {
		// TVLsApi.music_radio_fav {type, id, fav}: fav 1 collects the album of that type, 2 lets it go
		s.api("music_radio_fav", r -> fav(s, r, r.arg("type"), r.arg("id")));
		// TVLsApi.audio_fiction_fav {id, fav}: the same for a book
		s.api("audio_fiction_fav", r -> fav(s, r, "3", r.arg("id")));
		// TVLsApi.get_my_fav_list: the user's favourites in data.list
		s.api("get_my_fav_list", r -> {
			if (account(s, r) == null) {
				return Req.fail("请先登录");
			}
			JsonObject data = new JsonObject();
			data.add("list", favs(s, r.uid()));
			return AudioEndpoints.data(data);
		});
		// TVLsApi.music_radio_comment_list {type, id} and audio_fiction_comment_list {id}: a track's comments
		s.api("music_radio_comment_list", r -> AudioEndpoints.data(comments(s, r.arg("type"), r.arg("id"))));
		s.api("audio_fiction_comment_list", r -> AudioEndpoints.data(comments(s, "fiction", r.arg("id"))));
		// TVLsApi.music_radio_do_comment {id, type, comment} and audio_fiction_do_comment {id, comment}
		s.api("music_radio_do_comment", r -> comment(s, r, r.arg("type")));
		s.api("audio_fiction_do_comment", r -> comment(s, r, "fiction"));
	}

	/** Whether the user of the request keeps the album of that favourite type (1, 2 or 3). */
	static boolean collected(LsServer s, Req r, String type, String id) {
		return account(s, r) != null && find(favs(s, r.uid()), type, id) >= 0;
	}

	private static Object fav(LsServer s, Req r, String type, String id) throws Exception {
		if (account(s, r) == null) {
			return Req.fail("请先登录");
		}
		JsonObject album = "3".equals(type) ? AudioEndpoints.find(audio(s, "fiction"), id, null)
				: AudioEndpoints.find(audio(s, "albums"), id, type);
		if (album == null) {
			return Req.fail("没有该专辑");
		}
		JsonArray favs = favs(s, r.uid());
		int at = find(favs, type, id);
		if ("1".equals(r.arg("fav"))) {
			if (at < 0) {
				JsonObject f = new JsonObject();
				f.addProperty("id", id);
				f.addProperty("type", type);
				f.add("name", album.has("title") ? album.get("title") : album.get("name"));
				f.add("img", album.get("img"));
				f.add("info", album.get("info"));
				f.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				JsonArray latestFirst = new JsonArray();
				latestFirst.add(f);
				latestFirst.addAll(favs);
				s.map("audio_favs").add(r.uid(), latestFirst);
			}
			return Req.ok("收藏成功");
		}
		if ("2".equals(r.arg("fav"))) {
			if (at >= 0) {
				favs.remove(at);
			}
			return Req.ok("取消收藏成功");
		}
		return Req.fail("参数错误");
	}

	private static Object comment(LsServer s, Req r, String kind) {
		JsonObject user = account(s, r);
		if (user == null) {
			return Req.fail("请先登录");
		}
		String text = r.arg("comment").trim();
		if (text.isEmpty()) {
			return Req.fail("请输入评论内容");
		}
		if (r.arg("id").isEmpty()) {
			return Req.fail("没有该节目");
		}
		JsonObject c = new JsonObject();
		c.add("head_img", user.get("head_img"));
		c.addProperty("msg", text);
		c.addProperty("uid", r.uid());
		comments(s, kind, r.arg("id")).add(c);
		return Req.ok("评论成功");
	}

	private static JsonArray comments(LsServer s, String kind, String id) {
		JsonObject all = s.map("audio_comments");
		if (!all.has(kind + "/" + id)) {
			all.add(kind + "/" + id, new JsonArray());
		}
		return all.getAsJsonArray(kind + "/" + id);
	}

	private static JsonArray favs(LsServer s, String uid) {
		JsonObject all = s.map("audio_favs");
		if (!all.has(uid)) {
			all.add(uid, new JsonArray());
		}
		return all.getAsJsonArray(uid);
	}

	private static int find(JsonArray favs, String type, String id) {
		for (int i = 0; i < favs.size(); i++) {
			JsonObject f = favs.get(i).getAsJsonObject();
			if (f.get("type").getAsString().equals(type) && f.get("id").getAsString().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	private static JsonObject account(LsServer s, Req r) {
		JsonElement u = r.uid() == null ? null : s.map("accounts").get(r.uid());
		return u == null ? null : u.getAsJsonObject();
	}

	private static JsonArray audio(LsServer s, String name) throws Exception {
		return s.json("audio.json").getAsJsonObject().getAsJsonArray(name);
	}
}
