/*
 * Builds a home-page block of up to three audio fiction entries by inflating the shared
 * ls_main_item layout into a caller-supplied container and filling its three slots from setData.
 * Clicking "more" opens audioFictionMoreFragment. Clicking a slot records that entry in the local
 * music special store through DownLoadMusicUtils, then opens audiofictionDetailFragment for it.
 * init must run before setData, either through the (Context, LinearLayout) constructor or
 * directly, because init fills every view field; setData then stores the list that onClick later
 * reads.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemView;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.DownLoadMusicSpecialDB;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.audioFictionMoreFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail.audiofictionDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlateMoreModel;
import com.tv.galsalia.module.main.tvLeShan.main.model.AudioFictionModel;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownLoadMusicUtils;

import java.util.ArrayList;
import java.util.List;

import galsalia.tv.lstv.R;

public class audioFictionItem extends LinearLayout implements View.OnClickListener{
	private ImageView iv_one;
	private ImageView iv_two;
	private ImageView iv_there;

	private View ll_one;
	private View ll_two;
	private View ll_there;
	
	private TextView tv_item_title;
	private TextView tv_item_hint;
	private TextView tv_item_more;
	private View ll_item_title;

	private TextView tv_one_title;
	private TextView tv_one_hint;

	private TextView tv_two_title;
	private TextView tv_two_hint;

	private TextView tv_there_title;
	private TextView tv_there_hint;
	/**
	 * Neither this constructor nor the next calls init, so every view field stays null until init
	 * is called.
	 */
	public audioFictionItem(Context context) {
		super(context);
	}
	public audioFictionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Inflates immediately, so this constructor alone leaves the item ready for setData.
	 */
	public audioFictionItem(Context context, LinearLayout ll_item_room) {
		super(context);
		init(ll_item_room);
	}

	
	private ArrayList<AudioFictionModel> itemInfo;
	/**
	 * itemInfo must be non-null. Slots are filled in order only while the list has an entry for
	 * them: with two entries the third slot keeps whatever it showed before, and an empty list
	 * changes only the heading texts.
	 */
	public void setData(ArrayList<AudioFictionModel> itemInfo){
		this.itemInfo = itemInfo;
		tv_item_title.setText("有声小说");
		tv_item_hint.setText("");
		if(itemInfo.size() >= 1){
			ImageLoader.getInstance().displayImage(itemInfo.get(0).getImg(), iv_one, ImageLoaderUtil.getDisplayImageOptions(true, 0));
			tv_one_title.setText(itemInfo.get(0).getTitle());
			tv_one_hint.setText(itemInfo.get(0).getSource());
		}
		if(itemInfo.size() >= 2){
			ImageLoader.getInstance().displayImage(itemInfo.get(1).getImg(), iv_two, ImageLoaderUtil.getDisplayImageOptions(true, 0));
			tv_two_title.setText(itemInfo.get(1).getTitle());
			tv_two_hint.setText(itemInfo.get(1).getSource());
		}
		if(itemInfo.size() >= 3){
			ImageLoader.getInstance().displayImage(itemInfo.get(2).getImg(), iv_there, ImageLoaderUtil.getDisplayImageOptions(true, 0));
			tv_there_title.setText(itemInfo.get(2).getTitle());
			tv_there_hint.setText(itemInfo.get(2).getSource());
		}
		// Listeners are set on every slot even when it has no entry, because onClick re-checks the
		// list size before using it.
		ll_item_title.setOnClickListener(this);
		tv_item_more.setOnClickListener(this);
		ll_one.setOnClickListener(this);
		ll_two.setOnClickListener(this);
		ll_there.setOnClickListener(this);
	}

	public void init(LinearLayout ll_item_room) {
		// With a non-null root, inflate attaches the layout to ll_item_room and returns that root.
		// The lookups below therefore search the container, not this LinearLayout.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.ls_main_item, ll_item_room);
		tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
		tv_item_hint = (TextView) view.findViewById(R.id.tv_item_hint);
		tv_item_more = (TextView) view.findViewById(R.id.tv_item_more);
		iv_one = (ImageView) view.findViewById(com.tv.galsalia.R.id.iv_one);
		iv_two = (ImageView) view.findViewById(com.tv.galsalia.R.id.iv_two);
		iv_there = (ImageView) view.findViewById(R.id.iv_there);
		ll_one = view.findViewById(R.id.ll_one);
		ll_two = view.findViewById(R.id.ll_two);
		ll_there = view.findViewById(R.id.ll_there);
		tv_one_title = (TextView) view.findViewById(R.id.tv_one_title);
		tv_one_hint = (TextView) view.findViewById(R.id.tv_one_hint);
		tv_two_title = (TextView) view.findViewById(R.id.tv_two_title);
		tv_two_hint = (TextView) view.findViewById(R.id.tv_two_hint);
		tv_there_title = (TextView) view.findViewById(R.id.tv_there_title);
		tv_there_hint = (TextView) view.findViewById(R.id.tv_there_hint);
		ll_item_title = view.findViewById(R.id.ll_item_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_item_more:
			// No bundle is passed, so the more page receives no arguments from this item.
			SDActivity.startActivity(getContext(), null, audioFictionMoreFragment.class.getName());
			break;
		case R.id.ll_one:
			// The size check covers taps on a slot that setData had no entry for, and taps before
			// setData was ever called.
			if (itemInfo != null && itemInfo.size() >= 1) {
				AudioFictionModel model = itemInfo.get(0);
				MusicPlateMoreModel mModel = new MusicPlateMoreModel(model.getId(), model.getTitle(), model.getImg());
				// The entry is recorded first. The detail page then gets the entry's id and title,
				// and "pid" carries the same id value as "id".
				saveDownLoadData(mModel);
				Bundle bundle = new Bundle();
				bundle.putString("id", itemInfo.get(0).getId());
				bundle.putString("title", itemInfo.get(0).getTitle());
				bundle.putString("pid", itemInfo.get(0).getId());
				SDActivity.startActivity(getContext(), bundle, audiofictionDetailFragment.class.getName());
			}
			break;
		case R.id.ll_two:
			if (itemInfo != null && itemInfo.size() >= 2) {
				AudioFictionModel model = itemInfo.get(1);
				MusicPlateMoreModel mModel = new MusicPlateMoreModel(model.getId(), model.getTitle(), model.getImg());
				saveDownLoadData(mModel);
				Bundle bundle = new Bundle();
				bundle.putString("id", itemInfo.get(1).getId());
				bundle.putString("title", itemInfo.get(1).getTitle());
				bundle.putString("pid", itemInfo.get(1).getId());
				SDActivity.startActivity(getContext(), bundle, audiofictionDetailFragment.class.getName());

			}
			break;
		case R.id.ll_there:
			if (itemInfo != null && itemInfo.size() >= 3) {
				AudioFictionModel model = itemInfo.get(2);
				MusicPlateMoreModel mModel = new MusicPlateMoreModel(model.getId(), model.getTitle(), model.getImg());
				saveDownLoadData(mModel);
				Bundle bundle = new Bundle();
				bundle.putString("id", itemInfo.get(2).getId());
				bundle.putString("title", itemInfo.get(2).getTitle());
				bundle.putString("pid", itemInfo.get(2).getId());
				SDActivity.startActivity(getContext(), bundle, audiofictionDetailFragment.class.getName());
			}
			break;
		}
	}

	/**
	 * Tags the model with type "fictionItems" and inserts it only when no stored record has both
	 * the same s_id and that type. A null or empty result from searchMusicSpecialDB leads straight
	 * to an insert.
	 */
	private void saveDownLoadData(MusicPlateMoreModel mModel) {
		boolean isInsert = true;
		mModel.setS_type("fictionItems");
		List<DownLoadMusicSpecialDB> list = DownLoadMusicUtils.getInstance(getContext()).searchMusicSpecialDB();
		if (list != null && !list.isEmpty()) {
			for (DownLoadMusicSpecialDB downLoadMusicSpecialDB : list) {
				// Matching type as well as id keeps sections apart. For example, a stored ("12",
				// "fictionItems") blocks a second insert for id 12, but a stored ("12",
				// "jokelItems") does not.
				if (downLoadMusicSpecialDB.getS_id().equals(mModel.getId()) && downLoadMusicSpecialDB.getType().equals(mModel.getS_type())) {
					isInsert = false;
					break;
				}
			}
			if (isInsert) {
				DownLoadMusicUtils.getInstance(getContext()).insertMusicSpecialDB(mModel);
			}
		} else {
			DownLoadMusicUtils.getInstance(getContext()).insertMusicSpecialDB(mModel);
		}
	}
}
