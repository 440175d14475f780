/*
 * Replays a view animation a given number of extra times, or endlessly, then calls a callback
 * once. An OnStopEvent on the default EventBus stops the looping. playAnim registers the object
 * and resets the run flag. Each animation end decides whether to restart, call the callback or
 * unregister.
 */
package com.tv.galsalia.utils.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import de.greenrobot.event.EventBus;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.eventbus.OnStopEvent;

public class ReplayAnimUtil {

    private Context context;
    private View v;
    private int amin_id;
    private boolean isRun = true;

    public ReplayAnimUtil(Context context, View v, int amin_id) {
        this.context = context;
        this.v = v;
        this.amin_id = amin_id;
    }

    /**
     * Called on a background thread for each posted OnStopEvent. It takes effect at the next
     * animation end, which neither restarts nor calls the callback.
     */
    public void onEventBackgroundThread(OnStopEvent event) {
        isRun = false;
    }


    public void playAnim(int time, OnCallbackListener callback) {
        isRun = true;
        // Checks registration first so that repeated playAnim calls do not register twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        startPlayShuAnim(time, callback);
    }

    private void startPlayShuAnim(final int time, final OnCallbackListener callback) {
        Animation an_shu = AnimationUtils.loadAnimation(context,
                amin_id);
        v.startAnimation(an_shu);
        an_shu.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // time 为 -1 时无限循环
                if ((time > 0 || time == -1) && isRun) {
                    int t = time;
                    if (time > 0)
                        t = time - 1;
                    startPlayShuAnim(t, callback);
                } else {
                    if (callback != null && isRun) {
                        // Clearing isRun before the callback also triggers the unregister below,
                        // so the callback fires once per playAnim.
                        isRun = false;
                        callback.onCallback();
                    }
                }
                if (!isRun) {
                    SDLog.i("info", getClass().getName() + " stop");
                    EventBus.getDefault().unregister(ReplayAnimUtil.this);
                }
            }
        });
    }
}
