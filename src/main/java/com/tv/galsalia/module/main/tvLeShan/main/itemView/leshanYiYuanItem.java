/*
 * Fills a three-slot "乐山艺苑" block from LeshanYiyuanModel entries, showing an image and a title of
 * at most two lines per slot, and handles taps on it. The parent-taking constructor calls init,
 * which inflates ls_main_item into that parent and caches its views. setData then fills the slots
 * and registers this object as the click listener. A tap on "more" opens the list screen with the
 * id stored by setTid, and a slot tap converts its entry through getInformationInFo and opens it
 * with WebInformationActivity.showNewsInfo.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemView;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.leshanYiYuan.leshanYiYuanFragment;
import com.tv.galsalia.module.main.tvLeShan.main.model.LeshanYiyuanModel;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;

import java.util.ArrayList;

import galsalia.tv.lstv.R;

public class leshanYiYuanItem extends LinearLayout implements View.OnClickListener {
	// 第一个大标题 栏目标题
	private TextView tv_item_title, tv_item_hint, tv_item_more;
	// 图片
	private ImageView iv_one, iv_two, iv_there;
	// 点击的线性1、2、3
	private View ll_one, ll_two, ll_there;
	// 栏目标题
	private TextView tv_one_title, tv_two_title, tv_there_title;
	// 栏目显示小文字
	private TextView tv_one_hint, tv_two_hint, tv_there_hint;
	// item title
	private View ll_item_title;
	/**
	 * List from the last setData call; onClick checks it for null because taps can arrive before
	 * any data.
	 */
	private ArrayList<LeshanYiyuanModel> itemInfo;
	/**
	 * Forwarded under the key "tid" when "more" is tapped; stays null until setTid is called.
	 */
	private String tid;

	/**
	 * Leaves the view fields null; init has to run before setData.
	 */
	public leshanYiYuanItem(Context context) {
		super(context);
	}

	public leshanYiYuanItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The only constructor that wires the views, by passing the parent to init.
	 */
	public leshanYiYuanItem(Context context, LinearLayout ll_item_room) {
		super(context);
		init(ll_item_room);
	}

	/**
	 * Throws NullPointerException if init has not run or the list is null. The block hint is
	 * cleared, and the per-slot hints are left unchanged.
	 */
	public void setData(ArrayList<LeshanYiyuanModel> itemInfo) {
		this.itemInfo = itemInfo;
		tv_item_title.setText("乐山艺苑");
		tv_item_hint.setText("");
		// Only slots up to the list size are filled; with one entry, slots two and three keep
		// their current content, and a fourth entry would be ignored.
		if (itemInfo.size() >= 1) {
			ImageLoader.getInstance().displayImage(itemInfo.get(0).getImg(),
					iv_one,
					ImageLoaderUtil.getDisplayImageOptions(true, 0));
			tv_one_title.setText(itemInfo.get(0).getTitle());
		}
		if (itemInfo.size() >= 2) {
			ImageLoader.getInstance().displayImage(itemInfo.get(1).getImg(),
					iv_two,
					ImageLoaderUtil.getDisplayImageOptions(true, 0));
			tv_two_title.setText(itemInfo.get(1).getTitle());
		}
		if (itemInfo.size() >= 3) {
			ImageLoader.getInstance().displayImage(itemInfo.get(2).getImg(),
					iv_there,
					ImageLoaderUtil.getDisplayImageOptions(true, 0));
			tv_there_title.setText(itemInfo.get(2).getTitle());
		}
		// Listeners are registered on every slot regardless of list size; onClick does the size
		// check.
		ll_item_title.setOnClickListener(this);
		tv_item_more.setOnClickListener(this);
		ll_one.setOnClickListener(this);
		ll_two.setOnClickListener(this);
		ll_there.setOnClickListener(this);
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void init(LinearLayout ll_item_room) {
		// Because the parent is non-null, inflate attaches the layout to it and returns the
		// parent, so every lookup below searches the parent.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.ls_main_item, ll_item_room);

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
		// Titles wrap to at most two lines and end in an ellipsis when longer.
		tv_one_title.setMaxLines(2);
		tv_one_title.setEllipsize(TextUtils.TruncateAt.END); // 标题
		tv_two_title.setMaxLines(2);
		tv_two_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_there_title.setMaxLines(2);
		tv_there_title.setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	public void onClick(View v) {
		// At most one branch below runs, since the ids differ; ll_item_title taps fall through all
		// of them.
		int id = v.getId();
		if (id == R.id.tv_item_more) {
			// An unset tid goes into the bundle as null, which Bundle.putString accepts.
			Bundle b = new Bundle();
			b.putString("tid", tid);
			SDActivity.startActivity(getContext(), b,
					leshanYiYuanFragment.class.getName());
		}
		if (id == R.id.ll_one) {
			// A tap before setData, or on a slot the list does not reach, does nothing; with two
			// entries, slot three is ignored.
			if (itemInfo != null && itemInfo.size() >= 1) {
				InformationInFo informationInFo = getInformationInFo(0,
						itemInfo);
				WebInformationActivity.showNewsInfo(getContext(),
						informationInFo);
			}
		}
		if (id == R.id.ll_two) {
			if (itemInfo != null && itemInfo.size() >= 2) {
				InformationInFo informationInFo = getInformationInFo(1,
						itemInfo);
				WebInformationActivity.showNewsInfo(getContext(),
						informationInFo);
			}
		}
		if (id == R.id.ll_there) {
			if (itemInfo != null && itemInfo.size() >= 3) {
				InformationInFo informationInFo = getInformationInFo(2,
						itemInfo);
				WebInformationActivity.showNewsInfo(getContext(),
						informationInFo);
			}
		}
	}

	/**
	 * Maps the entry at index to an InformationInFo: title, id as nid, type, open flag, news url
	 * and share title/url, with the single image url placed in a one-element list. An index at or
	 * past the list size returns a blank object instead of throwing; for example, index 1 on a
	 * one-entry list yields an empty InformationInFo.
	 */
	private InformationInFo getInformationInFo(int index,
                                               ArrayList<LeshanYiyuanModel> itemInfo) {
		InformationInFo informationInFo = new InformationInFo();
		if (itemInfo.size() > index) {
			informationInFo.setTitle(itemInfo.get(index).getTitle());
			informationInFo.setNid(itemInfo.get(index).getId());
			ArrayList<String> list = new ArrayList<String>();
			list.add(itemInfo.get(index).getImg());
			informationInFo.setImg(list);
			informationInFo.setType(itemInfo.get(index).getType());
			informationInFo.setOpen_flag(itemInfo.get(index).getOpen_flag());
			informationInFo.setNews_url(itemInfo.get(index).getNews_url());
			informationInFo.setShare_title(itemInfo.get(index).getShare_title());
			informationInFo.setShare_url(itemInfo.get(index).getShare_url());
		}
		return informationInFo;
	}

}
