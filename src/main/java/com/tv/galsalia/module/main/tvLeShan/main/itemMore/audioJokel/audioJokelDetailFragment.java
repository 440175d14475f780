/*
 * Shows the detail page of one audio-joke album (media type 3): it works out which album to show,
 * loads its track list from the server, fills the player views and sends play, pause, previous and
 * next requests to the playback service as broadcasts. The album id, title and per-album play
 * flags live in ShareData, and the track the service is playing is found by matching each track
 * URL against the stored media URL. The static mIndex selects the current track for every action,
 * while tempIndex remembers the last pick from the play list dialog. Event-bus handlers keep the
 * play button in step with progress events and choose the next track when the service asks.
 * Comments on the current track are loaded into flyList and fed to the flying-comment view
 * news_info_fly.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioJokel;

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
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.module.newsinfo.views.CommentDialogFragment;
import com.tv.galsalia.module.newsinfo.views.flyview.TextSprite;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.view.LoginDialog;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

/**
 * 音频段子
 */
public class audioJokelDetailFragment extends playViewBasicFragment {

	// 播放URL列表下标
	static int mIndex = 0;
	/**
	 * Last index picked in the play list dialog; being static, it outlives this fragment instance
	 * and is restored into mIndex when the list is opened while this album is flagged as playing.
	 */
	private static int tempIndex = 0;
	/**
	 * Kept so a successful comment upload can dismiss the dialog the text came from; stays null
	 * until the comment button passes the login check.
	 */
	private CommentDialogFragment comment_dialog;
	/**
	 * Starts as a new model rather than null so onClick can read its list before the detail
	 * request returns; the parsed reply replaces it whole.
	 */
	private MusicDetailModel mMusicDetailModel = new MusicDetailModel();
	/**
	 * Overwritten in getData from the fragment arguments, where it becomes null if no model was
	 * passed.
	 */
	private MusicPlateMoreModel mMusicPlateMoreModel = new MusicPlateMoreModel();
	/**
	 * Sprites for the flying-comment view; getCommentList and uploadComment append to it, and
	 * onItemClick empties it before loading another track's comments.
	 */
	ArrayList<TextSprite> flyList = new ArrayList<TextSprite>();

	@Override
	protected String getUmengName() {
		return "";
	}

