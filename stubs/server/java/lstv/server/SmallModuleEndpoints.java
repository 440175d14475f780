package lstv.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Endpoints of bao, scratch cards, surprises, the unique game and yaojinbi.
 * Content: small.json: "bao" (posts {id, uid, uname, uimg, c, a, img, v, vimg, time, u, d, dly}),
 * "bao_comments" (post id -> comments {id, uid, uname, uimg, content, time, r_uid, r_name}),
 * "ggk_list", "ggk_cards" (aid -> {chance of a win 0..1, awards, topic_flag, topic, ntitle, nmsg,
 * or alertmsg when the card can't be had}), "sur_list", "fxb", "ztc", "king_list", "unique"
 * (the term's texts, awardcoin and close_hour), "yaojinbi" ({max_gold, times a day}).
 * Store: list "bao_posts" (new posts), map "bao_new_comments" (post id -> comments
 * sent), "bao_votes" (post id -> {uid: "1" up or "2" down}), "ggk_draws" (useqid -> {uid, result,
 * awards, answered}), "unique_guesses" (term -> [{uid, num}]), "yaojinbi" (uid -> {day, times}).
 * Coins go through AccountEndpoints.addCoin.
 */
final class SmallModuleEndpoints {

	static final int PAGE_SIZE = 10;
	private static final Random random = new Random();

	private SmallModuleEndpoints() {
	}

	static void register(LsServer s) {
		// BaoApi.getBaoList {p}: the posts, the new ones first, with their counts; p of the reply is the next page
		s.api("bao_list", r -> {
			JsonArray all = new JsonArray();
			JsonArray posts = s.list("bao_posts");
			for (int i = posts.size() - 1; i >= 0; i--) {
				all.add(withCounts(s, posts.get(i).getAsJsonObject()));
			}
			for (JsonElement e : data(s).getAsJsonArray("bao")) {
				all.add(withCounts(s, e.getAsJsonObject()));
			}
			JsonObject o = new JsonObject();
			o.addProperty("p", String.valueOf(r.p() + 1));
			o.add("list", r.page(all, PAGE_SIZE));
			return o;
		});
		// BaoApi.getBaoDetails {id, p}: the post and page p of its comments, the new ones first
		s.api("bao_details", r -> {
			JsonObject post = post(s, r.arg("id"));
			if (post == null) {
				return Req.fail("爆料不存在");
			}
			JsonObject o = withCounts(s, post);
			o.addProperty("p", String.valueOf(r.p() + 1));
			o.add("list", r.page(comments(s, r.arg("id")), PAGE_SIZE));
			return o;
		});
		// BaoApi.uploadBaoZhanCai {bid, type 1 up 2 down}: one vote a user and post
		s.api("bao_zhancai", r -> {
			String uid = r.uid() == null ? "uuid:" + r.arg("uuid") : r.uid();
			if (post(s, r.arg("bid")) == null) {
				return Req.fail("爆料不存在");
			}
			JsonObject votes = sub(s.map("bao_votes"), r.arg("bid"));
			if (votes.has(uid)) {
				return Req.fail("您已经投过票了");
			}
			votes.addProperty(uid, "1".equals(r.arg("type")) ? "1" : "2");
			return Req.ok("");
		});
		// BaoApi.uploadBaoComment {bid, pid, r_uid, c}: a comment, or a reply to comment pid
		s.api("bao_comment", r -> {
			JsonObject u = account(s, r);
			if (u == null) {
				return Req.fail("请先登录");
			}
			if (post(s, r.arg("bid")) == null) {
				return Req.fail("爆料不存在");
			}
			if (r.arg("c").trim().isEmpty()) {
				return Req.fail("请输入评论内容");
			}
			JsonObject c = new JsonObject();
			JsonArray sent = s.map("bao_new_comments").has(r.arg("bid"))
					? s.map("bao_new_comments").getAsJsonArray(r.arg("bid")) : new JsonArray();
			s.map("bao_new_comments").add(r.arg("bid"), sent);
			c.addProperty("id", r.arg("bid") + "-n" + (sent.size() + 1));
			c.addProperty("uid", u.get("uid").getAsString());
			c.addProperty("uname", name(u));
			c.addProperty("uimg", u.get("head_img").getAsString());
			c.addProperty("content", r.arg("c").trim());
			c.addProperty("time", now());
			c.addProperty("r_uid", "");
			c.addProperty("r_name", "");
			for (JsonElement e : comments(s, r.arg("bid"))) {
				if (e.getAsJsonObject().get("id").getAsString().equals(r.arg("pid"))) {
					c.add("r_uid", e.getAsJsonObject().get("uid"));
					c.add("r_name", e.getAsJsonObject().get("uname"));
				}
			}
			sent.add(c);
			return Req.ok("评论成功");
		});
		// BaoApi.uploadBao {c, img0..}: a new post with its pictures
		s.api("bao_upload", r -> {
			JsonObject u = account(s, r);
			if (u == null) {
				return Req.fail("请先登录");
			}
			if (r.arg("c").trim().isEmpty() && r.files.isEmpty()) {
				return Req.fail("请输入爆料内容");
			}
			JsonArray posts = s.list("bao_posts");
			String id = "n" + (posts.size() + 1);
			JsonArray img = new JsonArray();
			for (Map.Entry<String, byte[]> f : new TreeMap<>(r.files).entrySet()) {
				img.add(s.upload("bao_" + id + "_" + f.getKey() + ".jpg", f.getValue()));
			}
			JsonObject p = new JsonObject();
			p.addProperty("id", id);
			p.addProperty("uid", u.get("uid").getAsString());
			p.addProperty("uname", name(u));
			p.addProperty("uimg", u.get("head_img").getAsString());
			p.addProperty("c", r.arg("c").trim());
			p.addProperty("a", "");
			p.add("img", img);
			p.addProperty("time", now());
			p.addProperty("u", "0");
			p.addProperty("d", "0");
			p.addProperty("dly", "0");
			posts.add(p);
			return Req.ok("爆料已发布");
		});

		// GgkApi.getGgkList: the scratch cards on offer
		s.api("ggk_list", r -> list(s, "ggk_list"));
		// GgkApi.getGgkInfo {aid, type}: draws a card for the logged-in user
		s.api("ggk_info", r -> {
			JsonObject o = new JsonObject();
			JsonObject cards = data(s).getAsJsonObject("ggk_cards");
			if (account(s, r) == null) {
				o.addProperty("alertmsg", "请先登录");
				return o;
			}
			if (!cards.has(r.arg("aid"))) {
				o.addProperty("alertmsg", "该刮刮卡活动已结束");
				return o;
			}
			JsonObject card = cards.getAsJsonObject(r.arg("aid"));
			if (card.has("alertmsg")) {
				o.add("alertmsg", card.get("alertmsg"));
				return o;
			}
			JsonObject draws = s.map("ggk_draws");
			String useqid = String.valueOf(draws.size() + 1);
			boolean win = random.nextDouble() < card.get("chance").getAsDouble();
			o.addProperty("useqid", useqid);
			o.addProperty("result", win ? "1" : "0");
			o.addProperty("awards", win ? card.get("awards").getAsString() : "0");
			for (String k : new String[] { "topic_flag", "topic", "ntitle", "nmsg" }) {
				if (card.has(k)) {
					o.add(k, card.get(k));
				}
			}
			JsonObject d = new JsonObject();
			d.addProperty("uid", r.uid());
			d.addProperty("result", win ? "1" : "0");
			d.addProperty("awards", win ? card.get("awards").getAsInt() : 0);
			d.addProperty("answered", false);
			draws.add(useqid, d);
			return o;
		});
		// GgkApi.guaClick {useqid, right}: a right answer on a winning card pays its awards, once
		s.api("gua_click", r -> {
			JsonElement e = s.map("ggk_draws").get(r.arg("useqid"));
			if (e == null || !e.getAsJsonObject().get("uid").getAsString().equals(r.uid())) {
				return Req.fail("没有这张刮刮卡");
			}
			JsonObject d = e.getAsJsonObject();
			if (!d.get("answered").getAsBoolean()) {
				d.addProperty("answered", true);
				if ("1".equals(r.arg("right")) && "1".equals(d.get("result").getAsString())) {
					AccountEndpoints.addCoin(s, r.uid(), d.get("awards").getAsInt(), "刮刮卡奖励");
				}
			}
			return Req.ok("");
		});

		// SurpriseApi: the surprise lists
		s.api("sur_list", r -> list(s, "sur_list"));
		s.api("fxb", r -> list(s, "fxb"));
		s.api("ztc", r -> list(s, "ztc"));
		s.api("king_list", r -> list(s, "king_list"));

		// UniqueApi.getUniqueIndex: today's term; guesses until close_hour, then the smallest number that
		// only one user guessed wins
		s.api("unique_index", r -> {
			JsonObject o = data(s).getAsJsonObject("unique").deepCopy();
			String term = term();
			o.addProperty("termnum", term);
			int mines = 0;
			for (JsonElement e : guesses(s, term)) {
				if (e.getAsJsonObject().get("uid").getAsString().equals(r.uid())) {
					mines++;
				}
			}
			o.addProperty("mines", r.uid() == null ? "" : String.valueOf(mines));
			o.addProperty("open", open(s) ? 0 : 2);
			if (!open(s)) {
				JsonObject win = winner(s, term);
				o.addProperty("wardnum", win == null ? "无" : win.get("num").getAsString());
				o.addProperty("warduser", win == null ? "无" : win.get("uname").getAsString());
				o.addProperty("nexttime", "明天 00:00");
			}
			return o;
		});
		// UniqueApi.uploadUnique {num}: one guess for awardcoin coins
		s.api("unique_upload", r -> {
			JsonObject u = account(s, r);
			if (u == null) {
				return Req.fail("请先登录");
			}
			if (!open(s)) {
				return Req.fail("本期竞猜已截止");
			}
			int num = r.intArg("num", -1);
			if (num < 0 || num > 5000) {
				return Req.fail("请输入0-5000的数字");
			}
			int cost = data(s).getAsJsonObject("unique").get("awardcoin").getAsInt();
			if (u.get("coin").getAsInt() < cost) {
				return Req.fail("金币不足");
			}
			AccountEndpoints.addCoin(s, r.uid(), -cost, "唯一惊喜竞猜");
			JsonObject g = new JsonObject();
			g.addProperty("uid", r.uid());
			g.addProperty("uname", name(u));
			g.addProperty("num", num);
			guesses(s, term()).add(g);
			int same = 0;
			for (JsonElement e : guesses(s, term())) {
				if (e.getAsJsonObject().get("num").getAsInt() == num) {
					same++;
				}
			}
			return Req.ok(same == 1 ? "竞猜成功！" + num + " 目前是唯一的数字" : "竞猜成功，但 " + num + " 已有" + same + "人猜过");
		});

		// YaojinbiApi.yao: a shake pays 0..max_gold coins, a few times a day
		s.api("yaojinbi", r -> {
			if (account(s, r) == null) {
				return Req.fail("请先登录");
			}
			JsonObject conf = data(s).getAsJsonObject("yaojinbi");
			JsonObject mine = sub(s.map("yaojinbi"), r.uid());
			if (!term().equals(mine.has("day") ? mine.get("day").getAsString() : "")) {
				mine.addProperty("day", term());
				mine.addProperty("times", 0);
			}
			if (mine.get("times").getAsInt() >= conf.get("times").getAsInt()) {
				return Req.fail("今天的次数已用完，明天再来吧");
			}
			mine.addProperty("times", mine.get("times").getAsInt() + 1);
			int gold = random.nextInt(conf.get("max_gold").getAsInt() + 1);
			if (gold > 0) {
				AccountEndpoints.addCoin(s, r.uid(), gold, "摇金币");
			}
			JsonObject o = Req.ok("");
			o.addProperty("gold", gold);
			o.add("coin", s.map("accounts").getAsJsonObject(r.uid()).get("coin"));
			return o;
		});
	}

	private static JsonObject data(LsServer s) throws java.io.IOException {
		return s.json("small.json").getAsJsonObject();
	}

	private static JsonObject list(LsServer s, String name) throws java.io.IOException {
		JsonObject o = new JsonObject();
		o.add("list", data(s).getAsJsonArray(name));
		return o;
	}

	private static JsonObject sub(JsonObject map, String key) {
		if (!map.has(key)) {
			map.add(key, new JsonObject());
		}
		return map.getAsJsonObject(key);
	}

	private static JsonObject account(LsServer s, Req r) {
		JsonElement u = r.uid() == null ? null : s.map("accounts").get(r.uid());
		return u == null ? null : u.getAsJsonObject();
	}

	private static String name(JsonObject u) {
		String nick = u.get("nick_name").getAsString();
		String phone = u.get("phone").getAsString();
		return !nick.isEmpty() ? nick : phone.substring(Math.max(0, phone.length() - 4));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static JsonObject post(LsServer s, String id) throws java.io.IOException {
		for (JsonElement e : s.list("bao_posts")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		for (JsonElement e : data(s).getAsJsonArray("bao")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The comments of a post, those sent in this run first (newest first). */
	private static JsonArray comments(LsServer s, String id) throws java.io.IOException {
		JsonArray all = new JsonArray();
		JsonElement sent = s.map("bao_new_comments").get(id);
		if (sent != null) {
			for (int i = sent.getAsJsonArray().size() - 1; i >= 0; i--) {
				all.add(sent.getAsJsonArray().get(i));
			}
		}
		JsonElement given = data(s).getAsJsonObject("bao_comments").get(id);
		if (given != null) {
			all.addAll(given.getAsJsonArray());
		}
		return all;
	}

	/** The post with its up and down counts plus this run's votes, and its comment count. */
	private static JsonObject withCounts(LsServer s, JsonObject post) throws java.io.IOException {
		JsonObject o = post.deepCopy();
		String id = o.get("id").getAsString();
		int u = o.get("u").getAsInt(), d = o.get("d").getAsInt();
		JsonElement votes = s.map("bao_votes").get(id);
		if (votes != null) {
			for (Map.Entry<String, JsonElement> v : votes.getAsJsonObject().entrySet()) {
				if ("1".equals(v.getValue().getAsString())) {
					u++;
				} else {
					d++;
				}
			}
		}
		o.addProperty("u", String.valueOf(u));
		o.addProperty("d", String.valueOf(d));
		o.addProperty("co", String.valueOf(comments(s, id).size()));
		return o;
	}

	/** Today's term, yyyyMMdd. */
	private static String term() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** Guessing is open until the hour close_hour of the unique content (23). */
	private static boolean open(LsServer s) throws java.io.IOException {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < data(s).getAsJsonObject("unique").get("close_hour").getAsInt();
	}

	private static JsonArray guesses(LsServer s, String term) {
		JsonObject all = s.map("unique_guesses");
		if (!all.has(term)) {
			all.add(term, new JsonArray());
		}
		return all.getAsJsonArray(term);
	}

	/** The guess of the smallest number that only one user guessed, or null. */
	private static JsonObject winner(LsServer s, String term) {
		Map<Integer, JsonObject> once = new TreeMap<>();
		Map<Integer, Integer> count = new TreeMap<>();
		for (JsonElement e : guesses(s, term)) {
			int n = e.getAsJsonObject().get("num").getAsInt();
			count.put(n, count.containsKey(n) ? count.get(n) + 1 : 1);
			once.put(n, e.getAsJsonObject());
		}
		for (Map.Entry<Integer, Integer> c : count.entrySet()) {
			if (c.getValue() == 1) {
				return once.get(c.getKey());
			}
		}
		return null;
	}
}
