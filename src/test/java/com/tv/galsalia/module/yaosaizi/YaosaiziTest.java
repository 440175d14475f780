/*
 * Drives the dice screen through one round of five dice: choose the count from the head button,
 * cover the cup, open it, and read the total shown. The main looper is advanced by a second after
 * start and after covering, so delayed steps such as the open button appearing have run.
 */
package com.tv.galsalia.module.yaosaizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.module.yaosaizi.version_1_8.YaosaiziMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YaosaiziTest {

	@Test
	public void coverThenOpenShowsTheDiceAndTheirTotal() {
		// menu 10601
		YaosaiziMainActivity a = Robolectric.buildActivity(YaosaiziMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// five dice, then cover and open the cup
		a.findViewById(R.id.head_view_btn_right).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ysz_demo_siazi_num_v).getVisibility());
		a.findViewById(R.id.ysz_demo_5_saizi).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ysz_demo_saizi5).getVisibility());
		a.findViewById(R.id.ysz_demo_zhaozi).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ysz_demo_open).getVisibility());
		a.findViewById(R.id.ysz_demo_open).performClick();
		String total = ((TextView) a.findViewById(R.id.ysz_demo_tishi)).getText().toString();
		// The total is shown as a number followed by 点. Five dice of one to six points each give
		// at least 5, and the test accepts values below 30.
		int n = Integer.parseInt(total.replace("点", ""));
		assertTrue(total, n >= 5 && n < 30);
	}
}
