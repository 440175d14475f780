/*
 * Shows a news article's HTML body in a WebView under a shared title, with fullscreen video
 * support. init builds the title and a margined WebView inside a wrapper layout and attaches a
 * VideoEnabledWebChromeClient built from that wrapper, a videoLayout container and a loading view.
 * paserHtml rewrites the width of every img element on a worker thread, then hands the rewritten
 * markup to the WebView. toggledFullscreen switches window flags, and the lifecycle overrides
 * pause, resume and destroy the WebView.
 */
package com.tv.galsalia.module.newsinfo;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galsalia.SDK.pulltorefresh.PullToRefreshScrollView;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.widget.SdWebView;
import com.galsalia.SDK.widget.videoweb.VideoEnabledWebChromeClient;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.views.NewsTitle;
import com.tv.galsalia.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlPaserFragment extends NewsInfoBaseFragment implements VideoEnabledWebChromeClient.ToggledFullscreenCallback {
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ViewGroup vg_root;
	private NewsTitle news_title;
	/**
	 * Created in init; onPause, onResume and onDestroy use it directly, so init must have run
	 * before them.
	 */
	private SdWebView web;
	private VideoEnabledWebChromeClient webChromeClient;
	@Override
	protected PullToRefreshScrollView getPullToRefreshScrollView() {
		return pullToRefreshScrollView;
	}

	@Override
	protected ViewGroup getFaceViewRoot() {
		return vg_root;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_info_html_paser, null, false);
		pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.news_info_pull_to_refresh);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateInfo(informationInFo);
	}

	@Override
	protected void init() {
		super.init();

		addFlyView((ViewGroup) getView().findViewById(R.id.news_info_html_paser_fly_root));
		vg_root = (ViewGroup) getView().findViewById(R.id.news_info_html_paser_root);
		news_title = new NewsTitle(getActivity());
		vg_root.addView(news_title.getNewsTitle());

		LinearLayout web_root = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		web_root.setLayoutParams(lp);
		
		web = new SdWebView(getActivity());
		int margin  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.setMargins(margin, margin, margin, margin);
		web.setLayoutParams(lp1);
		web_root.addView(web);
		vg_root.addView(web_root);
		
		ViewGroup videoLayout = (ViewGroup) getView().findViewById(R.id.videoLayout);
		View loadingView = getLayoutInflater(null).inflate(R.layout.view_loading_video, null);
		webChromeClient = new VideoEnabledWebChromeClient(web_root, videoLayout, loadingView, web);
		web.setWebChromeClient(webChromeClient);
		Utils.setWebFontSize(web.getSettings(), 3);
	}

	@Override
	protected void updateInfo(InformationInFo informationInFo) {
		super.updateInfo(informationInFo);
		news_title.updateInfo(informationInFo);
	}
	
	@Override
	protected void paserHtml(final String str_html) {
		// Runs on a new thread because a missing width can mean a blocking network fetch per
		// image.
		new Thread(){
			@Override
			public void run() {
				final Document doc = Jsoup.parse(str_html);
				Elements elementImgs = doc.getElementsByTag("img");
				Iterator<Element> it = elementImgs.iterator();
				int width;
				int max_width;
				while(it.hasNext()){
					Element img = it.next();
					max_width = 300;
					width = 0;
					// Both "640px" and "640" parse; anything else goes to the fetch below.
					String w_tmp = img.attr("width").replace("px", "");
					try {
						width = Integer.valueOf(w_tmp);
					} catch (NumberFormatException e) {
						// No usable width attribute: read only the image bounds from its source
						try {
							URL picUrl = new URL(img.attr("src"));
							HttpURLConnection  conn = (HttpURLConnection) picUrl.openConnection();  
							conn.setConnectTimeout(5000);  
							conn.setRequestMethod("GET");  
							InputStream inStream = conn.getInputStream();
							BitmapFactory.Options newOpts = new BitmapFactory.Options();
							// Only the image header is decoded, so outWidth is filled without
							// allocating pixels.
							newOpts.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(inStream, null, newOpts);
							width = newOpts.outWidth>max_width?max_width:newOpts.outWidth;
						} catch (MalformedURLException e1) {
						} catch (ProtocolException e1) {
						} catch (IOException e1) {
						} 
					}
					// Zero or oversized widths become 300: "640px" gives 300px, "120" stays 120px,
					// a 200-wide source gives 200px, and a failed fetch leaves 0, which becomes
					// 300px.
					if(width == 0 || width >max_width){
						width = max_width;
					}
					SDLog.i("info", "widht   "+width);
					img.attr("width",width+"px");
					// Without a height the WebView can scale each image in proportion to its new
					// width.
					img.removeAttr("height");
				}
				// The WebView is loaded from a Runnable passed to post rather than from this
				// worker thread.
				post(new Runnable(){
					@Override
					public void run() {
						if(web!=null && doc != null){
							// Uses an empty base URL and a null history URL; the markup is the
							// modified document serialized again.
							web.loadDataWithBaseURL("", doc.toString(), "text/html", "utf-8", null);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void toggledFullscreen(boolean fullscreen) {
		// Entering fullscreen hides the status bar and keeps the screen on, and dims system bars
		// on API 14 and up; leaving clears both flags and restores the visible UI.
		if (fullscreen) {
			WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			getActivity().getWindow().setAttributes(attrs);
			if (Build.VERSION.SDK_INT >= 14) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		} else {
			WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			getActivity().getWindow().setAttributes(attrs);
			if (Build.VERSION.SDK_INT >= 14) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}

	}
	@Override
	public void onPause() {
		super.onPause();
		// WebView.onPause and onResume exist only from API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			web.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 11) {
			web.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		// The chrome client's back handling runs first, while the WebView still exists.
		webChromeClient.onBackPressed();
		web.destroy();
		super.onDestroy();
	}
}
