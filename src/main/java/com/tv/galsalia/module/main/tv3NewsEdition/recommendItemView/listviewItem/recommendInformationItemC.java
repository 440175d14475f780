/*
 * Renders one news list row with a title, a source line and up to three pictures. Once the row's
 * child views exist, inIt must run once to look them up and create the Paint.
 * refreshInformationCItem then fills them from an InformationInFo: it sets the exclusive and video
 * badges and writes the title, as HTML when a search key is given. It then compares measured text
 * widths with the display width to decide how many coloured label chips fit into the source row,
 * and whether the mago text fits. Finally it sets a click that opens the item and loads the
 * pictures through ImageLoader.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;
import com.tv.galsalia.utils.Utils;

/**
 * Description: 新闻推荐listview type＝ C (三张图片+标题)类型的item
 */

public class recommendInformationItemC extends LinearLayout {

	/**
	 * Shared by getStrLength for text measurement; it stays null until inIt runs, so measuring
	 * before that fails.
	 */
	private Paint paint;
	/**
	 * Fixed pixel gap, converted from 20 dp, that the width check reserves between the source text
	 * and the label chips.
	 */
	private int spacing = Utils.dip2px(getContext(), 20);

	public recommendInformationItemC(Context context) {
		super(context);

	}

	public recommendInformationItemC(Context context, AttributeSet attrs) {
		super(context);

	}

	public recommendInformationItemC(Context context, AttributeSet attrs, int defStyle) {
		super(context);

	}

	/**
	 * Row that receives the label chips and mago text created at run time; refreshInformationCItem
	 * only adds views to it and never removes any.
	 */
	private LinearLayout ll_comefrom;

	private TextView mTvTitle;

	private View mLlC;

	// 来源
	private TextView mTvSource;

	private ImageView iv_lable_exclusive;
	private ImageView iv_lable_video;
	private ImageView mIvImgOne;
	private ImageView mIvImgTwo;
	private ImageView mIvImgThree;

	/**
	 * Call once the layout is inflated into this view and before refreshInformationCItem, because
	 * every view field used there is null until this runs.
	 */
	public void inIt() {
		paint = new Paint();
		mIvImgOne = (ImageView) findViewById(R.id.iv_img_one);
		mIvImgTwo = (ImageView) findViewById(R.id.iv_img_two);
		mIvImgThree = (ImageView) findViewById(R.id.iv_img_three);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvSource = (TextView) findViewById(R.id.tv_source);
		ll_comefrom = (LinearLayout) findViewById(R.id.ll_comefrom);
		mLlC = findViewById(R.id.ll_c);
		iv_lable_exclusive = (ImageView) findViewById(R.id.iv_lable_exclusive);
		iv_lable_video = (ImageView) findViewById(R.id.iv_lable_video);
	}

