package lstv.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Endpoints of news: lists, articles, search, like and comment. Content: news.json, one
 * list of news items with their topic (tid: the news_locale ids, lsyy_tid, lseat_tid of
 * home_index.json), their body (content for open_flag 2, content_arr for 3, news_url for 1 and 4),
 * the faces' counts and the first flying comments. Store: "news_comments" (nid -> comments
 * {uimage, comment, uid}), "news_faces" (nid -> user -> face), "news_face_counts" (nid -> face ->
 * change), "news_read" (uid -> nids that paid the reading coin).
 */
final class NewsEndpoints {

	/** News items per page of a list or search. */
	static final int PAGE = 5;
	/** What an item of a list carries (InformationInFo). */
	private static final String[] ITEM = { "nid", "type", "title", "source", "mago", "img", "label", "open_flag",
			"news_url", "share_title", "share_url", "is_exclusive", "is_video" };
	private static final String[] FACES = { "1", "2", "3", "4", "5" };

	private NewsEndpoints() {
	}

	static void register(LsServer s) {
		// TVLsApi.getInformation {focus, info, weather, tid, p, sign}: the news of a topic (all when empty), a page by p
		s.api("information_tv4", r -> {
			String tid = r.arg("tid");
			JsonArray all = new JsonArray();
			for (JsonElement e : news(s)) {
				if (tid.isEmpty() || tid.equals(e.getAsJsonObject().get("tid").getAsString())) {
					all.add(item(s, e.getAsJsonObject()));
				}
			}
			return page(r, all);
		});
		// TV4Api.searchNews {type_id, key, p}, HomeNewsEditionApi.searchNews {key, p}: titles holding the key
		s.api("search_news", r -> {
			String key = r.arg("key").trim().toLowerCase();
			String tid = r.arg("type_id");
			JsonArray all = new JsonArray();
			for (JsonElement e : news(s)) {
				JsonObject n = e.getAsJsonObject();
				if (!key.isEmpty() && n.get("title").getAsString().toLowerCase().contains(key)
						&& (tid.isEmpty() || tid.equals(n.get("tid").getAsString()))) {
					all.add(item(s, n));
				}
			}
			return page(r, all);
		});
		// NewsInfoApi.openNews {nid, news_url, open_flag}: the article, its faces and flying comments;
		// a logged-in user's first reading of it pays a coin
		s.api("open_news", r -> {
			JsonObject n = find(s, r.arg("nid"));
			if (n == null) {
				return Req.fail("该资讯不存在");
			}
			JsonObject o = item(s, n);
			o.addProperty("share_icon_url", s.root() + "img/home_card.png");
			if (n.has("content")) {
				o.add("content", n.get("content"));
			}
			if (n.has("content_arr")) {
				o.add("content_arr", n.get("content_arr"));
			}
			JsonArray comments = comments(s, n);
			JsonObject barrage = new JsonObject();
			barrage.addProperty("bflag", comments.size() > 0 ? "1" : "0");
			barrage.add("barrage", comments);
			o.add("barrage_arr", barrage);
			o.addProperty("look_flag", "1");
			JsonObject look = new JsonObject();
			JsonObject change = child(s.map("news_face_counts"), r.arg("nid"));
			for (String f : FACES) {
				int base = n.getAsJsonObject("look").get(f).getAsInt();
				look.addProperty(f, base + (change.has(f) ? change.get(f).getAsInt() : 0));
			}
			o.add("look_arr", look);
			String uid = r.uid();
			if (uid != null && s.map("accounts").has(uid)) {
				JsonObject read = s.map("news_read");
				if (!read.has(uid)) {
					read.add(uid, new JsonArray());
				}
				if (!read.getAsJsonArray(uid).contains(n.get("nid")) && AccountEndpoints.addCoin(s, uid, 1, "阅读资讯")) {
					read.getAsJsonArray(uid).add(n.get("nid"));
					o.addProperty("newscoin_flag", "1");
				}
			}
			return o;
		});
		// NewsInfoApi.newsContent {nid, face, last_face}: the user's face for the item ("5" is the like);
		// a new face moves the user's count from the face chosen before
		s.api("news_content", r -> {
			String nid = r.arg("nid");
			String face = r.arg("face");
			if (find(s, nid) == null || !java.util.Arrays.asList(FACES).contains(face)) {
				return Req.fail("该资讯不存在");
			}
			String user = r.uid() != null ? r.uid() : r.arg("uuid");
			JsonObject faces = child(s.map("news_faces"), nid);
			JsonObject change = child(s.map("news_face_counts"), nid);
			if (faces.has(user)) {
				String old = faces.get(user).getAsString();
				if (old.equals(face)) {
					return Req.fail("您已经表过态了");
				}
				change.addProperty(old, (change.has(old) ? change.get(old).getAsInt() : 0) - 1);
			}
			faces.addProperty(user, face);
			change.addProperty(face, (change.has(face) ? change.get(face).getAsInt() : 0) + 1);
			return Req.ok("5".equals(face) ? "点赞成功" : "表态成功");
		});
		// NewsInfoApi.newsComment {nid, text}: a logged-in user's comment, shown with the user's head image
		s.api("news_comment", r -> {
			String uid = r.uid();
			if (uid == null || !s.map("accounts").has(uid)) {
				return Req.fail("请先登录");
			}
			if (find(s, r.arg("nid")) == null) {
				return Req.fail("该资讯不存在");
			}
			if (r.arg("text").trim().isEmpty()) {
				return Req.fail("请输入评论内容");
			}
			JsonObject c = new JsonObject();
			c.add("uimage", s.map("accounts").getAsJsonObject(uid).get("head_img"));
			c.addProperty("comment", r.arg("text").trim());
			c.addProperty("uid", uid);
			JsonObject all = s.map("news_comments");
			if (!all.has(r.arg("nid"))) {
				all.add(r.arg("nid"), new JsonArray());
			}
			all.getAsJsonArray(r.arg("nid")).add(c);
			return Req.ok("评论成功");
		});
		// NewsInfoApi.newsCommentList {nid}: the item's comments, the first ones of news.json then those sent
		s.api("news_comment_list", r -> {
			JsonObject n = find(s, r.arg("nid"));
			if (n == null) {
				return Req.fail("该资讯不存在");
			}
			JsonObject o = Req.ok("");
			o.add("data", comments(s, n));
			return o;
		});
	}

