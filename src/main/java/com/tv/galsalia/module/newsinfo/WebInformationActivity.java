/*
 * Opens a single news item in a screen that holds one fragment, chosen by the trimmed open_flag of
 * the InformationInFo sent in the intent: "2", "3" and "4" get their own fragments, and any other
 * value gets WebInformationFragment. The static helpers build that intent, one of them also adding
 * a cached "news_data" JSON.
 */
package com.tv.galsalia.module.newsinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.weipaly.WeiPlayFragment;

public class WebInformationActivity extends BasicActivity {

    private BasicFragment fragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 通过Intent把资讯消息带过来
        setContentView(R.layout.main_layout);
        // The extras must hold an "info" InformationInFo; a missing extra or null open_flag fails
        // here.
        InformationInFo informationInFo = (InformationInFo) getIntent().getExtras().getSerializable("info");
        /**
         * 添加资讯Fragment
         */
        String open_flag = informationInFo.getOpen_flag().trim();
        if (open_flag.equals("2")) {
            fragment = new HtmlPaserFragment();
            // The full extras are forwarded, so "info" and any "news_data" reach the fragment's
            // arguments.
            fragment.setArguments(getIntent().getExtras());
        } else if (open_flag.equals("3")) {
            fragment = new ArrayPaserFragment();
            fragment.setArguments(getIntent().getExtras());
        } else if (open_flag.equals("4")) {
            fragment = new WeiPlayFragment();
            fragment.setArguments(getIntent().getExtras());
        } else {
            // 外链资讯
            fragment = new WebInformationFragment();
            // Link-style items get arguments from createArguments instead, so a news_data extra is
            // not forwarded to them.
            fragment.setArguments(WebInformationFragment.createArguments(informationInFo));
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, fragment).commitAllowingStateLoss();

    }

    @Override
    protected Context getUmengContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; the activity handles it only when onBackPressed
        // returns false.
        if (!fragment.onBackPressed())
            super.onBackPressed();
    }

    public static void showNewsInfo(Context context, InformationInFo informationInFo) {
        Intent intent = new Intent(context, WebInformationActivity.class);
        intent.putExtra("info", informationInFo);
        context.startActivity(intent);
    }

    /**
     * Also passes news_data JSON, which the fragment can show before its own request returns.
     */
    public static void showNewsInfoFoucus(Context context, InformationInFo informationInFo, String news_data) {
        Intent intent = new Intent(context, WebInformationActivity.class);
        intent.putExtra("info", informationInFo);
        intent.putExtra("news_data", news_data);
        context.startActivity(intent);
    }

}
