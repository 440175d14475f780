/*
 * Builds one row of a radio station list, showing the station's frequency, name and play status
 * text along with its picture loaded by ImageLoader. The row view and its ViewHolder are inflated
 * once and then reused through convertView's tag.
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
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlatelRadioModel;

import galsalia.tv.lstv.R;

public class musicPlateMoreItem implements IViewProvider {

	@Override
	public View getItemView(View convertView, LayoutInflater inflater,
			Object type, Context context, String searchKey) {
		ViewHolder holder = null;
		// type must be a MusicPlatelRadioModel, or the cast throws.
		MusicPlatelRadioModel itemInFo = (MusicPlatelRadioModel)type;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.ls_musicplate_listitem, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_fm = (TextView) convertView.findViewById(R.id.tv_fm);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_playState = (TextView) convertView.findViewById(R.id.tv_playState);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_fm.setText(itemInFo.getFm());
		holder.tv_title.setText(itemInFo.getName());
		holder.tv_playState.setText(itemInFo.getStatus_str());
		// Cancelling the earlier load keeps a late image from a previous row off this reused view;
		// the load then starts for this item's image with def_img in the options.
		ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic);
		ImageLoader.getInstance().displayImage(itemInFo.getImg(), holder.iv_pic
				,ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		
		return convertView;
	}
	
	class ViewHolder {
	    public ImageView iv_pic; //图片
		public TextView tv_fm; // fm 播放频率
		public TextView tv_title; // 节目标题
		public TextView tv_playState; // 播放状态
	}
}
