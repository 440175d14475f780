/*
 * Builds one news-list row that shows an image, a title (with search-key highlighting), a source
 * line and a row of colored tag labels, opening the article when the row is tapped. getItemView
 * inflates the row once, caches its child views in a ViewHolder stored as the view's tag, and
 * rebinds every field on each call. It estimates the tag row's width by measuring text with a
 * shared Paint, then picks how many tags fit beside the source text. isShowLable separately loads
 * the "exclusive" and "video" badge images and sizes each one from the loaded bitmap's aspect
 * ratio.
 */
package com.tv.galsalia.module.main.tv4.main.itemView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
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

public class itemOneProvider implements IViewProvider {
	/**
	 * Recreated at the start of every getItemView call; getStrLength needs it to exist first, so
	 * it must not be called before a bind.
	 */
	private Paint paint;
	/**
	 * 40 dp in pixels, reserved as padding in the tag-width fit check; refreshed on each bind.
	 */
	private int spacing;

	/**
	 * Binds an InformationInFo to a row, reusing convertView when the list recycles one. objData
	 * must be an InformationInFo, or the cast throws.
	 */
	@Override
	public View getItemView(View convertView, LayoutInflater inflater,
			Object objData, final Context context, String searchKey) {
		final InformationInFo itemInFo = (InformationInFo) objData;
		paint = new Paint();
		spacing = Utils.dip2px(context, 40);
		final ViewHolder holder;
		// Only a freshly inflated row gets its image container sized from ConfigTV; recycled rows
		// keep the size they were given then.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_one_img, null);
			holder = new ViewHolder();
			holder.mIvImg = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.mTvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.mTvSource = (TextView) convertView
					.findViewById(R.id.tv_source);
			holder.rl_a = convertView.findViewById(R.id.rl_a);
			holder.iv_lable_exclusive = (ImageView) convertView
					.findViewById(R.id.iv_lable_exclusive);
			holder.iv_lable_video = (ImageView) convertView
					.findViewById(R.id.iv_lable_video);
			holder.ll_comefrom = (LinearLayout) convertView
					.findViewById(R.id.ll_comefrom);
			RelativeLayout r_img = (RelativeLayout) convertView
					.findViewById(R.id.r_img);
			Size size_img = ConfigTV.getNewsImgSize(context);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					size_img.getWidth(), size_img.getHeight());
			r_img.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Badge visibility and images are set before the text fields, on every bind, so a recycled
		// row never keeps the previous item's badges.
		isShowLable(holder, itemInFo, context);

		// With a search key, the title goes through Utils.getStrFromSerachKey and is rendered as
		// HTML; otherwise it is plain text.
		if (StringUtil.isNotEmpty(searchKey)) {
			holder.mTvTitle.setText(Html.fromHtml(Utils.getStrFromSerachKey(
					itemInFo.getTitle(), searchKey)));
		} else {
			holder.mTvTitle.setText(itemInFo.getTitle());
		}

