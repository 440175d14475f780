/*
 * Binds one GgkListItem to an inflated list row. init() must run once the child views exist and
 * before updateView(), because updateView() uses the widget fields that init() looks up.
 * updateView() shows or hides the hot marker and fills the text fields. It also loads the two
 * images through the shared ImageLoader and makes the content area open the item's web page in
 * WebSurpriseActivity. Rows may be reused, so each pending image load is cancelled before a new
 * one starts.
 */
package com.tv.galsalia.module.leshanGGK.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.ggk.bean.GgkListItem;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.module.web.WebSurpriseActivity;
import com.tv.galsalia.net.WBShareApi;

public class LeShanGgkListItemView extends LinearLayout {
	private Context context;
	private View v_hot, ll_with_content;
	private ImageView iv_img, iv_typeangle;

	private TextView tv_sponsor, tv_lssue, tv_surplus, tv_consume;

	public LeShanGgkListItemView(Context context) {
		super(context);
		this.context = context;
	}

	public LeShanGgkListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void init() {
		v_hot = findViewById(R.id.ggk_list_item_hot);
		iv_img = (ImageView) findViewById(R.id.ggk_list_item_img);
		ll_with_content = findViewById(R.id.ll_with_content);
		iv_typeangle = (ImageView) findViewById(R.id.ggk_list_item_typeangle);
		tv_sponsor = (TextView) findViewById(R.id.tv_sponsor);
		tv_lssue = (TextView) findViewById(R.id.tv_lssue);
		tv_surplus = (TextView) findViewById(R.id.tv_surplus);
		tv_consume = (TextView) findViewById(R.id.tv_consume);
	}

	public void updateView(final GgkListItem item) {
		// The flag is trimmed, so " 1 " also counts as hot, and any other value hides the marker.
		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift.
		// The flag must be non-null.
		if (item.getIshot().trim().equals("1")) {
			v_hot.setVisibility(View.VISIBLE);
		} else {
			v_hot.setVisibility(View.INVISIBLE);
		}
		// 宣传窗点击事件
		ll_with_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The page arguments come from the item's name, with_content and share content,
				// and are tagged for GGK sharing.
				Bundle b = WebDefFragment.createArguments(item.getName(), item
						.getWith_content(), true, null,
						WBShareApi.SHARE_TYPE.GGK, item.getShare_content());
				Intent intent = new Intent(getContext(),
						WebSurpriseActivity.class);
				intent.putExtras(b);
				getContext().startActivity(intent);
			}
		});
		String img_path = item.getImage();
		// Cancelling first stops a slower load started for this view's earlier item from
		// overwriting the new image.
		ImageLoader.getInstance().cancelDisplayTask(iv_img);
		ImageLoader.getInstance().displayImage(img_path, iv_img,
				ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		// 赞助
		tv_sponsor.setText(item.getSponsor());
		// 期号
		tv_lssue.setText(item.getLssue());
		// 库存
		if (item.getSurplus().length() > 8) {
			tv_surplus.setTextSize(10);
		}
		tv_surplus.setText(item.getSurplus());
		// 所需金币
		if (item.getConsume().length() > 6) {
			tv_consume.setTextSize(9);
		}
		tv_consume.setText(item.getConsume() + "金币");
		// 类型角标
		String typeangle_path = item.getTypeangle();
		ImageLoader.getInstance().cancelDisplayTask(iv_typeangle);
		iv_typeangle.setImageResource(0); // 为防止iv_typeangle复用导致图片错误，先显示空片
		ImageLoader.getInstance().displayImage(typeangle_path, iv_typeangle,
				ImageLoaderUtil.getDisplayImageOptions(true));
	}
}
