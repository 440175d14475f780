/*
 * Shows the image URLs from the "imgs" extra full screen in a ViewPager. ImgAdapter creates one
 * ImageView per page on demand, loads it through ImageLoader, and removes it in destroyItem.
 * Tapping any page finishes the activity. The "n/total" counter is set by showIndex both at start
 * and on every page change.
 */
package com.tv.galsalia.module.bao.ui.showimg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 全屏看爆料的图片：附加数据 imgs 为图片地址，selected_item 为先显示的一张；左右滑动翻页，点图片关闭。
 */
public class BaoImgShowActivity extends BasicActivity {
	private CharSequence[] imgs;
	private TextView tv_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_img_show);
		// The caller must supply "imgs", because getCount and showIndex read its length.
		imgs = getIntent().getCharSequenceArrayExtra("imgs");
		tv_index = (TextView) findViewById(R.id.bao_img_show_index);
		ViewPager vp = (ViewPager) findViewById(R.id.bao_img_show_vp);
		vp.setAdapter(new ImgAdapter());
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Defaults to the first image. showIndex is called directly because selecting item 0 on a
		// new pager is no change, so onPageSelected is not called.
		int selected = getIntent().getIntExtra("selected_item", 0);
		vp.setCurrentItem(selected);
		showIndex(selected);
	}

	private void showIndex(int position) {
		// The counter is one-based: position 2 of 5 images shows "3/5".
		tv_index.setText((position + 1) + "/" + imgs.length);
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}

	class ImgAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own ImageView, so an identity check matches a view to its
			// page.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(BaoImgShowActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(imgs[position].toString(), iv,
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The view is added to the container here and removed in destroyItem, as PagerAdapter
			// expects for views it creates itself.
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