		String comment_num = itemInFo.getSource();
		if (StringUtil.isNotEmpty(comment_num)) {
			holder.mTvSource.setText(comment_num);
			holder.mTvSource.setVisibility(View.VISIBLE);
		} else {
			holder.mTvSource.setText("");
			// INVISIBLE rather than GONE, so the source slot keeps its space in the layout.
			holder.mTvSource.setVisibility(View.INVISIBLE);
		}
		// The listener is replaced on each bind, so a recycled row opens the item it currently
		// shows.
		holder.rl_a.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebInformationActivity.showNewsInfo(context, itemInFo);

			}
		});
		// Only the first image URL is displayed, with def_img as the fallback drawable.
		if (StringUtil.isNotEmpty(itemInFo.getImg())) {
			ImageLoader.getInstance().displayImage(
					itemInFo.getImg().get(0),
					holder.mIvImg,
					ImageLoaderUtil.getDisplayImageOptions(true,
							R.drawable.def_img));
		}

		// Clears the tag row, since a recycled row would otherwise keep the previous item's tag
		// views.
		holder.ll_comefrom.removeAllViews();

		int phoneWidth = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		int imgWidth = holder.mIvImg.getLayoutParams().width;
		// Width left for the tag row: the screen width minus the image view's layout width and 20
		// px.
		phoneWidth = phoneWidth - imgWidth - 20;
		TextView textView = new TextView(context);
		// This one params object is shared by every tag view added below, so any change to it
		// affects all of them.
		LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT); // 设定TextView布局
		tvparams.setMargins(Utils.px2sp(context, 6), 0,
				Utils.px2sp(context, 6), 0); // 设定TextView间距
		textView.setLayoutParams(tvparams);
		if (itemInFo.getLabel() != null && itemInFo.getLabel().size() != 0) {
			getStrLength(textView, itemInFo.getLabel().get(0).toString());
		}
		// Each tag's width is estimated as the measured width of the two-character string "独家",
		// not of the tag's own text.
		int leableLength = getStrLength(textView, "独家");
		int sourceLength = getStrLength(holder.mTvSource, itemInFo.getSource());
		// A null mago measures as 0, so it adds nothing to the fit check.
		int magoLength = getStrLength(textView, itemInFo.getMago());
		if (itemInFo.getLabel() != null) {
			// 全部标签放得下时连同mago一起显示，否则截掉放不下的标签
			if ((itemInFo.getLabel().size() * leableLength + sourceLength
					+ spacing + magoLength) <= phoneWidth) {
				for (int i = 0; i < itemInFo.getLabel().size(); i++) {
					TextView tv = new TextView(context);
					tv.setPadding(
							(int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 4, context
											.getResources().getDisplayMetrics()),
							1,
							(int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 4, context
											.getResources().getDisplayMetrics()),
							(int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 2, context
											.getResources().getDisplayMetrics()));
					tv.setGravity(Gravity.CENTER);
					// Sets gravity on the shared tvparams, which changes it for every tag view
					// that uses it.
					tvparams.gravity = Gravity.CENTER;
					InformationInFo.Lable lable = itemInFo.getLabel().get(i);
					tv.setLayoutParams(tvparams);
					// Fallback orange, used when the tag's color string can't be parsed.
					int color = 0xffff6100;
					try {
						color = Color.parseColor(lable.getLabel_color());
					} catch (Exception e) {
						e.printStackTrace();
					}
					tv.setTextColor(color);
					tv.setTextAppearance(context, R.style.lable);
					// The background is built from the same color as the text, so tag and frame
					// match.
					tv.setBackgroundDrawable(Utils.getBGDrawable(color));
					tv.setText(lable.getLabel_name());
					holder.ll_comefrom.addView(tv);
				}
				TextView tv = new TextView(context);
				tv.setTextAppearance(context, R.style.mago);
				tv.setText(itemInFo.getMago());
				holder.ll_comefrom.addView(tv);

			} else {
				// Number of estimated-width tags that fit once the source text and spacing are
				// taken out; the mago text gets no room in this branch.
				int mlabelCount = (phoneWidth - sourceLength - spacing)
						/ leableLength;
				if (itemInFo.getLabel().size() > mlabelCount && mlabelCount > 0) {
					// Worked example: 5 tags and mlabelCount 3 give x = 2. At i=2, index 5-2=3 is
					// removed (size 4); at i=1, index 4-1=3 is removed (size 3). The last two tags
					// are dropped from the list getLabel() returns, and that list stays shortened
					// after the bind.
					int x = itemInFo.getLabel().size() - mlabelCount;
					for (int i = x; i > 0 && i <= x; i--) {
						itemInFo.getLabel().remove(
								itemInFo.getLabel().size() - i);
					}
					for (int i = 0; i < itemInFo.getLabel().size(); i++) {
						TextView tv = new TextView(context);
						tv.setPadding(
								(int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												4,
												context.getResources()
														.getDisplayMetrics()),
								1,
								(int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												4,
												context.getResources()
														.getDisplayMetrics()),
								(int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												2,
												context.getResources()
														.getDisplayMetrics()));
						InformationInFo.Lable lable = itemInFo.getLabel().get(i);
						tv.setLayoutParams(tvparams);
						int color = 0xffff6100;
						try {
							color = Color.parseColor(lable.getLabel_color());
						} catch (Exception e) {
							e.printStackTrace();
						}
						tv.setTextColor(color);
						tv.setTextAppearance(context, R.style.lable);
						tv.setBackgroundDrawable(Utils.getBGDrawable(color));

						tv.setText(lable.getLabel_name());
						holder.ll_comefrom.addView(tv);

					}

				} else {
					// Reached when every tag fits without the mago text, or when mlabelCount is 0
					// or negative; every tag is added, and the mago text is not.
					for (int i = 0; i < itemInFo.getLabel().size(); i++) {
						TextView tv = new TextView(context);
						InformationInFo.Lable lable = itemInFo.getLabel().get(i);
						tv.setLayoutParams(tvparams);
						tv.setPadding(
								(int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												4,
												context.getResources()
														.getDisplayMetrics()),
								1,
								(int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												4,
												context.getResources()
														.getDisplayMetrics()),
								(int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												2,
												context.getResources()
														.getDisplayMetrics()));
						int color = 0xffff6100;
						try {
							color = Color.parseColor(lable.getLabel_color());
						} catch (Exception e) {
							e.printStackTrace();
						}
						tv.setTextColor(color);
						tv.setTextAppearance(context, R.style.lable);
						tv.setBackgroundDrawable(Utils.getBGDrawable(color));
						tv.setText(lable.getLabel_name());
						holder.ll_comefrom.addView(tv);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Returns the pixel width of str at the given TextView's current text size, or 0 for null. It
	 * changes the shared paint's size as a side effect.
	 */
	private int getStrLength(TextView textview, String str) {
		paint.setTextSize(textview.getTextSize());
		int SourceLength = str == null ? 0 : (int) paint.measureText(str);
		return SourceLength;
	}

	/**
	 * Child views cached on the row's tag, so findViewById runs only when the row is inflated.
	 */
	class ViewHolder {
		public ImageView mIvImg;
		public TextView mTvTitle;
		public TextView mTvSource;
		public View rl_a;
		public LinearLayout ll_comefrom;
		public ImageView iv_lable_exclusive, iv_lable_video;
	}

	/**
	 * A flag equal to "1" shows the badge and loads its remote image. Any other value hides it
	 * with GONE.
	 */
	private void isShowLable(final ViewHolder holder,
			InformationInFo informationInFo, final Context context) {
		if (informationInFo.getIs_exclusive().equals("1")) {
			holder.iv_lable_exclusive.setVisibility(View.VISIBLE);
			/* 独家 */
			ImageLoader.getInstance().displayImage(informationInFo.getExclusive_labe_img(), holder.iv_lable_exclusive, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.item_lable_exclusive), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					((ImageView) view).setImageResource(R.drawable.item_lable_exclusive);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					if (bitmap != null) {
						int imgHeight_dp = 40; // 独家标签的高
						int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imgHeight_dp, context.getResources().getDisplayMetrics());
						// Keeps the bitmap's aspect ratio at a 40 dp height. For example, a 120×60
						// bitmap at density 2 gives height 80 and width 2 × 80 = 160 px.
						int width = (int) ((float) bitmap.getWidth() / (float) bitmap.getHeight() * height); // 独家标签的宽
						// Replaces the badge's layout params with new RelativeLayout params, so
						// any rules it had in its layout are dropped.
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
						view.setLayoutParams(lp);
						((ImageView) view).setImageBitmap(bitmap);
					} else {
						((ImageView) view).setImageResource(R.drawable.item_lable_exclusive);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} else {
			holder.iv_lable_exclusive.setVisibility(View.GONE);
		}
		if (informationInFo.getIs_video().equals("1")) {
			holder.iv_lable_video.setVisibility(View.VISIBLE);
			/* 视频 */
			ImageLoader.getInstance().displayImage(informationInFo.getVideo_labe_img(), holder.iv_lable_video, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.item_lable_video), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					((ImageView) view).setImageResource(R.drawable.item_lable_video);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					// Same sizing as the exclusive badge but 30 dp tall. For example, a 90×30
					// bitmap at density 3 gives height 90 and width 270 px.
					if (bitmap != null) {
						int imgHeight_dp = 30;
						int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imgHeight_dp, context.getResources().getDisplayMetrics());
						int width = (int) ((float) bitmap.getWidth() / (float) bitmap.getHeight() * height); // 视频标签的宽
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
						((ImageView) view).setLayoutParams(lp);
						((ImageView) view).setImageBitmap(bitmap);
					} else {
						((ImageView) view).setImageResource(R.drawable.item_lable_video);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} else {
			// GONE removes the video badge from the layout entirely when the item isn't flagged as
			// video.
			holder.iv_lable_video.setVisibility(View.GONE);
		}
	}

}
