/*
 * Provides an abstract fragment base with helpers for a loading dialog, one reused toast, a
 * Handler for posted tasks, image display options, a lazily created sound player and shake
 * detection. Lifecycle hooks keep a HOME_TIME timestamp in SharedPreferences. onStop,
 * onBackPressed and the header's back button store the current time, and onStart shows a start
 * advertisement when the fragment restarts more than 30 minutes after that. onActivityCreated
 * builds the optional header and then runs init, so the loading and toast helpers do nothing
 * before that point. Subclasses supply getChildFragment, which tags log lines and is passed to
 * ApiUtil.cancelRequests on destroy, and getUmengName, which turns on MobclickAgent event and page
 * tracking when non-null.
 */
package com.tv.galsalia.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.ShakeTools;
import com.galsalia.SDK.utils.SoundPlayerUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.LoaddingDialog;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.R;
import com.tv.galsalia.module.ad.utils.AdJump;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.BackendUtil;
import com.tv.galsalia.view.HeadView;
import com.umeng.analytics.MobclickAgent;

public abstract class BasicFragment extends Fragment {

    /**
     * Created together with the fragment, so the Handler binds to the looper of the thread that
     * constructs it. post, postDelayed and removeCallbacks all go through it.
     */
    private Handler handler = new Handler();
    /**
     * loadding and toast stay null until init runs from onActivityCreated; the show and dismiss
     * helpers check for null and return quietly before that.
     */
    private LoaddingDialog loadding;
    private Toast toast;

    /**
     * Read from the "back_tag" argument in init; stays null when the fragment has no arguments.
     */
    protected String back_tag;

    private SoundPlayerUtil sound_util;
    private ShakeTools shake;
    /**
     * isTryRegisterShake records that onPause removed an active shake listener, so onResume can
     * restore it. isStop records that onStop ran, so onStart can tell a restart from the first
     * start.
     */
    private boolean isTryRegisterShake = false;
    private boolean isStop = false;

    private ViewGroup vg;
    private HeadView hv;

    protected Activity mActivity;

    /**
     * Stores the current time under HOME_TIME so the 30-minute check in onStart measures from this
     * moment; always returns false.
     */
    public boolean onBackPressed() {
        getContext().getSharedPreferences("HOME_TIME", Context.MODE_PRIVATE)
                .edit()
                .putLong("HOME_TIME", System.currentTimeMillis())
                .commit();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both calls need the inflated view and the host activity, which are available here; the
        // header is built before init.
        initHeadView();
        init();
    }

    @SuppressLint("ShowToast")
    private void init() {
        loadding = new LoaddingDialog();
        // One Toast is created with empty text and reused by every showToast overload, so a newer
        // message replaces the visible text instead of stacking a second toast.
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
        if (getArguments() != null) back_tag = getArguments().getString("back_tag");
        // The analytics event and log line are sent only when the subclass returns a non-null
        // name.
        if (getUmengName() != null) {
            SDLog.i("info", getChildFragment() + "  " + getUmengName() + "  onCreate");
            MobclickAgent.onEvent(getActivity(), getUmengName());
        }
    }

    protected void initShake(final int shake_time, final boolean isVibrator) {
        // Each call builds a new ShakeTools; shake_time goes to setListenerTime and isVibrator to
        // setVibrator.
        shake = new ShakeTools(getActivity());
        shake.setListenerTime(shake_time);
        shake.setVibrator(isVibrator);
    }

