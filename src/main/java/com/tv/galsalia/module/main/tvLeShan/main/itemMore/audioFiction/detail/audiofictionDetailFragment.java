/*
 * Shows the detail screen for one audio-fiction album and drives its playback through the player
 * base class. getData saves the album id and title to ShareData, fetches the album and hands the
 * parsed model to refreshViewFromData. onClick then handles play/pause, previous, next, favourite,
 * episode selection, the timer, the playlist dialog and commenting, and sends commands with
 * sendBroadcastToService. Previous, next and auto-advance find the current track by comparing each
 * track's URL with the media URL stored in ShareData, then move the static mIndex from there.
 * Comments for the track at mIndex are loaded into flyList and drawn by news_info_fly.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.FictionProgramSelectionFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail.list.audioFictionPlayListFragmentDialog;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.eventBus.playNextUrlEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.eventBus.playViewBasicEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.mediaTimeAxisFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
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
 * Uses the views and helpers of playViewBasicFragment (iv_play, cb_collect, news_info_fly,
 * sendBroadcastToService and others), filling them from the loaded album.
 */
public class audiofictionDetailFragment extends playViewBasicFragment {
    /**
     * Stays null until the detail request succeeds, so click handlers and helpers check it before
     * reading the track list.
     */
    private audiofictionDetailModel mAudiofictionDetailModel;//音频点播详情页面data

