/*
 * Shows a "featured videos" block of up to three video slots, each with an image, a title and a
 * source line. The three-argument constructor inflates the block's layout into the given
 * container, and setData fills the slots and attaches the click handlers. Tapping the header opens
 * videoPlateItemDialogFragment; the program and area ids it returns are sent to TVLsApi, and a
 * successful response is fed back through setData. Tapping "more" opens the full list, and tapping
 * a slot opens PlayVideoActivity with that slot's video.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.videoPlate.videoPlateMoreFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemView.view.videoPlateItemDialogFragment;
import com.tv.galsalia.module.main.tvLeShan.main.model.VideoPlateModel;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class videoPlateItem extends LinearLayout implements View.OnClickListener {
	private TextView tv_item_title, tv_item_hint, tv_item_more;
	private View ll_item_title, ll_one, ll_two, ll_there;
	private ImageView iv_one, iv_two, iv_there;
	private TextView tv_one_title, tv_one_hint, tv_two_title, tv_two_hint,
			tv_there_title, tv_there_hint;
	/**
	 * Public fields that no code here reads or writes; a refresh passes its ids as arguments
	 * instead.
	 */
	public String programId;
	public String areaId;
	private FragmentManager fm;
	private Fragment childFragment;

	public videoPlateItem(Context context) {
		super(context);
	}

	public videoPlateItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor runs init. With the other two constructors the view fields stay null,
	 * so setData and onClick cannot be used.
	 */
	public videoPlateItem(Context context, LinearLayout room, FragmentManager fgm,
			Fragment fg) {
		super(context);
		this.fm = fgm;
		this.childFragment = fg;
		init(room);
	}

	/**
	 * Holds the list last passed to setData. onClick reads it to find the video behind a tapped
	 * slot.
	 */
	private ArrayList<VideoPlateModel> itemInfo;

	/**
	 * Fills at most three slots in list order and ignores any further items. A shorter list leaves
	 * the higher slots with their earlier text and image; for example, two items after a
	 * three-item list keep the old third slot. An empty list changes only the header text.
	 */
	public void setData(ArrayList<VideoPlateModel> info) {
		tv_item_title.setText("精彩视频");
		tv_item_hint.setText("我爱看");
		itemInfo = info;
		if (info.size() >= 1) {
			/** 下载图片 **/
			ImageLoader.getInstance().displayImage(
					info.get(0).getImg(),
					iv_one,
					ImageLoaderUtil.getDisplayImageOptions(true, 0));
			tv_one_title.setText(info.get(0).getTitle());
			tv_one_hint.setText(info.get(0).getSource());
		}
		if (info.size() >= 2) {
			/** 下载图片 **/
			ImageLoader.getInstance().displayImage(
					info.get(1).getImg(),
					iv_two,
					ImageLoaderUtil.getDisplayImageOptions(true, 0));
			tv_two_title.setText(info.get(1).getTitle());
			tv_two_hint.setText(info.get(1).getSource());
		}
		if (info.size() >= 3) {
			/** 下载图片 **/
			ImageLoader.getInstance().displayImage(
					info.get(2).getImg(),
					iv_there,
					ImageLoaderUtil.getDisplayImageOptions(true, 0));
			tv_there_title.setText(info.get(2).getTitle());
			tv_there_hint.setText(info.get(2).getSource());
		}
		// Listeners are attached here, not in init, so no slot click can reach onClick before
		// itemInfo is set.
		ll_item_title.setOnClickListener(this);
		tv_item_more.setOnClickListener(this);
		ll_one.setOnClickListener(this);
		ll_two.setOnClickListener(this);
		ll_there.setOnClickListener(this);
	}

	/**
	 * inflate with a root attaches the layout to ll_item_room and returns that container. All
	 * lookups below therefore search the container, not this LinearLayout.
	 */
	public void init(LinearLayout ll_item_room) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.ls_main_item, ll_item_room);
		tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
		tv_item_hint = (TextView) view.findViewById(R.id.tv_item_hint);
		tv_item_more = (TextView) view.findViewById(R.id.tv_item_more);
		iv_one = (ImageView) view.findViewById(com.tv.galsalia.R.id.iv_one);
		iv_two = (ImageView) view.findViewById(com.tv.galsalia.R.id.iv_two);
		iv_there = (ImageView) view.findViewById(R.id.iv_there);
		ll_one = view.findViewById(R.id.ll_one);
		ll_two = view.findViewById(R.id.ll_two);
		ll_there = view.findViewById(R.id.ll_there);
		tv_one_title = (TextView) view.findViewById(R.id.tv_one_title);
		tv_one_hint = (TextView) view.findViewById(R.id.tv_one_hint);
		tv_two_title = (TextView) view.findViewById(R.id.tv_two_title);
		tv_two_hint = (TextView) view.findViewById(R.id.tv_two_hint);
		tv_there_title = (TextView) view.findViewById(R.id.tv_there_title);
		tv_there_hint = (TextView) view.findViewById(R.id.tv_there_hint);
		ll_item_title = view.findViewById(R.id.ll_item_title);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Header tap: the dialog's callback gives a program id and an area id, and
		// refreshItemFromUrl reloads the three slots for them.
		if (id == R.id.ll_item_title) {
			videoPlateItemDialogFragment f = new videoPlateItemDialogFragment();
			f.show(fm, "videoPlateItemDialogFragment",
					new videoPlateItemDialogFragment.CallBack() {

						@Override
						public void getId(String pid, String aid) {
							SDLog.e("programId:" + pid + "-|-areaId:" + aid);
							refreshItemFromUrl(pid, aid);
						}
					});
		}
		// Opens the full-list screen through SDActivity, which receives the fragment class name
		// and a bundle with "type" set to "0".
		if (id == R.id.tv_item_more) {
			Bundle b = new Bundle();
			b.putString("type", "0");
			SDActivity.startActivity(getContext(), b,
					videoPlateMoreFragment.class.getName());
		}
		// Each size check makes sure a slot opens a video only if setData actually supplied one
		// for it.
		if (id == R.id.ll_one && itemInfo.size() >= 1) {
			startActivity(itemInfo.get(0));
		}
		if (id == R.id.ll_two && itemInfo.size() >= 2) {
			startActivity(itemInfo.get(1));
		}
		if (id == R.id.ll_there && itemInfo.size() >= 3) {
			startActivity(itemInfo.get(2));
		}
	}

	/**
	 * Copies the id, play URL and share fields into a VideoList and starts PlayVideoActivity as a
	 * non-live video.
	 */
	private void startActivity(VideoPlateModel videoPlateModel) {
		Bundle bundle = new Bundle();
		VideoList video = new VideoList();
		video.setVid(videoPlateModel.getId());
		video.setVurl(videoPlateModel.getA_url());
		video.setShare_title(videoPlateModel.getShare_title());
		video.setShare_url(videoPlateModel.getShare_url());
		bundle.putSerializable("video", video);
		bundle.putBoolean("isLive", false);
		Intent i = new Intent(getContext(), PlayVideoActivity.class);
		i.putExtras(bundle);
		getContext().startActivity(i);
	}

	/***
	 * 刷新数据
	 * 
	 * @param programId
	 * @param areaId
	 */
	private void refreshItemFromUrl(String programId, String areaId) {
		TVLsApi.getInstance(getContext()).getRecommendedVideos(programId,
				areaId, childFragment, new TVHttpResponseHandler() {

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							// The response must have a "data" field that parses as a JSON object
							// holding the "video_plate" array. Any parse or Gson error is only
							// printed, and the slots keep their current content.
							JSONObject jsonObj = new JSONObject(responseString);
							String jdata = jsonObj.getString("data");
							ArrayList<VideoPlateModel> mVideoPlateModel = (ArrayList<VideoPlateModel>) GsonUtil.fromJson(
									new JSONObject(jdata).getJSONArray(
											"video_plate").toString(),
									new TypeToken<ArrayList<VideoPlateModel>>() {
									}.getType());
							videoPlateItem.this.setData(mVideoPlateModel);
						} catch (SDException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] header, String resp, Throwable e) {
						// On failure the block is left unchanged, and a short toast shows the
						// data-error string joined with the exception message.
						String msg = videoPlateItem.this.getContext().getString(R.string.get_data_err);
						Toast.makeText(videoPlateItem.this.getContext(),
								StringUtil.addErrMsg(msg, e.getMessage()),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
