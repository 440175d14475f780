/*
 * Extends the general web fragment with two changes that depend on the current page URL. The share
 * title is built from the URL's t parameter inserted into a format string. On pages that cannot be
 * shared but whose URL contains the main URL, the right header button becomes a text button that
 * loads a rules page. The rules URL is resolved through ApiUtil after the parent's setup has run.
 */
package com.tv.galsalia.module.web;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;

import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.R;
import com.tv.galsalia.net.ApiUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebNewsYaoShenFragment extends WebDefFragment {
	private String url_rule;

	/**
	 * 分享标题取自当前url中的t参数
	 */
	@Override
	public String getShareTitle() {
		String share_text = getString(R.string.share_web_yaoshen);
		if (url != null) {
			int start = url.indexOf("t=");
			if (start != -1) {
				start += "t=".length();
				int end = url.indexOf("&", start + 1);
				if (end == -1)
					end = url.length();
				try {
					String t = URLDecoder
							.decode(url.substring(start, end), "UTF-8");
					share_text = String.format(share_text,
							getString(R.string.app_name), t);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return share_text;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after super, so url_rule is resolved only after the parent has already posted the
		// main page.
		initUrl();
	}

	private void initUrl() {
		url_rule = ApiUtil.throughEffectiveHostNet(getActivity(),
				R.string.url_webyaoshen_rule);
	}

	@Override
	protected void setShareView(boolean canShare) {
		SDLog.e("info", canShare + "");
		if (canShare) {
			super.setShareView(canShare);
		} else {
			// The rules button appears only while the current URL contains main_url; on any other
			// page the parent hides the button.
			if (url.indexOf(main_url) != -1) {
				getHeadView().getButtonRight().setVisibility(View.VISIBLE);
				// The share icon is cleared and a button background with 5dp padding on each side
				// is set, so the text label shows as a normal button.
				getHeadView().getButtonRight()
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				getHeadView().getButtonRight()
						.setBackgroundResource(R.drawable.title_btn_right);
				getHeadView().getButtonRight().setVisibility(View.VISIBLE);
				int pading = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
								.getDisplayMetrics());
				getHeadView().getButtonRight().setPadding(pading, pading,
						pading, pading);
				getHeadView().getButtonRight()
						.setText(getString(R.string.webyszb_title_right_btn));
				getHeadView().getButtonRight().setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								loadUrl(url_rule);
							}
						});
			} else {
				super.setShareView(false);
			}
		}
	}
}
