/*
 * Shows a news web page with its own toolbar of close, back, forward, refresh, home and share
 * buttons, all found in the inflated layout. onActivityCreated runs init, which attaches the web
 * view, reads the title and URL from the arguments and wires the buttons to this fragment's
 * onClick, then posts the main URL. The base class calls setShareView to show or hide the share
 * button for each page. The hardware back key walks the web history and closes the activity at its
 * start, while the toolbar back button only walks the history and never closes.
 */
package com.tv.galsalia.module.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;

/**
 * 资讯WebFragment
 * 
 */
public class WebNewsFragment extends WebBaseFragment implements OnClickListener {
	/**
	 * These are set once from the arguments in init; main_url is also the target of the home
	 * button.
	 */
	private String title, main_url;
	private View v_close, v_qianjin, v_houtui, v_refresh, v_home, v_share_btn_v,
			v_share_btn;

	/**
	 * The listener is removed when sharing is disabled, so an INVISIBLE button cannot trigger a
	 * share.
	 */
	@Override
	protected void setShareView(boolean canShare) {
		if (canShare) {
			v_share_btn.setVisibility(View.VISIBLE);
			v_share_btn.setOnClickListener(share_click);
		} else {
			v_share_btn.setVisibility(View.INVISIBLE);
			v_share_btn.setOnClickListener(null);
		}
	}

	@Override
	protected String getUmengName() {
		return title;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	/**
	 * The chrome client may consume the press first; otherwise the press goes back one history
	 * step, or finishes the activity when no history is left. It always reports the press as
	 * handled.
	 */
	@Override
	public boolean onBackPressed() {
		if (!webChromeClient.onBackPressed())
			if (web.canGoBack()) {
				web.goBack();
			} else {
				close();
			}
		return true;
	}

	private void close() {
		getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.web_news_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		SDLog.i("info", title + ":   " + main_url);
		postUrl(main_url);
	}

	private void init() {
		// The web view must be attached before postUrl in onActivityCreated loads anything into
		// it.
		addWebView(
				(ViewGroup) getView().findViewById(R.id.web_news_layout_web_root),
				true);
		title = getArguments().getString("title");
		main_url = getArguments().getString("main_url");

		v_close = getView().findViewById(R.id.web_head_btn_close);
		// The close button is hidden only for pages whose title matches that string resource; the
		// empty check guards the equals call against a missing title.
		if (StringUtil.isNotEmpty(title)
				&& title.equals(getString(R.string.tvhome_titletext_two))) {
			v_close.setVisibility(View.GONE);
		}
		v_qianjin = getView().findViewById(R.id.web_head_btn_qianjin);
		v_houtui = getView().findViewById(R.id.web_head_btn_back);
		v_refresh = getView().findViewById(R.id.web_head_btn_refresh);
		v_home = getView().findViewById(R.id.web_head_btn_home);
		v_share_btn_v = getView().findViewById(R.id.web_head_btn_share_v);
		v_share_btn = getView().findViewById(R.id.web_head_btn_share);

		v_close.setOnClickListener(this);
		v_qianjin.setOnClickListener(this);
		v_houtui.setOnClickListener(this);
		v_home.setOnClickListener(this);
		// The share button is left out here; setShareView attaches share_click only while the page
		// can be shared.
		v_refresh.setOnClickListener(this);

		boolean hasShare = getArguments().getBoolean("hasShare");
		// A missing hasShare key reads as false. Both the share button and its container are then
		// GONE, so they take no toolbar space.
		if (!hasShare) {
			v_share_btn_v.setVisibility(View.GONE);
			v_share_btn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_head_btn_close:
			close();
			break;
		case R.id.web_head_btn_back:
			// Unlike onBackPressed, this does nothing when there is no history, so the toolbar
			// back button never closes the page.
			if (!webChromeClient.onBackPressed()) {
				if (web.canGoBack()) {
					web.goBack();
				}
			}
			break;
		case R.id.web_head_btn_home:
			// Goes back to the starting page with loadUrl, whereas the first load in
			// onActivityCreated used postUrl.
			loadUrl(main_url);
			break;
		case R.id.web_head_btn_qianjin:
			if (web.canGoForward()) {
				web.goForward();
			}
			break;
		case R.id.web_head_btn_refresh:
			reloadWebView();
			break;
		}
	}

	/**
	 * Builds the Bundle read in init and by the base class; it carries no canBack, share type or
	 * POST arguments.
	 */
	public static Bundle createArguments(String title, String main_url,
			Boolean hasShare, String[] check_urls, String def_share_text) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("main_url", main_url);
		bundle.putBoolean("hasShare", hasShare);
		bundle.putStringArray("check_urls", check_urls);
		bundle.putString("def_share_text", def_share_text);
		return bundle;
	}

	/**
	 * Also logs the share content; otherwise it works like the share handler in WebDefFragment.
	 */
	private OnClickListener share_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String title = getShareTitle();
			String content = getShareContent();
			String url = getShareUrl();
			SDLog.i("info", "share title " + title);
			SDLog.i("info", "share content " + content);
			SDLog.i("info", "share url " + url);
			showSharePop(title, content, file_pic, url, v, 0, 0);
		}
	};
}