    private CommentDialogFragment comment_dialog;
    /**
     * Because the field is static, its value outlives this fragment; refreshViewFromData pulls it
     * back to 0 when it lies past the newly loaded list.
     */
    private static int mIndex = 0;//音频点播播放列表的索引
    /**
     * Holds the last row picked in the playlist dialog; while this album plays, the playlist
     * button opens the dialog on that row.
     */
    private static int tempIndex = 0;
    /**
     * Holds the sprites (avatar image, text) drawn by news_info_fly. Loaded comments and
     * successful uploads are appended, and it is cleared when another track is picked in the
     * playlist dialog.
     */
    ArrayList<TextSprite> flyList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has built the views, so the header and widgets that getData
        // fills already exist.
        getData();
    }


    @Override
    protected void getData() {
        final String id = getArguments().getString("id");//音频点播详情页面ID
        String mTitle = getArguments().getString("title");

        ShareData sd = new ShareData(getContext());
        sd.saveAudioFictionId(id);
        sd.saveAudioFictionTitle(mTitle);
        //设置title
        getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
        getHeadView().getTitleTextView().setText(mTitle);

        TVLsApi.getInstance(getContext()).audio_fiction_play_detail(id, getChildFragment(), new TVHttpResponseHandler() {

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {

                    // Only the "data" member of the response is parsed. If parsing throws, the
                    // exception is printed and the model and views stay as they were.
                    mAudiofictionDetailModel = (audiofictionDetailModel) GsonUtil.fromJson(new JSONObject(responseString).getString("data"),
                            new TypeToken<audiofictionDetailModel>() {
                            }.getType());

                    refreshViewFromData(mAudiofictionDetailModel);

                } catch (SDException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The toast joins the generic error text with the throwable's message.
                showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
            }
        });

    }

    /**
     * The parameter shadows the field; getData passes the field itself, so both name the same
     * model.
     */
    private void refreshViewFromData(audiofictionDetailModel mAudiofictionDetailModel) {
        // mIndex and tempIndex are shared by every album of this kind: keep them inside this one
        if (mAudiofictionDetailModel.getMusic_list() != null && Math.max(mIndex, tempIndex) >= mAudiofictionDetailModel.getMusic_list().size()) mIndex = tempIndex = 0;


        // Cancelling the pending load first keeps an earlier image request from finishing later
        // and overwriting this album's cover.
        ImageLoader.getInstance().cancelDisplayTask(iv_pic);
        ImageLoader.getInstance().displayImage(mAudiofictionDetailModel.getImg(), iv_pic, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
        cb_collect.setChecked(mAudiofictionDetailModel.isCollect());
        tv_isplay.setText("等待播放");
        tv_nowtime.setText("当前 0:00");
        // The track time is a string parsed as an Integer. A non-numeric value throws here, so the
        // total time and programme name keep their old text, while the title and info below are
        // still set.
        try {
            if (mAudiofictionDetailModel.getMusic_list() != null && !mAudiofictionDetailModel.getMusic_list().isEmpty()) {
                // The example "185" is passed as 185, together with the label "时长", for the base
                // class to format.
                updateTextViewWithTimeFormat(tv_totaltime, "时长", Integer.valueOf(mAudiofictionDetailModel.getMusic_list().get(mIndex).getTime()));
                tv_programname.setText(mAudiofictionDetailModel.getMusic_list().get(mIndex).getName());
            }
        } catch (NumberFormatException e) {

        }
        tv_titlename.setText(mAudiofictionDetailModel.getName());
        tv_fmname.setText(mAudiofictionDetailModel.getInfo());

    }


    /**
     * Guard used by previous, next, the playlist dialog and auto-advance, so they only index into
     * a loaded, non-empty list.
     */
    private boolean hasMusicList() {
        return mAudiofictionDetailModel != null && mAudiofictionDetailModel.getMusic_list() != null && !mAudiofictionDetailModel.getMusic_list().isEmpty();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String mMediaUrl;
        final ShareData sd = new ShareData(getContext());
        // media type 4 is the audio fiction player
        if (id == R.id.iv_play) {

            // Play or pause is decided by the playing flag that ShareData stores for this album
            // id, not by asking the player. When not playing, the current track is sent with code
            // 291. This album is marked playing and the FM, radio and joke players are marked not
            // playing.
            if (sd.getAudioFictionPlay(sd.getAudioFictionId()) == false) {
                if (mAudiofictionDetailModel != null && mAudiofictionDetailModel.getMusic_list() != null && mAudiofictionDetailModel.getMusic_list().size() >= 1) {
                    sendBroadcastToService(291, mAudiofictionDetailModel.getMusic_list().get(mIndex).getMusic_url(), true, 4, sd.getAudioFictionId(), mAudiofictionDetailModel.getMusic_list().get(mIndex));
                }
                sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), true, false);
                sd.saveMusicFMIsPlay(sd.getMusicFmId(), false, true);
                sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), false, true);
                sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), false, true);
                EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_AUDIO_F, sd.getAudioFictionId(), sd.getAudioFictionTitle(), true));
            } else {
                // When pausing before the album has loaded, the URL last saved in ShareData is
                // sent instead of a track from the list.
                if (mAudiofictionDetailModel == null) {
                    mMediaUrl = sd.getMediaUrl();
                } else {
                    mMediaUrl = mAudiofictionDetailModel.getMusic_list().get(mIndex).getMusic_url();
                }
                sendBroadcastToService(292, mMediaUrl, false, 4, sd.getAudioFictionId(), mAudiofictionDetailModel == null ? null : mAudiofictionDetailModel.getMusic_list().get(mIndex));
                sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), false, false);
                EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_AUDIO_F, sd.getAudioFictionId(), sd.getAudioFictionTitle(), false));
            }
            // Reads back the flag just saved, so the button icon and label follow the new state.
            changePlayState();
        }

        // Previous track: the default is the last index. A URL match at i gives i-1, and the last
        // match wins if URLs repeat. Example with 4 tracks: current at 2 gives 1, current at 0
        // gives -1, which wraps to 3, and an unknown URL stays at 3.
        if (id == R.id.iv_last && hasMusicList()) {
            ArrayList<MusicDetailListModel> list = mAudiofictionDetailModel.getMusic_list();
            mIndex = list.size() - 1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMusic_url().equals(sd.getMediaUrl())) {
                    mIndex = i - 1;
                }
            }
            if (mIndex < 0) {
                mIndex = list.size() - 1;
            }

            sendBroadcastToService(294, list.get(mIndex).getMusic_url(), true, 4, sd.getAudioFictionId(), list.get(mIndex));

            // Same bookkeeping as starting playback: this album is marked playing, the other
            // players are marked stopped, and a MidelPlayEventBus event is posted.
            sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), true, false);
            sd.saveMusicFMIsPlay(sd.getMusicFmId(), false, true);
            sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), false, true);
            sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), false, true);
            EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_AUDIO_F, sd.getAudioFictionId(), sd.getAudioFictionTitle(), true));

        }

        // Next track: the default is index 0. A URL match at i gives i+1. Example with 4 tracks:
        // current at 1 gives 2, current at 3 gives 4, which wraps to 0, and an unknown URL gives
        // 0.
        if (id == R.id.iv_next && hasMusicList()) {
            mIndex = 0;
            ArrayList<MusicDetailListModel> list = mAudiofictionDetailModel.getMusic_list();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMusic_url().equals(sd.getMediaUrl())) {
                    mIndex = i + 1;
                }
            }
            if (mIndex >= list.size()) {
                mIndex = 0;
            }
            SDLog.e("下一曲:" + list.get(mIndex).getId());
            sendBroadcastToService(295, list.get(mIndex).getMusic_url(), true, 4, sd.getAudioFictionId(), list.get(mIndex));

            sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), true, false);
            sd.saveMusicFMIsPlay(sd.getMusicFmId(), false, true);
            sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), false, true);
            sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), false, true);
            EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_AUDIO_F, sd.getAudioFictionId(), sd.getAudioFictionTitle(), true));
        }

        // fav is taken from the model's flag: "2" when already collected, "1" when not.
        if (id == R.id.cb_collect && mAudiofictionDetailModel != null) {
            String fav = "";
            if (mAudiofictionDetailModel.isCollect()) {
                fav = "2";
            } else {
                fav = "1";
            }
            // The box shows the album's state until the reply sets it (a tap has ticked it).
            cb_collect.setChecked(mAudiofictionDetailModel.isCollect());
            // collect runs only when checkNoLoginShow returns false. The checkbox is then set by
            // the server reply.
            if (new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString("请登录后进行收藏!"), null, null) == false) {
                collect(new ShareData(getContext()).getAudioFictionId(), fav);

            }
        }

        //专辑
        if (id == R.id.cb_down) {
            // Opens the episode selection screen with the whole track list and the "pid" argument.
            // Nothing happens when the list is missing or empty.
            if (mAudiofictionDetailModel != null && mAudiofictionDetailModel.getMusic_list() != null) {
                if (!mAudiofictionDetailModel.getMusic_list().isEmpty()) {
                    ArrayList<MusicDetailListModel> mMusicList = mAudiofictionDetailModel.getMusic_list();
                    Bundle b = new Bundle();
                    b.putSerializable("DetailListModel", mMusicList);
                    b.putString("pid", getArguments().getString("pid"));
                    SDActivity.startActivity(getContext(), b, FictionProgramSelectionFragment.class.getName());
                }
            }
        }

        if (id == R.id.cb_timeoff) {
            // Opens the timer dialog under the tag "audiofiction" with type 4.
            mediaTimeAxisFragment f = new mediaTimeAxisFragment();
            f.show(getFragmentManager(), "audiofiction", 4);
        }

        //播放树
        if (id == R.id.cb_playtree && hasMusicList()) {

            // When this album is not playing, the dialog highlights the first row. Otherwise it
            // reopens on tempIndex, the last row chosen.
            if (sd.getAudioFictionPlay(sd.getAudioFictionId()) == false) {
                SDLog.e("if:mIndex = " + tempIndex);
                mIndex = 0;
            } else {
                SDLog.e("else:tempIndex = " + tempIndex);
                mIndex = tempIndex;
            }

            SDLog.e("index:" + mIndex);
            audioFictionPlayListFragmentDialog dialog = new audioFictionPlayListFragmentDialog();
            dialog.show(getChildFragmentManager(), "audioFictionPlayListFragmentDialog", mAudiofictionDetailModel, getArguments().getString("pid"), mIndex, getHeadView().getTitleTextView().getText().toString(), new audioFictionPlayListFragmentDialog.CallBack() {
                @Override
                public void onItemClick(int index) {
                    // Both indexes are set before getCommentList, because that method picks the
                    // track whose comments it loads from mIndex.
                    mIndex = index;
                    tempIndex = index;
                    SDLog.e("tempIndex:" + tempIndex);
                    // The old track's sprites are dropped and the fly view is reset with an empty
                    // list, so comments from two tracks never mix.
                    flyList.clear();
                    news_info_fly.dataChange(flyList);
                    news_info_fly.stop();
                    news_info_fly.setDrawingCacheEnabled(false);
                    news_info_fly.init(getActivity(), new ArrayList<TextSprite>(), 60, 4);
                    // The fly view's visibility and pause state follow the cb_fly checkbox.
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
            // Login is checked when the dialog opens and again when text is submitted.
            // uploadComment runs only if the second check also returns false.
            if (new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(getString(R.string.dialog_login_text_no_login_comment)), null, null) == false) {
                comment_dialog = CommentDialogFragment.show(getFragmentManager(), new CommentDialogFragment.CommentCallback() {
                    @Override
                    public void comment(final String text) {
                        if (new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(getString(R.string.dialog_login_text_no_login_comment)), null, null) == false) {
                            uploadComment(text);

                        }
                    }
                }, "comment");
            }
        }
    }

    /**
     * Sends the comment for the track at mIndex and shows a loading indicator from start to
     * finish.
     */
    private void uploadComment(final String text) {
        String id = "";
        // The id stays empty when the album has not loaded, the list is null or empty, or mIndex
        // is out of range. The request is still sent with that empty id.
        if (!(mAudiofictionDetailModel == null || mAudiofictionDetailModel.getMusic_list()==null || mAudiofictionDetailModel.getMusic_list().isEmpty() || mAudiofictionDetailModel.getMusic_list().size()<=mIndex))
            id = mAudiofictionDetailModel.getMusic_list().get(mIndex).getId();//音频点播播放列表ID
        TVLsApi.getInstance(getContext()).audio_fiction_do_comment(id, text, getChildFragment(), new TVHttpResponseHandler() {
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
                // The dialog is closed on any reply that decrypts, whether or not the server
                // accepted the comment.
                if (comment_dialog != null) {
                    comment_dialog.dismissAllowingStateLoss();
                }
                String msg = ParseUtil.parseErrMsg(responseString, "");
                // An accepted comment is appended locally with the user's avatar, so it shows at
                // once without reloading the list.
                if (ParseUtil.checkResult(responseString)) {
                    String mImg=new UserDataUtils(getContext()).getUserImage();
                    TextSprite alert = new TextSprite(mImg,text);
                    flyList.add(alert);
                    news_info_fly.dataChange(flyList);
                }
                // Any non-empty server message is shown as a toast, whether the result succeeded
                // or failed.
                if (StringUtil.isNotEmpty(msg)) {
                    showToast(msg);
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the dialog stays open and a toast reports the upload error.
                showToast(getString(R.string.upload_err));
            }
        });
    }




    /**
     * EventBus 2 delivers posted playViewBasicEventBus events to this method on the main thread.
     * Progress reaches the base changePlayState only for media type 4, a non-empty id and progress
     * values, and an id equal to the album saved in ShareData.
     */
    public void onEventMainThread(playViewBasicEventBus event) {
        if (event != null && StringUtil.isNotEmpty(event.getId()) && event.getMediaType() == 4) {
            if (StringUtil.isNotEmpty(event.getProgress()) && StringUtil.isNotEmpty(event.getProgressMax())) {
                if (new ShareData(getContext()).getAudioFictionId().equals(event.getId())) {
                    changePlayState(event);

                }
            }
        }
    }

    /**
     * Picks and starts the following track when the player asks for the next URL. Sequential mode
     * uses the same i+1 rule with wrap-around as the next button. Random mode draws any index from
     * 0 to size-1, so the current track can repeat. Unlike the buttons, it changes no ShareData
     * flags.
     */
    public void onEventMainThread(playNextUrlEventBus event) {
        SDLog.e("onEventMainThread:" + event.toString());
        if (event != null && event.getMediaType() == 4 && hasMusicList()) {
            ShareData sd = new ShareData(getContext());
            ArrayList<MusicDetailListModel> list = mAudiofictionDetailModel.getMusic_list();
            mIndex = 0;
            if (MediaUtil.is_sequential_play) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMusic_url().equals(sd.getMediaUrl())) {
                        mIndex = i + 1;
                    }
                }
                if (mIndex >= list.size()) {
                    mIndex = 0;
                }

                SDLog.e("下一曲:" + list.get(mIndex).getId());
            } else {
                Random rand = new Random();
                mIndex = rand.nextInt(list.size());
                SDLog.e("随机一曲:" + list.get(mIndex).getId());
            }
            sendBroadcastToService(295, list.get(mIndex).getMusic_url(), true, 4, sd.getAudioFictionId(), list.get(mIndex));
        }
    }

    @Override
    protected void changePlayState() {
        ShareData sd = new ShareData(getContext());
        if (sd.getAudioFictionPlay(sd.getAudioFictionId())) {
            iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_stop_btn);
            tv_isplay.setText("正在播放");
        } else {
            iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_play_btn);
            tv_isplay.setText("暂停");
        }
    }

    /**
     * Success is recognised only when the reply message equals the literal "收藏成功"; any other
     * message leaves the box unchecked. The model's flag then copies the box, so the next tap
     * picks fav from the server's answer.
     */
    private void collect(final String AudioFictionId, final String fav) {
        TVLsApi.getInstance(getContext()).audio_fiction_fav(AudioFictionId, fav, getChildFragment(), new TVHttpResponseHandler() {
            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {

                if (ParseUtil.parseErrMsg(responseString, "").equals("收藏成功")) {

                    cb_collect.setChecked(true);

                } else {
                    cb_collect.setChecked(false);
                }
                mAudiofictionDetailModel.setCollect(cb_collect.isChecked());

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
                // The loading indicator is closed with a delay of 200 passed to
                // dismissLoaddingDelayed.
                dismissLoaddingDelayed(200);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on each resume, replacing the previous one. Checking the box
        // loads comments for the current track and shows the view; unchecking hides and pauses it.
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

    /**
     * Uses the same id rule as uploadComment: the id is empty unless mIndex is a valid index in a
     * loaded list.
     */
    private void getCommentList() {
        String id = "";
        if (!(mAudiofictionDetailModel == null || mAudiofictionDetailModel.getMusic_list()==null || mAudiofictionDetailModel.getMusic_list().isEmpty() || mAudiofictionDetailModel.getMusic_list().size()<=mIndex))
            id = mAudiofictionDetailModel.getMusic_list().get(mIndex).getId();
        TVLsApi.getInstance(getContext()).audio_fiction_comment_list(id, getChildFragment(), new TVHttpResponseHandler() {
            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    // Each element of the "data" array must have "head_img" and "msg". It is
                    // appended to flyList without clearing, and the whole list is passed to the
                    // view. If a later element fails to parse, the sprites already added stay in
                    // flyList, but the view is not told.
                    JSONArray array = new JSONObject(responseString).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        flyList.add(new TextSprite(obj.getString("head_img"), obj.getString("msg")));
                    }
                    news_info_fly.dataChange(flyList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The toast joins the generic error text with the throwable's message, as in
                // getData.
                showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
            }
        });
    }

}
