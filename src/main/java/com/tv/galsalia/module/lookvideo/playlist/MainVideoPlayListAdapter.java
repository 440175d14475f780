/*
 * Adapts a list of VideoList entries to rows with a cover image loaded by Universal Image Loader,
 * a title, detail text and three counter fields. The list passed in is kept as is, so the caller's
 * edits appear after notifyDataSetChanged. update swaps in a new list and refreshes. A null list
 * is replaced by an empty one, so getCount and getItem never see null.
 */
package com.tv.galsalia.module.lookvideo.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.lookvideo.bean.VideoList;

import java.util.ArrayList;

/**
 * 一期视频的列表：封面、标题、简介，右侧播放次数、赞数、踩数（vtime）。持有调用者的列表。
 */
public class MainVideoPlayListAdapter extends BaseAdapter {
	private ArrayList<VideoList> videoLists;
	private LayoutInflater inflater;

	public MainVideoPlayListAdapter(Context context, ArrayList<VideoList> videoLists, ListView listView) {
		this.inflater = LayoutInflater.from(context);
		setVideoLists(videoLists);
	}

	private void setVideoLists(ArrayList<VideoList> videoLists) {
		// Turns null into a fresh empty list. For example, update(null) leaves the adapter with
		// zero rows.
		this.videoLists = videoLists != null ? videoLists : new ArrayList<VideoList>();
	}

	/**
	 * 更新数据
	 */
	public void update(ArrayList<VideoList> videoLists) {
		setVideoLists(videoLists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return videoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_play_list_item, null);
		}
		VideoList video = videoLists.get(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_pic);
		// Cancelling the pending load on a recycled ImageView stops an image from the row's
		// earlier item from arriving late and overwriting this one.
		ImageLoader.getInstance().cancelDisplayTask(iv);
		// The display options come from ImageLoaderUtil with def_img as the drawable.
		ImageLoader.getInstance().displayImage(video.getVimage(), iv, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		((TextView) convertView.findViewById(R.id.tv_title)).setText(video.getVtitle());
		((TextView) convertView.findViewById(R.id.tv_introduction)).setText(video.getDetail());
		((TextView) convertView.findViewById(R.id.iv_play_list_right_time)).setText(video.getVplaycount());
		((TextView) convertView.findViewById(R.id.iv_play_list_right_look)).setText(video.getGoodcount());
		((TextView) convertView.findViewById(R.id.iv_play_list_right_good)).setText(video.getVtime());
		return convertView;
	}
}
