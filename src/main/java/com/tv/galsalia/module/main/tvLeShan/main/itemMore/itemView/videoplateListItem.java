/*
 * Draws one cell of a column's video grid as an IViewProvider. It inflates the cell only when no
 * recycled view is given, then rebinds the title, duration and picture from a VideoPlateListModel
 * on every call.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.VideoPlateListModel;

import galsalia.tv.lstv.R;

/**
 * 栏目视频网格的一格：图片、标题、时长。
 */
public class videoplateListItem implements IViewProvider {

	@Override
	public View getItemView(View convertView, LayoutInflater inflater,
			Object data, Context context, String searchKey) {
		// The caller must pass a VideoPlateListModel; any other type fails this cast.
		VideoPlateListModel itemInFo = (VideoPlateListModel) data;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ls_videoplate_list_item, null);
		}
		// Child views are looked up on every bind, because no holder is kept on the recycled cell.
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(itemInFo.getTheme());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(itemInFo.getDtime());
		// Stops a load still pending for this recycled view, so an earlier cell's picture can't
		// replace the new one.
		ImageLoader.getInstance().cancelDisplayTask(iv_pic);
		ImageLoader.getInstance().displayImage(itemInFo.getImg(), iv_pic,
				ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		return convertView;
	}
}
