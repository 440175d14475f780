/*
 * Runs a background loop that, after a random sleep, posts work to a Handler to show and animate
 * one hidden star image. The Handler is created in the constructor, so the posted work runs on the
 * thread that built the object. The loop checks the inherited isRun flag before each pass, and the
 * event bus is unregistered once the loop ends. Each star hides itself again when its animation
 * finishes, which makes it eligible for a later pass.
 */
package com.tv.galsalia.utils.anim;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.R;
import com.tv.galsalia.utils.EventBusThread;

import java.util.Random;

public class PlayStarAnimThread extends EventBusThread {

    private ImageView[] iv_star;//小星星动画imageview
    private Context context;
    private Handler handler = new Handler();
    private int random_time_max = 1000, random_time_min = 1000;//闪烁间隔

    /**
     * min and max are milliseconds; max must be at least min.
     */
    public PlayStarAnimThread(Context context, ImageView[] iv_star, int random_time_min, int random_time_max) {
        this.iv_star = iv_star;
        this.context = context;
        this.random_time_max = random_time_max;
        this.random_time_min = random_time_min;
    }

    @Override
    public void run() {
        while (isRun) {
            pauseThread();
            // 最小与最大间隔相同时，直接使用固定间隔
            int time = (random_time_max > random_time_min
                    ? new Random().nextInt(random_time_max - random_time_min) : 0) + random_time_min;
            try {
                Thread.sleep(time);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // View changes are posted rather than made here, because this code runs off the
            // Handler's thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    playStar();
                }
            });
        }
        SDLog.i("info", getClass().getName() + " stop");
        unregisterBus();
    }

    private void playStar() {
        // Makes up to length random picks and animates the first INVISIBLE star found. If every
        // pick hits a visible star, nothing plays this round.
        for (int i = 0; i < iv_star.length; i++) {
            int tmp = (int) (Math.random() * iv_star.length);
            if (iv_star[tmp].getVisibility() != View.INVISIBLE) {
                continue;
            } else {
                iv_star[tmp].setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(context,
                        R.anim.yqs_star);
                iv_star[tmp].startAnimation(anim);
                final int index = tmp;
                // The listener is attached after start, but onAnimationEnd fires later, so it is
                // still called.
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_star[index].setVisibility(View.INVISIBLE);

                    }
                });
                break;
            }
        }
    }
}
