/*
 * Robolectric tests for the news search screen with an empty topic. setUp starts the server,
 * clears the stored history and builds the screen. Tests type a key and fire the keyboard's search
 * action, or speak one, and read the result rows back with found. They also check the history
 * list, the comma-ended history string in ShareData, and that an empty key is refused both by
 * search and by a pull.
 */
package com.tv.galsalia.module.main.tv4.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.iflytek.cloud.SpeechRecognizer;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.net.TestServer;
import com.tv.galsalia.sharedata.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InformationSearchTest {
	/**
	 * Set again in setUp before each test.
	 */
	private FragmentActivity a;
	private ListView results;
	private EditText input;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		new ShareData(RuntimeEnvironment.getApplication()).saveSearchHistory("");
		// the news home's search button, with no topic
		Intent i = new Intent(RuntimeEnvironment.getApplication(), informationSearchActivity.class);
		i.putExtra("type_id", "");
		a = Robolectric.buildActivity(informationSearchActivity.class, i).setup().get();
		results = ((PullToRefreshListView) a.findViewById(R.id.prlv_serch_content)).getRefreshableView();
		input = (EditText) a.findViewById(R.id.et_input);
	}

	/**
	 * The nid of each data row in list order, headers and footers skipped.
	 */
	private List<String> found() {
		List<String> nids = new ArrayList<String>();
		for (int i = results.getHeaderViewsCount(); i < results.getCount() - results.getFooterViewsCount(); i++) {
			nids.add(((InformationInFo) results.getItemAtPosition(i)).getNid());
		}
		return nids;
	}

	private void search(String key) {
		input.setText(key);
		// Fires the same action the keyboard's search key sends.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void keywordFindsTheServersItemsAndIsKeptInTheHistory() {
		search("大佛");
		TestServer.waitFor(() -> found().size() == 2);
		// The key finds items 1 and 8, in that order.
		assertEquals("[1, 8]", found().toString());
		// every row has a view, the big-image item's too
		for (int i = results.getHeaderViewsCount(); i < results.getCount() - results.getFooterViewsCount(); i++) {
			assertNotNull(results.getAdapter().getView(i, null, results));
		}

		search("公交");
		TestServer.waitFor(() -> found().toString().equals("[4]"));

		// back to the history: both keys, the latest last; a tap searches it again
		input.performClick();
		ListView history = (ListView) a.findViewById(R.id.lv_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("大佛", history.getItemAtPosition(0));
		assertEquals("公交", history.getItemAtPosition(1));
		// Tapping an entry searches it again.
		history.performItemClick(null, 0, 0);
		TestServer.waitFor(() -> found().size() == 2);
		// the clear row at the end is not an entry
		history.performItemClick(null, 2, 2);
		assertEquals("大佛,公交,", new ShareData(a).getSearchHistory());

		// a search that finds nothing leaves none of the rows before it
		search("没有这条");
		// The empty result must clear the earlier rows.
		TestServer.waitFor(() -> found().isEmpty());

		// an empty key is refused
		search(" ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pullWithAnEmptyKeywordIsRefusedAndEnds() {
		// the voice panel opened and closed leaves the empty list under an empty input
		a.findViewById(R.id.tv_voice).performClick();
		a.findViewById(R.id.rl_voice).performClick();
		PullToRefreshListView prlv = (PullToRefreshListView) a.findViewById(R.id.prlv_serch_content);
		// Pulls down from y 50 to 350 in 30 px steps.
		long t = SystemClock.uptimeMillis();
		prlv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 10; i++) {
			prlv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 50 + i * 30, 0));
		}
		prlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 350, 0));
		assertTrue(prlv.isRefreshing());
		// Running the main looper's queued work lets the refused search show its toast and end the
		// refresh.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertFalse(prlv.isRefreshing());
	}

	@Test
	public void spokenKeywordSearches() {
		// The recognizer is given the text it will report.
		SpeechRecognizer.setTestSpeech("大桥");
		a.findViewById(R.id.tv_voice).performClick();
		a.findViewById(R.id.iv_voice).performClick();
		TestServer.waitFor(() -> found().toString().equals("[2]"));
		assertEquals("大桥", input.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.rl_voice).getVisibility());
		// The spoken key is searched, written into the input, and kept in the history.
		assertEquals("大桥,", new ShareData(a).getSearchHistory());
	}
}
