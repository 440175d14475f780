/*
 * Binds a list of BaoCommet items to rows of the bao_comment_item layout: avatar, name, time and
 * text. Rows are inflated once and reused through convertView. Every getView call rebinds all four
 * fields, so a recycled row never keeps the previous comment's data. dataChange swaps the whole
 * list and redraws.
 */
package com.tv.galsalia.module.bao.ui.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv.galsalia.R;
import com.tv.galsalia.module.bao.beans.BaoCommet;

import java.util.ArrayList;

/**
 * 爆料详情下的评论列表：头像、昵称、时间、内容（回复时前面是“回复某某：”）
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BaoCommet> list;

	public CommentAdapter(Context context, ArrayList<BaoCommet> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the caller's list reference rather than copying it. The list must not be null, because
	 * getCount calls size on it.
	 */
	public void dataChange(ArrayList<BaoCommet> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids do not follow items when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bao_comment_item, null);
		}
		BaoCommet item = list.get(position);
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.bao_comment_item_head);
		ImageLoader.getInstance().displayImage(item.getUimg(), iv_head,
				ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.notice_msg_hear_img));
		((TextView) convertView.findViewById(R.id.bao_comment_item_name)).setText(item.getUname());
		((TextView) convertView.findViewById(R.id.bao_comment_item_time)).setText(item.getTime());
		String text = item.getContent();
		// When the comment names a replied-to user, the reply prefix formatted with that name goes
		// before the content. For example, content "ok" with r_name "X" shows the prefix for "X"
		// followed by "ok". An empty or null r_name leaves the content unchanged.
		if (StringUtil.isNotEmpty(item.getR_name())) {
			text = context.getString(R.string.bao_comment_reply, item.getR_name()) + text;
		}
		((TextView) convertView.findViewById(R.id.bao_comment_item_text)).setText(text);
		return convertView;
	}
}