	/**
	 * 刷新资讯图文item,填充数据
	 */
	public void refreshInformationCItem(final InformationInFo informationInFo, String mSearchKey) {

		// Badges are set first, independently of the label chips measured below.
		isShowLable(informationInFo);

		// 标题
		if (StringUtil.isNotEmpty(mSearchKey)) {
			SDLog.e("infoz", "mSearchKey:" + mSearchKey);
			SDLog.e("infoz", "fromHtml:" + Utils.getStrFromSerachKey(informationInFo.getTitle(), mSearchKey));

			// The title and key pass through Utils.getStrFromSerachKey and the result is parsed as
			// HTML, so any markup in it is rendered rather than shown as text.
			mTvTitle.setText(Html.fromHtml(Utils.getStrFromSerachKey(informationInFo.getTitle(), mSearchKey)));
		} else {
			mTvTitle.setText(informationInFo.getTitle());
		}
		// 来源
		mTvSource.setText(informationInFo.getSource());

		// 获取手机信息
		WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Full display width in pixels, used as the width budget for the source row.
		int phoneWidth = systemService.getDefaultDisplay().getWidth();

		// Throwaway TextView at its default text size; it only supplies the text size used to
		// measure the label sample and the mago text.
		TextView textView = new TextView(getContext());
		LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Margins are raw pixels, and this one LayoutParams object is shared by every chip and
		// mago view added below.
		tvparams.setMargins(5, 0, 5, 0);
		textView.setLayoutParams(tvparams);

		// 计算mago/来源的长度
		int sourceLength = getStrLength(mTvSource, informationInFo.getSource());
		// Width of one two-character sample string, used as the estimated width of every label
		// chip whatever its real name.
		int leableLength = getStrLength(textView, "独家");
		int magoLength = getStrLength(textView, informationInFo.getMago());

		// 如果能全显示
		if (sourceLength + informationInFo.getLabel().size() * leableLength + spacing + magoLength <= phoneWidth) {
			for (int i = 0; i < informationInFo.getLabel().size(); i++) {
				TextView tv = new TextView(getContext());
				InformationInFo.Lable lable = informationInFo.getLabel().get(i);
				tv.setLayoutParams(tvparams);

				// Opaque orange fallback, kept when the label's colour string cannot be parsed.
				int parseColor = 0xffff6100;
				try {
					parseColor = Color.parseColor(lable.getLabel_color());
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv.setTextColor(parseColor);
				// Padding is 4 dp left and right, 1 px top and 2 dp bottom; the chip background
				// comes from Utils.getBGDrawable with the same colour as the text.
				tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics()), 1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
						getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
				tv.setTextAppearance(getContext(), R.style.lable);
				tv.setBackgroundDrawable(Utils.getBGDrawable(parseColor));
				tv.setText(lable.getLabel_name());
				ll_comefrom.addView(tv);
			}
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(tvparams);
			tv.setTextAppearance(getContext(), R.style.mago);
			tv.setText(informationInFo.getMago());
			ll_comefrom.addView(tv);
		} else {
			// 计算能显示几个label（x轴）
			int mlabelCount = (int) Math.floor((phoneWidth - sourceLength - spacing) / leableLength);
			// When not even one chip fits, nothing is added to the row.
			if (mlabelCount > 0) {
				if (informationInFo.getLabel().size() > mlabelCount && mlabelCount > 0) {
					// More labels than room: only the first mlabelCount labels are shown, in list
					// order.
					int x = mlabelCount;
					for (int i = 0; i < x; i++) {
						TextView tv = new TextView(getContext());
						InformationInFo.Lable lable = informationInFo.getLabel().get(i);
						tv.setLayoutParams(tvparams);
						int parseColor = 0xffff6100;
						try {
							parseColor = Color.parseColor(lable.getLabel_color());
						} catch (Exception e) {
							e.printStackTrace();
						}
						tv.setTextColor(parseColor);
						tv.setPadding(
								(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
										.getDisplayMetrics()),
								1,
								(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
										.getDisplayMetrics()),
								(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
										.getDisplayMetrics()));
						tv.setTextAppearance(getContext(), R.style.lable);
						tv.setBackgroundDrawable(Utils.getBGDrawable(parseColor));
						tv.setText(lable.getLabel_name());
						ll_comefrom.addView(tv);
					}
				} else {
					// All labels fit once the mago text is left out, so every chip is added.
					for (int i = 0; i < informationInFo.getLabel().size(); i++) {
						TextView tv = new TextView(getContext());
						InformationInFo.Lable lable = informationInFo.getLabel().get(i);
						tv.setLayoutParams(tvparams);

						int parseColor = 0xffff6100;
						try {
							parseColor = Color.parseColor(lable.getLabel_color());
						} catch (Exception e) {
							e.printStackTrace();
						}
						tv.setTextColor(parseColor);
						tv.setPadding(
								(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
										.getDisplayMetrics()),
								1,
								(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
										.getDisplayMetrics()),
								(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
										.getDisplayMetrics()));
						tv.setTextAppearance(getContext(), R.style.lable);
						tv.setBackgroundDrawable(Utils.getBGDrawable(parseColor));
						tv.setText(lable.getLabel_name());
						ll_comefrom.addView(tv);
					}
				}
			}
		}

		/**
		 * 条目点击
		 */
		mLlC.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captures this call's informationInFo, so each refresh replaces the listener with
				// one for the new item.
				WebInformationActivity.showNewsInfo(getContext(), informationInFo);
			}
		});

		// 加载图片
		if (!StringUtil.isEmpty(informationInFo.getImg())) {
			// Pictures go to the three slots by index, and def_img is passed to the options helper
			// as the placeholder. With only one or two URLs, the remaining slots keep whatever
			// they showed before.
			ImageLoader.getInstance().displayImage(informationInFo.getImg().get(0), mIvImgOne,
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
			if (informationInFo.getImg().size() >= 2) {
				ImageLoader.getInstance().displayImage(informationInFo.getImg().get(1), mIvImgTwo,
						ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));

				if (informationInFo.getImg().size() >= 3) {
					ImageLoader.getInstance().displayImage(informationInFo.getImg().get(2), mIvImgThree,
							ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
				}

			}
		}
	}

	/**
	 * Shows a badge only when its flag equals the string "1"; any other value hides it with GONE
	 * so it takes no space. The badge URL is loaded with a bundled drawable passed as the default.
	 */
	private void isShowLable(InformationInFo informationInFo) {
		// 独家标签
		if (informationInFo.getIs_exclusive().equals("1")) {
			iv_lable_exclusive.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(informationInFo.getExclusive_labe_img(), iv_lable_exclusive,
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.item_lable_exclusive));
		} else {
			iv_lable_exclusive.setVisibility(View.GONE);
		}
		// 视频标签
		if (informationInFo.getIs_video().equals("1")) {
			iv_lable_video.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(informationInFo.getVideo_labe_img(), iv_lable_video,
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.item_lable_video));
		} else {
			iv_lable_video.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the text's width in pixels at the given TextView's text size, using the shared
	 * Paint; null text counts as 0 and the float result is truncated.
	 */
	private int getStrLength(TextView textview, String text) {
		paint.setTextSize(textview.getTextSize());
		int SourceLength = text == null ? 0 : (int) paint.measureText(text);
		return SourceLength;
	}
}
