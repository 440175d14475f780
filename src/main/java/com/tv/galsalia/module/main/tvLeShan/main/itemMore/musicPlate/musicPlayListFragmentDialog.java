/*
 * Shows a music track list in a full-width dialog, marks the current track as playing, and lets
 * the user switch between sequential and random play or pick another track. The custom show
 * overload stores the model, starting index, title, pid and callback before the dialog is shown.
 * onActivityCreated then runs init, initListView and headView in that order. Tapping a row
 * broadcasts a play command to the music service, updates ShareData play flags, posts an EventBus
 * event, moves the playing flag to that row, notifies the callback and refreshes the adapter.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils.TruncateAt;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase.Mode;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.framework.BasicDialogFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tv4.main.TV4InfromattionLVAdapter;
import com.tv.galsalia.module.main.tvLeShan.main.MidelPlayEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.musicPlayListItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailModel;
import com.tv.galsalia.module.main.tvLeShan.main.service.MediaUtil;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;
import java.util.List;

import galsalia.tv.lstv.R;

public class musicPlayListFragmentDialog extends BasicDialogFragment implements OnClickListener, OnRefreshListener2, AdapterView.OnItemClickListener {
    private CheckBox cb_play_rule;
    private TextView tv_play_rule_hint, tv_down;
    private View rl_bottom;
    private PullToRefreshListView prlv_listview;
    private ListView mListView;
    private TV4InfromattionLVAdapter mAdapter;
    private ArrayList<MusicDetailListModel> mList;
    /**
     * Replaced by the show overload; if only show(fm, tag) is called, init reads the list of this
     * default instance.
     */
    private MusicDetailModel mMusicDetailModel = new MusicDetailModel();
    /**
     * Index into the music list of the track playing when the dialog opens; init uses it without a
     * bounds check, so it must be within the list.
     */
    private int mIndex;
    private callBack mCallBack;
    private String mTitle;
    private String pid;

    /**
     * State is stored even when fm is null; in that case the dialog is simply not shown.
     */
    public void show(FragmentManager fm, String tag, MusicDetailModel mMusicDetailModel, String pid, int index, String title, callBack cb) {
        this.mMusicDetailModel = mMusicDetailModel;
        this.mIndex = index;
        this.mCallBack = cb;
        this.mTitle = title;
        this.pid = pid;
        if (fm != null)
            show(fm, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoBackgroud);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 去掉系统标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only horizontal placement is set here; the width is stretched to the screen in
        // onActivityCreated, once the window exists.
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        return inflater.inflate(R.layout.ls_music_playlist, null);
    }

    @Override
    protected BasicDialogFragment getChildFragment() {
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Takes the full display width from DisplayMetrics and keeps the window's current height.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // init must run first because it assigns mList, which initListView hands to the adapter;
        // reversing them would build the adapter over a null list.
        init();
        initListView();
        headView();
    }

    private void headView() {
        View head_view_icon = getDialog().findViewById(R.id.head_view_icon);
        TextView head_view_title = (TextView) getDialog().findViewById(R.id.head_view_title);

        // Marquee scrolling only runs on a single-line view that has focus, which is why focus is
        // requested after the text is set.
        head_view_title.setEllipsize(TruncateAt.MARQUEE);
        head_view_title.setSingleLine(true);
        head_view_title.setFocusable(true);
        head_view_title.setFilterTouchesWhenObscured(true);

        head_view_icon.setVisibility(View.GONE);
        head_view_title.setVisibility(View.VISIBLE);
        head_view_title.setText(mTitle);
        head_view_title.requestFocus();

        getDialog().findViewById(R.id.head_view_btn_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    private void initListView() {
        prlv_listview = (PullToRefreshListView) getView().findViewById(R.id.prlv_listview);
        mListView = prlv_listview.getRefreshableView();
        // Pull gestures are turned off, so the empty refresh callbacks below are never triggered
        // by pulling.
        prlv_listview.setMode(Mode.DISABLED);
        prlv_listview.setOnRefreshListener(this);

        List<Class<? extends IViewProvider>> registList = new ArrayList<>();
        registList.add(musicPlayListItem.class);
        // musicPlayListItem is the only row provider registered, so every row uses that item view.
        mAdapter = new TV4InfromattionLVAdapter(getContext(), mList, registList);
        mListView.setAdapter(mAdapter);
        // Repeats the playing mark made in init, this time guarded against a null or empty list.
        if (mMusicDetailModel != null && mMusicDetailModel.getMusic_list() != null && !mMusicDetailModel.getMusic_list().isEmpty()) {
            mMusicDetailModel.getMusic_list().get(mIndex).setPlay(true);
        }

        // The two true arguments pause image loading both while the list is dragged and while it
        // flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.setOnItemClickListener(this);
    }

    private void init() {
        cb_play_rule = (CheckBox) getView().findViewById(R.id.cb_play_rule);
        tv_play_rule_hint = (TextView) getView().findViewById(R.id.tv_play_rule_hint);
        tv_down = (TextView) getView().findViewById(R.id.tv_down);
        rl_bottom = getView().findViewById(R.id.rl_bottom);

        tv_down.setOnClickListener(this);
        rl_bottom.setOnClickListener(this);

        mList = mMusicDetailModel.getMusic_list();
        mList.get(mIndex).setPlay(true);
        // Both the hint and the checkbox come from the shared static flag in MediaUtil; the
        // listener writes it back, so the choice carries over to later dialogs and to any other
        // code reading it.
        tv_play_rule_hint.setText(getPlayHint(MediaUtil.is_sequential_play));
        cb_play_rule.setChecked(MediaUtil.is_sequential_play);
        cb_play_rule.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tv_play_rule_hint.setText(getPlayHint(isChecked));
                MediaUtil.is_sequential_play = isChecked;
            }
        });

        // Setting this listener replaces the fragment set on tv_down above, so tv_down taps run
        // this code and never reach onClick.
        tv_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // mList is an ArrayList and so can go into the Bundle as Serializable; the program
                // selection screen receives it with the pid.
                b.putSerializable("MusicDetailListModel", mList);
                b.putString("pid", pid);
                SDActivity.startActivity(getContext(), b, MusicProgramSelectionFragment.class.getName());
            }
        });
    }

    /**
     * 获得播放提示信息
     */
    private SpannableString getPlayHint(boolean isSequential) {
        String str = "顺序播放(";
        if (!isSequential)
            str = "随机播放(";

        // The count is the size of the model's list, not of mList. For example, sequential play
        // with 12 tracks gives "顺序播放(12首)".
        SpannableString msp = new SpannableString(str + mMusicDetailModel.getMusic_list().size() + "首)");
        // 改变部分
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(com.tv.galsalia.R.color.b_textcolor)), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Characters 0 to 3 are the four-character mode label, drawn at 16dp; the count in
        // brackets from index 4 onward is drawn at 14dp.
        msp.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(14, true), 4, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    @Override
    public void onClick(View v) {
        // Only rl_bottom is handled here; it closes the dialog.
        switch (v.getId()) {
            case R.id.rl_bottom:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Converts the ListView position to an mList index; with one header view, row position 3
        // becomes index 2.
        position = position - mListView.getHeaderViewsCount();
        ShareData sd = new ShareData(getContext());
        if (mList != null && mList.isEmpty() == false) {
            // Sends control code 295 and play type 2 with the track URL, the stored music radio id
            // and the track model.
            sendBroadcastToService(295, mList.get(position).getMusic_url(), true, 2, new ShareData(getContext()).getMusicRadioId(), mList.get(position));
            EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_MUSIC_V, sd.getMusicRadioId(), sd.getMusicRadioTitle(), true));
        }
        // Stores the music radio's play flags with one pattern and the fiction, FM and joke
        // sources with the opposite pattern. This runs even when the list is empty.
        sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), true, false);
        sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), false, true);
        sd.saveMusicFMIsPlay(sd.getMusicFmId(), false, true);
        sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), false, true);
        // Posted unconditionally, so with a non-empty list the same event is posted twice per tap.
        EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_MUSIC_V, sd.getMusicRadioId(), sd.getMusicRadioTitle(), true));

        // Clears every row's playing flag so that only the tapped track shows as playing; this
        // loop and the lines after it assume mList is not null.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setPlay(false);
        }
        mList.get(position).setPlay(true);
        // mCallBack is whatever was passed to show and is called without a null check.
        mCallBack.onItemClick(position);
        mAdapter.update(mList);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }


    /**
     * 给MusicService发送消息
     */
    protected void sendBroadcastToService(int state, String path, boolean isPlay, int playtype, String id, MusicDetailListModel model) {
        Intent intent = new Intent();
        // The music service is expected to read the extras path, control, play_type, id and model
        // from this action.
        intent.setAction("com.tv.galsalia.module.main.tvLeShan.main.service.MUSICSERVICE_ACTION");
        intent.putExtra("path", path);
        intent.putExtra("control", state);
        intent.putExtra("play_type", playtype);
        intent.putExtra("id", id);
        intent.putExtra("model", model);
        ShareData sd = new ShareData(getContext());

        // The URL is saved only when non-empty, so an empty path leaves the last saved media URL
        // unchanged.
        if(StringUtil.isNotEmpty(path) ){
            sd.saveMediaUrl( path );
        }

        getContext().sendBroadcast(intent);
    }


    // 列表项点击回调
    interface callBack {
        /**
         * Receives the mList index of the tapped track after the playing flags are updated and
         * before the adapter refresh.
         */
        void onItemClick(int index);
    }
}
