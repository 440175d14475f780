/*
 * Checks sharing from the app's web pages end to end. A page is opened, a link is followed through
 * the web view client, and the share reaches the WeChat or Sina Weibo SDK classes on the test
 * classpath, whose static fields record the last request. The posting shadow replays each page
 * load against the test server, so tests can pick links out of the served HTML. For WeChat, the
 * answer comes back through WXEntryActivity, and the coin reward is checked both in the app's
 * store and in the server's account.
 */
package com.tv.galsalia.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tv.galsalia.R;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import galsalia.tv.lstv.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class ShareTest {
	private TestServer ts;
	private Application app;
	private JsonObject account;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// These static recorders outlive a single test, so they are cleared to keep an earlier
		// share from satisfying the asserts.
		WXAPIFactory.lastReq = null;
		StatusesAPI.lastStatus = null;
		// a logged-in user
		account = new JsonObject();
		account.addProperty("uid", "10001");
		account.addProperty("coin", 0);
		// The saved uid points the app at this account, which the server's accounts map holds as
		// this same object.
		ts.server.map("accounts").add("10001", account);
		new UserDataUtils(app).saveUid("10001");
	}

	/** The link of the page last posted whose text is given, as the web view resolves it. */
	private static String link(ShadowPostingWebView web, String text) throws Exception {
		// text goes into the pattern unquoted, so it must hold no regex metacharacters. The first
		// matching anchor wins, and a missing one fails with text as the message. The href is
		// resolved against the posted URL, so a relative link becomes absolute.
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(web.fetch());
		assertTrue(text, m.find());
		return new URL(new URL(web.postedUrl), m.group(1)).toString();
	}

	/** Taps the row of the share popup named text. */
	private static void tapShareItem(String text) {
		View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View row = find(root, text);
		assertNotNull(text, row);
		((View) row.getParent()).performClick();
	}

	/**
	 * Depth-first search from v for a TextView whose text equals text. It returns the first match
	 * in pre-order, or null when none matches; a view that is not a group ends its branch.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aNewsPageSharedToWeChatHandsTitleLinkAndImageOverAndEarnsTheReward() throws Exception {
		String url = ApiUtil.throughEffectiveHostNet(app, R.string.url_kuaizixun);
		WebNewsActivity a = WebPagesTest.openWebNews(WebNewsFragment.createArguments("快资讯", url, true, new String[] {"title"}, "新闻 | 乐山电视台"));
		ShadowPostingWebView web = WebPagesTest.web(a.fragment);
		View share = a.findViewById(R.id.web_head_btn_share);
		assertNotEquals(View.VISIBLE, share.getVisibility());
		// a news item of the page: its link has a title, so the page can be shared
		String item = link(web, "乐山轻轨开工");
		// The web view client handles the navigation, and the next assert shows the item is then
		// loaded into the web view, which is what makes the share button appear.
		web.getWebViewClient().shouldOverrideUrlLoading(a.fragment.web, item);
		assertEquals(item, web.getLastLoadedUrl());
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		tapShareItem("微信");

		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The expected title is the link text placed before the part of the createArguments title
		// template from the " | " separator on.
		assertEquals("乐山轻轨开工 | 乐山电视台", req.message.title);
		// The shared link is the item cut at its first '&'. For example, …/a.html?id=1&msg=x is
		// shared as root + web/web_share_root.html?url=…/a.html?id=1. An item with no '&' would
		// make indexOf return -1 and substring throw.
		assertEquals(ts.root() + "web/web_share_root.html?url=" + item.substring(0, item.indexOf('&')),
				((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertNotNull(req.message.thumbData);
		// WeChat answers through the app's WXEntryActivity; the reward follows
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		TestServer.waitFor(() -> new UserDataUtils(app).getCoin() == 10);
		// account is the object put into the server's map in setUp, so this reads the server side
		// of the reward.
		assertEquals(10, account.get("coin").getAsInt());
	}

	@Test
	public void aBigBrandsLinkSharesToSinaWeiboAfterAuthorizing() throws Exception {
		String url = ApiUtil.throughEffectiveHostNet(app, R.string.url_dapingpai);
		Intent intent = new Intent(app, WebBigBrandsActivity.class).putExtras(WebBigBrandsFragment.createArguments("大品牌", url, false, null));
		WebBigBrandsActivity a = Robolectric.buildActivity(WebBigBrandsActivity.class, intent).setup().get();
		ShadowPostingWebView web = WebPagesTest.web(a.fragment);

		// Following the link is all that starts the share; its result arrives later, so the test
		// idles the looper until the toast shows.
		web.getWebViewClient().shouldOverrideUrlLoading(a.fragment.web, link(web, "分享到新浪微博"));
		TestServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("大品牌活动开始啦( web_share_root.html?url=dapingpai.html )", StatusesAPI.lastStatus);
		assertNotNull(StatusesAPI.lastPicture);
	}
}
