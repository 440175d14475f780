/*
 * Lets tests see what a web view was asked to post, and replay that post against the server over
 * HTTP to get the page body as text.
 */
package com.tv.galsalia.module.web;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Robolectric's web view keeps what it is told to load but not what it is told to post: this one
 * keeps the last post too, and fetch sends it to the server as the web view would.
 */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
	public String postedUrl;
	public byte[] postedData;

	/**
	 * Replaces the platform postUrl: nothing is loaded, both arguments are only recorded, and a
	 * later post overwrites the earlier one.
	 */
	@Implementation
	protected void postUrl(String url, byte[] postData) {
		postedUrl = url;
		postedData = postData;
	}

	/** The page the last post gets from the server (fails unless HTTP 200). */
	public String fetch() throws IOException {
		// Needs a post recorded first; the same bytes are sent again as a form post to the same
		// URL.
		HttpURLConnection c = (HttpURLConnection) new URL(postedUrl).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(postedData);
		}
		if (c.getResponseCode() != 200) {
			throw new IOException("HTTP " + c.getResponseCode() + " for " + postedUrl);
		}
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop; the page is decoded
			// as UTF-8 whatever the server declares.
			for (int n; (n = in.read(buf)) > 0; ) {
				page.write(buf, 0, n);
			}
		}
		return new String(page.toByteArray(), StandardCharsets.UTF_8);
	}
}
