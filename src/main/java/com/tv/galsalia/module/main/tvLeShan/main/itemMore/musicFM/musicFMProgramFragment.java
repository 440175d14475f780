/*
 * Shows one FM station's program schedule with a play and pause control. headView decides which
 * station this is and saves its title and id to ShareData. init and getData then read the id back
 * from there, so headView must run first. Whether the station is playing also lives in ShareData:
 * init and the play button send the service a command and update those flags. changePlayState and
 * initPlayStatus redraw the button from the flags. musicFMEventBus events put the current program
 * name into tv_playname.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tvLeShan.main.MidelPlayEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.musicFMProgramItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicFMProgramModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlatelRadioModel;
import com.tv.galsalia.module.main.tvLeShan.main.service.MediaServiceBasicFragment;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

/**
 * 音乐播放更多节目列表
 */
public class musicFMProgramFragment extends MediaServiceBasicFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView prlv_listview;
    private ListView mListView;
    private musicFMListLVAdapter mAdapter;
    private ArrayList<MusicFMProgramModel> mList;
    /**
     * Null when the page was opened with plain "title"/"id" arguments or with none, rather than
     * from the station list.
     */
    private MusicPlatelRadioModel info;

    private ImageView iv_play_btn;
    private TextView tv_playname;
    private TextView tv_isplay;
    private boolean is_playtime = false;

    @Override
    protected String getUmengName() {
        return "";
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ls_music_fm_program, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerEventBus();
        headView();
        init();
    }

    private void headView() {
        // Reads the Serializable model placed by musicFMMoreListFragment; any other arguments
        // leave info null.
        info = getArguments() != null ? (MusicPlatelRadioModel) getArguments().getSerializable("MusicPlatelRadioModel") : null;
        TextView tv = getHeadView().getTitleTextView();
        ShareData sd = new ShareData(getContext());
        String title;
        String id;
        // Sources are tried in order: the model, then "title"/"id" arguments, then the last values
        // saved in ShareData. With no arguments at all, the page reopens the station shown last
        // time.
        if (info == null) {
            if (getArguments() != null) {
                title = getArguments().getString("title");
                id = getArguments().getString("id");
            } else {
                title = sd.getMusicFmTitle();
                id = sd.getMusicFmId();
            }
        } else {
            title = info.getName();
            id = info.getId();
        }
        // Saving here makes the chosen station the one getData, init and the play state checks all
        // use through getMusicFmId.
        sd.saveMusicFmTitle(title);
        sd.saveMusicFmId(id);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }

    private void init() {
        iv_play_btn = (ImageView) getView().findViewById(R.id.iv_play_btn);
        tv_playname = (TextView) getView().findViewById(R.id.tv_playname);
        tv_isplay = (TextView) getView().findViewById(R.id.tv_isplay);
        final String url;
        final String name;
        final ShareData sd = new ShareData(getContext());
        // Without a model, the stream address comes from ShareData's saved media url, and the name
        // from the title headView just saved.
        if (info == null) {
            url = sd.getMediaUrl();
            name = sd.getMusicFmTitle();
        } else {
            url = info.getLive_url();
            name = info.getName();
        }
        registerEventBus();
        // Describes the current station for the service command; its id comes from ShareData,
        // which headView has just set.
        final MusicDetailListModel m = new MusicDetailListModel();
        m.setName(name);
        m.setId(sd.getMusicFmId());


        // Opening the page starts the station unless ShareData already marks it as playing. The
        // sequence matches the play button's first branch: it sends command 291 with the stream
        // url, marks this FM station as playing, and resets the radio, joke and fiction flags with
        // the shown values. It then posts a MidelPlayEventBus with true.
        if (!sd.getMusicFMPlay(sd.getMusicFmId())) {
            sendBroadcastToService(291, url, true, 1, sd.getMusicFmId(), m);
            sd.saveMusicFMIsPlay(sd.getMusicFmId(), true, false);
            sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), false, true);
            sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), true, true);
            sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), false, true);
            EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_MUSIC_B, sd.getMusicFmId(), sd.getMusicFmTitle(), true));
        }

        iv_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the stored flag instead of the button image. When not playing, it
                // repeats the start sequence above. When playing, it sends command 292, clears
                // only the FM flag, and posts the event with false.
                if (!sd.getMusicFMPlay(sd.getMusicFmId())) {
                    sendBroadcastToService(291, url, true, 1, sd.getMusicFmId(), m);
                    sd.saveMusicFMIsPlay(sd.getMusicFmId(), true, false);
                    sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), false, true);
                    sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), true, true);
                    sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), false, true);
                    EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_MUSIC_B, sd.getMusicFmId(), sd.getMusicFmTitle(), true));
                } else {
                    sendBroadcastToService(292, url, false, 1, sd.getMusicFmId(), m);
                    sd.saveMusicFMIsPlay(sd.getMusicFmId(), false, false);
                    EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_MUSIC_B, sd.getMusicFmId(), sd.getMusicFmTitle(), false));
                }
                // Redraws the button and label from the flags just written.
                changePlayState();
            }
        });


        prlv_listview = (PullToRefreshListView) getView().findViewById(R.id.prlv_listview);
        mListView = prlv_listview.getRefreshableView();
        prlv_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prlv_listview.setRefreshing();
        prlv_listview.setOnRefreshListener(this);

        //列表初始化
        List<Class<? extends musicViewProvider>> providers = new ArrayList<Class<? extends musicViewProvider>>();
        mList = new ArrayList<MusicFMProgramModel>();
        providers.add(musicFMProgramItem.class);
        mAdapter = new musicFMListLVAdapter(getContext(), mList, providers);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.setOnItemClickListener(this);
        // Must follow adapter creation, because changePlayState calls mAdapter.update and would
        // hit a null adapter earlier.
        changePlayState();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    protected void getData() {
        // Loads programs for the station id that headView saved, not directly for info.
        TVLsApi.getInstance(getContext()).fm_program_list(new ShareData(getContext()).getMusicFmId(), getChildFragment(), new TVHttpResponseHandler() {
            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    // Expects the program array under "data". On a parse error, the exception is
                    // printed and the previous list stays.
                    mList = (ArrayList<MusicFMProgramModel>) GsonUtil.fromJson(obj.getString("data"), new TypeToken<ArrayList
                            <MusicFMProgramModel>>() {}.getType());
                    mAdapter.update(mList);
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

            @Override
            public void onFinish() {
                // Closes the refresh header 300 ms after the request ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prlv_listview.onRefreshComplete();
                    }
                }, 300);
            }
        });
    }

    /**
     * Redraws the control only when isPlay is true, and then still follows this station's
     * ShareData flag. When isPlay is false, the button and label keep their current state.
     */
    @Override
    protected void initPlayStatus(boolean isPlay) {
        SDLog.e("音乐播放器播放状态:" + isPlay);
        if (isPlay) {
            ShareData sd = new ShareData(getContext());
            if (sd.getMusicFMPlay(sd.getMusicFmId())) {
                iv_play_btn.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_stop_btn);
                tv_isplay.setText("正在播放");
            } else {
                iv_play_btn.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_play_btn);
                tv_isplay.setText("暂停");
            }
        }
    }

    /**
     * The button image and label follow ShareData alone. The adapter is also refreshed with the
     * current mList so its rows can redraw against the new state.
     */
    @Override
    protected void changePlayState() {
        ShareData sd = new ShareData(getContext());
        if (sd.getMusicFMPlay(sd.getMusicFmId())) {
            iv_play_btn.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_stop_btn);
            tv_isplay.setText("正在播放");
        } else {
            iv_play_btn.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_play_btn);
            tv_isplay.setText("暂停");
        }
        mAdapter.update(mList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * EventBus calls this on the main thread for each posted musicFMEventBus. The label changes
     * only when the event carries a non-empty name, so null or blank names keep the previous text.
     */
    public void onEventMainThread(musicFMEventBus event) {
        is_playtime=true;
        if (event != null && StringUtil.isNotEmpty(event.getName()))
            tv_playname.setText(event.getName());
    }

    /**
     * Unregisters from EventBus when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }
}
