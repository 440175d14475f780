/*
 * Exercises the app's web screens against the test server: a menu page posted with its packed
 * arguments, the about page's back handling, the games grid built from server data, and a payment
 * link handed to Alipay's PayTask whose result page is posted back into the web view. Every
 * WebView here is backed by ShadowPostingWebView, so web() reads what each fragment posted and
 * fetch() loads it from the server. openWebNews and web are also used by ShareTest.
 */
package com.tv.galsalia.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tv2.menu.MenuView;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.gamesH5.gamesFragment;
import com.tv.galsalia.module.main.tvLeShan.setting.lsSystemSettingActivity;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class WebPagesTest {
	private TestServer ts;
	private Application app;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// PayTask.lastOrder is static and outlives a single test, so it is cleared before the
		// payment test reads it.
		PayTask.lastOrder = null;
	}

	/** A browser page, opened with the arguments the home menu gives it (MenuJumpUtil). */
	static WebNewsActivity openWebNews(Bundle args) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebNewsActivity.class).putExtras(args);
		// setup() drives the activity through create, start and resume, so on return its fragment
		// has already posted the first page.
		return Robolectric.buildActivity(WebNewsActivity.class, intent).setup().get();
	}

	static ShadowPostingWebView web(WebBaseFragment f) {
		// The cast holds because the class config installs ShadowPostingWebView; under the default
		// shadows the extracted object is a plain ShadowWebView.
		return Shadow.extract(f.web);
	}

	@Test
	public void aMenuPageIsPostedWithThePackedArgsAndTheServerServesIt() throws Exception {
		String url = ApiUtil.throughEffectiveHostNet(app, R.string.url_kuaizixun);
		WebNewsActivity a = openWebNews(WebNewsFragment.createArguments("快资讯", url, true, new String[] {"title"}, "新闻 | 乐山电视台"));
		ShadowPostingWebView web = web(a.fragment);

		// The page is posted rather than loaded: the URL carries the query with skey, and the form
		// body carries the packed msg.
		assertTrue(web.postedUrl, web.postedUrl.startsWith(url + "?"));
		assertTrue(web.postedUrl, web.postedUrl.contains("&skey="));
		assertTrue(new String(web.postedData).startsWith("msg="));
		assertTrue(web.fetch().contains("<title>快资讯</title>"));
		// the tool bar's home button goes back to the first page
		a.findViewById(R.id.web_head_btn_home).performClick();
		// The home button uses a plain load, which is why getLastLoadedUrl, not postedUrl, shows
		// the first URL.
		assertEquals(url, web.getLastLoadedUrl());
	}

	@Test
	public void theSettingsAboutPageGoesBackThroughItsHistoryBeforeClosing() throws Exception {
		Activity settings = Robolectric.buildActivity(lsSystemSettingActivity.class).setup().get();
		settings.findViewById(R.id.tv_aboutus).performClick();
		WebDefActivity about = Robolectric.buildActivity(WebDefActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		ShadowPostingWebView web = web(about.fragment);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.head_view_title)).getText().toString());
		assertTrue(web.fetch().contains("<title>关于我们</title>"));

		// setCanGoBack sets what the shadow answers. With history, back goes back in the page once
		// and keeps the screen open; without history, back closes it.
		web.setCanGoBack(true);
		about.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(about.isFinishing());
		web.setCanGoBack(false);
		about.onBackPressed();
		assertTrue(about.isFinishing());
	}

	@Test
	public void theGamesGridListsTheServersGamesAndOpensOne() throws Exception {
		// as the games card's "more" opens it
		SDActivity.startActivity(app, null, gamesFragment.class.getName());
		// The started intent is built into an SDActivity that hosts gamesFragment, named by its
		// class.
		Activity games = Robolectric.buildActivity(SDActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		final MenuView menu = (MenuView) games.findViewById(R.id.home_page_tv2_menus2_menu);
		// Cells are tagged with their index, and cell 0 exists once the server's game list has
		// been bound.
		TestServer.waitFor(() -> menu.findViewWithTag(0) != null);

		assertEquals("方块消除", name(menu, 0));
		assertEquals("俄罗斯方块", name(menu, 4));
		// Cell 6 exists but is INVISIBLE, so it keeps its place in the grid without showing.
		assertEquals(View.INVISIBLE, menu.findViewWithTag(6).getVisibility());
		menu.findViewWithTag(1).findViewById(R.id.home_menu_item_tv2_btn).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("跳一跳", intent.getStringExtra("title"));
		Activity game = Robolectric.buildActivity(SDActivity.class, intent).setup().get();
		// The game page is the WebBaseFragment placed in main_layout_root of the new SDActivity.
		WebBaseFragment page = (WebBaseFragment) ((SDActivity) game).getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
		assertTrue(web(page).postedUrl.startsWith(ts.root() + "web/tiao.html?"));
		assertTrue(web(page).fetch().contains("<title>跳一跳</title>"));
	}

	private static String name(MenuView menu, int cell) {
		return ((TextView) menu.findViewWithTag(cell).findViewById(R.id.home_menu_item_tv2_name)).getText().toString();
	}

	@Test
	public void aPaymentLinkGoesToAlipayEndsUnpaidAndPostsTheResultPage() throws Exception {
		String url = ApiUtil.throughEffectiveHostNet(app, R.string.url_caipiao);
		WebNewsActivity a = openWebNews(WebDefFragment.createArguments("彩票", url, false, null, null, null));
		ShadowPostingWebView web = web(a.fragment);
		// Takes the first href on the served page that carries a msg= parameter.
		Matcher m = Pattern.compile("href=\"([^\"]*msg=[^\"]*)\"").matcher(web.fetch());
		assertTrue(m.find());
		String link = m.group(1);

		// true means the web view client took the link itself instead of letting the web view load
		// it.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(a.fragment.web, link));
		// The result page is posted into the web view after the payment call returns, so the wait
		// watches postedUrl.
		TestServer.waitFor(() -> web.postedUrl.contains("pay_result"));
		assertTrue(PayTask.lastOrder, PayTask.lastOrder.contains("out_trade_no=\"CP2015001\"&subject=\"双色球\""));
		assertTrue(PayTask.lastOrder, PayTask.lastOrder.contains("total_fee=\"2.00\""));
		// The result page's query carries the result status and repeats the order number from the
		// order string.
		assertTrue(web.postedUrl, web.postedUrl.startsWith(ts.root() + "web/pay_result.html?resultStatus=6001&out_trade_no=CP2015001&"));
		assertTrue(web.fetch().contains("支付结果"));
	}
}
