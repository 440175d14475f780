/*
 * Pages a focus banner with one full-size ImageView per TopAdItem. Pages are built when the pager
 * asks for them and removed when it lets them go. The list can be swapped through
 * notifyDataSetChanged(list), and a tap reports the page index to the listener set by
 * setOnItemClickListener. Every page answers POSITION_NONE, so a swap rebuilds all pages instead
 * of keeping old ones.
 */
package com.tv.galsalia.module.main.tv2.topAD;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 焦点图的页：每页一张 TopAdItem 的图片，点击交给 setOnItemClickListener 的监听（位置即列表下标）。
 */
public class TopADPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Never null, because both the constructor and the swap fall back to an empty list.
	 */
	private ArrayList<TopAdItem> list = new ArrayList<TopAdItem>();
	private AdapterView.OnItemClickListener listener;

	public TopADPagerAdapter(Context context, ArrayList<TopAdItem> list) {
		this.context = context;
		if (list != null)
			this.list = list;
	}

	public void notifyDataSetChanged(ArrayList<TopAdItem> list) {
		this.list = list == null ? new ArrayList<TopAdItem>() : list;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = new ImageView(context);
		// FIT_XY stretches the image to fill the whole page, whatever its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(list.get(position).getImg(), iv,
				ImageLoaderUtil.getDisplayImageOptions(true, 0));
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(null, v, position, position);
			}
		});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager drop and re-create every page after notifyDataSetChanged, so swapped
		// items show at once instead of stale images.
		return POSITION_NONE;
	}
}