    private void initHeadView() {
        // A layout without head_view_root gets no HeadView, so getHeadView returns null for such
        // fragments.
        if (this.getView() != null) {
            vg = (ViewGroup) this.getView().findViewById(R.id.head_view_root);
            if (vg != null) {
                hv = new HeadView(getActivity(), vg);
                hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stamps HOME_TIME like onBackPressed, then finishes the whole host
                        // activity rather than only this fragment.
                        getContext().getSharedPreferences("HOME_TIME", Context.MODE_PRIVATE)
                                .edit()
                                .putLong("HOME_TIME", System.currentTimeMillis())
                                .commit();
                        getActivity().finish();
                    }
                });
            }
        }
    }

    public HeadView getHeadView() {
        return hv;
    }

    protected abstract BasicFragment getChildFragment();

    public void showLoadding(String text, boolean caceldOnTouchOutside, boolean cancelable, DialogInterface.OnCancelListener listener) {
        if (loadding == null) return;
        // If the dialog is already showing, only its text is replaced; otherwise it is shown under
        // the tag "loadding" with the given cancel options and listener.
        if (!loadding.isShowing()) loadding.show(this.getFragmentManager(), text, caceldOnTouchOutside, cancelable, "loadding", listener);
        else loadding.setText(text);
    }

    public void showLoadding(int str_res_id, boolean caceldOnTouchOutside, boolean cancelable, DialogInterface.OnCancelListener listener) {
        if (loadding == null) return;
        // Unlike the String overload, this does nothing while the dialog is already showing, so
        // the text is not updated.
        if (!loadding.isShowing()) loadding.show(this.getFragmentManager(), StringUtil.getStringByID(getActivity(), str_res_id), caceldOnTouchOutside, cancelable, "loadding", listener);
    }

    public void dismissLoadding() {
        // dismissAllowingStateLoss lets the dismissal go ahead after the host has saved its state,
        // where a plain dismiss would throw.
        if (loadding != null && loadding.isShowing()) loadding.dismissAllowingStateLoss();
    }

    public void dismissLoaddingDelayed(int delayMillis) {
        // The Runnable is anonymous and not returned, so a caller has no handle to pass to
        // removeCallbacks for this delayed dismissal.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadding();
            }
        }, delayMillis);
    }

    public boolean loaddingIsShowing() {
        return loadding != null ? loadding.isShowing() : false;
    }

    public void showToast(String text) {
        if (toast == null || text == null) return;
        toast.setText(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public void showToast(int res_id) {
        showToast(StringUtil.getStringByID(getActivity(), res_id));
    }

    public void showToast(String text, int time) {
        if (toast == null || text == null) return;
        toast.setText(text);
        // time goes straight to Toast.setDuration, which takes Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG rather than milliseconds.
        toast.setDuration(time);
        toast.show();
    }

    public void showToast(int res_id, int time) {
        showToast(StringUtil.getStringByID(getActivity(), res_id), time);
    }

    public void post(Runnable runnable) {
        if (handler != null) handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, int delayMillis) {
        if (handler != null) handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        if (handler != null) handler.removeCallbacks(runnable);
    }

    public DisplayImageOptions getDisplayImageOptions(boolean cache) {
        // RGB_565 stores two bytes per pixel and no alpha, and IN_SAMPLE_INT downsamples by
        // whole-number factors; the one cache flag sets both memory and disc caching.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .cacheOnDisc(cache)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public DisplayImageOptions getDisplayImageOptions(Boolean cache, int def_img) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .showImageForEmptyUri(def_img)        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(def_img)            // 设置图片加载或解码过程中发生错误显示的图片
                .showStubImage(def_img)                // 在ImageView加载过程中显示图片
                .cacheOnDisc(cache)                // 加载图片前是否接在磁盘缓存
                .bitmapConfig(Bitmap.Config.RGB_565)    // 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
                .build();
    }

    public int loadSound(int resid) {
        // The player is created on the first load with 5 as its second constructor argument. play,
        // pause, resume and stop use sound_util without a null check, so loadSound must be called
        // before them.
        if (sound_util == null) sound_util = new SoundPlayerUtil(getActivity(), 5);
        return sound_util.load(resid);
    }

    public int playSound(int id) {
        return sound_util.play(id);
    }

    /**
     * Each attempt runs 100 ms after the previous one, and the sound is tried again while play
     * returns stream id 0, up to try_time more times. The callback, if given, receives the last
     * stream id. Example: try_time 2 with every attempt failing gives plays at about 100, 200 and
     * 300 ms, then onCallback(0).
     */
    public void playSound(final int id, final int loop, final int try_time, final OnCallbackListener callback) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int streamID = playSound(id, loop);
                if (streamID == 0 && try_time > 0)
                    playSound(id, loop, try_time - 1, callback);
                else
                    if (callback != null) callback.onCallback(streamID);
            }

        }, 100);
    }

    public void playSound(final int id, final int try_time, final OnCallbackListener callback) {
        playSound(id, 0, try_time, callback);
    }

    public int playSound(int id, int loop) {
        return sound_util.play(id, loop);
    }

    public void pauseSound(int streamID) {
        sound_util.pause(streamID);
    }

    public void resumeSound(int streamID) {
        sound_util.resume(streamID);
    }

    public void stopSound(int streamID) {
        sound_util.stop(streamID);
    }

    public void releaseSound() {
        if (sound_util != null) sound_util.release();
    }

    protected void registerShake() {
        // Builds a default detector on first use, with listen time 100 and vibration off.
        // unregisterShake and setShakeListener use shake directly, so initShake or registerShake
        // must have run before them.
        if (shake == null) initShake(100, false);
        shake.registerSensorListener();
    }

    protected void unregisterShake() {
        shake.unregisterSensorListener();
    }

    protected void setShakeListener(ShakeTools.OnShakeListener listener) {
        shake.setOnShakeListener(listener);
    }

    protected abstract String getUmengName();

    @Override
    public void onPause() {
        super.onPause();
        // Only a listener that was actually registered is removed, and the flag lets onResume
        // restore exactly that state.
        if (shake != null && shake.isRegister()) {
            shake.unregisterSensorListener();
            isTryRegisterShake = true;
        }
        if (getUmengName() != null) {
            SDLog.i("info", getChildFragment() + "  " + getUmengName() + "  onPause");
            MobclickAgent.onPageEnd(getUmengName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shake != null && isTryRegisterShake) shake.registerSensorListener();
        // Cleared on every resume, so each pause restores the listener at most once.
        isTryRegisterShake = false;
        if (getUmengName() != null) {
            SDLog.i("info", getChildFragment() + "  " + getUmengName() + "  onResume");
            MobclickAgent.onPageStart(getUmengName());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void registerEventBus() {
        EventBus mEventBus = EventBus.getDefault();
        if (!mEventBus.isRegistered(this)) {
            // A hidden fragment is not registered, and nothing here registers it when it is shown
            // again, because onHiddenChanged only calls super.
            if (!isHidden()) mEventBus.register(this);
        }
    }

    public void unRegisterEventBus() {
        EventBus mEventBus = EventBus.getDefault();
        if (mEventBus.isRegistered(this)) mEventBus.unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stamps the stop time that onStart compares against.
        getContext().getSharedPreferences("HOME_TIME", Context.MODE_PRIVATE)
                .edit()
                .putLong("HOME_TIME", System.currentTimeMillis())
                .commit();
        isStop = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        long old_time = getContext().getSharedPreferences("HOME_TIME", Context.MODE_PRIVATE).getLong("HOME_TIME", 0);
        // show the start ad again after more than 30 minutes in the background
        if (System.currentTimeMillis() - old_time > 1000 * 60 * 30 && isStop) {
            getContext().getSharedPreferences("HOME_TIME", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("HOME_TIME", System.currentTimeMillis())
                    .commit();
            SDLog.i("info", "AD SSSSSSSSSSSSSSSSSSSSSTART");
            AdJump.startAD4(getActivity(), BackendUtil.getInstance(getActivity()).getADTop4(), false, null, false, null);
        }
        // Cleared after each start, so only a start that follows onStop can trigger the ad.
        isStop = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sound resources are freed and the subclass's fragment is passed to
        // ApiUtil.cancelRequests when this fragment is destroyed.
        releaseSound();
        ApiUtil.cancelRequests(getChildFragment());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for subclasses; onDetach does not clear it.
        mActivity = activity;
    }


}
