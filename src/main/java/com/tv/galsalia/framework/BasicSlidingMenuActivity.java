/*
 * Provides an abstract activity with a sliding side menu, plus the same volume-key rule, error and
 * app-update dialogs, EventBus registration and MobclickAgent and JPushInterface reporting as
 * BasicActivity. In onCreate it gets the audio service, places the subclass's menu fragment behind
 * the content and configures the SlidingMenu, then registers on the default EventBus. It
 * unregisters in onPause and onDestroy and registers again in onResume. Back presses skip the
 * default handling and are posted as OnBackPressedEvent for a subscriber to act on.
 */
package com.tv.galsalia.framework;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;
import com.galsalia.SDK.slidingmenu.SlidingMenu;
import com.galsalia.SDK.slidingmenu.app.SlidingFragmentActivity;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnAppUpdateEvent;
import com.tv.galsalia.eventbus.OnBackPressedEvent;
import com.tv.galsalia.eventbus.OnErrEvent;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.utils.AppUpdateUtil;
import com.tv.galsalia.utils.CacheUtils;
import com.tv.galsalia.view.TVBasicDialogFragment;
import com.umeng.analytics.MobclickAgent;

public abstract class BasicSlidingMenuActivity extends SlidingFragmentActivity {

    /**
     * Holds the menu fragment, either newly created on a fresh start or found in the fragment
     * manager after recreation.
     */
    private Fragment mFrag_menu;
    private AudioManager audio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initSlidingMenu(savedInstanceState);
        registerEventBus(this);
    }

    private void initSlidingMenu(Bundle savedInstanceState) {
        setBehindContentView(R.layout.menu_frame);
        // On a fresh start the subclass's fragment is placed into menu_frame. After recreation the
        // fragment manager has already restored it, so it is looked up rather than added a second
        // time.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            mFrag_menu = getMenuFragment();
            t.replace(R.id.menu_frame, mFrag_menu);
            t.commit();
        } else {
            mFrag_menu = this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        // Sets the shadow, a behind offset from a dimension resource, a 0.35 fade and touch mode 1
        // for the content above, all on the SlidingMenu owned by SlidingFragmentActivity.
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(1);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not finish the activity by itself;
        // what back does depends entirely on OnBackPressedEvent subscribers, and with none
        // registered the press has no effect.
        EventBus.getDefault().post(new OnBackPressedEvent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed only when controlKeyCheck has adjusted the music stream; every
        // other key gets default handling.
        return controlKeyCheck(keyCode) ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * Same rule as in BasicActivity: with the stored media-voice setting on, volume up and down
     * move STREAM_MUSIC one step with the volume UI and a sound and return true. Every other case
     * returns false.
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
     * Delivered on the main thread only while registered; builds a one-button dialog tagged
     * dialog_err from the event's title and message.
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
        // An empty update message falls back to the default text resource.
        if (StringUtil.isEmpty(msg)) msg = this.getString(R.string.dialog_app_update_text);
        SpannableString text = new SpannableString(msg);
        String btn1 = this.getString(R.string.dialog_app_update_now_btn);
        String btn2 = this.getString(R.string.dialog_app_update_later_btn);
        // Only the first button has a listener: it downloads the event's URL into update.apk in
        // the cache directory, then dismisses. The second button gets no listener.
        dialog.show(this.getSupportFragmentManager(), title, text, null, btn1, btn2, "dialog_update", true, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUpdateUtil util = new AppUpdateUtil(BasicSlidingMenuActivity.this);
                util.downloadApp(event.getDown_url(), CacheUtils.DIR_CACHE + "update.apk");
                dialog.dismiss();
            }
        }, null, null);
    }

    /**
     * Returns the fragment placed into menu_frame; it is called only when there is no saved state,
     * not when the activity is recreated.
     */
    protected abstract Fragment getMenuFragment();

    /**
     * The guard keeps the registrations in onCreate and onResume from registering the activity
     * twice.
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
        MobclickAgent.onPause(getUmengContext());
        JPushInterface.onPause(getUmengContext());
        // While paused, update, error and back events posted on the default bus do not reach this
        // activity.
        unRegisterEventBus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(getUmengContext());
        JPushInterface.onResume(getUmengContext());
        registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEventBus(this);
    }

    /**
     * Context handed to MobclickAgent and JPushInterface on pause and resume.
     */
    protected abstract android.content.Context getUmengContext();
}
