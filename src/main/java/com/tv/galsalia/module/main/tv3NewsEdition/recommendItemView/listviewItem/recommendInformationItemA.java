/*
 * Extends the title-only news row with a picture. inIt also looks up the image view, and
 * refreshInformationAItem fills the text part through the parent before loading the item's first
 * image. The same row view can be refreshed again for another item.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;

/**
 * Description: 新闻推荐listview type＝ A (一张图片+标题)类型的item: the text row of type B with the
 * item's first image beside it.
 */
public class recommendInformationItemA extends recommendInformationItemB {

	private ImageView mIvImg;

	public recommendInformationItemA(Context context) {
		super(context);
	}

	public recommendInformationItemA(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Must run after the layout's children exist and before refreshInformationAItem. */
	@Override
	public void inIt() {
		super.inIt();
		mIvImg = (ImageView) findViewById(R.id.iv_img);
	}

	public void refreshInformationAItem(final InformationInFo informationInFo, String mSearchKey) {
		refreshInformationBItem(informationInFo, mSearchKey);
		// Only the first image of the list is shown. When StringUtil.isNotEmpty rejects the list,
		// no load starts and the image view is left as it was.
		if (StringUtil.isNotEmpty(informationInFo.getImg())) {
			ImageLoader.getInstance().displayImage(informationInFo.getImg().get(0), mIvImg,
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		}
	}
}
