/*
 * Plays one live stream and shows its name, play count and an info web page. The LiveItem passed
 * in the arguments is shown and played right away. A LiveApi request then refreshes the name,
 * count and orientation, replays the stream through setInfo(), and loads the page at "url_info".
 * Pause, resume and destroy are forwarded to the player inside LiveVideoView, and back first
 * leaves full screen.
 */
package com.tv.galsalia.module.live;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsalia.SDK.widget.SdWebView;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.ijkplayer.widget.media.IjkVideoView;
import com.tv.galsalia.module.live.bean.LiveItem;
import com.tv.galsalia.module.live.net.LiveApi;
import com.tv.galsalia.module.live.view.LiveVideoView;
import com.tv.galsalia.net.TVHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class LiveInfoFragment extends BasicFragment implements LiveVideoView.VideoListener {
	private TextView tv_name, tv_count;
	private LiveItem item;
	private SdWebView web;
	
	private LiveVideoView videoView;

	@Override
	protected String getUmengName() {
		return "直播详情";
	}
	
	/**
	 * Starts true so the first onResume() starts playback. onPause() sets it again only if the
	 * video was playing, so a video the user had paused stays paused on return.
	 */
	private boolean isPlay = true;

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ls_live_play, null);
		
		tv_name = (TextView) view.findViewById(R.id.ls_live_name);
		tv_count = (TextView)view.findViewById(R.id.ls_live_play_count);
		web = (SdWebView)view.findViewById(com.tv.galsalia.R.id.webview);
		// LiveVideoView takes the inflated root and works with the player views inside it.
		videoView = new LiveVideoView(getActivity(), view);

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init() must run first: headView() reads item, and getData() needs item.getId().
		init();
		headView();
		getData();
	}
	
	private void init() {
		// The caller must supply a LiveItem under "live_item", as LiveFragment does; without it,
		// setInfo() fails.
		item = (LiveItem)getArguments().getSerializable("live_item");
		// A colour of 0 plus zero alpha makes the page background fully transparent.
		web.setBackgroundColor(0); // 透明
		web.getBackground().setAlpha(0);
		// setDisplayZoomControls exists from API 11; older devices use SdWebView's own helper.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			web.getSettings().setDisplayZoomControls(false);
        } else {
        	web.setZoomControlGone(web);
        }
		setInfo(item);
	}
	
	private void headView() {
		if (item != null) {
			getHeadView().getTitleTextView().setText(item.getName());
		}
	}
	
	private void setInfo(LiveItem item) {
		tv_name.setText(item.getName());
		tv_count.setText("播放次数：" + item.getPlay_count() + "次");
		// Runs on each setInfo() call, so the stream is started once from the arguments and again
		// after the detail response.
		videoView.playVideo(item.getUrl(), item.is_portrait());
	}
	
	private void getData() {
		LiveApi.getInstance(getActivity()).getLiveInfo(this, item.getId(), new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					JSONObject data = json.getJSONObject("data");

					item.setName(data.getString("name"));
					item.setPlay_count(data.getString("play_count"));
					// is_portrait is optional; when it is absent, the value from the list is kept.
					if (data.has("is_portrait")) item.setIs_portrait(data.getBoolean("is_portrait"));
					setInfo(item);
					// Loaded last, so a missing "url_info" key aborts only the page load after the
					// player is already updated.
					web.loadUrl(data.getString("url_info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}

	@Override
	public void exitPlayVideo() {
		
	}

	@Override
	public boolean onBackPressed() {
		// Returning true consumes the back press, so the first press leaves full screen instead of
		// closing the screen.
		boolean flag = false;
		if (videoView.is_fullscreen()) {
			videoView.setFullScreen(false);
			flag = true;
		} else {
			flag = super.onBackPressed();
		}
		return flag;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		IjkVideoView videoView2 = videoView.getVideoView();
		if (videoView2.isPlaying()) {
			isPlay = true;
		}
		videoView2.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		IjkVideoView videoView2 = videoView.getVideoView();
		videoView2.resume();
		if (isPlay) {
			isPlay = false;
			videoView2.start();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player when the fragment is destroyed.
		videoView.stopPlayback();
	}
}
