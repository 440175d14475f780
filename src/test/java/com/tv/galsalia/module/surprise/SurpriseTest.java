/*
 * Robolectric test of the surprise list: it waits for two items from the TestServer, then checks
 * that tapping one shows the log-in prompt when no uid is saved, and opens WebSurpriseActivity
 * with the item's page once one is.
 */
package com.tv.galsalia.module.surprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.tv.galsalia.R;
import com.tv.galsalia.module.web.WebSurpriseActivity;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurpriseTest {
	private TestServer ts;

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
	}

	@Test
	public void theListOpensItsDetailPageOnlyLoggedIn() {
		// menu 104: an empty bundle, the surprise list
		SurpriseListActivity a = Robolectric.buildActivity(SurpriseListActivity.class).setup().get();
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.surprise_list_refresh_lv)).getRefreshableView();
		// Header and footer rows are subtracted, so the count is exactly the two items the server
		// sent.
		TestServer.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		assertEquals("有惊喜", ((TextView) a.findViewById(R.id.head_view_title)).getText().toString());
		// Adapter positions include header rows, so the first item sits at the header count.
		int first = lv.getHeaderViewsCount();
		assertEquals("乐山大佛门票免费领", ((TextView) lv.getAdapter().getView(first, null, lv)
				.findViewById(R.id.surprise_item_name)).getText().toString());

		// logged out: the log-in prompt, no page
		lv.performItemClick(lv, first, 0);
		TestServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("login_dialog") != null);
		// No activity may have been started, only the prompt shown.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A locally saved uid is enough here; no account is added to the server.
		new UserDataUtils(a).saveUid("20004");
		lv.performItemClick(lv, first, 0);
		// The intent carries the page under main_url and its title under title.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(WebSurpriseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(ts.root() + "web/surprise1.html", intent.getStringExtra("main_url"));
		assertEquals("惊喜详情", intent.getStringExtra("title"));
	}
}
