/*
 * Tests the account screens under Robolectric against the local TestServer. next() takes the next
 * recorded start intent, checks its target class and sets that screen up. register() fills in the
 * register form with the SMS code that the test server stores under the phone number, and it
 * returns the success screen. The tests cover registering from the first-start prompt, refusing
 * bad log-ins, an invite code that links a friend, and a dialog that closes when its screen is
 * rebuilt.
 */
package com.tv.galsalia.module.user.newsUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.invite.FriendListActivity;
import com.tv.galsalia.module.invite.InviteFriendActivity;
import com.tv.galsalia.module.invite.bean.FriendList_item;
import com.tv.galsalia.module.lastnotice.bean.lastnoticeitem;
import com.tv.galsalia.module.main.MainActivity;
import com.tv.galsalia.module.user.coinchanged.CoinChangedListActivity;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The account that three of the tests register and log in with.
	 */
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
		// Fails if the recorded start is for another class; otherwise it builds the screen with
		// that intent and runs it through setup.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills in and sends the register screen; returns the register-success screen. */
	private Activity register(final Activity register, final String phone, String password, String invite_code) {
		type(register, R.id.et_register_phone, phone);
		register.findViewById(R.id.btn_register_getcode).performClick();
		// Tapping get-code makes the server store a code under the phone number in its "sms_codes"
		// map, and the form is filled in with that code.
		TestServer.waitFor(() -> ts.server.map("sms_codes").has(phone));
		type(register, R.id.et_register_code, ts.server.map("sms_codes").get(phone).getAsString());
		type(register, R.id.et_register_password, password);
		type(register, R.id.et_register_invite, invite_code);
		register.findViewById(R.id.btn_register).performClick();
		// The register screen finishes once the server accepts the account; the success screen it
		// starts is an SDActivity.
		TestServer.waitFor(register::isFinishing);
		return next(SDActivity.class);
	}

	/** Registers through the log-in screen's register path. */
	private Activity registerFrom(Activity login, String phone, String password, String invite_code) {
		// The log-in screen's register link starts the register screen as an SDActivity.
		login.findViewById(R.id.tv_login_register).performClick();
		return register(next(SDActivity.class), phone, password, invite_code);
	}

	@Test
	public void registerFromTheFirstStartPromptThenLogInOpensTheGatedEntries() {
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the posted work, so the first-start prompt is showing before it is looked up by
		// tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("register_dialog");
		prompt.getView().findViewById(R.id.btn_dialog_1).performClick();
		// After the prompt's first button, the next recorded start is the log-in screen and the
		// one after it is the register screen.
		final Activity login = next(NewsUserLoginActivity.class);
		// the register-success screen's skip logs in with the new account
		register(next(SDActivity.class), PHONE, "secret", "").findViewById(R.id.head_view_btn_right).performClick();
		// The log-in screen closes once the success screen's skip has logged in.
		TestServer.waitFor(login::isFinishing);

		UserDataUtils ud = new UserDataUtils(main);
		assertTrue(ud.isLogin());
		assertEquals(PHONE, ud.getPhone());
		// A new account holds 100 coins, matching the single "注册奖励" record checked below.
		assertEquals(100, ud.getCoin());
		// the personal centre tab's coin records open now
		main.findViewById(R.id.tv_user_goldrecord).performClick();
		final ListView records = (ListView) next(CoinChangedListActivity.class).findViewById(R.id.lv_user_list);
		TestServer.waitFor(() -> records.getAdapter().getCount() == 1);
		assertEquals("注册奖励", ((lastnoticeitem) records.getAdapter().getItem(0)).getMotif());
	}

	@Test
	public void anEmptyFieldOrAWrongPasswordIsRefused() {
		final Activity login = Robolectric.buildActivity(NewsUserLoginActivity.class).setup().get();
		registerFrom(login, PHONE, "secret", "");

		type(login, R.id.et_login_phone, PHONE);
		// With no password typed, the refusal toast is already shown when the click returns,
		// before any wait.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password is refused only after the server replies, so this polls for the toast.
		TestServer.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new UserDataUtils(login).isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aFriendWhoRegistersWithMyShareCodeIsInMyFriendList() {
		final Activity login = Robolectric.buildActivity(NewsUserLoginActivity.class).setup().get();
		registerFrom(login, PHONE, "secret", "");
		type(login, R.id.et_login_phone, PHONE);
		type(login, R.id.et_login_password, "secret");
		login.findViewById(R.id.btn_login).performClick();
		TestServer.waitFor(login::isFinishing);

		Activity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
		// The code is the label's text with its prefix removed.
		String code = ((TextView) invite.findViewById(R.id.share_codes_textview)).getText().toString().replace("我的邀请码：", "");
		invite.findViewById(R.id.share_systemsms_button).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS share opens a send-to intent whose body carries the code.
		assertTrue(sms.getStringExtra("sms_body").contains(code));

		// A second account registers with that code as its invite code.
		registerFrom(Robolectric.buildActivity(NewsUserLoginActivity.class).setup().get(), "13900005678", "b", code);
		invite.findViewById(R.id.head_view_btn_right).performClick();
		Activity friends = next(FriendListActivity.class);
		final ListView list = (ListView) friends.findViewById(R.id.lv_user_list);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("13900005678", ((FriendList_item) list.getAdapter().getItem(0)).getPhone());
		// The friend's row shows the phone number and a reward of "+50".
		assertEquals("+50", ((FriendList_item) list.getAdapter().getItem(0)).getCoin());

		// the WeChat buttons post where their labels say: 微信好友 to a chat, 微信朋友圈 to the timeline
		invite.findViewById(R.id.share_weichat_button).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
		invite.findViewById(R.id.share_weichatfriend_button).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
	}

	/** The profile's sex picker, open while the screen is rebuilt (the device turned), closes with it. */
	@Test
	public void theSexPickerClosesWhenTheProfileIsRebuilt() {
		ActivityController<NewsUserInfoActivity> profile = Robolectric.buildActivity(NewsUserInfoActivity.class).setup();
		profile.get().findViewById(R.id.tv_userinfo_sex).performClick();
		// Lets the picker's dialog fragment commit before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(profile.get().getSupportFragmentManager().findFragmentByTag("select_sex"));
		// recreate rebuilds the screen as a device turn would, and the check runs on the rebuilt
		// screen's fragment manager.
		profile.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(profile.get().getSupportFragmentManager().findFragmentByTag("select_sex"));
	}
}
