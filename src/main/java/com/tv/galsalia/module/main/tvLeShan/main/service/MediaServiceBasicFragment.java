/*
 * Base for fragments that control MusicService. When the activity is created, it registers a
 * MusicBoxReceiver and starts the service. Subclasses send integer control commands with the two
 * sendBroadcastToService overloads. The full overload also stores the path in ShareData, and it
 * delivers the intent as a start command while the service's static player is still null. On every
 * resume, initPlayStatus receives whether the shared player is currently playing.
 */
package com.tv.galsalia.module.main.tvLeShan.main.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.sharedata.ShareData;

/**
 * Music播放 服务
 */
public abstract class MediaServiceBasicFragment extends BasicFragment {

    /**
     * Runs on every activity creation, so each recreation registers another receiver and issues
     * another startService.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerMediaService();
    }

    /**
     * Starting a service that is already running only delivers another onStartCommand, and that
     * method ignores this intent because it carries no control extra.
     */
    private void registerMediaService() {
        MusicBoxReceiver mReceiver = new MusicBoxReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tv.galsalia.module.main.tvLeShan.main.service.MUSICBOX_ACTION");
        getContext().registerReceiver(mReceiver, filter);
        Intent serviceIntent = new Intent(getContext(), MusicService.class);
        getContext().startService(serviceIntent);
    }

    private void unRegisterMediaService() {
        Intent intent = new Intent(getContext(), MusicService.class);
        getContext().stopService(intent);
    }

    class MusicBoxReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Receives MusicService.mediaPlayerIsPlay(), which is false while the shared player is null.
     */
    protected abstract void initPlayStatus(boolean isPlay);

    protected abstract void changePlayState();

    /**
     * The extra keys must match those MusicService's receiver reads. The service reads model back
     * with getSerializableExtra and calls model.getId() whenever it prepares a track, so model
     * must be non-null for those commands.
     */
    protected void sendBroadcastToService(int state, String path, boolean isPlay, int playtype, String s_id, MusicDetailListModel model) {
        Intent intent = new Intent();
        intent.setAction("com.tv.galsalia.module.main.tvLeShan.main.service.MUSICSERVICE_ACTION");
        intent.putExtra("path", path);
        intent.putExtra("control", state);
        intent.putExtra("play_type", playtype);
        intent.putExtra("id", s_id);
        intent.putExtra("model", model);

        ShareData sd = new ShareData(getContext());
        // Only a non-empty path overwrites the saved media URL, so an earlier URL survives
        // commands that send none.
        if (StringUtil.isNotEmpty(path)) {
            sd.saveMediaUrl(path);
        }
        if (MusicService.mediaPlayer == null) { // not created yet: its receiver would miss the command
            // setClass turns the same intent into an explicit start, and onStartCommand passes it
            // to the receiver.
            getContext().startService(intent.setClass(getContext(), MusicService.class));
        } else {
            getContext().sendBroadcast(intent);
        }
    }


    /**
     * Sends no path or model, and the id is the last media id saved in ShareData. Any playtype
     * below -1 falls back to the saved type: -2 becomes the saved type, while -1 is sent as is.
     * Unlike the other overload, it always broadcasts, so it reaches only a service that is
     * already running.
     */
    protected void sendBroadcastToService(int state, int seekto, int playtype) {
        Intent intent = new Intent();
        intent.setAction("com.tv.galsalia.module.main.tvLeShan.main.service.MUSICSERVICE_ACTION");
        intent.putExtra("control", state);
        intent.putExtra("seek_to", seekto);
        intent.putExtra("id", new ShareData(getContext()).getMediaId());
        intent.putExtra("play_type", playtype < -1 ? new ShareData(getContext()).getMediaType() : playtype);
        getContext().sendBroadcast(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        initPlayStatus(MusicService.mediaPlayerIsPlay());
    }

    @Override
    protected String getUmengName() {
        return "";
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }
}
