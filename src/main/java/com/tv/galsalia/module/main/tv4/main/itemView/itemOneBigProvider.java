/*
 * Builds and binds a list row that shows one large image, a title, a source line, optional
 * exclusive and video badges, and a row of coloured labels. getItemView inflates the row on first
 * use and caches its child views in a ViewHolder stored as the view's tag. On every call,
 * including for recycled rows, it rebinds all fields from an InformationInFo. Label fitting
 * measures text widths with getStrLength, which reads the paint field that getItemView recreates
 * on each call. isShowLable loads the badge images asynchronously and resizes each badge when its
 * bitmap arrives.
 */
package com.tv.galsalia.module.main.tv4.main.itemView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.Size;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.ConfigTV;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;
import com.tv.galsalia.utils.Utils;

/**
 * @描述:大图1个
 */
public class itemOneBigProvider implements IViewProvider {

	private Paint paint;
	/**
	 * Fixed gap in pixels, 20dp converted per call, reserved in the label-fitting width budget; at
	 * density 3 it is 60px.
	 */
	private int spacing;

	/**
	 * The information argument is cast to InformationInFo, so any other type fails here; a
	 * non-empty searchKey switches the title to highlighted HTML.
	 */
	@Override
	public View getItemView(View convertView, LayoutInflater inflater,
			Object information, final Context context, String searchKey) {
		final InformationInFo itemInFo = (InformationInFo) information;
		paint = new Paint();
		spacing = Utils.dip2px(context, 20);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ong_big_img, null);
			holder = new ViewHolder();
			holder.mImgview = (ImageView) convertView
					.findViewById(R.id.iv_img);
			holder.vImgRoot = convertView.findViewById(R.id.v_img_root);
			holder.mTvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.mTvSource = (TextView) convertView
					.findViewById(R.id.tv_source);
			holder.ll_comefrom = (LinearLayout) convertView
					.findViewById(R.id.ll_comefrom);
			holder.iv_lable_exclusive = (ImageView) convertView
					.findViewById(R.id.iv_lable_exclusive);
			holder.iv_lable_video = (ImageView) convertView
					.findViewById(R.id.iv_lable_video);
			holder.mLlC = convertView.findViewById(R.id.ll_c);

