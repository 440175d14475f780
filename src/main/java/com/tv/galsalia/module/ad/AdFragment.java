/*
 * Plays a crossfading slideshow of cached ad images from the "ad_url" string array, then opens the
 * "to_clas" activity and finishes. onActivityCreated wires the switcher, prefetches every URL and
 * starts showAdImage at index 0. Each displayed image schedules ShowNextImgRunnable, which calls
 * showAdImage with the next index after the back end's configured time. Images not yet on disc are
 * queued for download and skipped, so they can appear on a later run. The runnable's pending flag
 * lets onStop drop the scheduled advance and onStart repost it with a full delay.
 */
package com.tv.galsalia.module.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.net.BackendUtil;

public class AdFragment extends BasicFragment {

	private ImageSwitcher image_switcher;
	private String[] url;
	private int ad_run_time = 3000;
	private Class<? extends Activity> to_clas;
	private int jump_type = 0;

	private DisplayImageOptions options = getDisplayImageOptions(true);

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_ad);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ad_page, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super
		.onActivityCreated(savedInstanceState);
		init();
		initBitmap();
		imageSwitcher();
		// 显示
		showAdImage(0);
		setImageAnim();
	}

	private void init() {
		image_switcher = (ImageSwitcher) getView().findViewById(R.id.ad_page_img_switcher);
		to_clas = (Class<? extends Activity>) getArguments().getSerializable("to_clas");
		url = getArguments().getStringArray("ad_url");
		
		jump_type = getArguments().getInt("jump_type",0);
		
		// Writes 0 back into the shared arguments after reading, so the bundle that outAd forwards
		// to the next activity does not carry the incoming jump type.
		getArguments().putInt("jump_type", 0);
		
		ad_run_time = BackendUtil.getInstance(getActivity()).getStime();
	}

	/**
	 * Queues every URL for download with no listener, so images missing now can be on disc the
	 * next time these ads are shown.
	 */
	private void initBitmap() {
		for (int i = 0; url != null && i < url.length; i++) {
			ImageLoader.getInstance().loadImage(url[i], options, null);
		}
	}

	private void imageSwitcher() {
		// The factory must be set before showAdImage calls setImageDrawable, which is why
		// onActivityCreated calls this before showing index 0.
		image_switcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				ImageView image = new ImageView(getActivity());
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				return image;
			}
		});
	}

	private void setImageAnim() {
		Animation an_in = new AlphaAnimation(0, 1);
		Animation an_out = new AlphaAnimation(1, 0);

		// Both fades last 400 ms and run together, so the old and new images crossfade.
		an_in.setDuration(400);
		an_out.setDuration(400);

		image_switcher.setInAnimation(an_in);
		image_switcher.setOutAnimation(an_out);
	}

	/**
	 * @param index
	 *            显示ad_url中第几个
	 */
	private void showAdImage(final int index) {
		SDLog.i("info", "showAdImage  "+index);
		// A null array or an index past the end ends the slideshow through outAd.
		if (url != null && index < url.length) {
			ImageLoader loader = ImageLoader.getInstance();

			// Only images already on disc are shown; loadImage reads them back asynchronously and
			// the listener below decides the next step.
			if (DiscCacheUtil.findInCache(url[index], loader.getDiscCache()) != null) {
				loader.loadImage(url[index], options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						showAdImage(index + 1);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// A cancelled load is retried at the same index instead of being skipped.
						showAdImage(index);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						image_switcher.setImageDrawable(new BitmapDrawable(loadedImage));
						// Marks the runnable pending so onStart can repost it if the screen stops
						// before the advance runs.
						run_next_img.setImgIndex(index + 1);
						SDLog.i("info", "showAdImage  postDelayed "+index);
						postDelayed(run_next_img, ad_run_time);
					}
				});
			} else {
				// Starts downloading this image for later and moves on at once; e.g. with URLs [a,
				// b] where only b is cached, index 0 skips to b, which shows for ad_run_time
				// before outAd.
				loader.loadImage(url[index], options, null);
				showAdImage(index + 1);
			}

		} else {
			outAd();
		}
	}

	private void outAd() {
		SDLog.i("info", "outAd");
		// Clears any queued advance before leaving the slideshow.
		removeCallbacks(run_next_img);
		// When the fragment is detached there is no activity to start from or finish, so only the
		// log line runs.
		if (getActivity() != null && getFragmentManager() != null) {
			// no target activity when started without one (e.g. from a dm jump)
			if (to_clas != null) {
				Intent intent = new Intent(getActivity(), to_clas);
				intent.putExtras(getArguments());
				startActivity(intent);
			}
			getActivity().finish();
		}else {
			SDLog.i("info", "outAd return");
		}
	}

	@Override
	public void onDestroy() {
		// Drops any queued advance so showAdImage does not run after the fragment is destroyed.
		removeCallbacks(run_next_img);
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Returning to the screen reposts an advance that onStop() removed.
		if (run_next_img.pending) {
			// Removing first keeps the runnable queued at most once.
			removeCallbacks(run_next_img);
			postDelayed(run_next_img, ad_run_time);
		}
	}

	@Override
	public void onStop() {
		// Leaving the screen stops the slideshow, and onStart() reposts it.
		removeCallbacks(run_next_img);
		super.onStop();
	}

	/**
	 * Carries the next index; pending is true from setImgIndex until run, and stays true while
	 * onStop has the post removed.
	 */
	class ShowNextImgRunnable implements Runnable {
		private int index;
		private boolean pending;

		public void setImgIndex(int num) {
			index = num;
			pending = true;
		}

		@Override
		public void run() {
			pending = false;
			showAdImage(index);
		}
	}

	private ShowNextImgRunnable run_next_img = new ShowNextImgRunnable();

}
