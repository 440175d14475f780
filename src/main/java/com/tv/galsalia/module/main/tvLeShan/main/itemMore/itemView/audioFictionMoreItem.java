/*
 * Builds one row of the audio fiction "more" list from an audioFictionMoreModel: a cover image,
 * title, info, class text and an optional label. The view and its ViewHolder are created once and
 * reused whenever the list hands back convertView.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.ScreenTools;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.audioFictionMoreModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicViewProvider;

import galsalia.tv.lstv.R;

public class audioFictionMoreItem implements musicViewProvider{
	private Context mContext;
	@Override
	public View getItemView(View convertView, LayoutInflater inflater, Object firstItemInFo, Object type,Object nextItemInFo, Context context) {
		ViewHolder holder = null;
		// The type argument must be an audioFictionMoreModel, or the cast throws.
		audioFictionMoreModel itemInFo = (audioFictionMoreModel)type;
		mContext =context;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.ls_audiofiction_more_item, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView)  convertView.findViewById(R.id.iv_img);
			holder.tv_lable = (TextView)  convertView.findViewById(R.id.tv_lable);
			holder.tv_title = (TextView)  convertView.findViewById(R.id.tv_title);
			holder.tv_info = (TextView)  convertView.findViewById(R.id.tv_info);
			holder.tv_clas = (TextView)  convertView.findViewById(R.id.tv_clas);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The label shows only when it is non-empty; the two label texts compared below choose
		// which drawable sits to its left.
		if(StringUtil.isNotEmpty(itemInFo.getLabe())){
			holder.tv_lable.setVisibility(View.VISIBLE);
			// The right padding comes from passing 4 through ScreenTools.px2dip with the current
			// context.
			holder.tv_lable.setPadding(0, 0, ScreenTools.px2dip(mContext,4), 0);
			if(itemInFo.getLabe().equals("独家"))holder.tv_lable.setCompoundDrawablesWithIntrinsicBounds(com.tv.galsalia.R.drawable.audiofiction_d_lable, 0, 0, 0);
			if(itemInFo.getLabe().equals("热门"))holder.tv_lable.setCompoundDrawablesWithIntrinsicBounds(com.tv.galsalia.R.drawable.audiofiction_r_lable, 0, 0, 0);
		}else{
			holder.tv_lable.setVisibility(View.GONE);
		}
		// Cancelling the pending load first stops an image requested for an earlier row from
		// landing on this reused view.
		ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
		// The display options are built with def_img for this load.
		ImageLoader.getInstance().displayImage(itemInFo.getImg(), holder.iv_img
				,ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		holder.tv_title.setText(itemInFo.getTitle());
		holder.tv_info.setText(itemInFo.getInfo());
		
		holder.tv_clas.setText(itemInFo.getClas());

		return convertView;
	}
	
	class ViewHolder {
		public ImageView iv_img; 
		public TextView tv_title; 
		public TextView tv_info; 
		public TextView tv_clas; 
		public TextView tv_lable; 

	}
}
