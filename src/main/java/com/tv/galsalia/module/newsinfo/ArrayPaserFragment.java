/*
 * Renders a news article given as a list of typed blocks into a vertical column under a shared
 * title. init builds the title view and the padded column and sizes a fallback image from the
 * screen width. updateInfo refreshes the title, and paserArray clears the column and appends one
 * view per block, picking text, image or video from the block's flag and skipping any other flag.
 * The column, title and screen_width are created in init, so init must run before updateInfo or
 * paserArray use them.
 */
package com.tv.galsalia.module.newsinfo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.galsalia.SDK.pulltorefresh.PullToRefreshScrollView;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.obj.NewsArrBean;
import com.tv.galsalia.module.newsinfo.views.NewsTitle;

import java.util.ArrayList;

public class ArrayPaserFragment extends NewsInfoBaseFragment {
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ViewGroup vg_root;
	private LinearLayout l_arr_root;
	private NewsTitle news_title;
	/**
	 * Used when a block's font size does not parse as an integer; TextView.setTextSize reads it as
	 * sp.
	 */
	private int text_size_def = 18;
	/**
	 * Column width in pixels: display width minus 15dp padding on each side, e.g. 1080px at
	 * density 3 gives 1080 - 90 = 990.
	 */
	private int screen_width;
	
	private Drawable drawable_def;
	@Override
	protected PullToRefreshScrollView getPullToRefreshScrollView() {
		return pullToRefreshScrollView;
	}

	@Override
	protected ViewGroup getFaceViewRoot() {
		return vg_root;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_info_arr_paser, null, false);
		pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.news_info_pull_to_refresh);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateInfo(informationInFo);
	}

	@Override
	protected void init() {
		super.init();
		addFlyView((ViewGroup) getView().findViewById(R.id.news_info_arr_paser_fly_root));
		vg_root = (ViewGroup) getView().findViewById(R.id.news_info_arr_paser_root);
		news_title = new NewsTitle(getActivity());
		vg_root.addView(news_title.getNewsTitle());

		l_arr_root = new LinearLayout(getActivity());
		l_arr_root.setOrientation(LinearLayout.VERTICAL);
		// 15dp on every side; the 30dp taken off for screen_width is this left plus right padding.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		l_arr_root.setPadding(margin, margin, margin, margin);
		vg_root.addView(l_arr_root);
		
		screen_width = getResources().getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		drawable_def = getResources().getDrawable(R.drawable.def_img);
		int hight = getDrawableHight(drawable_def.getIntrinsicHeight());
		drawable_def.setBounds(0,0,screen_width, hight);
	}

	/**
	 * Scales the def_img drawable's intrinsic height by screen_width over its intrinsic width,
	 * e.g. a 400x300 drawable at screen_width 990 gives (int)(300 * 2.475) = 742.
	 */
	private int getDrawableHight(int intrinsicHeight){
		return (int)(drawable_def.getIntrinsicHeight() * ((float)screen_width / drawable_def.getIntrinsicWidth()));
	}
	
	@Override
	protected void updateInfo(InformationInFo informationInFo) {
		super.updateInfo(informationInFo);
		news_title.updateInfo(informationInFo);
	}

	@Override
	protected void paserArray(ArrayList<NewsArrBean> list) {
		super.paserArray(list);
		// Rebuilds from scratch on every call so content never stacks; a null list leaves the
		// column empty.
		l_arr_root.removeAllViews();
		if (list != null) {
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			for (int i = 0; i < list.size(); i++) {
				// No gap above the first block, 10dp above later ones, applied as top padding for
				// text and as top margin for images and video.
				int marginTop = 0;
				if (i > 0) {
					marginTop = margin;
				}
				NewsArrBean arrBean = list.get(i);
				String flag = arrBean.getFlag().trim();
				if (flag.equals("1")) {// 文字
					TextView tv = new TextView(getActivity());
					tv.setTextColor(Color.parseColor(arrBean.getColor()));
					tv.setText(arrBean.getContent());
					int size = text_size_def;
					try {
						// Non-numeric sizes keep the default of 18; trim accepts values like " 20
						// ".
						size = Integer.valueOf(arrBean.getFont_sizea().trim());
					} catch (NumberFormatException e) {

					}
					tv.setTextSize(size);
					tv.setPadding(0, marginTop, 0, 0);
					l_arr_root.addView(tv);
				} else if (flag.equals("2")) {// 图片
					ImageView iv = new ImageView(getActivity());
					int height;
					try {
						// When imgh parses, the height comes from getDrawableHight at full width;
						// otherwise a 4:3 box is used, 742px for a width of 990.
						height = getDrawableHight(Integer.valueOf(arrBean.getImgh()));
					} catch (NumberFormatException e) {
						height = (int) (screen_width * 0.75f);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screen_width, height);
					lp.topMargin = marginTop;
					iv.setLayoutParams(lp);
					l_arr_root.addView(iv);
					ImageLoader.getInstance().displayImage(arrBean.getImg_url(), iv, getDisplayImageOptions(true, R.drawable.def_img));
				} else if (flag.equals("3")) {// 视频
					// The frame stacks the VideoView under an overlay image holding the play
					// button, with a poster picture as its background.
					final FrameLayout frame = new FrameLayout(getActivity());
					int height = (int) (screen_width * 0.75f);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screen_width, height);
					lp.topMargin = marginTop;
					frame.setLayoutParams(lp);
					final VideoView videoView = new VideoView(getActivity());
					final FrameLayout.LayoutParams lp_video = new FrameLayout.LayoutParams(screen_width, height);
					lp_video.gravity = Gravity.CENTER;
					videoView.setLayoutParams(lp_video);
					
					frame.addView(videoView);

					final ImageView iv_img = new ImageView(getActivity());
					iv_img.setLayoutParams(lp_video);
					iv_img.setBackgroundResource(R.drawable.def_img);
					iv_img.setImageResource(R.drawable.player_play_button);
					iv_img.setScaleType(ImageView.ScaleType.CENTER);

					ImageLoader.getInstance().loadImage(arrBean.getImg_url(), getDisplayImageOptions(true, R.drawable.def_img), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							iv_img.setBackgroundDrawable(new BitmapDrawable(loadedImage));
						}
					});

					frame.addView(iv_img);
					// Pausing shows the overlay again with its background cleared, so only the
					// play icon sits over the paused frame; starting hides it with INVISIBLE,
					// which keeps its space in the layout.
					frame.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SDLog.i("info", "video isplay " + videoView.isPlaying());
							if (videoView.isPlaying()) {
								iv_img.setVisibility(View.VISIBLE);
								iv_img.setBackgroundResource(0);
								videoView.pause();
							} else {
								iv_img.setVisibility(View.INVISIBLE);
								videoView.start();
							}
						}
					});
					l_arr_root.addView(frame);

					// pause right after setting the path means playback waits for the first tap.
					videoView.setVideoPath(arrBean.getVideo_a_url());
					videoView.pause();
				}
			}
		}
	}

}
