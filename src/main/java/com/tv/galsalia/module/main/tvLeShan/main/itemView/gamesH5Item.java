/*
 * Fills a three-slot "乐游戏" block from a list of GamesH5Model entries and handles taps on it. The
 * constructor that takes a parent layout calls init, which inflates the shared ls_main_item layout
 * into that parent and caches its child views. setData then writes up to three images and titles
 * and registers this object as the click listener. onClick opens either the games list screen or a
 * web page for the tapped entry, reading the list that setData stored, so init must run before
 * setData.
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
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.gamesH5.gamesFragment;
import com.tv.galsalia.module.main.tvLeShan.main.model.GamesH5Model;
import com.tv.galsalia.module.web.WebDefFragment;

import java.util.ArrayList;

import galsalia.tv.lstv.R;

public class gamesH5Item extends LinearLayout implements View.OnClickListener {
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
	 * List from the last setData call; null until then, which onClick checks before indexing.
	 */
	private ArrayList<GamesH5Model> itemInfo;

	/**
	 * Leaves every view field null, so init must be called before setData.
	 */
	public gamesH5Item(Context context) {
		super(context);
	}

	public gamesH5Item(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The only constructor that wires the views, by handing the parent to init.
	 */
	public gamesH5Item(Context context, LinearLayout ll_item_room) {
		super(context);
		init(ll_item_room);
	}

	public void init(LinearLayout ll_item_room) {
		// With a non-null parent, inflate attaches the layout to it and returns the parent, so the
		// lookups below search the whole parent layout rather than this view.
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
		// Each title is capped at two lines and cut with an ellipsis at the end.
		tv_one_title.setMaxLines(2);
		tv_one_title.setEllipsize(TextUtils.TruncateAt.END); // 标题
		tv_two_title.setMaxLines(2);
		tv_two_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_there_title.setMaxLines(2);
		tv_there_title.setEllipsize(TextUtils.TruncateAt.END);
	}


	/**
	 * Throws NullPointerException if the list is null or init has not run.
	 */
	public void setData(ArrayList<GamesH5Model> itemInfo) {
		this.itemInfo = itemInfo;
		tv_item_title.setText("乐游戏");
		tv_item_hint.setText("");

		// Slots are filled only up to the list size: with two entries, slot three keeps whatever
		// the layout already shows. Entries past the third are ignored.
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
		// Listeners are set on all three slots even when some are empty; onClick checks the size
		// before using an entry.
		ll_item_title.setOnClickListener(this);
		tv_item_more.setOnClickListener(this);
		ll_one.setOnClickListener(this);
		ll_two.setOnClickListener(this);
		ll_there.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The ids differ, so at most one branch below runs; a tap on ll_item_title matches none
		// and does nothing.
		int id = v.getId();
		if (id == R.id.tv_item_more) {
			// Opens the games list screen with no arguments.
			SDActivity.startActivity(getContext(), null,
					gamesFragment.class.getName());
		}
		if (id == R.id.ll_one) {
			// Ignores a tap that comes before setData or lands on an empty slot. For example, with
			// a one-entry list, taps on slot two do nothing.
			if (itemInfo != null && itemInfo.size() >= 1) {
				String main_url = itemInfo.get(0).getUrl();
				SDLog.e(itemInfo.get(0).toString());
				// Builds arguments carrying the entry's title and url; the remaining arguments are
				// passed as false and nulls.
				Bundle b = WebDefFragment.createArguments(itemInfo.get(0)
						.getTitle(), main_url, false, null, null, null);
				SDActivity.startActivity(getContext(), b,WebDefFragment.class.getName());

			}
		}

		if (id == R.id.ll_two) {
			if (itemInfo != null && itemInfo.size() >= 2) {
				SDLog.e(itemInfo.get(1).toString());
				String main_url = itemInfo.get(1).getUrl();
				Bundle b = WebDefFragment.createArguments(itemInfo.get(1)
						.getTitle(), main_url, false, null, null, null);
				SDActivity.startActivity(getContext(), b,WebDefFragment.class.getName());
			}
		}

		if (id == R.id.ll_there) {
			if (itemInfo != null && itemInfo.size() >= 3) {
				SDLog.e(itemInfo.get(2).toString());
				String main_url = itemInfo.get(2).getUrl();
				Bundle b = WebDefFragment.createArguments(itemInfo.get(2)
						.getTitle(), main_url, false, null, null, null);
				SDActivity.startActivity(getContext(), b,WebDefFragment.class.getName());
			}
		}
	}

	class ViewHolder {
		public TextView tv_item_title, tv_item_hint, tv_item_more;
		public ImageView iv_one, iv_two, iv_there;
		public View ll_one, ll_two, ll_there;
		public TextView tv_one_title, tv_two_title, tv_there_title;
		public TextView tv_one_hint, tv_two_hint, tv_there_hint;
		public View ll_item_title;
	}

}