			// Width fills the row and height comes from the configured one-big-image size; these
			// params and the 8dp top and bottom margins are set only at inflation, since a
			// recycled row keeps them.
			Size size = ConfigTV.getNewsOneBigImgSize(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, size.getHeight());
			int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,context.getResources().getDisplayMetrics());
			lp.setMargins(0, top, 0, top);
			holder.vImgRoot.setLayoutParams(lp);

			convertView.setTag(holder);
		} else {
			// A recycled row reuses its cached holder, so every field below must be reset, or it
			// would show the previous item's values.
			holder = (ViewHolder) convertView.getTag();
		}

		if (StringUtil.isNotEmpty(searchKey)) {
			// The helper's result is parsed as HTML, so the markup it adds around the search key
			// renders as styled text.
			holder.mTvTitle.setText(Html.fromHtml(Utils.getStrFromSerachKey(
					itemInFo.getTitle(), searchKey)));
		} else {
			holder.mTvTitle.setText(itemInFo.getTitle());
		}
		isShowLable(holder, itemInFo, context);

		// Although the variable name says otherwise, this holds the source text; INVISIBLE rather
		// than GONE keeps the source's space in the row when it is empty.
		String comment_num = itemInFo.getSource();
		if (StringUtil.isNotEmpty(comment_num)) {
			holder.mTvSource.setText(comment_num);
			holder.mTvSource.setVisibility(View.VISIBLE);
		} else {
			holder.mTvSource.setText("");
			holder.mTvSource.setVisibility(View.INVISIBLE);
		}
		// The listener is replaced on each bind so that a recycled row opens the item currently
		// bound, not the one it was created for.
		holder.mLlC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebInformationActivity.showNewsInfo(context, itemInFo);
			}
		});
		// Only the first image entry is shown, with def_img as the placeholder in the display
		// options.
		if (StringUtil.isNotEmpty(itemInFo.getImg())) {
			ImageLoader.getInstance().displayImage(itemInFo.getImg().get(0),
					holder.mImgview,
					ImageLoaderUtil.getDisplayImageOptions(Boolean.TRUE,R.drawable.def_img));

		}

		// Labels are rebuilt from scratch on each bind; without clearing, a recycled row would
		// keep appending to its old labels.
		holder.ll_comefrom.removeAllViews();
		int phoneWidth;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The full screen width in pixels is the budget that the labels, source, spacing and mago
		// text must fit into.
		phoneWidth = wm.getDefaultDisplay().getWidth();
		// This TextView is never added to the row; it only supplies the default text size for
		// measuring, and its params object is shared by every label view added below.
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tvparams.setMargins(Utils.px2sp(context,6), 0,Utils.px2sp(context,6), 0);
		textView.setLayoutParams(tvparams);
		int sourceLength = getStrLength(holder.mTvSource,
				itemInFo.getSource());
		// Every label is assumed to be as wide as this fixed sample string, so the fit check uses
		// one width per label.
		int leableLength = getStrLength(textView, "独家");
		int magoLength = getStrLength(textView, itemInFo.getMago());
		int mlabelCount; // label最多能显示的个数
		// Example: width 1080, source 200, spacing 60, label 84, mago 100 and 3 labels gives
		// 252+200+60+100=612, which fits, so all labels and then the mago text are added.
		if (itemInFo.getLabel().size() * leableLength + sourceLength
				+ spacing + magoLength <= phoneWidth) {
			for (int i = 0; i < itemInFo.getLabel().size(); i++) {
				TextView tv = new TextView(context);
				InformationInFo.Lable lable = itemInFo.getLabel().get(i);
				tv.setLayoutParams(tvparams);
				// Fallback colour used when parsing the label's colour string throws.
				int parseColor = 0xffff6100;
				try{
					parseColor = Color.parseColor(lable.getLabel_color());
				}catch (Exception e){
					e.printStackTrace();
				}
				tv.setTextColor(parseColor);
				// Padding is 4dp on the left and right, 1px on top and 2dp at the bottom.
				tv.setPadding((int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources()
								.getDisplayMetrics()), 1,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 4, context
										.getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 2, context
										.getResources().getDisplayMetrics()));
				tv.setTextAppearance(context, R.style.lable);
				// The background drawable is built from the same colour as the text.
				tv.setBackgroundDrawable(Utils.getBGDrawable(parseColor));
				tv.setText(lable.getLabel_name());
				holder.ll_comefrom.addView(tv);
			}
			// The mago text is appended only in this branch, where everything fits.
			TextView tv = new TextView(context);
			tv.setLayoutParams(tvparams);
			tv.setTextAppearance(context, R.style.mago);
			tv.setText(itemInFo.getMago());
			holder.ll_comefrom.addView(tv);
		} else {
			// The mago width is left out of this budget. Integer division runs before floor.
			// Example: 1080, 200 and 60 with label 84 give 820/84=9, so at most 9 labels.
			mlabelCount = (int) Math
					.floor((phoneWidth - sourceLength - spacing)
							/ leableLength);
			if (mlabelCount > 0) {
				// With 12 labels and room for 9, only the first 9 are added, in list order.
				if (itemInFo.getLabel().size() > mlabelCount && mlabelCount > 0) {
					int x = mlabelCount;
					for (int i = 0; i < x; i++) {
						TextView tv = new TextView(context);
						InformationInFo.Lable lable = itemInFo.getLabel().get(i);
						tv.setLayoutParams(tvparams);
						int parseColor = 0xffff6100;
						try{
							parseColor = Color.parseColor(lable.getLabel_color());
						}catch (Exception e){
							e.printStackTrace();
						}
						tv.setTextColor(parseColor);
						tv.setPadding((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 4, context
										.getResources().getDisplayMetrics()), 1,
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 4, context
												.getResources()
												.getDisplayMetrics()),
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 2, context
												.getResources()
												.getDisplayMetrics()));
						tv.setTextAppearance(context, R.style.lable);
						tv.setBackgroundDrawable(Utils.getBGDrawable(parseColor));
						tv.setText(lable.getLabel_name());
						holder.ll_comefrom.addView(tv);
					}
				} else {
					// When the labels number no more than the capacity, all of them are added, but
					// no mago text follows.
					for (int i = 0; i < itemInFo.getLabel().size(); i++) {
						TextView tv = new TextView(context);
						InformationInFo.Lable lable = itemInFo.getLabel().get(i);
						tv.setLayoutParams(tvparams);
						int parseColor = 0xffff6100;
						try{
							parseColor = Color.parseColor(lable.getLabel_color());
						}catch (Exception e){
							e.printStackTrace();
						}
						tv.setTextColor(parseColor);
						tv.setPadding((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 4, context
										.getResources().getDisplayMetrics()), 1,
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 4, context
												.getResources()
												.getDisplayMetrics()),
								(int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 2, context
												.getResources()
												.getDisplayMetrics()));
						tv.setTextAppearance(context, R.style.lable);
						tv.setBackgroundDrawable(Utils.getBGDrawable(parseColor));
						tv.setText(lable.getLabel_name());
						holder.ll_comefrom.addView(tv);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		public ImageView mImgview;
		public TextView mTvTitle;
		public TextView mTvSource;
		public LinearLayout ll_comefrom;
		public ImageView iv_lable_exclusive;
		public ImageView iv_lable_video;
		public View vImgRoot;
		public View mLlC;
	}

	/**
	 * Returns the width in pixels that str would take at the given view's text size, or 0 for
	 * null. It relies on paint having been created by getItemView.
	 */
	private int getStrLength(TextView textview, String str) {
		paint.setTextSize(textview.getTextSize());
		int SourceLength = str == null ? 0 : (int) paint.measureText(str);
		return SourceLength;
	}

	private void isShowLable(final ViewHolder holder,
			final InformationInFo informationInFo, final Context context) {
		// Only the exact string "1" shows the badge; any other value hides it.
		if (informationInFo.getIs_exclusive().equals("1")) {
			holder.iv_lable_exclusive.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					informationInFo.getExclusive_labe_img(), holder.iv_lable_exclusive,
					ImageLoaderUtil.getDisplayImageOptions(Boolean.TRUE,R.drawable.item_lable_exclusive),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
								((ImageView) view).setImageResource(R.drawable.item_lable_exclusive);

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								// The badge is scaled to 40dp high with its aspect ratio kept: a
								// 120x60 bitmap at density 2 gets height 80 and width 160.
								int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,context.getResources().getDisplayMetrics());
								int width = (int) (((float)loadedImage.getWidth()/loadedImage.getHeight())*height);
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
								// New RelativeLayout params replace the badge's existing ones, so
								// only this width and height are set on it.
								view.setLayoutParams(lp);
								((ImageView) view).setImageBitmap(loadedImage);
							} else {
								((ImageView) view).setImageResource(R.drawable.item_lable_exclusive);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

		} else {
			// GONE removes the badge from layout, clearing one left visible by a previous item in
			// a recycled row.
			holder.iv_lable_exclusive.setVisibility(View.GONE);
		}
		if (informationInFo.getIs_video().equals("1")) {
			holder.iv_lable_video.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(informationInFo.getVideo_labe_img(), holder.iv_lable_video, ImageLoaderUtil.getDisplayImageOptions(Boolean.TRUE,R.drawable.item_lable_video), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					((ImageView) view).setImageResource(R.drawable.item_lable_video);

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						// The video badge uses the same aspect-preserving scaling as the exclusive
						// badge, but at 30dp high.
						int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
						int width = (int) (((float)loadedImage.getWidth()/loadedImage.getHeight())*height);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
						((ImageView) view).setLayoutParams(lp);
						((ImageView) view).setImageBitmap(loadedImage);
					} else {
						((ImageView) view).setImageResource(R.drawable.item_lable_video);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		} else {
			// Hidden with GONE so that a recycled row doesn't keep a previous item's video badge.
			holder.iv_lable_video.setVisibility(View.GONE);
		}
	}

}
