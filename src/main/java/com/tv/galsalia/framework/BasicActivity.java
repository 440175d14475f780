/*
 * Serves as an abstract base activity that does four things: it routes volume keys to the music
 * stream when a stored setting allows it, shows error and app-update dialogs for EventBus events,
 * reports pause and resume to MobclickAgent and JPushInterface, and forwards some activity results
 * to ShareUtil's bus. MobclickAgent and JPushInterface get the context that the subclass supplies.
 * The activity registers itself on the default EventBus in onCreate and again in onResume, and
 * unregisters in onPause and onDestroy. So the onEventMainThread handlers receive events from
 * creation until the first pause, and after each later resume.
 */
package com.tv.galsalia.framework;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;
import com.galsalia.SDK.sns.Qzone.QzoneEventBus;
import com.galsalia.SDK.sns.utils.ShareUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnAppUpdateEvent;
import com.tv.galsalia.eventbus.OnErrEvent;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.utils.AppUpdateUtil;
import com.tv.galsalia.utils.CacheUtils;
import com.tv.galsalia.view.TVBasicDialogFragment;
import com.umeng.analytics.MobclickAgent;

public abstract class BasicActivity extends FragmentActivity {

    /**
     * Fetched once in onCreate; controlKeyCheck uses it without a null check, so key events must
     * arrive after onCreate.
     */
    AudioManager audio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        registerEventBus(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed when controlKeyCheck handled it; otherwise default handling runs, so
        // volume keys reach the system when the setting is off.
        return controlKeyCheck(keyCode) ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only for volume up or down while ShareData's getControlMediaVoice is true,
     * after moving STREAM_MUSIC one step with the volume UI and a feedback sound. Any other key,
     * or the setting being false, returns false. A new ShareData is built on every key press, so a
     * changed setting applies at the next press.
     */
    private boolean controlKeyCheck(int keyCode) {
        boolean control_switch = false;
        ShareData sd = new ShareData(this);
        if (sd.getControlMediaVoice()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    control_switch = true;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    control_switch = true;
                    break;
            }
        }

        return control_switch;
    }

    /**
     * Runs on the main thread for each OnErrEvent posted while registered, and shows a
     * single-button dialog tagged dialog_err with the event's title and message.
     */
    public void onEventMainThread(OnErrEvent event) {
        TVBasicDialogFragment dialog_err = new TVBasicDialogFragment();
        String btn1 = StringUtil.getStringByID(this, R.string.enter);
        dialog_err.show(this.getSupportFragmentManager(), event.getTitle(), new SpannableString(event.getMsg()), null, btn1, null, "dialog_err", true, true, null, null, null);
    }

    public void onEventMainThread(final OnAppUpdateEvent event) {
        final TVBasicDialogFragment dialog = new TVBasicDialogFragment();
        String title = this.getString(R.string.dialog_app_update_title);
        String msg = event.getMsg();
        // An empty message in the event falls back to the default update text resource.
        if (StringUtil.isEmpty(msg)) msg = this.getString(R.string.dialog_app_update_text);
        SpannableString text = new SpannableString(msg);
        String btn1 = this.getString(R.string.dialog_app_update_now_btn);
        String btn2 = this.getString(R.string.dialog_app_update_later_btn);
        // Only the first button gets a listener: it downloads the event's URL to update.apk in the
        // cache directory and then dismisses the dialog. The second button is passed no listener
        // here.
        dialog.show(this.getSupportFragmentManager(), title, text, null, btn1, btn2, "dialog_update", true, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUpdateUtil util = new AppUpdateUtil(BasicActivity.this);
                util.downloadApp(event.getDown_url(), CacheUtils.DIR_CACHE + "update.apk");
                dialog.dismiss();
            }
        }, null, null);
    }

    /**
     * The isRegistered guard makes repeat calls harmless, which matters because onCreate and
     * onResume both register the same activity.
     */
    public void registerEventBus(Object obj) {
        if (!EventBus.getDefault().isRegistered(obj)) EventBus.getDefault().register(obj);
    }

    public void unRegisterEventBus(Object obj) {
        if (EventBus.getDefault().isRegistered(obj)) EventBus.getDefault().unregister(obj);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDLog.i("info", getUmengContext() + "  onPause");
        MobclickAgent.onPause(getUmengContext());
        JPushInterface.onPause(getUmengContext());
        // After this, events posted while the activity is paused are not delivered to its
        // handlers.
        unRegisterEventBus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDLog.i("info", getUmengContext() + "  onResume");
        MobclickAgent.onResume(getUmengContext());
        JPushInterface.onResume(getUmengContext());
        registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEventBus(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // forward the result to the Qzone share handler
        if (requestCode == 11101 || resultCode == -1) {
            ShareUtil.EVENT_BUS.post(new QzoneEventBus(requestCode, resultCode, data));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Subclasses supply the context that goes to MobclickAgent and JPushInterface and appears in
     * the pause and resume log lines.
     */
    protected abstract android.content.Context getUmengContext();
}
