package com.tv.galsalia.module.user.newsUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.lastnotice.bean.lastnoticeitem;
import com.tv.galsalia.module.main.tvLeShan.user.lsUserMainActivity;
import com.tv.galsalia.module.user.coinchanged.CoinChangedListActivity;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String PHONE = "13800001234";
	private TestServer ts;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
	}

	/** The screen the app started last, of the class expected, set up. */
	private <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Registers PHONE through the register screen, as the log-in screen's register path opens it. */
	private void register(Activity login, String password) {
		login.findViewById(R.id.tv_login_register).performClick();
		final Activity register = next(SDActivity.class);
		type(register, R.id.et_register_phone, PHONE);
		register.findViewById(R.id.btn_register_getcode).performClick();
		TestServer.waitFor(() -> ts.server.map("sms_codes").has(PHONE));
		type(register, R.id.et_register_code, ts.server.map("sms_codes").get(PHONE).getAsString());
		type(register, R.id.et_register_password, password);
		register.findViewById(R.id.btn_register).performClick();
		TestServer.waitFor(register::isFinishing);
	}

	@Test
	public void registerThenLogInOpensTheGatedEntries() {
		Activity centre = Robolectric.buildActivity(lsUserMainActivity.class).setup().get();
		centre.findViewById(R.id.tv_user_goldrecord).performClick();
		final Activity login = next(NewsUserLoginActivity.class);
		register(login, "secret");
		// the register-success screen's skip logs in with the new account
		Activity success = next(SDActivity.class);
		success.findViewById(R.id.head_view_btn_right).performClick();
		TestServer.waitFor(login::isFinishing);

		UserDataUtils ud = new UserDataUtils(centre);
		assertTrue(ud.isLogin());
		assertEquals(PHONE, ud.getPhone());
		assertEquals(100, ud.getCoin());
		centre.findViewById(R.id.tv_user_goldrecord).performClick();
		final ListView records = (ListView) next(CoinChangedListActivity.class).findViewById(R.id.lv_user_list);
		TestServer.waitFor(() -> records.getAdapter().getCount() == 1);
		assertEquals("注册奖励", ((lastnoticeitem) records.getAdapter().getItem(0)).getMotif());
	}

	@Test
	public void anEmptyFieldOrAWrongPasswordIsRefused() {
		final Activity login = Robolectric.buildActivity(NewsUserLoginActivity.class).setup().get();
		register(login, "secret");
		next(SDActivity.class);

		type(login, R.id.et_login_phone, PHONE);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		TestServer.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new UserDataUtils(login).isLogin());
		assertFalse(login.isFinishing());
	}
}
