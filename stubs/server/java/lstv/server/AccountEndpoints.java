/*
 * Every endpoint is a lambda that register puts on the LsServer, and it reads or edits the store
 * maps that s.map returns in place. The caller comes from Req.uid, and current, byPhone and
 * byInviteCode look the account up in "accounts". Registering checks the SMS code and gives uid
 * 10001 plus the number of accounts, so the first account is 10001. It then credits REGISTER_COIN
 * through addCoin, which also writes the coin record, and pays INVITE_COIN to the account whose
 * shareCode matches the invite code; uid 10001 gives "ozokz". user_msg_list marks every message
 * read while it answers, so the unread count in get_coin then drops to zero.
 */
package lstv.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Endpoints of accounts and the personal centre: SMS code, register, log-in, user info,
 * coin and message count, the user's lists (notices, coin records, activities, short messages,
 * invited friends, orders) and refunds.
 * Accounts live in the run's store: map "accounts" (uid -> {uid, phone, password, nick_name, sex,
 * head_img, coin, inviter}), "sms_codes" (phone -> the last code sent; the SMS gateway stand-in
 * prints it on the server's console), "coin_records" and "user_msgs" (uid -> list of
 * {motif, details}, messages also {read}). Other areas add coins with addCoin.
 * Content: user_notices.json, user_activities.json, user_purchases.json ({list:[...]}).
 */
final class AccountEndpoints {

	/** Coins for a new account and for the friend whose invite code it gave. */
	static final int REGISTER_COIN = 100;
	static final int INVITE_COIN = 50;

	private static final Random random = new Random();

	private AccountEndpoints() {
	}

