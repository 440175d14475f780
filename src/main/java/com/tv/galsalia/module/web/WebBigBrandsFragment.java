/*
 * A browser-style fragment with close, back, forward, home and refresh buttons over the base web
 * view, with pull-to-refresh enabled. After the base init it replaces the base WebViewClient with
 * one that loads ordinary links in place. Links carrying vtype, SDMessage and SDMessageURL become
 * a share through ShareUtil. Because of that replacement, the base loading indicator, error
 * handling, pay interception and checkUrl calls no longer run.
 */
package com.tv.galsalia.module.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsalia.SDK.sns.utils.ShareUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;

import java.net.URLDecoder;

public class WebBigBrandsFragment extends WebBaseFragment implements View.OnClickListener {
	private View v_share_btn, v_share_btn_v, v_close, v_qianjin, v_houtui, v_home, v_refresh;
	/**
	 * main_url shadows the base field. Both are read from the same main_url argument.
	 */
	private String title, main_url;
	private ShareUtil shareUtil;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initShareUtil();
		// Must come after super, because the base init installs its own client and this call
		// replaces it.
		setWebClient();
		// Goes through postUrl, so is_post applies. createArguments never sets it, so posting is
		// the default.
		postUrl(main_url);
	}

	private void init() {
		addWebView((ViewGroup) getView().findViewById(R.id.web_news_layout_web_root), true);
		title = getArguments().getString("title");
		main_url = getArguments().getString("main_url");
		v_close = getView().findViewById(R.id.web_head_btn_close);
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
		v_refresh.setOnClickListener(this);

		// Hides both share buttons when hasShare is false. Nothing here shows them again.
		boolean hasShare = getArguments().getBoolean("hasShare");
		if (!hasShare) {
			v_share_btn_v.setVisibility(View.GONE);
			v_share_btn.setVisibility(View.GONE);
		}
	}

	private void initShareUtil() {
		shareUtil = new ShareUtil(getActivity(), this, new OnSuccessCallbakListener() {

			@Override
			public void onSuccess(Object... obj) {
			}

			@Override
			public void onFail(Object... obj) {
			}
		});
	}

	private void setWebClient() {
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				SDLog.e("info", "url:" + url);
				interceptShareMsgFromUrl(view, url);
				return true;
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void interceptShareMsgFromUrl(WebView view, String url) {
		// If any of the three keys is missing, the link is treated as a normal navigation in the
		// same view.
		if(!url.contains("vtype=") || !url.contains("SDMessage=") || !url.contains("SDMessageURL=")){
			view.loadUrl(url);
			return;
		}
		String vType = null, SDMessage = null, SDMessageURL = null;
		if (url.contains("vtype=")) {
			// vtype and SDMessage end at the next & after them. SDMessageURL takes the rest of the
			// url, so it may contain its own &. E.g.
			// vtype=1&SDMessage=Hi%21&SDMessageURL=u?a=1&b=2 gives "1", "Hi!" and "u?a=1&b=2".
			String vTypeUrl = url.substring(url.indexOf("vtype="));
			vType = vTypeUrl.substring(vTypeUrl.indexOf("=") + 1, vTypeUrl.indexOf("&"));
			SDLog.i("info", "vType:" + vType);
		}

		if (url.contains("SDMessage=")) {
			String shareMessageUrl = url.substring(url.indexOf("SDMessage="));
			SDMessage = URLDecoder.decode(shareMessageUrl.substring(shareMessageUrl.indexOf("=") + 1, shareMessageUrl.indexOf("&")));
			SDLog.i("info", "SDMessage:" + URLDecoder.decode(SDMessage));
		}
		if (url.contains("SDMessageURL=")) {
			String shareMessageUrl = url.substring(url.indexOf("SDMessageURL="));
			SDMessageURL = shareMessageUrl.substring(shareMessageUrl.indexOf("=") + 1, shareMessageUrl.length());
			SDLog.i("info", "SDMessageURL:" + SDMessageURL);
		}
		// The message serves as both title and content, with the base share picture attached.
		shareUtil.setShare(SDMessage, SDMessage, file_pic, SDMessageURL);
		// vtype 0 sends through sendSinaMsg and 1 through sendWX. Any other value only sets the
		// share data.
		if (vType.equals("0")) {
			sendSinaMsg();
		}
		if (vType.equals("1")) {
			sendWX();
		}
	}

	private void sendWX() {
		shareUtil.shareWX(true);
	}

	private void sendSinaMsg() {
		shareUtil.sendSinaMsg();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.web_news_layout, null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		shareUtil.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void setShareView(boolean canShow) {
		// Ignores canShow and only clears the share button's click listener.
		v_share_btn.setOnClickListener(null);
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
	 * is_post, post_args and share_type are not set, so the base falls back to posting with
	 * default params and a null share type.
	 */
	public static Bundle createArguments(String title, String main_url, Boolean hasShare, String[] check_urls) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("main_url", main_url);
		bundle.putBoolean("hasShare", hasShare);
		bundle.putStringArray("check_urls", check_urls);
		return bundle;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_head_btn_close:
			getActivity().finish();
			break;
		case R.id.web_head_btn_back:
			// An open fullscreen video is closed first. The page goes back only when there was no
			// video to close.
			if (!webChromeClient.onBackPressed() && web.canGoBack()){
				web.goBack();
			}
			break;
		case R.id.web_head_btn_home:
			// Plain load of the start url, without the POST parameters used at startup.
			loadUrl(main_url);
			break;
		case R.id.web_head_btn_qianjin:
			if (web.canGoForward()){
				web.goForward();
			}
			break;
		case R.id.web_head_btn_refresh:
			reloadWebView();
			break;
		}
	}
}
