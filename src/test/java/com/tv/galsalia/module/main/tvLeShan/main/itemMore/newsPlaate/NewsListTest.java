/*
 * Robolectric tests of the topic news list, run against the local TestServer. Each test gets its
 * screen from openTopic1, which builds newsPlateMoreActivity with the tid extra and blocks until
 * the first page is shown. rows() strips the pull-to-refresh header and footer from the adapter
 * count, so every wait compares plain item counts. The first test pages forward and back, then
 * clicks a row and reads the intent it started. The second test changes an item held by the
 * adapter and rebuilds its row view.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.newsPlaate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;
import com.tv.galsalia.net.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galsalia.tv.lstv.R;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

	@Before
	public void setUp() throws Exception {
		// The returned handle is not kept because this class only uses the static waitFor.
		TestServer.start();
	}

	/** The list's own rows, without the pull-to-refresh header and footer. */
	private static int rows(ListView lv) {
		// A null adapter counts as zero, so waitFor can poll before the first load without
		// failing. For example, 7 adapter items with one header and one footer give 5 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The news card's "more" for topic 1, as newsPlateItem opens it, with its first page loaded. */
	private static FragmentActivity openTopic1() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), newsPlateMoreActivity.class);
		i.putExtra("tid", "1");
		FragmentActivity a = Robolectric.buildActivity(newsPlateMoreActivity.class, i).setup().get();
		// Waiting for exactly 5 rows ties every test to the size of the first page served for
		// topic 1.
		TestServer.waitFor(() -> rows(list(a)) == 5);
		return a;
	}

	private static ListView list(FragmentActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.prlv_listview)).getRefreshableView();
	}

	@Test
	public void topicListPagesThroughTheServersNewsAndOpensAnItem() {
		FragmentActivity a = openTopic1();
		final ListView lv = list(a);
		// The fragment is looked up by its container id so that its refresh callbacks can be
		// called directly instead of through a pull gesture.
		newsPlateMoreFragment f = (newsPlateMoreFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_layout_root);

		// Asking for the next page appends to the list, taking it from 5 to 7 rows.
		f.onPullUpToRefresh(null);
		TestServer.waitFor(() -> rows(lv) == 7);
		// A pull down reloads from the first page and replaces the rows, so the count returns to 5
		// and not 12.
		f.onPullDownToRefresh(null);
		TestServer.waitFor(() -> rows(lv) == 5);

		// the third row (no image) opens its article
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.ll_b).performClick();
		// getNextStartedActivity pops the intent that Robolectric recorded when the click started
		// an activity.
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(WebInformationActivity.class.getName(), open.getComponent().getClassName());
		InformationInFo info = (InformationInFo) open.getSerializableExtra("info");
		assertEquals("6", info.getNid());
		assertEquals("2", info.getOpen_flag());
		// The title comes from a freshly built view at the same position, which ties the clicked
		// row to the item that was opened.
		assertEquals("市政府召开第十次常务会议",
				((TextView) lv.getAdapter().getView(3, null, lv).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void labelWhoseColourCannotBeReadShowsInOrange() {
		FragmentActivity a = openTopic1();
		final ListView lv = list(a);
		// the third row (no image) with its one label's colour written without the '#'
		((InformationInFo) lv.getAdapter().getItem(3)).getLabel().get(0).setLabel_color("43A047");
		ViewGroup labels = (ViewGroup) lv.getAdapter().getView(3, null, lv).findViewById(R.id.ll_comefrom);
		assertEquals("政务", ((TextView) labels.getChildAt(0)).getText().toString());
		// getCurrentTextColor returns ARGB, and 0xffff6100 is the opaque colour the row falls back
		// to when the label colour cannot be parsed.
		assertEquals(0xffff6100, ((TextView) labels.getChildAt(0)).getCurrentTextColor());
	}
}