	private static JsonArray news(LsServer s) throws Exception {
		return s.json("news.json").getAsJsonObject().getAsJsonArray("news");
	}

	private static JsonObject find(LsServer s, String nid) throws Exception {
		for (JsonElement e : news(s)) {
			if (e.getAsJsonObject().get("nid").getAsString().equals(nid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A list item: the InformationInFo fields, comment_num counting the comments sent. */
	private static JsonObject item(LsServer s, JsonObject n) {
		JsonObject o = new JsonObject();
		for (String k : ITEM) {
			o.add(k, n.get(k));
		}
		o.addProperty("comment_num", String.valueOf(comments(s, n).size()));
		return o;
	}

	private static JsonArray comments(LsServer s, JsonObject n) {
		JsonArray out = new JsonArray();
		out.addAll(n.getAsJsonArray("barrage"));
		JsonElement sent = s.map("news_comments").get(n.get("nid").getAsString());
		if (sent != null) {
			for (JsonElement e : sent.getAsJsonArray()) {
				JsonObject c = new JsonObject();
				c.add("uimage", e.getAsJsonObject().get("uimage"));
				c.add("comment", e.getAsJsonObject().get("comment"));
				out.add(c);
			}
		}
		return out;
	}

	/** Page p of the list as news_plate; p in the reply is the page to ask for next (the same once past the end). */
	private static JsonObject page(Req r, JsonArray all) {
		JsonArray page = r.page(all, PAGE);
		JsonObject o = new JsonObject();
		o.add("news_plate", page);
		o.addProperty("p", String.valueOf(page.size() > 0 ? r.p() + 1 : r.p()));
		return o;
	}

	private static JsonObject child(JsonObject map, String key) {
		if (!map.has(key)) {
			map.add(key, new JsonObject());
		}
		return map.getAsJsonObject(key);
	}
}
