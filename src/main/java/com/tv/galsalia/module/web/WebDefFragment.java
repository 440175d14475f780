/*
 * Hosts a general-purpose web page inside a fragment that is configured entirely through its
 * arguments Bundle, which the static createArguments overloads build. When the activity is
 * created, init attaches the web view and reads the title, URL and flags. headView then sets the
 * header title and the close button, and the page is posted and checked through the base class.
 * The header's right button is switched between a share icon and hidden whenever the base class
 * reports whether the current page can be shared. Back presses are handled in a fixed order: the
 * chrome client first, then the web history, then closing the activity.
 */
package com.tv.galsalia.module.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.view.HeadView;

import java.util.HashMap;

/**
 * 通用WebFragment
 * 
 */
public class WebDefFragment extends WebBaseFragment {
	/**
	 * Both are filled from the arguments in init; title also serves as the analytics name and the
	 * header text.
	 */
	protected String title, main_url;// 默认标题和url
	/**
	 * When false, the back key closes the activity instead of stepping back through web history;
	 * the default of true matches the default used when reading the argument.
	 */
	private boolean canBack = true;

	/**
	 * Shareable pages turn the right header button into an icon-only share button wired to
	 * share_click; otherwise the button is made INVISIBLE, so it keeps its layout space, and its
	 * listener is removed so it cannot fire while hidden.
	 */
	@Override
	protected void setShareView(boolean canShare) {
		if (canShare) {
			getHeadView().getButtonRight().setVisibility(View.VISIBLE);
			getHeadView().getButtonRight().setOnClickListener(share_click);
			// The background is cleared and the text emptied so that only the left compound
			// drawable shows.
			getHeadView().getButtonRight().setBackgroundResource(0);
			getHeadView()
					.getButtonRight()
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.news_info_head_btn_share, 0, 0, 0);
			getHeadView().getButtonRight().setText("");
		} else {
			getHeadView().getButtonRight().setVisibility(View.INVISIBLE);
			getHeadView().getButtonRight().setOnClickListener(null);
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
	 * The chrome client gets the first chance to consume the press; only if it declines does
	 * history or closing apply. Returning true in every case tells the host that the press was
	 * handled.
	 */
	@Override
	public boolean onBackPressed() {
		if (!webChromeClient.onBackPressed()) {
			if (canBack && web.canGoBack()) {
				web.goBack();
			} else {
				close();
			}
		}
		return true;
	}

	private void close() {
		getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.web_def_layout, null);
	}

	/**
	 * The order matters: init attaches the web view and reads title and main_url, which headView
	 * and postUrl then rely on.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		headView();
		postUrl(main_url);
		checkUrl(main_url);
	}

	private void init() {
		// The canBack flag falls back to true when the key is absent, as it is from the shorter
		// createArguments overloads.
		canBack = getArguments().getBoolean("canBack", true);
		addWebView((ViewGroup) getView().findViewById(
				R.id.web_def_layout_web_root), true);
		title = getArguments().getString("title");
		main_url = getArguments().getString("main_url");
		// Pages opened with this one fixed title get pull-to-refresh turned off.
		if (getArguments().getString("title").equals("贰柒拾")) {
			mPullWebView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		SDLog.i("info", "url : " + main_url);
		// getBoolean yields false when the key is missing, so the button starts hidden. This
		// branch only sets the initial look; the click listener is attached later by setShareView.
		boolean hasShare = getArguments().getBoolean("hasShare");
		if (!hasShare) {
			getHeadView().getButtonRight().setVisibility(View.INVISIBLE);
		} else {
			getHeadView().getButtonRight().setVisibility(View.VISIBLE);
			getHeadView().getButtonRight().setBackgroundResource(0);
			getHeadView()
					.getButtonRight()
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.share_button, 0, 0, 0);
		}
	}

	private void headView() {
		HeadView hv = getHeadView();
		hv.getTitleTextView().setText(title);
		// The left header button closes the whole activity rather than going back in web history.
		hv.getButtonLeft().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * Delegates with canBack set to true and no POST arguments.
	 */
	public static Bundle createArguments(String title, String main_url,
			Boolean hasShare, String[] check_urls,
			WBShareApi.SHARE_TYPE share_type, String def_share_text) {
		return createArguments(title, main_url, true, hasShare, check_urls,
				null, share_type, def_share_text);
	}

	public static Bundle createArguments(String title, String main_url,
			Boolean hasShare, String[] check_urls,
			HashMap<String, String> post_args,
			WBShareApi.SHARE_TYPE share_type, String def_share_text) {
		return createArguments(title, main_url, true, hasShare, check_urls,
				post_args, share_type, def_share_text);
	}

	/**
	 * Every key written here is read back in init or by the base class; post_args may be null.
	 */
	public static Bundle createArguments(String title, String main_url,
			boolean canBack, Boolean hasShare, String[] check_urls,
			HashMap<String, String> post_args,
			WBShareApi.SHARE_TYPE share_type, String def_share_text) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("main_url", main_url);
		bundle.putBoolean("hasShare", hasShare);
		bundle.putBoolean("canBack", canBack);
		bundle.putStringArray("check_urls", check_urls);
		bundle.putSerializable("share_type", share_type);
		bundle.putString("def_share_text", def_share_text);
		bundle.putSerializable("post_args", post_args);
		return bundle;
	}

	/**
	 * Collects the share title, text and URL from the overridable getters at click time, so
	 * subclasses can change them, then opens the share popup anchored to the clicked view with
	 * zero offsets.
	 */
	private OnClickListener share_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String title = getShareTitle();
			String content = getShareContent();
			String url = getShareUrl();
			SDLog.i("info", "share title " + title);
			SDLog.i("info", "share url " + url);
			showSharePop(title, content, file_pic, url, v, 0, 0);
		}
	};
}
