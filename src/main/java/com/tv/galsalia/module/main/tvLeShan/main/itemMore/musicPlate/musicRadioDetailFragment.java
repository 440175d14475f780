/*
 * Shows one music radio album and drives its playback through the player controls inherited from
 * playViewBasicFragment. getData fills a MusicDetailModel either from matching downloads in the
 * local music database or from the music_radio_detail request, and refreshViewFromData then paints
 * the cover, titles and current track. Button clicks and event-bus events pick a position in the
 * model's music list, pass that track to sendBroadcastToService, and store per-media play flags in
 * ShareData. The static mIndex and tempIndex keep the chosen track position across instances.
 * flyList collects the scrolling comment sprites, which come from getCommentList and from
 * successful uploadComment calls.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.CompoundButton;

import de.greenrobot.event.EventBus;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.DownLoadMusicDB;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.MidelPlayEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.eventBus.playNextUrlEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.eventBus.playViewBasicEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.mediaTimeAxisFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlateMoreModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.playViewBasicFragment;
import com.tv.galsalia.module.main.tvLeShan.main.service.MediaUtil;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownLoadMusicUtils;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.module.newsinfo.views.CommentDialogFragment;
import com.tv.galsalia.module.newsinfo.views.flyview.TextSprite;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.view.LoginDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class musicRadioDetailFragment extends playViewBasicFragment {

	/**
	 * Starts as an empty model rather than null, so handlers can read it before getData's request
	 * returns; they guard on getMusic_list being null or empty.
	 */
	private MusicDetailModel mMusicDetailModel = new MusicDetailModel();
	/**
	 * Replaced in getData by the "mMusicPlateMoreModel" argument, which may be null.
	 */
	private MusicPlateMoreModel mMusicPlateMoreModel = new MusicPlateMoreModel();
	/**
	 * Position in the album's music list of the track that is played, commented on and shown.
	 * Because it is static, every instance of this fragment shares it and it keeps its value after
	 * the screen closes.
	 */
	static int mIndex = 0;
	/**
	 * Last position picked in the play-list dialog; cb_playtree reopens the dialog at this
	 * position while the radio is flagged as playing.
	 */
	private static int tempIndex = 0;
	/**
	 * Kept so that a successful upload can dismiss the open comment dialog.
	 */
	private CommentDialogFragment comment_dialog;
	/**
	 * Sprites fed to news_info_fly. Fetched and uploaded comments are appended to it; it is
	 * cleared only when a track is picked from the play list.
	 */
	ArrayList<TextSprite> flyList = new ArrayList<TextSprite>();

	@Override
	protected String getUmengName() {
		return "";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered again on every resume. Checking the box fetches the current track's comments,
		// which are appended to flyList on each check, and shows the flying view unpaused;
		// unchecking hides and pauses it.
		cb_fly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					getCommentList();
					news_info_fly.setVisibility(View.VISIBLE);
					news_info_fly.setPause(false);
				} else {
					news_info_fly.setVisibility(View.GONE);
					news_info_fly.setPause(true);
				}
			}
		});
	}

	@Override
	protected void getData() {
		String user_down = getArguments().getString("user_down");
		// Two sources: when the "user_down" argument equals "user_down", the album is built from
		// downloaded tracks; otherwise it is requested from the server.
		if (StringUtil.isNotEmpty(user_down) && user_down.equals("user_down")) {
			List<DownLoadMusicDB> tempList = DownLoadMusicUtils.getInstance(getContext()).searchMusicDB();
			if (tempList != null && !tempList.isEmpty()) {
				ArrayList<MusicDetailListModel> list = new ArrayList<MusicDetailListModel>();
				for (DownLoadMusicDB downLoadMusicDB : tempList) {
					SDLog.e("PID:" + getArguments().getString("pid") + "TYPE:" + getArguments().getString("type") + "mid:"
							+ getArguments().getString("mid"));
					// A download is kept only when its s_id, type and m_id equal the "pid", "type"
					// and "mid" arguments. refreshViewFromData runs once for each match, each time
					// with the list built so far.
					if (downLoadMusicDB.getS_id().equals(getArguments().getString("pid")) && downLoadMusicDB.getType().equals(getArguments().getString("type")) && downLoadMusicDB.getM_id().equals(getArguments().getString("mid"))) {
						mMusicDetailModel.setId(downLoadMusicDB.getS_id());
						mMusicDetailModel.setCollect(false);
						MusicDetailListModel m = new MusicDetailListModel(downLoadMusicDB.getId(), downLoadMusicDB.getS_id(), downLoadMusicDB.getM_id(), downLoadMusicDB.getCurrentSize(), downLoadMusicDB.getDownloadState(), downLoadMusicDB.getHost_name(), downLoadMusicDB.getMusic_url(), downLoadMusicDB.getName(), downLoadMusicDB.getTime(), downLoadMusicDB.getTotalSize(), downLoadMusicDB.getType(), downLoadMusicDB.getIsDown(), downLoadMusicDB.getIsPlay());
						list.add(m);
						mMusicDetailModel.setMusic_list(list);
						if (mMusicDetailModel != null) {
							refreshViewFromData(mMusicDetailModel);
						}
					}
				}

				// Returns whenever the database has any downloads, even if none matched, so the
				// server request is skipped; it is reached only when the query gives null or an
				// empty list.
				return;

			}
		}

		final ShareData sd = new ShareData(getContext());
		String id = "";
		String title = "";
		// Order of precedence: the "id" and "title" arguments win when both are non-empty, then
		// the plate model argument, then the values ShareData saved last time.
		mMusicPlateMoreModel = (MusicPlateMoreModel) getArguments().getSerializable("mMusicPlateMoreModel");
		if (mMusicPlateMoreModel != null) {
			id = mMusicPlateMoreModel.getId();
			title = mMusicPlateMoreModel.getName();
		} else {
			id = sd.getMusicRadioId();
			title = sd.getMusicRadioTitle();
		}
		String mid = getArguments().getString("id");
		String mTitle = getArguments().getString("title");
		if (StringUtil.isNotEmpty(mid)&&StringUtil.isNotEmpty(mTitle)) {
			id=mid;
			title = mTitle;
		}
		// changePlayState, the event filter and onClick read the radio id back through
		// getMusicRadioId, so it must be saved before any of them run.
		sd.saveMusicRadioId(id);
		sd.saveMusicRadioTitle(title);
		getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
		getHeadView().getTitleTextView().setText(title);
		TVLsApi.getInstance(getContext()).music_radio_detail("1", id, getChildFragment(), new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					// The reply's "data" field becomes a whole new model. On a parse error the
					// exception is printed and the previous model stays.
					mMusicDetailModel = GsonUtil.fromJson(new JSONObject(responseString).getString("data"), new TypeToken<MusicDetailModel>() {
					}.getType());
					refreshViewFromData(mMusicDetailModel);
				} catch (SDException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}

		});

	}

	@Override
	protected void changePlayState() {
		ShareData sd = new ShareData(getContext());
		// Icon and label follow the play flag that ShareData holds for the saved radio id, not the
		// local mIndex.
		if (sd.getMusicRadioPlay(sd.getMusicRadioId())) {
			iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_stop_btn);
			tv_isplay.setText("正在播放");
		} else {
			iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_play_btn);
			tv_isplay.setText("暂停");
		}
	}

	/**
	 * A progress event goes through only when its id, progress and max are non-empty, its media
	 * type is 2 and its id equals the saved radio id. It is then handed to the
	 * changePlayState(event) overload.
	 */
	public void onEventMainThread(playViewBasicEventBus event) {
		if (event == null)
			return;
		if (!StringUtil.isNotEmpty(event.getId()))
			return;
		if (event.getMediaType() != 2)
			return;

		if (!StringUtil.isNotEmpty(event.getProgress()))
			return;
		if (!StringUtil.isNotEmpty(event.getProgressMax()))
			return;

		ShareData sd = new ShareData(getContext());
		String id = sd.getMusicRadioId();
		if (!id.equals(event.getId()))
			return;
		changePlayState(event);
	}

	/**
	 * 后台通知播放下一首
	 * 
	 * @param event
	 */
	public void onEventMainThread(playNextUrlEventBus event) {
		SDLog.e("onEventMainThread:" + event.toString());
		if (event == null || event.getMediaType() != 2)
			return;
		if (mMusicDetailModel.getMusic_list() == null || mMusicDetailModel.getMusic_list().isEmpty())
			return;
		ShareData sd = new ShareData(getContext());
		ArrayList<MusicDetailListModel> mMusicList = mMusicDetailModel.getMusic_list();
		// Sequential mode finds the track whose url equals ShareData's media url and steps one
		// past it; the last match wins. Example: with 3 tracks and index 2 playing, mIndex becomes
		// 3 and then wraps to 0. With no match, mIndex keeps its previous value, or becomes 0 if
		// that value is out of range.
		if (MediaUtil.is_sequential_play) {
			for (int i = 0; i < mMusicList.size(); i++) {
				if (mMusicList.get(i).getMusic_url().equals(sd.getMediaUrl())) {
					mIndex = i + 1;
				}
			}
			if (mIndex >= mMusicList.size()) {
				mIndex = 0;
			}
			SDLog.e("下一曲:" + mMusicList.get(mIndex).getId());
		} else {
			// Shuffle mode draws uniformly from 0 to size minus 1, so it may pick the track that
			// is already playing.
			Random rand = new Random();
			mIndex = rand.nextInt(mMusicList.size());
			SDLog.e("随机一曲:" + mMusicList.get(mIndex).getId());
		}

		// Unlike the next button, this path leaves the ShareData play flags unchanged.
		sendBroadcastToService(295, mMusicList.get(mIndex).getMusic_url(), true, 2, sd.getMusicRadioId(), mMusicList.get(mIndex));

	}

	private void refreshViewFromData(MusicDetailModel mMusicDetailModel) {
		// mIndex and tempIndex are shared by every album of this kind: keep them inside this one
		if (mMusicDetailModel.getMusic_list() != null && Math.max(mIndex, tempIndex) >= mMusicDetailModel.getMusic_list().size()) mIndex = tempIndex = 0;
		// Cancels any pending load on iv_pic so that an image from an earlier call cannot replace
		// this album's cover.
		ImageLoader.getInstance().cancelDisplayTask(iv_pic);
		ImageLoader.getInstance().displayImage(mMusicDetailModel.getImg(), iv_pic, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		cb_collect.setChecked(mMusicDetailModel.getCollect());
		tv_isplay.setText("等待播放");
		tv_nowtime.setText("当前 0:00");
		try {
			// Duration and program name come from the track at mIndex. getTime is parsed as an
			// integer; a non-numeric value throws before either text is set, so both keep their
			// old text.
			if (mMusicDetailModel.getMusic_list() != null && !mMusicDetailModel.getMusic_list().isEmpty() && mMusicDetailModel.getMusic_list().size() > mIndex) {
				updateTextViewWithTimeFormat(tv_totaltime, "时长", Integer.valueOf(mMusicDetailModel.getMusic_list().get(mIndex).getTime()));
				tv_programname.setText(mMusicDetailModel.getMusic_list().get(mIndex).getName());
			}
		} catch (NumberFormatException e) {

		}

		// Title and info are overwritten only when non-empty; otherwise the previous text stays.
		if (StringUtil.isNotEmpty(mMusicDetailModel.getName())) {
			tv_titlename.setText(mMusicDetailModel.getName());
		}

		if (StringUtil.isNotEmpty(mMusicDetailModel.getInfo())) {
			tv_fmname.setText(mMusicDetailModel.getInfo());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		final ShareData sd = new ShareData(getContext());
		// While the album has no tracks, every button, including timer and comment, only shows
		// this toast.
		if (mMusicDetailModel.getMusic_list() == null || mMusicDetailModel.getMusic_list().isEmpty()) {
			showToast("当前专辑还没有节目!");
		} else {
			if (id == R.id.iv_play) {
				if (!sd.getMusicRadioPlay(sd.getMusicRadioId())) {// 原本是false
																	// 表示暂停
																	// 单击 按钮
																	// 要播放
																	// 状态改变为true
					if (mMusicDetailModel != null) {
						// Starts the track at mIndex.
						if (mMusicDetailModel.getMusic_list() != null && mMusicDetailModel.getMusic_list().size() >= 1) {
							sendBroadcastToService(291, mMusicDetailModel.getMusic_list().get(mIndex).getMusic_url(), true, 2, sd.getMusicRadioId(), mMusicDetailModel.getMusic_list().get(mIndex));
						}
					}
					// Flags this radio as playing and the fiction, FM and joke players as not
					// playing, then tells listeners through MidelPlayEventBus.
					sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), true, false);
					sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), false, true);
					sd.saveMusicFMIsPlay(sd.getMusicFmId(), false, true);
					sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), false, true);
					EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_MUSIC_V, sd.getMusicRadioId(), sd.getMusicRadioTitle(), true));
				} else {
					// Pause branch: sends the current track's url with false and clears this
					// radio's play flag.
					String url = "";
					if (mMusicDetailModel == null) {
						url = sd.getMediaUrl();
					} else {
						url = mMusicDetailModel.getMusic_list().get(mIndex).getMusic_url();
					}
					sendBroadcastToService(292, url, false, 2, sd.getMusicRadioId(), mMusicDetailModel.getMusic_list().get(mIndex));
					sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), false, false);
					EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_MUSIC_V, sd.getMusicRadioId(), sd.getMusicRadioTitle(), false));
				}
				// Refreshes the icon and label from the flag that was just saved.
				changePlayState();
			}
			if (id == R.id.iv_last) {
				ArrayList<MusicDetailListModel> mMusicList = mMusicDetailModel.getMusic_list();
				// Previous track defaults to the last index, then becomes the one before the track
				// matching the media url. Example: with 4 tracks and index 0 playing, i - 1 = -1
				// wraps to 3; with no match it also stays at 3.
				mIndex = mMusicList.size() - 1;
				for (int i = 0; i < mMusicList.size(); i++) {
					if (mMusicList.get(i).getMusic_url().equals(sd.getMediaUrl())) {
						mIndex = i - 1;
					}
				}
				if (mIndex < 0) {
					mIndex = mMusicList.size() - 1;
				}
				SDLog.e("上一曲:" + mMusicList.get(mIndex).getId());
				sendBroadcastToService(294, mMusicList.get(mIndex).getMusic_url(), true, 2, sd.getMusicRadioId(), mMusicList.get(mIndex));
				sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), true, false);
				sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), false, true);
				sd.saveMusicFMIsPlay(sd.getMusicFmId(), false, true);
				sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), false, true);
				EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_MUSIC_V, sd.getMusicRadioId(), sd.getMusicRadioTitle(), true));
			}
			if (id == R.id.iv_next) {
				// Next track defaults to 0, so when no url matches, the first track plays; a match
				// at the last index also wraps to 0.
				mIndex = 0;
				ArrayList<MusicDetailListModel> mMusicList = mMusicDetailModel.getMusic_list();
				for (int i = 0; i < mMusicList.size(); i++) {
					if (mMusicList.get(i).getMusic_url().equals(sd.getMediaUrl())) {
						mIndex = i + 1;
					}
				}
				if (mIndex >= mMusicList.size()) {
					mIndex = 0;
				}
				SDLog.e("下一曲:" + mMusicList.get(mIndex).getId());
				sendBroadcastToService(295, mMusicList.get(mIndex).getMusic_url(), true, 2, sd.getMusicRadioId(), mMusicList.get(mIndex));
				// Same flag updates and event as starting playback with the play button.
				sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), true, false);
				sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), false, true);
				sd.saveMusicFMIsPlay(sd.getMusicFmId(), false, true);
				sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), false, true);
				EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_MUSIC_V, sd.getMusicRadioId(), sd.getMusicRadioTitle(), true));
			}
			if (id == R.id.cb_collect) {
				String fav;
				// Sends "2" when the album is already collected and "1" otherwise. The final box
				// state comes from the server's reply in collect.
				if (mMusicDetailModel.getCollect()) {
					fav = "2";
				} else {
					fav = "1";
				}
				SpannableString message = new SpannableString("请登录后进行收藏!");
				// The box shows the album's state until the reply sets it (a tap has ticked it).
				cb_collect.setChecked(mMusicDetailModel.getCollect());
				// checkNoLoginShow returning true means nothing is sent.
				if (!new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), message, null, null)) {
					collect(new ShareData(getContext()).getMusicRadioId(), fav);
				}
			}
			if (id == R.id.cb_down) {
				// Opens MusicProgramSelectionFragment in an SDActivity with the whole track list
				// and the "pid" argument.
				if (mMusicDetailModel != null && mMusicDetailModel.getMusic_list() != null && !mMusicDetailModel.getMusic_list().isEmpty()) {
					ArrayList<MusicDetailListModel> mMusicList = mMusicDetailModel.getMusic_list();
					Bundle b = new Bundle();
					b.putSerializable("MusicDetailListModel", mMusicList);
					b.putString("pid", getArguments().getString("pid"));
					SDActivity.startActivity(getContext(), b, MusicProgramSelectionFragment.class.getName());
				}

			}
			if (id == R.id.cb_timeoff) {
				new mediaTimeAxisFragment().show(getFragmentManager(), "musicRadio", 2);
			}
			if (id == R.id.cb_playtree) {
				// The dialog starts at 0 when the radio is not flagged as playing, otherwise at
				// tempIndex. tempIndex is the last list pick, which may differ from where the next
				// or previous buttons moved mIndex.
				if (!sd.getMusicRadioPlay(sd.getMusicRadioId())) {
					mIndex = 0;
				} else {
					mIndex = tempIndex;
				}
				SDLog.e("index:" + mIndex);
				new musicPlayListFragmentDialog().show(getChildFragmentManager(), "musicPlayListFragmentDialog", mMusicDetailModel, getArguments().getString("pid"), mIndex, getHeadView().getTitleTextView().getText().toString(), new musicPlayListFragmentDialog.callBack() {

					@Override
					public void onItemClick(int index) {
						// Picking an item only moves both indexes and resets the comment view;
						// playback is not started here. The view is cleared, stopped and
						// re-initialised empty, takes its visibility from cb_fly, and then loads
						// the new track's comments.
						mIndex = index;
						tempIndex = index;
						flyList.clear();
						news_info_fly.dataChange(flyList);
						news_info_fly.stop();
						news_info_fly.setDrawingCacheEnabled(false);
						news_info_fly.init(getActivity(), new ArrayList<TextSprite>(), 60, 4);
						if (cb_fly.isChecked()) {
							news_info_fly.setVisibility(View.VISIBLE);
							news_info_fly.setPause(false);
						} else {
							news_info_fly.setVisibility(View.GONE);
							news_info_fly.setPause(true);
						}

						getCommentList();

					}
				});
			}
			if (id == R.id.iv_comment) {
				if (!new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(getString(R.string.dialog_login_text_no_login_comment)), null, null)) {
					// Login is checked when the dialog opens and again when the text is sent.
					comment_dialog = CommentDialogFragment.show(getFragmentManager(), new CommentDialogFragment.CommentCallback() {

						@Override
						public void comment(final String text) {
							if (!new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(getString(R.string.dialog_login_text_no_login_comment)), null, null)) {
								uploadComment(text);
							}
						}
					}, "comment");// 评论框
				}
			}
		}

	}

	private void uploadComment(final String text) {
		String id = "";
		// The comment is attached to the track at mIndex; when the list is empty or the index is
		// out of range, an empty id is sent.
		if (mMusicDetailModel.getMusic_list() != null && !mMusicDetailModel.getMusic_list().isEmpty() && mMusicDetailModel.getMusic_list().size() > mIndex) {
			id = mMusicDetailModel.getMusic_list().get(mIndex).getId();
		}
		TVLsApi.getInstance(getContext()).music_radio_do_comment("1", id, text, getChildFragment(), new TVHttpResponseHandler() {

			@Override
			public void onStart() {
				showLoadding(getString(R.string.upload_loadding), false, false, null);
			}

			@Override
			public void onFinish() {
				dismissLoadding();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				// The dialog closes on any decrypted reply, before the result is checked.
				if (comment_dialog != null) {
					comment_dialog.dismissAllowingStateLoss();
				}
				String msg = ParseUtil.parseErrMsg(responseString, "");
				// On success, the user's avatar and text are appended locally without fetching the
				// list again. The reply's message is shown whenever it is non-empty, whatever the
				// result.
				if (ParseUtil.checkResult(responseString)) {
					String mImg = new UserDataUtils(getContext()).getUserImage();
					TextSprite mSprite = new TextSprite(mImg, text);
					flyList.add(mSprite);
					news_info_fly.dataChange(flyList);
				}
				if (StringUtil.isNotEmpty(msg))
					showToast(msg);
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(getString(R.string.upload_err));
			}
		});
	}

	private void getCommentList() {
		String id = "";
		// Uses the same rule for choosing the track id as uploadComment.
		if (mMusicDetailModel.getMusic_list() != null && !mMusicDetailModel.getMusic_list().isEmpty() && mMusicDetailModel.getMusic_list().size() > mIndex) {
			id = mMusicDetailModel.getMusic_list().get(mIndex).getId();
		}
		TVLsApi.getInstance(getContext()).music_radio_comment_list("1", id, getChildFragment(), new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject object = new JSONObject(responseString);
					JSONArray array = object.getJSONArray("data");
					// Appends each entry's head_img and msg. A missing field throws and stops the
					// loop before dataChange, but the entries already added stay in flyList.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						TextSprite mSprite = new TextSprite(obj.getString("head_img"), obj.getString("msg"));
						flyList.add(mSprite);
					}
					news_info_fly.dataChange(flyList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	private void collect(String musicRadioId, String fav) {
		TVLsApi.getInstance(getContext()).music_radio_fav("1", musicRadioId, fav, getChildFragment(), new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				// The box is ticked only when the reply's message equals this exact text; any
				// other message unticks it. The model's collect flag is then copied from the box,
				// so the next click picks fav from it.
				if (ParseUtil.parseErrMsg(responseString, "").equals("收藏成功")) {
					cb_collect.setChecked(true);
				} else {
					cb_collect.setChecked(false);
				}
				mMusicDetailModel.setCollect(cb_collect.isChecked());

				showToast(ParseUtil.parseErrMsg(responseString, ""));
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}

			@Override
			public void onStart() {
				showLoadding(R.string.getdata_loadding, false, false, null);
			}

			@Override
			public void onFinish() {
				dismissLoaddingDelayed(200);
			}
		});
	}
}
