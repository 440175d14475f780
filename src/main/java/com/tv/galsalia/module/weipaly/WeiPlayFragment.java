/*
 * Shows a news item whose link is a video, on top of the shared news-info base. Its views are
 * built in code inside the base layout's root: a title block, then a 4:3 video box with a
 * play-button overlay. Tapping the box toggles play and pause, and the overlay shows only while
 * paused. Playback is paused in onPause and released in onDestroy.
 */
package com.tv.galsalia.module.weipaly;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshScrollView;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.NewsInfoBaseFragment;
import com.tv.galsalia.module.newsinfo.views.NewsTitle;

/**
 * 微播（open_flag 为 "4"）：资讯的链接是一段视频，标题下播放，点击播放或暂停；表态、评论、弹幕与分享同其它资讯
 */
public class WeiPlayFragment extends NewsInfoBaseFragment {
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ViewGroup vg_root;
	private NewsTitle news_title;
	private VideoView videoView;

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
		// Inflated without a container; only the pull-to-refresh view is looked up here, because
		// the base class needs it through getPullToRefreshScrollView.
		View view = inflater.inflate(R.layout.news_info_arr_paser, null, false);
		pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.news_info_pull_to_refresh);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// news_title is created in init, so init must already have run before this call, or
		// updateInfo would hit a null title.
		updateInfo(informationInFo);
	}

	@Override
	protected void init() {
		super.init();
		// Gives the base class the layout's fly root to draw its floating views into.
		addFlyView((ViewGroup) getView().findViewById(R.id.news_info_arr_paser_fly_root));
		vg_root = (ViewGroup) getView().findViewById(R.id.news_info_arr_paser_root);
		news_title = new NewsTitle(getActivity());
		// The title goes first, so the video box added later sits below it.
		vg_root.addView(news_title.getNewsTitle());

		// Example: at density 3 on a 1080px-wide screen, margin = 15 × 3 = 45px and width = 1080 −
		// 90 = 990px. The box is then 990 × 742px, since 742.5 is truncated by the int cast.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		int width = getResources().getDisplayMetrics().widthPixels - 2 * margin;
		FrameLayout frame = new FrameLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (int) (width * 0.75f));
		// No bottom margin, so whatever follows in vg_root sits right under the video.
		lp.setMargins(margin, margin, margin, 0);
		videoView = new VideoView(getActivity());
		frame.addView(videoView, new FrameLayout.LayoutParams(width, (int) (width * 0.75f)));
		final ImageView iv_play = new ImageView(getActivity());
		iv_play.setImageResource(R.drawable.player_play_button);
		iv_play.setScaleType(ImageView.ScaleType.CENTER);
		// The overlay gets the same size as the video and a CENTER scale type, so the play icon
		// sits in the middle without stretching.
		frame.addView(iv_play, new FrameLayout.LayoutParams(width, (int) (width * 0.75f)));
		// The listener is on the frame, so a tap anywhere in the box toggles playback, not just a
		// tap on the icon.
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					videoView.pause();
					iv_play.setVisibility(View.VISIBLE);
				} else {
					videoView.start();
					iv_play.setVisibility(View.INVISIBLE);
				}
			}
		});
		vg_root.addView(frame, lp);
		// The path is set once during init, from informationInFo's news_url; play starts only on
		// the first tap.
		videoView.setVideoPath(informationInFo.getNews_url());
	}

	@Override
	protected void updateInfo(InformationInFo informationInFo) {
		super.updateInfo(informationInFo);
		news_title.updateInfo(informationInFo);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The null check covers a pause that arrives before init has created the VideoView.
		if (videoView != null && videoView.isPlaying()) videoView.pause();
	}

	@Override
	public void onDestroy() {
		// Playback is stopped before the base onDestroy runs.
		if (videoView != null) videoView.stopPlayback();
		super.onDestroy();
	}
}
