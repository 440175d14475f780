/*
 * Hosts a pull-to-refresh web view inside a fragment. Its start URL, share rules and posting mode
 * come from the fragment arguments in onActivityCreated, and that must run before addWebView,
 * postUrl or any other web call, because init builds the views. postUrl either posts the default
 * and extra arguments to the page or loads it plainly. The shared WebViewClient intercepts every
 * navigation: a link whose decrypted msg holds a pay action starts a payment, and the result is
 * posted to the order's return URL, while any other link loads in place. Each page start and
 * finish goes through checkUrl, which records the current url and tells the subclass through
 * setShareView whether sharing applies.
 */
package com.tv.galsalia.module.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galsalia.SDK.http.RequestParams;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshSDWebView;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.SdWebView;
import com.galsalia.SDK.widget.SnsSharePopWindow;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;
import com.galsalia.SDK.widget.videoweb.VideoEnabledWebChromeClient;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.utils.NativeUtils;
import com.tv.galsalia.utils.SecretUtils;
import com.tv.galsalia.utils.Utils;
import com.tv.galsalia.zfb.PayResult;
import com.tv.galsalia.zfb.PayUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebBaseFragment extends BasicFragment implements VideoEnabledWebChromeClient.ToggledFullscreenCallback{
	protected PullToRefreshSDWebView mPullWebView;
	protected SdWebView web;
	protected String url;
	protected String main_url;
	/**
	 * URL substrings. When this is non-null, sharing is offered only for urls containing one of
	 * them, and hasShare is ignored.
	 */
	private String[] check_urls;
	private SnsSharePopWindow pop_share;
	protected File file_pic;
	private boolean hasShare = false;
	private View v_webLodingErr;
	private boolean isErr = false;
	/**
	 * Url last handled by the pre-19 error overlay logic in onPageFinished. An empty string means
	 * none.
	 */
	private String last_url = "";
	private WBShareApi.SHARE_TYPE getShareGolodtype;
	/**
	 * Defaults to true when the argument is absent. It makes postUrl send a POST with encoded
	 * parameters instead of a plain load.
	 */
	private boolean isPost = true;
	protected Boolean pull = false;
	protected VideoEnabledWebChromeClient webChromeClient;

	protected String def_share_title;
	private View view_web;
	/**
	 * Fields of the last decrypted pay message. payLoadUrl reads return_url and WIDout_trade_no
	 * from it, so it has to be set before any pay callback fires.
	 */
	private HashMap<String, String> map_pay;
	/**
	 * Success, failure and result check all reload the same way, passing the result status along
	 * to the return page. The local check is ignored.
	 */
	private PayUtils.PayCallback payCallback = new PayUtils.PayCallback() {
		
		@Override
		public void payResultCheck(PayResult payResult) {
			payLoadUrl(payResult);
		}
		
		@Override
		public void payLocalChek(boolean status) {
		}
		
		@Override
		public void payFail(PayResult payResult) {
			payLoadUrl(payResult);
		}
		
		@Override
		public void paySuccess(PayResult payResult) {
			payLoadUrl(payResult);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * Reads the arguments first, then builds the web view, the share pop-up, the error overlay and
	 * the chrome client. getArguments must be non-null.
	 */
	private void init() {
		url = getArguments().getString("main_url");
		main_url = url;
		check_urls = getArguments().getStringArray("check_urls");
		hasShare = getArguments().getBoolean("hasShare");
		getShareGolodtype = (WBShareApi.SHARE_TYPE) getArguments().getSerializable("share_type");
		isPost = getArguments().getBoolean("is_post", true);
		def_share_title = getArguments().getString("def_share_text");
		
		// The inflated layout stays unattached in view_web until a subclass calls addWebView.
		view_web = getLayoutInflater(null).inflate(R.layout.web_video, null);
		mPullWebView = (PullToRefreshSDWebView) view_web.findViewById(R.id.webView);
		// Pull stays off until addWebView turns it on.
		mPullWebView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SdWebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<SdWebView> refreshView) {
				SDLog.e("info", "web.getUrl():" + web.getUrl());
				// onRefreshComplete is called right after reload starts, not when the page
				// finishes.
				reloadWebView();
				mPullWebView.onRefreshComplete();
			}
		});
		
		web = mPullWebView.getRefreshableView();
		// On API 19 and above, cached content is used whenever present, even if stale, before
		// going to the network.
		if (Build.VERSION.SDK_INT >= 19) {
			web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		web.setWebViewClient(client);
		pop_share = new SnsSharePopWindow(getActivity(), this, new OnSuccessCallbakListener() {

			@Override
			public void onSuccess(Object... obj) {
				// After a successful share, getWeiboShareGold is called with the share_type
				// argument.
				WBShareApi.getInstance(getActivity()).getWeiboShareGold(getShareGolodtype, null);
			}

			@Override
			public void onFail(Object... obj) {
			}
		},4);

		file_pic = Utils.getSharePicFile(getActivity());
		
        v_webLodingErr = LayoutInflater.from(getActivity()).inflate(R.layout.web_error, null);
        v_webLodingErr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        v_webLodingErr.setVisibility(View.GONE);
        // The overlay is added hidden. Only the pre-19 branch of onPageFinished ever shows it.
        mPullWebView.addView(v_webLodingErr);
        
        
		View loadingView = getLayoutInflater(null).inflate(R.layout.view_loading_video, null);
		View nonVideoLayout = view_web.findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup)view_web.findViewById(R.id.videoLayout);
		// The chrome client swaps nonVideoLayout and videoLayout for fullscreen video and reports
		// each change through toggledFullscreen.
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, web);
		webChromeClient.setOnToggledFullscreen(this);
		web.setWebChromeClient(webChromeClient);
	}
	
	/**
	 * Call only after init. view_web can have only one parent, so call this once.
	 */
	public void addWebView(ViewGroup v_root, Boolean pull) {
		this.pull = pull;
		if (pull) {
			mPullWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			mPullWebView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		v_root.addView(view_web);
	}

	public void loadUrl(String url) {
		web.loadUrl(url);
	}

	public void postUrl(String url) {
		// A url with neither scheme substring gets the bundled not-found page instead.
		if (!url.contains("http://") && !url.contains("https://")) {
			web.loadUrl("file:///android_asset/page_not_foud.html");
		}else {
			if (isPost) {
				JSONObject obj = ApiUtil.addDefaultParams(getActivity(), null);
				// Default params go into the query string. The same object, plus post_args and
				// then encoded, becomes the POST body. this.url keeps the query version so the
				// share helpers can read it.
				url = addGetArgs(url, obj, null);

				obj = addPostArgs(obj);
				obj = ApiUtil.EncoderData(obj);
				this.url = url;
				RequestParams params = ApiUtil.jsonToRequestParams(getActivity(), obj, null);
				web.postUrl(url, params.getParamString().trim().getBytes());
			} else {
				this.url = url;
				loadUrl(url);
			}
		}
	}

	/**
	 * Subclasses may override this. Here key_not_for_get is ignored and null is passed on.
	 */
	protected String addGetArgs(String url, JSONObject arg, String[] key_not_for_get) {
		 return ApiUtil.addArgsForGetUrl(url, arg, null);
	}

	/**
	 * Copies the post_args argument map into obj, overwriting keys already set. A null obj starts
	 * empty.
	 */
	private JSONObject addPostArgs(JSONObject obj) {
		if (obj == null) {
			obj = new JSONObject();
		}
		@SuppressWarnings("unchecked")
		HashMap<String, String> post_args = (HashMap<String, String>) getArguments().getSerializable("post_args");
		if (post_args != null) {
			Iterator<String> iterator = post_args.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = post_args.get(key);
				try {
					obj.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}

	/**
	 * Prefers tv116shidianurl from the decoded message. Otherwise it is the share root host plus
	 * url up to the first &, e.g. page?id=3&t=x gives root + page?id=3.
	 */
	public String getShareUrl() {
		String share_url = "";
		if (url != null) {
			String msg = getTv116GalsaliaMsg();
			try {
				JSONObject jsonObject = new JSONObject(msg);
				share_url = jsonObject.getString("tv116shidianurl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (StringUtil.isEmpty(share_url)) {
			int len = url.indexOf("&");
			if (len == -1) {
				len = url.length();
			}
			share_url = ApiUtil.throughEffectiveHostNet(getActivity(),R.string.url_web_share_root) + url.substring(0, len);
		}
		return share_url;
	}

	/**
	 * Returns the Base64 text after tv116shidianmsg=, up to the next &, decoded with NO_WRAP. When
	 * the key is absent it returns an empty string, the callers' JSON parse fails, and they fall
	 * back.
	 */
	private String getTv116GalsaliaMsg() {
		String msg = "";
		int len = url.indexOf("tv116shidianmsg=");
		if (len != -1) {
			len = len + "tv116shidianmsg=".length();
			int len2 = url.indexOf("&", len + 1);
			if (len2 == -1) {
				len2 = url.length();
			}
			msg = new String(Base64.decode(url.substring(len, len2), Base64.NO_WRAP));
		}
		return msg;
	}

	/**
	 * Title from tv116shidiantitle, else the url-decoded title= value with " | " and the app name
	 * appended, e.g. title=Hi%20there gives "Hi there | " + app name. Returns empty if neither is
	 * present.
	 */
	public String getUrlShareTitle() {
		String title = "";
		if (url != null) {
			String msg = getTv116GalsaliaMsg();
			try {
				JSONObject jsonObject = new JSONObject(msg);
				title = jsonObject.getString("tv116shidiantitle");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (StringUtil.isEmpty(title)) {
				int len = url.indexOf("title=");
				if (len != -1) {
					len = len + "title=".length();
					int len2 = url.indexOf("&", len + 1);
					if (len2 == -1) {
						len2 = url.length();
					}
					try {
						title = URLDecoder.decode(url.substring(len, len2), "UTF-8");
						title = title + " | " + getString(R.string.app_name);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return title;
	}

	/**
	 * Falls back to def_share_title, which is null when that argument was not given.
	 */
	public String getShareTitle() {
		String title = getUrlShareTitle();
		if (StringUtil.isEmpty(title)) {
			title = def_share_title;
		}
		return title;
	}
	
	/**
	 * Same lookup as getUrlShareTitle but reads tv116shidiandesc first. Its fallback is still the
	 * title= value, not a description.
	 */
	public String getUrlShareContent() {
		String title = "";
		if (url != null) {
			String msg = getTv116GalsaliaMsg();
			try {
				JSONObject jsonObject = new JSONObject(msg);
				title = jsonObject.getString("tv116shidiandesc");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (StringUtil.isEmpty(title)) {
				int len = url.indexOf("title=");
				if (len != -1) {
					len = len + "title=".length();
					int len2 = url.indexOf("&", len + 1);
					if (len2 == -1) {
						len2 = url.length();
					}
					try {
						title = URLDecoder.decode(url.substring(len, len2), "UTF-8");
						title = title + " | " + getString(R.string.app_name);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return title;
	}
	
	public String getShareContent() {
		String title = getUrlShareContent();
		if (StringUtil.isEmpty(title)) {
			title = def_share_title;
		}
		return title;
	}

	public void showSharePop(String title, String content, File f_pic, String share_url, View v_anchor, int xoff, int yoff) {
		pop_share.showAsDropDown(title, content, f_pic, share_url, v_anchor, xoff, yoff);
	}

	/**
	 * Handles navigation, errors and the loading indicator for the web view. Subclasses may
	 * replace it, which drops all of these hooks.
	 */
	private WebViewClient client = new WebViewClient() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			SDLog.i("info", "url==> shouldOverrideUrlLoading " + url);
			// getUrlParams has already url-decoded msg. It is then Base64-decoded and decrypted
			// with the key from NativeUtils.
			String str_msg = getUrlParams(url).get("msg");
			if (StringUtil.isNotEmpty(str_msg)) {
				SDLog.i("info", "msg == " + str_msg);
				byte[] byte_msg = SecretUtils.decryptMode(Base64.decode(str_msg.getBytes(), Base64.NO_WRAP), NativeUtils.get3DESKey());
				String msg = new String(byte_msg);
				// Only a message containing both sdaction and aplipay_client starts a payment.
				// Returning true stops this navigation. If pay throws, the link loads normally
				// instead.
				if (msg.lastIndexOf("sdaction") != -1 && msg.lastIndexOf("aplipay_client") != -1) {
					SDLog.i("info", "msg == " + msg);
					map_pay = (HashMap<String, String>) parserToMap(msg);
					try {
						new PayUtils(getActivity()).pay(map_pay, payCallback);
						return true;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			// Every other link is loaded inside this web view rather than handed to another app.
			checkUrl(url);
			loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// On API 19 and above the failed page is swapped for the bundled not-found page. Below
			// that, isErr lets onPageFinished show the overlay.
			if (Build.VERSION.SDK_INT >= 19) {
				view.loadUrl("file:///android_asset/page_not_foud.html");
			}
			isErr = true;
			showToast("获取数据失败");
			dismissLoaddingDelayed(200);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			checkUrl(url);
			// Shown on each page start and dismissed 200 ms after a finish or an error.
			showLoadding(R.string.getdata_loadding, true, true, null);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Below API 19, an error on a new url shows the overlay and stores that url, and a
			// finish for another new url hides it. A repeat of the stored url leaves the overlay
			// as is and clears last_url, so the following finish counts as new.
			if (Build.VERSION.SDK_INT < 19) {
				if (isErr && !last_url.equals(url)) {
					v_webLodingErr.setVisibility(View.VISIBLE);
					isErr = false;
					last_url = url;
				} else if (!last_url.equals(url)) {
					v_webLodingErr.setVisibility(View.GONE);
				} else {
					last_url = "";
				}
			}
			checkUrl(url);
			dismissLoaddingDelayed(200);
			super.onPageFinished(view, url);
		}
	};

	/**
	 * Updates this.url for the share helpers. A plain substring match of any check_urls entry
	 * enables sharing. Without check_urls, hasShare decides.
	 */
	protected void checkUrl(String url) {
		this.url = url;
		if (check_urls != null) {
			for (int i = 0; check_urls != null && i < check_urls.length; i++) {
				if (url.indexOf(check_urls[i] + "=") != -1 || url.indexOf(check_urls[i]) != -1) {
					setShareView(true);
					return;
				}
			}
			setShareView(false);
		} else {
			if (hasShare) {
				setShareView(true);
			} else {
				setShareView(false);
			}
		}
	}

	/**
	 * Parses only the text after the last ?, or the whole string if there is none. Pairs without =
	 * are dropped, later duplicate keys overwrite earlier ones, and only values are url-decoded,
	 * e.g. x?a=1&b=%20&c gives {a=1, b=" "}.
	 */
	public static Map<String, String> getUrlParams(String url) {
		Map<String, String> map = new HashMap<String, String>(0);

		int len = url.lastIndexOf("?");
		if (len != -1) {
			url = url.substring(len + 1);
		}
		
		String[] params = url.split("&");
		for (int i = 0; i < params.length; i++) {
			String str = params[i];
			int len_v = str.indexOf("=");
			if (len_v != -1) {
				String key = str.substring(0, len_v);
				String val = str.substring(len_v + 1, str.length());
				try {
					map.put(key, val = URLDecoder.decode(val, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		return map;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map parserToMap(String data) {

		Map temp = new HashMap();
		try {
			JSONObject jsonObject = new JSONObject(data);
			Iterator it = jsonObject.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = jsonObject.get(key).toString();
				if (value.startsWith("{") && value.endsWith("}")) {
					temp.put(key, parserToMap(value));
				} else {
					temp.put(key, value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return temp;

	}
	
	/**
	 * Appends the result to return_url after ? or &, depending on whether it already has a query,
	 * then goes through postUrl so the posting rules apply. E.g. r?x=1 with status 1 and order 7
	 * becomes r?x=1&resultStatus=1&out_trade_no=7.
	 */
	private void payLoadUrl(PayResult payResult) {
		String after_url = map_pay.get("return_url");
		if (after_url.lastIndexOf("?") != -1) {
			after_url += "&";
		} else {
			after_url += "?";
		}
		after_url = String.format(after_url + "resultStatus=%s&out_trade_no=%s", payResult.getResultStatus(), map_pay.get("WIDout_trade_no"));
		SDLog.e("info" + after_url);
		postUrl(after_url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Share authorization results reach the pop-up before the default handling.
		pop_share.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void toggledFullscreen(boolean fullscreen)
	{
		// Entering fullscreen sets the fullscreen and keep-screen-on flags and dims the system
		// bars on API 14 and above. Leaving clears both flags and makes the bars visible again.
		if (fullscreen)
		{
			WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			getActivity().getWindow().setAttributes(attrs);
			if (android.os.Build.VERSION.SDK_INT >= 14)
			{
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}
		else
		{
			WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			getActivity().getWindow().setAttributes(attrs);
			if (android.os.Build.VERSION.SDK_INT >= 14)
			{
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// WebView.onPause and onResume exist only from API 11, hence the guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			web.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			web.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		// Leaves any fullscreen video before the web view is destroyed.
		webChromeClient.onBackPressed();
		web.destroy();
		super.onDestroy();
	}
	
	/**
	 * Called from checkUrl on every page start and finish, with whether the current url may be
	 * shared.
	 */
	protected abstract void setShareView(boolean canShow);

	public void reloadWebView() {
		web.reload();
	}
}
