/*
 * Lays out a flat list of prolistInFo entries as rows of two cover images in a ListView. Row n
 * shows item 2n on the left and item 2n+1 on the right; when the count is odd, the last row's
 * right image is hidden. Covers load asynchronously through the ImageLoader singleton. A click on
 * a cover whose URL is non-empty opens MainVideoPlayListActivity, passing the item's idx and name
 * as extras. update swaps in a new list and redraws.
 */
package com.tv.galsalia.module.lookvideo.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.lookvideo.bean.prolistInFo;
import com.tv.galsalia.module.lookvideo.playlist.MainVideoPlayListActivity;

import java.util.ArrayList;

/**
 * 数课首页适配器
 * 
 */
public class MainFaceAdapter extends BaseAdapter {

	/**
	 * Never null once constructed: setProlists turns a null argument into an empty list, so
	 * getCount returns 0.
	 */
	private ArrayList<prolistInFo> prolists;

	private LayoutInflater inflater;
	private FragmentManager fragmentManager;
	private Context context;
	private DisplayImageOptions imageOptions;

	/**
	 * Keeps the given list object itself, so later changes to that list show on the next redraw.
	 */
	public void setProlists(ArrayList<prolistInFo> info) {
		if (info != null) {
			this.prolists = info;
		} else {
			this.prolists = new ArrayList<prolistInFo>();
		}
	}

	public MainFaceAdapter(FragmentManager fragmentManager, Context context,
			ArrayList<prolistInFo> info, ListView mListView) {
		setProlists(info);
		this.inflater = LayoutInflater.from(context);
		this.fragmentManager = fragmentManager;
		this.context = context;
		imageOptions = ImageLoaderUtil.getDisplayImageOptions(true);
	}

	/**
	 * 更新数据
	 * 
	 * @param prolists
	 */
	public void update(ArrayList<prolistInFo> prolists) {
		setProlists(prolists);
		// Makes the ListView call getCount again and rebind its visible rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Row count is size/2 rounded up: for 5 items, 2.5f > 2 gives 3 rows; for 4 items, 2.0f >
		// 2 is false and gives 2 rows.
		return prolists.size() / 2f > prolists.size() / 2 ? prolists.size() / 2 + 1 : prolists.size() / 2;
	}

	@Override
	public Object getItem(int position) {
		return prolists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		// The row layout is inflated only when there is no view to recycle; a recycled view brings
		// back its holder through the tag.
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.video_prolist_item, null);
			holder = new ViewHolder();
			holder.ivCoverPicA = (ImageView) convertview
					.findViewById(R.id.iv_first_face_pic_a);
			holder.ivCoverPicB = (ImageView) convertview
					.findViewById(R.id.iv_first_face_pic_b);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		// The left cell shows item 2*position; with the rounded-up count this holds for every row,
		// e.g. row 2 of 5 items reads index 4.
		if (position * 2 < prolists.size()) {
			final prolistInFo prolist = prolists.get(position * 2);	
			// Clearing the bitmap first stops a recycled view from showing the previous row's
			// cover while the new one loads.
			holder.ivCoverPicA.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(prolist.getImage(),
					holder.ivCoverPicA, imageOptions);
			// A new listener is set on each bind so that it captures this row's item rather than
			// the one the recycled view showed before.
			holder.ivCoverPicA.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// An item with a null or empty URL ignores clicks. Only idx and name are
					// passed on, never the URL.
					if (null == prolist.getUrl() || prolist.getUrl().length() <= 0) {
						return;
					}
					Bundle bundle = new Bundle();
					// pid and idx both carry getIdx().
					bundle.putString("pid", prolist.getIdx());
					bundle.putString("aName", prolist.getName());
					bundle.putString("idx", prolist.getIdx());
					Intent  intent = new Intent(context, MainVideoPlayListActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);	
				}
			});
		}
		if (position * 2 + 1 < prolists.size()) {
			final prolistInFo prolist = prolists.get(position * 2 + 1);
			// A recycled view may have had its right image hidden by an earlier odd last row, so
			// it is made visible again before reuse.
			if (holder.ivCoverPicB.getVisibility() == View.INVISIBLE) {
				holder.ivCoverPicB.setVisibility(View.VISIBLE);
			}
			holder.ivCoverPicB.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(prolist.getImage(),
					holder.ivCoverPicB, imageOptions);
			holder.ivCoverPicB.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (null == prolist.getUrl() || prolist.getUrl().length() <= 0) {
						return;
					}
					
					Bundle bundle = new Bundle();
					bundle.putString("pid", prolist.getIdx());
					bundle.putString("aName", prolist.getName());
					bundle.putString("idx", prolist.getIdx());
					
					Intent  intent = new Intent(context, MainVideoPlayListActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);	
				}
			});
		} else {
			// INVISIBLE rather than GONE, so the empty right cell still takes its place in the
			// layout.
			holder.ivCoverPicB.setVisibility(View.INVISIBLE);
		}
		return convertview;
	}

	private class ViewHolder {

		private ImageView ivCoverPicA;
		private ImageView ivCoverPicB;
	}
}
