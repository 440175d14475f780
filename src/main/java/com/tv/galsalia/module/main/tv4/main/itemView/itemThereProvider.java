/*
 * Builds one list row for a news item with up to three thumbnails, a title, a source line,
 * optional exclusive and video badges, and a row of colored text labels. getItemView inflates the
 * row or reuses it through a ViewHolder stored in the view tag, fills the fields, then decides how
 * many labels to show by comparing measured text widths with the display width. getStrLength reads
 * the shared paint field, which getItemView recreates on every call, so it only works after that.
 * isShowLable loads badge images asynchronously and resizes each badge to a fixed height once its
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

public class itemThereProvider implements IViewProvider {
	/**
	 * Text measurer shared by getStrLength; it is replaced at the start of every getItemView call,
	 * so it holds no state between rows.
	 */
	private Paint paint;
	/**
	 * Extra width in pixels reserved in the label fit test, recomputed from 20dp on each call; at
	 * density 3 this is 60.
	 */
	private int spacing;

	@Override
	public View getItemView(View convertView, LayoutInflater inflater, final Object data, final Context context, String searchKey) {
		// The provider assumes every data object for this row type is an InformationInFo; any
		// other type fails the cast.
		final InformationInFo itemInFo = (InformationInFo) data;
		paint = new Paint();
		spacing = Utils.dip2px(context, 20);
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child lookups are cached once in the holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_there_img, null);
			holder = new ViewHolder();
			holder.mIvImgOne = (ImageView) convertView.findViewById(R.id.iv_img_one);
			holder.mIvImgTwo = (ImageView) convertView.findViewById(R.id.iv_img_two);
			holder.mIvImgThree = (ImageView) convertView.findViewById(R.id.iv_img_three);

			holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTvSource = (TextView) convertView.findViewById(R.id.tv_source);

			holder.ll_comefrom = (LinearLayout) convertView.findViewById(R.id.ll_comefrom);
			holder.mLlC = convertView.findViewById(R.id.ll_c);

			holder.iv_lable_exclusive = (ImageView) convertView.findViewById(R.id.iv_lable_exclusive);
			holder.iv_lable_video = (ImageView) convertView.findViewById(R.id.iv_lable_video);

			// Only freshly inflated rows get the image strip height from ConfigTV; recycled rows
			// keep the height set when they were created.
			LinearLayout l_img = (LinearLayout) convertView.findViewById(R.id.l_three_img);
			Size size_img = ConfigTV.getNewsImgSize(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, size_img.getHeight());
			l_img.setLayoutParams(lp);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Badges are set before the text so a recycled row never keeps the badge visibility of the
		// item it showed before.
		isShowLable(holder, itemInFo, context);
		// With a search key the title goes through the search helper and is rendered as HTML;
		// otherwise the raw title is shown.
		if (StringUtil.isNotEmpty(searchKey)) {
			holder.mTvTitle.setText(Html.fromHtml(Utils.getStrFromSerachKey(itemInFo.getTitle(), searchKey)));
		} else {
			holder.mTvTitle.setText(itemInFo.getTitle());
		}
		String comment_num = itemInFo.getSource();
		// An empty source uses INVISIBLE rather than GONE, so the source still takes up its space
		// in the layout.
		if (StringUtil.isNotEmpty(comment_num)) {
			holder.mTvSource.setText(comment_num);
			holder.mTvSource.setVisibility(View.VISIBLE);
		} else {
			holder.mTvSource.setText("");
			holder.mTvSource.setVisibility(View.INVISIBLE);
		}

		// The listener is set again on every bind so a click opens the item now bound, not an
		// earlier item that used this recycled row.
		holder.mLlC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebInformationActivity.showNewsInfo(context, itemInFo);

			}
		});

		if (StringUtil.isNotEmpty(itemInFo.getImg())) {
			ImageLoader.getInstance().displayImage(itemInFo.getImg().get(0), holder.mIvImgOne, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		}
		// Each thumbnail slot is filled only when the list has an image at that index; a list of
		// two fills the first two slots only.
		if (itemInFo.getImg().size() >= 2) {
			ImageLoader.getInstance().displayImage(itemInFo.getImg().get(1), holder.mIvImgTwo, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		}
		if (itemInFo.getImg().size() == 3) {
			ImageLoader.getInstance().displayImage(itemInFo.getImg().get(2), holder.mIvImgThree, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		}
		// Recycled rows may still hold labels from an earlier item, so the label container is
		// cleared before new labels are added.
		holder.ll_comefrom.removeAllViews();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int phoneWidth = wm.getDefaultDisplay().getWidth();
		// This TextView is not added to the layout; it supplies the default text size for
		// measuring the sample label and the mago text.
		TextView textView = new TextView(context);
		// One params object is shared by every label view added below, so all labels get the same
		// margins.
		LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		tvparams.setMargins(Utils.px2sp(context, 6), 0, Utils.px2sp(context, 6), 0);
		textView.setLayoutParams(tvparams);

		int sourceLength = getStrLength(holder.mTvSource, itemInFo.getSource());
		// Every label is treated as the width of this fixed two-character sample, whatever its
		// real text.
		int leableLength = getStrLength(textView, "独家");
		int magoLength = getStrLength(textView, itemInFo.getMago());
		// Fit test: with phoneWidth 1080, source 400, spacing 60, label 90, mago 200 and three
		// labels, 400 + 270 + 60 + 200 = 930 fits, so all labels and the mago text are shown.
		if (sourceLength + itemInFo.getLabel().size() * leableLength + spacing + magoLength <= phoneWidth) {
			for (int i = 0; i < itemInFo.getLabel().size(); i++) {
				TextView tv = new TextView(context);
				InformationInFo.Lable lable = itemInFo.getLabel().get(i);
				tv.setLayoutParams(tvparams);
				// Opaque orange fallback, kept when the label color string is missing or cannot be
				// parsed.
				int parseColor = 0xffff6100;
				try {
					parseColor = Color.parseColor(lable.getLabel_color());
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv.setTextColor(parseColor);
				// Horizontal padding is 4dp, top padding is a raw 1 pixel, and bottom padding is
				// 2dp.
				tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), 1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
				tv.setTextAppearance(context, R.style.lable);
				tv.setBackgroundDrawable(Utils.getBGDrawable(parseColor));
				tv.setText(lable.getLabel_name());
				holder.ll_comefrom.addView(tv);
			}
			// The mago text is added only in the branch where everything fits; it is placed after
			// the labels.
			textView = new TextView(context);
			textView.setLayoutParams(tvparams);
			textView.setTextAppearance(context, R.style.mago);
			textView.setText(itemInFo.getMago());
			holder.ll_comefrom.addView(textView);
		} else {
			// Number of labels that still fit beside the source
			int mlabelCount = (int) Math.floor((phoneWidth - sourceLength - spacing) / leableLength);
			// Example: (1080 - 800 - 60) / 90 = 220 / 90 = 2 labels, using integer division; when
			// the source is wider than the space left the count is zero or negative and no labels
			// are added.
			if (mlabelCount > 0) {
				// When there are more labels than the count, only the first mlabelCount are shown;
				// the mago text is omitted in this branch.
				if (itemInFo.getLabel().size() > mlabelCount && mlabelCount > 0) {
					for (int i = 0; i < mlabelCount; i++) {
						TextView tv = new TextView(context);
						InformationInFo.Lable lable = itemInFo.getLabel().get(i);
						tv.setLayoutParams(tvparams);
						int parseColor = 0xffff6100;
						try {
							parseColor = Color.parseColor(lable.getLabel_color());
						} catch (Exception e) {
							e.printStackTrace();
						}
						tv.setTextColor(parseColor);
						tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), 1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), (int) TypedValue
								.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
						tv.setTextAppearance(context, R.style.lable);
						tv.setBackgroundDrawable(Utils.getBGDrawable(parseColor));
						tv.setText(lable.getLabel_name());
						holder.ll_comefrom.addView(tv);
					}
				} else {
					// Fewer labels than the computed count: all of them are shown, still without
					// the mago text.
					for (int i = 0; i < itemInFo.getLabel().size(); i++) {
						TextView tv = new TextView(context);
						InformationInFo.Lable lable = itemInFo.getLabel().get(i);
						tv.setLayoutParams(tvparams);
						int parseColor = 0xffff6100;
						try {
							parseColor = Color.parseColor(lable.getLabel_color());
						} catch (Exception e) {
							e.printStackTrace();
						}
						tv.setTextColor(parseColor);
						tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), 1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()), (int) TypedValue
								.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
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
	 * Returns the width in pixels that str would take at the given view's text size; a null string
	 * measures as 0.
	 */
	private int getStrLength(TextView textview, String str) {
		paint.setTextSize(textview.getTextSize());
		int SourceLength = str == null ? 0 : (int) paint.measureText(str);
		return SourceLength;
	}

	class ViewHolder {
		public View mLlC;
		public ImageView mIvImgOne;
		public ImageView mIvImgTwo;
		public ImageView mIvImgThree;
		public TextView mTvTitle;
		public TextView mTvSource;
		public ImageView iv_lable_exclusive;
		public ImageView iv_lable_video;
		public LinearLayout ll_comefrom;
	}

	/***
	 * 判断是否显示标签
	 */
	private void isShowLable(final ViewHolder holder, InformationInFo informationInFo, final Context context) {
		// Badges are shown only when the flag equals the string "1"; any other value hides the
		// badge with GONE, so it takes no space.
		if (informationInFo.getIs_exclusive().equals("1")) {
			holder.iv_lable_exclusive.setVisibility(View.VISIBLE);
			// The bundled exclusive drawable is passed as the default image, and the listener sets
			// it again if loading fails.
			ImageLoader.getInstance().displayImage(informationInFo.getExclusive_labe_img(), holder.iv_lable_exclusive, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.item_lable_exclusive), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, android.view.View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
					((ImageView) view).setImageResource(R.drawable.item_lable_exclusive);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A null bitmap falls back to the bundled drawable.
					if (loadedImage != null) {
						// Badge height is fixed at 40dp; at density 2 that is 80 pixels.
						int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
						// Width keeps the bitmap's aspect ratio: a 120x60 bitmap at an 80 pixel
						// height gives (120 / 60) * 80 = 160 pixels. The new RelativeLayout params
						// replace the view's params entirely, so any rules or margins set in the
						// layout file are not kept.
						int width = (int) (((float) loadedImage.getWidth() / (float) loadedImage.getHeight()) * height);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
						((ImageView) view).setLayoutParams(lp);

						((ImageView) view).setImageBitmap(loadedImage);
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
		// The video badge follows the same steps as the exclusive badge, with its own drawable and
		// a smaller height.
		if (informationInFo.getIs_video().equals("1")) {
			holder.iv_lable_video.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(informationInFo.getVideo_labe_img(), holder.iv_lable_video, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.item_lable_video), new ImageLoadingListener() {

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
						// Fixed 30dp height for the video badge; width is scaled from the bitmap's
						// aspect ratio as above.
						int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
						int width = (int) (((float) loadedImage.getWidth() / (float) loadedImage.getHeight()) * height);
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
			holder.iv_lable_video.setVisibility(View.GONE);
		}
	}
}
