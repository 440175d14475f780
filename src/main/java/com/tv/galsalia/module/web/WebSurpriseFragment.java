/*
 * Changes how the general web fragment shares surprise pages. The share title falls back to a
 * formatted string when the URL gives none. The share link is built from the share root plus
 * main_url up to its first '&'.
 */
package com.tv.galsalia.module.web;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.net.ApiUtil;

/**
 * 惊喜搜 奇遇 分享地址有所不同
 */
public class WebSurpriseFragment extends WebDefFragment{
	@Override
	public String getShareTitle() {
		// When the URL gives no title, the default share title is used, or the page title if that
		// is empty.
		String share_text=getUrlShareTitle();
		if(!StringUtil.isNotEmpty(share_text)){
			if (StringUtil.isNotEmpty(def_share_title)) {
				share_text = getString(R.string.share_sprprise_text);
				share_text = String.format(share_text,
						getString(R.string.app_name), def_share_title);
			} else {
				share_text = getString(R.string.share_sprprise_text);
				share_text = String.format(share_text,
						getString(R.string.app_name), title);
			}
		}
		return share_text;
	}
	
	@Override
	public String getShareUrl() {
		// Example: with main_url "page?id=5&x=1", the link is the share root plus "page?id=5";
		// with no '&', the whole URL is used.
		int len = main_url.indexOf("&");
		if (len == -1)
			len = main_url.length();
		String share_url=ApiUtil.throughEffectiveHostNet(getActivity(), R.string.url_web_share_root)
				+ main_url.substring(0, len);
		return share_url;
	}
}
