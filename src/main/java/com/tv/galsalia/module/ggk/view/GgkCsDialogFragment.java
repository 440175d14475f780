/*
 * Shows a dialog with up to four answer choices and takes the player's first tap as their answer.
 * The caller must use the custom show(...) so the names, winning index, answer map, prize, image
 * URL and callback are set before the view is built. onActivityCreated then finds the labels,
 * builds the title, loads two sounds and lays out the answer rows. A tap compares the chosen slot
 * with win, changes the tapped label, tells the callback, plays a sound if enabled and reports the
 * result to the server with retries. onDestroyView clears the answer backgrounds and onDestroy
 * frees the sound player.
 */
package com.tv.galsalia.module.ggk.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.SoundPlayerUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicDialogFragment;
import com.tv.galsalia.module.ggk.bean.GgkPrize;
import com.tv.galsalia.net.GgkApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class GgkCsDialogFragment extends BasicDialogFragment {
    /**
     * Maps an answer name to its index as a numeric string; read only in topic mode, to turn a
     * tapped slot into the value compared with win.
     */
    private HashMap<String, String> answers_map;
    private LinearLayout l_view;
    private TextView tv_title, tv_title1, tv_bottom;
    private String title, img;
    private ArrayList<String> list_names;
    private GgkPrize prize;
    /**
     * Index of the correct answer, compared with the tapped slot's position or, in topic mode,
     * with the mapped value.
     */
    private int win;
    private AnswerCallback callback;
    /**
     * Set on the first tap and never cleared, so only the first answer is scored, shown and
     * reported.
     */
    private boolean isAnswer = false;
    private SoundPlayerUtil soundPlayerUtil;
    private int sound_huanhu, sound_daocai;
    /**
     * Every answer label added in initView, kept so releaseViews can detach their backgrounds; set
     * to null once released.
     */
    private ArrayList<View> views = new ArrayList<View>();


    @Override
    protected BasicDialogFragment getChildFragment() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the no-title style and theme
        // to apply.
        setStyle(BasicDialogFragment.STYLE_NO_TITLE, R.style.DialogNoBackgroud);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gua_cs_dialog, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A dialog that the system rebuilt has lost what show() handed it, so it closes.
        if (prize == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Full width with height wrapping the answer rows; the back key and outside touches do not
        // close the dialog.
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Order matters: initView uses the labels and title set by init, and the click handler
        // plays the sounds loaded by initSound.
        init();
        initSound();
        initView();

    }

    private void init() {
        l_view = (LinearLayout) getView().findViewById(R.id.gua_cs_dialog_view_answer);
        tv_title = (TextView) getView().findViewById(R.id.gua_cs_dialog_title);
        tv_title1 = (TextView) getView().findViewById(R.id.gua_cs_dialog_title1);
        tv_bottom = (TextView) getView().findViewById(R.id.gua_cs_dialog_bottom_text);

        // The server message is the title; when it is empty, the title is the award wrapped
        // between a start string and an end string.
        title = prize.getNmsg();
        if (StringUtil.isEmpty(title)) {
            title = getString(R.string.ggk_cs_default_title_start) + prize.getAwards() + getString(R.string.ggk_cs_default_title_end);
        }
    }

    private void initSound() {
        soundPlayerUtil = new SoundPlayerUtil(getActivity(), 2);
        sound_huanhu = soundPlayerUtil.load(R.raw.ysz_huanhu);
        sound_daocai = soundPlayerUtil.load(R.raw.ysz_daocai);
    }

    /**
     * 显示dialog
     *
     * @param fm
     * @param list_names 答案的集合
     * @param win        正确答案
     * @see AnswerCallback
     */
    public void show(FragmentManager fm, ArrayList<String> list_names, int win, HashMap<String, String> answers_map, GgkPrize prize, String img, String tag, AnswerCallback callback) {
        // Only stores the arguments, which the UI reads later in onActivityCreated; calling
        // show(fm, tag) directly leaves prize null, and the dialog closes itself.
        this.list_names = list_names;
        this.win = win;
        this.callback = callback;
        this.prize = prize;
        this.img = img;
        this.answers_map = answers_map;
        show(fm, tag);
    }

    private void initView() {
        tv_title.setText(title);
        // Topic mode means a topic flag of "1" after trimming; the prize topic then becomes the
        // subtitle, otherwise a fixed string is used.
        if (StringUtil.isNotEmpty(prize.getTopic_flag()) && prize.getTopic_flag().trim().equals("1")) {
            tv_title1.setText(prize.getTopic());
        } else {
            tv_title1.setText(getString(R.string.ggk_cs_title1));
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the slot position, 0 to 3, set when the slot was built.
                int index = (Integer) v.getTag();
                if (StringUtil.isNotEmpty(prize.getTopic_flag()) && prize.getTopic_flag().trim().equals("1")
                        && index < list_names.size()) {
                    tv_title1.setText(prize.getTopic());
                    // In topic mode a named slot's name must map to a numeric string. For example,
                    // "B" -> "2" is compared with win as 2. A placeholder slot keeps its position,
                    // which is past every name and so never the answer.
                    index = Integer.valueOf(answers_map.get(list_names.get(index)));
                }
                SDLog.e("info", "index:" + index + "---------win" + win);
                if (!isAnswer) {
                    isAnswer = true;
                    final TextView tv = (TextView) v;
                    if (index == win) {//答案正确
                        // Clears the label so that only the prize image in its background shows; a
                        // default image fills in while it loads.
                        tv.setText("");
                        ImageLoader.getInstance().loadImage(img, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                tv.setBackgroundResource(R.drawable.def_img);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                tv.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                            }
                        });
                        if (callback != null) {
                            callback.answerIsRight(true);
                        }

                        ShareData sd = new ShareData(getActivity());
                        if (sd.getGgkSound()) {
                            soundPlayerUtil.play(sound_huanhu);
                        }

                        // 1 marks a right answer, and 5 is the retry budget for the report.
                        guaClick(1, 5);
                    } else {//答案错误
                        if (callback != null) {
                            callback.answerIsRight(false);
                        }

                        ShareData sd = new ShareData(getActivity());
                        if (sd.getGgkSound()) {
                            soundPlayerUtil.play(sound_daocai);
                        }

                        // 0 marks a wrong answer, reported with the same retry budget.
                        guaClick(0, 5);

                        // Only the tapped label turns into an error badge; the other slots stay
                        // unchanged and the right one is not revealed.
                        tv.setBackgroundResource(R.drawable.ggk_answer_err_bg);
                        tv.setText(R.string.ggk_cs_answer_err_text);
                    }
                }
            }
        };
        //答案的显示
        //第一行
        LinearLayout l_row1 = new LinearLayout(getActivity());
        // Rows share the height equally (zero height, weight 1). Inside a row, slots alternate
        // with weight-1 spacers (spacer, slot, spacer, slot, spacer), so the two slots sit evenly
        // spaced.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        l_row1.setLayoutParams(lp);

        l_row1.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 2; i++) {
            View v = new View(getActivity());
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp1.weight = 1;
            v.setLayoutParams(lp1);
            l_row1.addView(v);

            String names;
            // Row one always has two slots. With a single name, slot 1 shows a default string,
            // stays visible and clickable, and its position 1 is compared with win as is.
            if (i < list_names.size()) {
                names = list_names.get(i);
            } else {
                names = getString(R.string.tv_name);
            }
            View v_item = LayoutInflater.from(getActivity()).inflate(R.layout.gua_cs_item, null);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER;
            v_item.setLayoutParams(lp2);

            TextView tv_name = (TextView) v_item.findViewById(R.id.gua_cs_item_names);
            tv_name.setText(names);
            tv_name.setOnClickListener(click);
            // The click handler reads this position to know which slot was tapped.
            tv_name.setTag(i);

            l_row1.addView(v_item);
            views.add(tv_name);

            if (i == 1) {
                View v1 = new View(getActivity());
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                lp3.weight = 1;
                v1.setLayoutParams(lp3);
                l_row1.addView(v1);
            }
        }
        l_view.addView(l_row1);
        // The second row is built only for three or four names; a fifth name or later is never
        // shown.
        if (list_names.size() > 2) {//第二行
            LinearLayout l_row2 = new LinearLayout(getActivity());
            l_row2 = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lp1.weight = 1;
            lp1.gravity = Gravity.CENTER;
            l_row2.setLayoutParams(lp1);

            l_row2.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 2; i < 4; i++) {
                View v = new View(getActivity());
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                lp2.weight = 1;
                v.setLayoutParams(lp2);
                l_row2.addView(v);

                View v_item = LayoutInflater.from(getActivity()).inflate(R.layout.gua_cs_item, null);
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp3.gravity = Gravity.CENTER;
                v_item.setLayoutParams(lp3);

                String names;
                TextView tv_name = (TextView) v_item.findViewById(R.id.gua_cs_item_names);
                // With three names, slot 3 is made invisible rather than removed, so it still
                // takes its space and slot 2 keeps its place.
                if (i < list_names.size()) {
                    names = list_names.get(i);
                } else {
                    names = "";
                    v_item.setVisibility(View.INVISIBLE);
                }
                tv_name.setText(names);
                tv_name.setOnClickListener(click);
                tv_name.setTag(i);

                l_row2.addView(v_item);
                views.add(tv_name);

                if (i == 3) {
                    View v1 = new View(getActivity());
                    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lp4.weight = 1;
                    v1.setLayoutParams(lp4);
                    l_row2.addView(v1);
                }
            }


            l_view.addView(l_row2);

        }

    }

    private void guaClick(final int isRightPrize, final int try_time) {
        // A detached fragment sends no report, which also ends any retry chain.
        if (getActivity() != null) {
            GgkApi.getInstance(getActivity()).guaClick(this, prize.getUseqid(), isRightPrize, new TVHttpResponseHandler() {
                @Override
                public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                    // An error code other than 1 goes to onFailure, so an error reported by the
                    // server takes the failure path like a network error.
                    int errCode = ParseUtil.parseErrCode(responseString);
                    if (errCode != 1) {
                        this.onFailure(statusCode, headers, responseString, new Throwable("server err "));
                    }
                }

                @Override
                public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // retry reporting the result until the attempts run out
                    if (try_time > 0) {
                        // Starting from 5, requests go out with budgets 5, 4, 3, 2, 1 and 0; a
                        // failure at 0 does not retry, so at most six requests are sent.
                        guaClick(isRightPrize, try_time - 1);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Backgrounds are released while the labels still exist, before the superclass tears the
        // view down.
        releaseViews();
        super.onDestroyView();
    }

    private void releaseViews() {
        // views is null after a first release, so this check makes a second call do nothing.
        if (views != null && !views.isEmpty()) {
            SDLog.e("info", "ggkCs-views销毁");
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                Drawable d = view.getBackground();
                if (d != null) {
                    // Clearing the drawable's callback and the background drops the link between
                    // the label and a loaded prize bitmap.
                    d.setCallback(null);
                    view.setBackgroundDrawable(null);
                }

            }
            views.clear();
            views = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is null when onActivityCreated returned early for a missing prize, because
        // initSound never ran.
        if (soundPlayerUtil != null) {
            soundPlayerUtil.release();
        }
    }

    /**
     * Receives true for the right answer and false otherwise, at most once per dialog, on the
     * first tap.
     */
    public interface AnswerCallback {
        void answerIsRight(boolean result);
    }
}