	static void register(LsServer s) {
		s.api("user_get_code", r -> {
			String phone = r.arg("phone").trim();
			if (phone.isEmpty()) {
				return Req.fail("请输入手机号");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			s.map("sms_codes").addProperty(phone, code);
			System.out.println("SMS to " + phone + ": 验证码 " + code);
			return Req.ok("验证码已发送");
		});
		s.api("user_register", r -> {
			String phone = r.arg("phone").trim();
			JsonObject codes = s.map("sms_codes");
			if (!codes.has(phone) || !codes.get(phone).getAsString().equals(r.arg("code").trim())) {
				return Req.fail("验证码不正确");
			}
			if (byPhone(s, phone) != null) {
				return Req.fail("该手机号已注册");
			}
			if (r.arg("password").isEmpty()) {
				return Req.fail("请输入密码");
			}
			codes.remove(phone);
			JsonObject accounts = s.map("accounts");
			JsonObject u = new JsonObject();
			String uid = String.valueOf(10001 + accounts.size());
			u.addProperty("uid", uid);
			u.addProperty("phone", phone);
			u.addProperty("password", r.arg("password"));
			u.addProperty("nick_name", "");
			u.addProperty("sex", "");
			u.addProperty("head_img", "");
			u.addProperty("coin", 0);
			accounts.add(uid, u);
			addCoin(s, uid, REGISTER_COIN, "注册奖励");
			message(s, uid, "欢迎加入", "注册成功，获得" + REGISTER_COIN + "金币。");
			JsonObject inviter = byInviteCode(s, r.arg("invite_code").trim());
			if (inviter != null) {
				String from = inviter.get("uid").getAsString();
				u.addProperty("inviter", from);
				addCoin(s, from, INVITE_COIN, "邀请好友 " + phone);
				message(s, from, "邀请成功", "好友 " + phone + " 用你的邀请码注册，奖励" + INVITE_COIN + "金币。");
			}
			return user(u, "注册成功");
		});
		s.api("user_login", r -> {
			JsonObject u = byPhone(s, r.arg("phone").trim());
			if (u == null) {
				return Req.fail("该手机号还没有注册");
			}
			if (!u.get("password").getAsString().equals(r.arg("password"))) {
				return Req.fail("密码错误");
			}
			return user(u, "登录成功");
		});
		s.api("user_info", r -> {
			JsonObject u = current(s, r);
			return u == null ? Req.fail("请先登录") : user(u, "");
		});
		s.api("user_save_info", r -> {
			JsonObject u;
			if (r.arg("phone").isEmpty()) {
				u = current(s, r);
			} else {
				u = byPhone(s, r.arg("phone"));
				if (u != null && !u.get("password").getAsString().equals(r.arg("password"))) {
					u = null;
				}
			}
			if (u == null) {
				return Req.fail("请先登录");
			}
			u.addProperty("nick_name", r.arg("nick_name"));
			u.addProperty("sex", r.arg("sex"));
			return Req.ok("保存成功");
		});
		s.api("get_coin", r -> {
			JsonObject u = current(s, r);
			if (u == null) {
				return Req.fail("请先登录");
			}
			int unread = 0;
			for (JsonElement m : userList(s, "user_msgs", u.get("uid").getAsString())) {
				if (!m.getAsJsonObject().get("read").getAsBoolean()) {
					unread++;
				}
			}
			JsonObject o = Req.ok("");
			o.addProperty("coin", u.get("coin").getAsString());
			o.addProperty("sysmsg", String.valueOf(unread));
			return o;
		});
		s.api("user_notice_list", r -> s.json("user_notices.json"));
		s.api("user_activity_list", r -> s.json("user_activities.json"));
		s.api("user_coin_list", r -> mine(s, r, "coin_records"));
		s.api("user_msg_list", r -> {
			Object o = mine(s, r, "user_msgs");
			if (r.uid() != null) {
				for (JsonElement m : userList(s, "user_msgs", r.uid())) {
					m.getAsJsonObject().addProperty("read", true);
				}
			}
			return o;
		});
		s.api("user_friend_list", r -> {
			JsonObject u = current(s, r);
			if (u == null) {
				return Req.fail("请先登录");
			}
			JsonArray list = new JsonArray();
			for (java.util.Map.Entry<String, JsonElement> e : s.map("accounts").entrySet()) {
				JsonObject f = e.getValue().getAsJsonObject();
				if (f.has("inviter") && f.get("inviter").getAsString().equals(u.get("uid").getAsString())) {
					JsonObject item = new JsonObject();
					String nick = f.get("nick_name").getAsString();
					item.addProperty("name", nick.isEmpty() ? f.get("phone").getAsString() : nick);
					item.addProperty("phone", f.get("phone").getAsString());
					item.addProperty("coin", "+" + INVITE_COIN);
					list.add(item);
				}
			}
			return listOf(list);
		});
		s.api("user_purchase_list", r -> {
			JsonObject o = s.json("user_purchases.json").getAsJsonObject();
			JsonObject refunds = s.map("refunds");
			for (JsonElement e : o.getAsJsonArray("list")) {
				JsonObject p = e.getAsJsonObject();
				if (r.uid() != null && refunds.has(r.uid() + "/" + p.get("goods_id").getAsString())) {
					p.addProperty("goods_flag", "3");
					p.addProperty("clarity_type", "0");
				}
			}
			return o;
		});
		s.api("user_refund", r -> {
			JsonObject o = new JsonObject();
			if (current(s, r) == null) {
				o.addProperty("errcode", "1");
				o.addProperty("errmsg", "请先登录");
				return o;
			}
			s.map("refunds").addProperty(r.uid() + "/" + r.arg("goods_id"), true);
			o.addProperty("errcode", "0");
			o.addProperty("errmsg", "退款申请已提交");
			o.addProperty("goods_flag", "3");
			return o;
		});
	}

	/** Adds n coins (n may be negative) to the account and writes a coin record; false for an unknown uid. */
	static boolean addCoin(LsServer s, String uid, int n, String why) {
		JsonElement u = uid == null ? null : s.map("accounts").get(uid);
		if (u == null) {
			return false;
		}
		int coin = u.getAsJsonObject().get("coin").getAsInt() + n;
		u.getAsJsonObject().addProperty("coin", coin);
		JsonObject rec = new JsonObject();
		rec.addProperty("motif", why);
		rec.addProperty("details", (n >= 0 ? "+" : "") + n + " 金币，余额 " + coin);
		userList(s, "coin_records", uid).add(rec);
		return true;
	}

	private static void message(LsServer s, String uid, String motif, String details) {
		JsonObject m = new JsonObject();
		m.addProperty("motif", motif);
		m.addProperty("details", details);
		m.addProperty("read", false);
		userList(s, "user_msgs", uid).add(m);
	}

	private static JsonArray userList(LsServer s, String name, String uid) {
		JsonObject m = s.map(name);
		if (!m.has(uid)) {
			m.add(uid, new JsonArray());
		}
		return m.getAsJsonArray(uid);
	}

	private static Object mine(LsServer s, Req r, String name) {
		return current(s, r) == null ? Req.fail("请先登录") : listOf(userList(s, name, r.uid()));
	}

	private static JsonObject listOf(JsonArray list) {
		JsonObject o = Req.ok("");
		o.add("list", list);
		return o;
	}

	private static JsonObject current(LsServer s, Req r) {
		JsonElement u = r.uid() == null ? null : s.map("accounts").get(r.uid());
		return u == null ? null : u.getAsJsonObject();
	}

	private static JsonObject byPhone(LsServer s, String phone) {
		for (java.util.Map.Entry<String, JsonElement> e : s.map("accounts").entrySet()) {
			if (e.getValue().getAsJsonObject().get("phone").getAsString().equals(phone)) {
				return e.getValue().getAsJsonObject();
			}
		}
		return null;
	}

	/** The account whose share code (the app's Utils.encryptNumberOffen(uid, 5)) is the given one. */
	private static JsonObject byInviteCode(LsServer s, String code) {
		if (code.isEmpty()) {
			return null;
		}
		for (java.util.Map.Entry<String, JsonElement> e : s.map("accounts").entrySet()) {
			if (shareCode(e.getKey()).equalsIgnoreCase(code)) {
				return e.getValue().getAsJsonObject();
			}
		}
		return null;
	}

	private static String shareCode(String uid) {
		String[][] pairs = { { "00", "o" }, { "11", "l" }, { "22", "d" }, { "33", "b" }, { "44", "e" }, { "55", "f" },
				{ "66", "w" }, { "77", "g" }, { "88", "y" }, { "99", "v" }, { "0", "k" }, { "1", "z" }, { "2", "a" },
				{ "3", "c" }, { "4", "h" }, { "5", "i" }, { "6", "m" }, { "7", "s" }, { "8", "x" }, { "9", "p" } };
		for (String[] p : pairs) {
			uid = uid.replace(p[0], p[1]);
		}
		while (uid.length() < 5) {
			uid = "o" + uid;
		}
		return uid;
	}

	private static JsonObject user(JsonObject u, String msg) {
		JsonObject o = Req.ok(msg);
		for (String k : new String[] { "uid", "phone", "nick_name", "sex", "head_img" }) {
			o.addProperty(k, u.get(k).getAsString());
		}
		o.addProperty("coin", u.get("coin").getAsInt());
		return o;
	}
}