	/**
	 * Picks the album and fetches its detail. The id and title come from the passed
	 * MusicPlateMoreModel, else from the last album saved in ShareData, and are replaced by the
	 * plain "id" and "title" arguments when both are non-empty. The chosen pair is saved back so
	 * later visits and the play flags refer to the same album.
	 */
	@Override
	protected void getData() {
		ShareData sd = new ShareData(getContext());
		mMusicPlateMoreModel = (MusicPlateMoreModel) getArguments()
				.getSerializable("mMusicPlateMoreModel");
		String id = "";
		String title = "";
		if (mMusicPlateMoreModel != null) {
			id = mMusicPlateMoreModel.getId();
			title = mMusicPlateMoreModel.getName();
		} else {
			id = sd.getAudioJokelId();
			title = sd.getAudioJokelTitle();
		}

		String mid = getArguments().getString("id");
		String mTitle = getArguments().getString("title");
		// Both must be non-empty: an id passed without a title leaves the earlier pair in place.
		if (StringUtil.isNotEmpty(mid) && StringUtil.isNotEmpty(mTitle)) {
			id = mid;
			title = mTitle;
		}

		sd.saveAudioJokelId(id);
		sd.saveAudioJokelTitle(title);
		getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
		getHeadView().getTitleTextView().setText(title);
		// Type "2" is the same value the comment, favourite and comment-list calls send for this
		// album.
		TVLsApi.getInstance(getContext()).music_radio_detail(
				"2", id, getChildFragment(),
				new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							JSONObject result = new JSONObject(responseString);
							// Only the "data" member is parsed; if it is missing, the
							// JSONException is printed and the previous model and views stay as
							// they were.
							mMusicDetailModel = (MusicDetailModel) GsonUtil
									.fromJson(
											result.getString("data"),
											new TypeToken<MusicDetailModel>() {
											}.getType());
							refreshViewFromData(mMusicDetailModel);
						} catch (SDException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						showToast(StringUtil.addErrMsg(
								getString(R.string.get_data_err),
								throwable.getMessage()));
					}
				});
	}

	/**
	 * Sets the button image and label from the stored play flag of the current album, not from the
	 * service; onClick calls it right after saving that flag.
	 */
	@Override
	protected void changePlayState() {
		ShareData sd = new ShareData(getContext());
		if (sd.getAudioJokelPlay(sd.getAudioJokelId())) {
			iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_stop_btn);
			tv_isplay.setText("正在播放");
		} else {
			iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_play_btn);
			tv_isplay.setText("暂停");
		}
	}

	// mediaType=3 音频段子
	public void onEventMainThread(playViewBasicEventBus event) {
		// Drops events of other media types or with an empty id, progress or maximum, then passes
		// only those for the album on screen to the overload that takes the event.
		if (event == null || !StringUtil.isNotEmpty(event.getId())
				|| event.getMediaType() != 3
				|| !StringUtil.isNotEmpty(event.getProgress())
				|| !StringUtil.isNotEmpty(event.getProgressMax()))
			return;
		if (new ShareData(getContext()).getAudioJokelId().equals(event.getId()))
			changePlayState(event);
	}

	// 自动播放
	public void onEventMainThread(playNextUrlEventBus event) {
		// Runs when the service asks for the next track of type 3. Sequential mode moves one past
		// the track whose URL matches the stored media URL and wraps to 0; if nothing matches,
		// mIndex stays 0. With 3 tracks and the third playing, i = 2 gives 3, which wraps to 0.
		SDLog.e("onEventMainThread:" + event.getMediaType());
		if (event != null && event.getMediaType() == 3) {
			// 更换歌曲-------------
			// 获取上下一首数据
			ShareData sd = new ShareData(getContext());
			if (mMusicDetailModel == null || mMusicDetailModel.getMusic_list() == null || mMusicDetailModel.getMusic_list().isEmpty()) return;
			ArrayList<MusicDetailListModel> mMusicList = mMusicDetailModel
					.getMusic_list();
			mIndex = 0;
			if (MediaUtil.is_sequential_play) {
				// 下一首
				for (int i = 0; i < mMusicList.size(); i++) {
					// The loop does not stop at a match, so if a URL appears twice the later
					// position wins.
					if (mMusicList.get(i).getMusic_url()
							.equals(sd.getMediaUrl())) {
						mIndex = i + 1;
					}
				}
				if (mIndex >= mMusicList.size())
					mIndex = 0;
				SDLog.e("下一曲:" + mMusicList.get(mIndex).getId());
			} else {
				// 随机
				Random rand = new Random();
				// The bound is the list size, so the index is always valid, and the current track
				// may be picked again.
				mIndex = rand.nextInt(mMusicList.size());
				SDLog.e("随机一曲:" + mMusicList.get(mIndex).getId());
			}

			// Sends the same code as the next button, but unlike onClick leaves the ShareData play
			// flags unchanged.
			sendBroadcastToService(295, mMusicList
					.get(mIndex).getMusic_url(), true,
					3, sd.getAudioJokelId(),
					mMusicList.get(mIndex));

		}
	}

	/**
	 * Fills the player views from the fetched album and resets the labels to a waiting state; only
	 * the track at mIndex supplies the duration and programme name.
	 */
	private void refreshViewFromData(MusicDetailModel mMusicDetailModel) {
		// mIndex and tempIndex are shared by every album of this kind: keep them inside this one
		if (mMusicDetailModel.getMusic_list() != null && Math.max(mIndex, tempIndex) >= mMusicDetailModel.getMusic_list().size()) mIndex = tempIndex = 0;
		ImageLoader.getInstance().cancelDisplayTask(iv_pic);// 取消之前加载图片的线程!
		ImageLoader.getInstance().displayImage(
				mMusicDetailModel.getImg(),
				iv_pic,
				ImageLoaderUtil.getDisplayImageOptions(true,
						R.drawable.def_img));
		cb_collect.setChecked(mMusicDetailModel.getCollect());
		tv_isplay.setText("等待播放");
		tv_nowtime.setText("当前 0:00");
		try {
			if (mMusicDetailModel.getMusic_list() != null
					&& !mMusicDetailModel.getMusic_list().isEmpty()) {
				// getTime is parsed as an integer; a non-numeric value throws
				// NumberFormatException, which also skips the programme name because it is set
				// afterwards.
				updateTextViewWithTimeFormat(tv_totaltime, "时长", Integer
						.valueOf(mMusicDetailModel.getMusic_list()
								.get(mIndex).getTime()));
				tv_programname.setText(mMusicDetailModel.getMusic_list()
						.get(mIndex).getName());
			}
		} catch (NumberFormatException e) {
		}
		tv_titlename.setText(mMusicDetailModel.getName());
		tv_fmname.setText(mMusicDetailModel.getInfo());
	}

	/**
	 * Every button needs a non-empty track list first; with none, even the collect, comment and
	 * timer buttons only show the toast.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		ShareData sd = new ShareData(getContext());

		if (mMusicDetailModel.getMusic_list() == null
				|| mMusicDetailModel.getMusic_list().isEmpty()) {
			showToast("当前专辑还没有节目!");
			return;
		}

		// 播放/暂停
		if (id == R.id.iv_play) {
			// 音频段子播放
			if (!sd.getAudioJokelPlay(sd.getAudioJokelId())) {
				if (mMusicDetailModel != null
						&& mMusicDetailModel.getMusic_list() != null
						&& mMusicDetailModel.getMusic_list().size() >= 1)
					sendBroadcastToService(
							291,
							mMusicDetailModel.getMusic_list().get(mIndex)
									.getMusic_url(), true,
							3,
							sd.getAudioJokelId(), mMusicDetailModel
									.getMusic_list().get(mIndex));
				// Flags this album as playing and the fiction, FM and radio albums as not playing,
				// so only one source is marked at a time.
				sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), true, false);
				sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), false, true);
				sd.saveMusicFMIsPlay(sd.getMusicFmId(), false, true);
				sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), false, true);
				// Posts the new state on the default EventBus so subscribers to MidelPlayEventBus
				// can show which album is playing.
				EventBus.getDefault().post(
						new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_AUDIO_J,
								sd.getAudioJokelId(), sd.getAudioJokelTitle(), true));
			}
			// 音频段子暂停播放
			else {
				// 发送暂停广播
				String url = "";
				if (mMusicDetailModel == null)
					url = sd.getMediaUrl();
				else {
					url = mMusicDetailModel.getMusic_list().get(mIndex)
							.getMusic_url();
				}
				sendBroadcastToService(292, url, false,
						3, sd.getAudioJokelId(), mMusicDetailModel
								.getMusic_list().get(mIndex));
				// Pausing clears only this album's flag; the flags of the other sources are left
				// as they are.
				sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), false, false);
				EventBus.getDefault().post(
						new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_AUDIO_J,
								sd.getAudioJokelId(), sd.getAudioJokelTitle(), false));
			}
			// Refreshes the button from the flag just saved instead of waiting for a progress
			// event.
			changePlayState();

		}
		// 上一首
		else if (id == R.id.iv_last) {
			// 更换歌曲-------------
			// 获取上下一首数据
			ArrayList<MusicDetailListModel> mMusicList = mMusicDetailModel
					.getMusic_list();
			// Defaults to the last track, so when no URL matches, the previous button plays the
			// end of the list.
			mIndex = mMusicList.size() - 1;

			for (int i = 0; i < mMusicList.size(); i++) {
				if (mMusicList.get(i).getMusic_url().equals(sd.getMediaUrl())) {
					mIndex = i - 1;
				}
			}
			// A match on the first track gives -1, which wraps: with 4 tracks and track 0 playing,
			// mIndex becomes 3.
			if (mIndex < 0)
				mIndex = mMusicList.size() - 1;
			SDLog.e("上一曲:" + mMusicList.get(mIndex).getId());
			sendBroadcastToService(294, mMusicList
					.get(mIndex).getMusic_url(), true,
					3, sd.getAudioJokelId(),
					mMusicList.get(mIndex));
			// Skipping a track counts as playing, so the flags are set the same way as for play.
			sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), true, false);
			sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), false, true);
			sd.saveMusicFMIsPlay(sd.getMusicFmId(), false, true);
			sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), false, true);
		}
		// 下一首
		else if (id == R.id.iv_next) {
			// 更换歌曲-------------
			// 获取上下一首数据
			mIndex = 0;
			ArrayList<MusicDetailListModel> mMusicList = mMusicDetailModel
					.getMusic_list();
			// Mirrors the previous button: a match at i moves to i + 1 and an unmatched URL starts
			// at track 0.
			for (int i = 0; i < mMusicList.size(); i++) {
				if (mMusicList.get(i).getMusic_url().equals(sd.getMediaUrl())) {
					mIndex = i + 1;
				}
			}
			if (mIndex >= mMusicList.size())
				mIndex = 0;
			SDLog.e("下一曲:" + mMusicList.get(mIndex).getId());
			sendBroadcastToService(295, mMusicList
					.get(mIndex).getMusic_url(), true,
					3, sd.getAudioJokelId(),
					mMusicList.get(mIndex));
			sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), true, false);
			sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), false, true);
			sd.saveMusicFMIsPlay(sd.getMusicFmId(), false, true);
			sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), false, true);
		} else if (id == R.id.cb_collect) {// 收藏
			String fav = mMusicDetailModel.getCollect() ? "2" : "1"; //2:取消收藏，1：收藏
			// The box shows the album's state until the reply sets it (a tap has ticked it).
			cb_collect.setChecked(mMusicDetailModel.getCollect());
			boolean isLogin = new LoginDialog(getActivity())
					.checkNoLoginShow(
							getFragmentManager(),
                            new SpannableString("请登录后进行收藏!"),
							null, null);
			// collect runs only when checkNoLoginShow returns false; otherwise the box keeps the
			// album's state set just above.
			if (!isLogin)
				collect(new ShareData(getContext())
						.getAudioJokelId(), fav);
		} else if (id == R.id.cb_down) {

			// 节目选择
			if (mMusicDetailModel != null
					&& mMusicDetailModel.getMusic_list() != null
					&& !mMusicDetailModel.getMusic_list().isEmpty()) {
				ArrayList<MusicDetailListModel> mMusicList = mMusicDetailModel
						.getMusic_list();
				// The whole list and the "pid" argument go to the programme selection screen,
				// which SDActivity opens as a new activity.
				Bundle b = new Bundle();
				b.putSerializable("MusicDetailListModel", mMusicList);
				b.putString("pid", getArguments().getString("pid"));
				SDActivity.startActivity(
						getContext(),
						b,
						JokelProgramSelectionFragment.class
								.getName());
			}
		} else if (id == R.id.cb_timeoff) {
			// 定时关闭
			new mediaTimeAxisFragment().show(getFragmentManager(),
					"audiojokel", 3);
		} else if (id == R.id.cb_playtree) {
			// 播放列表
			if (!sd.getAudioJokelPlay(sd.getAudioJokelId()))// 没有播放，就从0开始
			{
				// When this album is not flagged as playing, the list opens at track 0; otherwise
				// at tempIndex, the last pick.
				SDLog.e("if:mIndex = " + tempIndex);
				mIndex = 0;
			} else
			// 已经播放，就使用上一次播放的下标
			{
				SDLog.e("else:tempIndex = " + tempIndex);
				mIndex = tempIndex;
			}
			SDLog.e("index:" + mIndex);
			// The dialog receives the album, pid, starting index and page title; its callback is
			// the only place tempIndex is set.
			new audioJokelPlayListFragmentDialog()
                    .show(getChildFragmentManager(),
                            "audioJokelPlayListFragmentDialog", mMusicDetailModel,
                            getArguments().getString("pid"), mIndex,
                            getHeadView().getTitleTextView().getText()
                                    .toString(),
                            new audioJokelPlayListFragmentDialog.callBack() {
                                @Override
                                public void onItemClick(int index) {
                                    // Choosing a track moves both indexes, then empties the
                                    // sprites and restarts the view with an empty list before
                                    // fetching that track's comments, so the previous track's
                                    // comments disappear.
                                    mIndex = index;
                                    tempIndex = index;
                                    SDLog.e("tempIndex:" + tempIndex);
                                    flyList.clear();
                                    news_info_fly.dataChange(flyList);
                                    news_info_fly.stop();
                                    news_info_fly.setDrawingCacheEnabled(false);
                                    news_info_fly.init(getActivity(),
                                            new ArrayList<TextSprite>(), 60, 4);
                                    // Visibility and pause follow the comment checkbox, as the
                                    // listener set in onResume does.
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
		// --------------------点赞弹幕评论----------------------------------
		// 点击评论
		else if (id == R.id.iv_comment) {
			// 判断是否登录
			boolean isLogin = new LoginDialog(getActivity())
					.checkNoLoginShow(
							getFragmentManager(),
                            new SpannableString(
                                    getString(R.string.dialog_login_text_no_login_comment)),
							null, null);
			// Login is checked when the dialog is opened and again when the text is sent.
			if (!isLogin)
				comment_dialog = CommentDialogFragment.show(
                        getFragmentManager(),
                        new CommentDialogFragment.CommentCallback() {
                            @Override
                            public void comment(String text) {
                                boolean isLogin = new LoginDialog(getActivity())
                                        .checkNoLoginShow(
                                                getFragmentManager(),
                                                new SpannableString(
                                                        getString(R.string.dialog_login_text_no_login_comment)),
                                                null, null);
                                if (!isLogin)
                                    uploadComment(text);
                            }
                        }, "comment");
		}
	}

	/**
	 * Posts the text against the track at mIndex; if the list is empty or mIndex is past its end,
	 * an empty id is sent.
	 */
	private void uploadComment(final String text) {
		String id = "";
		if (mMusicDetailModel.getMusic_list() != null
				&& !mMusicDetailModel.getMusic_list().isEmpty()
				&& mMusicDetailModel.getMusic_list().size() > mIndex)
			id = mMusicDetailModel.getMusic_list().get(mIndex).getId();
		TVLsApi.getInstance(getContext()).music_radio_do_comment("2", id, text,
				getChildFragment(), new TVHttpResponseHandler() {
					@Override
					public void onStart() {
						// 显示弹出框
						showLoadding(getString(R.string.upload_loadding), false,
                                false, null);
					}

					@Override
					public void onFinish() {
						// 关闭弹出框
						dismissLoadding();
					}

					@Override
					public void onSuccessDecrypt(int statusCode,
												 Header[] headers, String responseString) {
						// The dialog is closed on any decrypted reply, even one the server marks
						// as failed; the server message is shown when present.
						if (comment_dialog != null)
							comment_dialog.dismissAllowingStateLoss();
						String msg = ParseUtil.parseErrMsg(responseString, "");
						if (ParseUtil.checkResult(responseString)) {
							// 评论成功,用本地头像加入弹幕
							String mImg = new UserDataUtils(getContext())
									.getUserImage();
							// The new comment appears at once with the user's stored avatar,
							// without reloading the list.
							flyList.add(new TextSprite(mImg, text));
							news_info_fly.dataChange(flyList);
						}
						if (StringUtil.isNotEmpty(msg))
							showToast(msg);
					}

					@Override
					public void onFailureDecrypt(int statusCode,
												 Header[] headers, String responseString,
												 Throwable throwable) {
						showToast(audioJokelDetailFragment.this
								.getString(R.string.upload_err));
					}
				});
	}

	/**
	 * @param AudioJokelId
	 *            //音频段子ID
	 * @param fav
	 *            2:取消收藏，1：收藏
	 */
	private void collect(String AudioJokelId, String fav) {
		// Sends fav ("1" or "2") for the album and sets the checkbox from the reply, keeping the
		// model's flag in step.
		TVLsApi.getInstance(getContext()).music_radio_fav("2", AudioJokelId,
				fav, getChildFragment(), new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						String msg = ParseUtil.parseErrMsg(responseString, "");
						// Only the exact message "收藏成功" ticks the box; any other reply unticks it,
						// and the model copies the box so the next tap sends the opposite request.
						if (msg.equals("收藏成功")) {
							cb_collect.setChecked(true);
						} else {
							cb_collect.setChecked(false);
						}
						mMusicDetailModel.setCollect(cb_collect.isChecked());
						showToast(ParseUtil.parseErrMsg(responseString, ""));
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						showToast(StringUtil.addErrMsg(
								getString(R.string.get_data_err),
								throwable.getMessage()));
					}

					@Override
					public void onStart() {
						showLoadding(R.string.getdata_loadding, false, false, null);
					}

					@Override
					public void onFinish() {
						// Hiding is delayed by 200 ms after the request ends.
						dismissLoaddingDelayed(200);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is set on each resume; ticking the box fetches the current track's comments
		// before showing and unpausing the view.
		cb_fly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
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
	
	/**
	 * Loads comments for the track at mIndex, or with an empty id when mIndex is out of range, and
	 * appends each item's head_img and msg as a sprite; the list is not emptied here, onItemClick
	 * does that before calling.
	 */
	private void getCommentList() {
		String id = "";
		if (mMusicDetailModel.getMusic_list() != null
				&& !mMusicDetailModel.getMusic_list().isEmpty()
				&& mMusicDetailModel.getMusic_list().size() > mIndex)
			id = mMusicDetailModel.getMusic_list().get(mIndex).getId();
		TVLsApi.getInstance(getContext()).music_radio_comment_list("2", id,
				getChildFragment(), new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							JSONObject obj = new JSONObject(responseString);
							JSONArray array = obj.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								flyList.add(new TextSprite(object.getString("head_img"), object
										.getString("msg")));
							}
							// The view gets the whole list once per reply; a JSONException
							// part-way through keeps the sprites already added but skips this
							// update.
							news_info_fly.dataChange(flyList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						showToast(StringUtil.addErrMsg(
								getString(R.string.get_data_err),
								throwable.getMessage()));
					}
				});
	}
}
