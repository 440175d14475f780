/*
 * Sends requests through ApiUtil.doPost to the in-process test server and collects the result
 * through a TVHttpResponseHandler. Its two decrypting callbacks store either the reply or the
 * error in fields. Each test waits until either field is set, then checks which one was set.
 */
package com.tv.galsalia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import com.tv.galsalia.utils.Config;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The request protocol: ApiUtil packs, the stand-in server unpacks and answers, and
 * TVHttpResponseHandler unpacks the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiUtilTest {

	private TestServer ts;
	private String success;
	private Throwable failure;

	/**
	 * Both fields start null in each test because JUnit makes a new instance per test method.
	 */
	private final TVHttpResponseHandler handler = new TVHttpResponseHandler() {
		@Override
		public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
			success = responseString;
		}

		@Override
		public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			failure = throwable;
		}
	};

	@Before
	public void setUp() throws Exception {
		ts = TestServer.start();
	}

	@Test
	public void doPostReachesTheServerAndItsReplyComesBackDecrypted() throws Exception {
		// The echo endpoint answers with the arguments the server unpacked, so the reply shows
		// what doPost sent, including v and skey, which the caller never set.
		ts.server.api("echo", r -> r.args);
		JSONObject arg = new JSONObject();
		arg.put("title", "乐山新闻 a&b=c?");
		arg.put("p", 2);
		ApiUtil.doPost(RuntimeEnvironment.getApplication(), null, ts.root() + "api/echo", arg, null, handler);
		TestServer.waitFor(() -> success != null || failure != null);

		assertNull(failure);
		JSONObject got = new JSONObject(success);
		assertEquals("乐山新闻 a&b=c?", got.getString("title"));
		// p was put as the number 2 and comes back as the string "2".
		assertEquals("2", got.getString("p"));
		assertEquals("1", got.getString("v"));
		assertEquals(Config.SKEY, got.getString("skey"));
	}

	@Test
	public void aReplyThatIsNotPackedGoesToOnFailureDecrypt() {
		// a data file, served as it is: plain JSON, not the packed form
		ApiUtil.doPost(RuntimeEnvironment.getApplication(), null, ts.root() + "update.json", null, null, handler);
		// The wait accepts either callback, so a reply on the wrong side ends the wait and the
		// asserts report it instead of a timeout.
		TestServer.waitFor(() -> success != null || failure != null);

		assertNull(success);
		assertNotNull(failure);
	}
}
