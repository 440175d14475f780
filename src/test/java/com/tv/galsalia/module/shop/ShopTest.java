/*
 * Robolectric test that drives the menu and focus-picture jump helpers from a ShopListAcitivty and
 * checks which screen and page each one opens. shownUrl takes the last started intent, asserts its
 * target class, builds that activity, and reads main_url from the arguments of the WebNewsFragment
 * in main_layout_root. Each call consumes one started intent, so the menu check has to run before
 * the focus-picture jump.
 */
package com.tv.galsalia.module.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.MenuJumpUtil;
import com.tv.galsalia.module.main.TopADJumpUtil;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.module.web.WebNewsFragment;
import com.tv.galsalia.net.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private TestServer ts;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
	}

	/** The page the screen the app started last shows. */
	private String shownUrl(Class<?> cls) {
		// getNextStartedActivity hands back each started intent once, so a second call sees only a
		// later start.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		android.support.v4.app.FragmentActivity screen = (android.support.v4.app.FragmentActivity) Robolectric
				.buildActivity(cls.asSubclass(android.app.Activity.class), intent).setup().get();
		Fragment f = screen.getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
		assertEquals(WebNewsFragment.class, f.getClass());
		return f.getArguments().getString("main_url");
	}

	@Test
	public void theMenuOpensTheShopAndAFocusPictureOneOfItsGoods() {
		ShopListAcitivty from = Robolectric.buildActivity(ShopListAcitivty.class).setup().get();
		// The Gson literal sets only lable, 103, which must lead to the shop list; all other
		// MenuItem fields keep their defaults.
		MenuJumpUtil.onMeunIitemSelected(from, from.getSupportFragmentManager(), 0,
				new Gson().fromJson("{lable:'103'}", MenuItem.class));
		assertEquals(ts.root() + "web/shop_web.html", shownUrl(ShopListAcitivty.class));

		// The jump uses the fragment now in from's root as its source.
		Fragment f = from.getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
		// Flag 6 with flag_string 88 must open a shop detail whose page is the shop URL with
		// pid=88 appended.
		TopADJumpUtil.onTopADJump(from, f, new Gson().fromJson("{flag:'6', flag_string:'88', fid:'1', is_coin:'0', kd:'0'}", TopAdItem.class));
		assertEquals(ts.root() + "web/shop_web.html?pid=88", shownUrl(ShopDetailAcitvity.class));
	}
}
