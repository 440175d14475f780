package lstv.server;

import com.google.gson.JsonObject;

/**
 * Endpoints of web pages, sharing, payment and the H5 games. The pages themselves are
 * files of data/web/ (the R.string web URLs, the games' pages in web/games/).
 * Content: games.json ({data:{list:[{name, lable, url, icon}]}}) for the games grid.
 * A share pays SHARE_COIN coins to the logged-in user (AccountEndpoints.addCoin).
 */
final class WebEndpoints {

	static final int SHARE_COIN = 10;

	private WebEndpoints() {
	}

	static void register(LsServer s) {
		// TVLsApi.get_game_list: the games of the games grid
		s.api("get_game_list", r -> s.json("games.json"));
		// WBShareApi.getWeiboShareGold {type}: the reward for a share
		s.api("get_weibo_share_gold", r -> {
			if (!AccountEndpoints.addCoin(s, r.uid(), SHARE_COIN, "分享奖励")) {
				return Req.fail("登录后分享可获得金币");
			}
			JsonObject o = Req.ok("分享成功，获得" + SHARE_COIN + "金币");
			o.add("coin", s.map("accounts").getAsJsonObject(r.uid()).get("coin"));
			return o;
		});
	}
}
