/*
 * Checks the settings screen against the account and preference data the app saves. Logging out
 * needs the confirm dialog, and afterwards the saved user is empty, the screen finishes, and the
 * personal centre sends a gated entry to the log-in screen. A sound switch's new state is read
 * back both from ShareData and from a newly built settings screen.
 */
package com.tv.galsalia.module.main.tvLeShan.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tvLeShan.user.lsUserMainActivity;
import com.tv.galsalia.module.user.newsUser.NewsUserLoginActivity;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

	private static FragmentActivity settings() {
		return Robolectric.buildActivity(lsSystemSettingActivity.class).setup().get();
	}

	@Test
	public void logOutAfterItsConfirmClearsTheAccount() {
		// The account is saved before the screen is built, so settings sees a logged-in user and
		// shows the log-out button.
		UserDataUtils ud = new UserDataUtils(RuntimeEnvironment.getApplication());
		ud.saveUid("10001");
		ud.savePhone("13800001234");
		ud.saveCoin(100);
		FragmentActivity settings = settings();
		View logout = settings.findViewById(R.id.bt_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		// The main looper is idled so the dialog fragment's commit has run before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The confirm dialog belongs to the hosted fragment's child manager under the tag
		// "login_out", not to the activity's manager.
		DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager()
				.findFragmentById(R.id.main_layout_root).getChildFragmentManager().findFragmentByTag("login_out");
		confirm.getView().findViewById(R.id.btn_dialog_1).performClick();

		assertFalse(ud.isLogin());
		// After log-out, the phone reads back as an empty string and the coins as 0.
		assertEquals("", ud.getPhone());
		assertEquals(0, ud.getCoin());
		assertTrue(settings.isFinishing());
		// a gated entry of the personal centre asks for log-in again
		Activity centre = Robolectric.buildActivity(lsUserMainActivity.class).setup().get();
		centre.findViewById(R.id.tv_user_notice).performClick();
		assertEquals(NewsUserLoginActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSoundSwitchStaysAsSet() {
		CheckBox ggk = (CheckBox) settings().findViewById(R.id.system_ggk_sound);
		// The starting state is read instead of assumed, so the test holds for either default.
		boolean was = ggk.isChecked();
		ggk.performClick();
		// A new ShareData reads the same stored preference that the click wrote.
		assertEquals(!was, new ShareData(RuntimeEnvironment.getApplication()).getGgkSound());
		// A second, freshly built settings screen must start from the stored value.
		assertEquals(!was, ((CheckBox) settings().findViewById(R.id.system_ggk_sound)).isChecked());
	}
}
