/*
 * Routes a selected menu item to its screen. An item carrying sub-items opens a second-level menu:
 * the sub-items and the item's download and ad fields are packed into a Bundle. Otherwise the
 * trimmed label picks the target. Fixed codes map to specific activities. Labels beginning with
 * "20" open the item's URL in an in-app web page. Labels beginning with "21" with an http URL hand
 * it to the system browser. Most web and account-related targets first go through
 * LoginDialog.checkNoLoginShow and proceed only when it returns false. Every in-app jump goes
 * through AdJump.jumpAdTV with the item's image array.
 */
package com.tv.galsalia.module.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.module.ad.utils.AdJump;
import com.tv.galsalia.module.bao.ui.main.BfActivity;
import com.tv.galsalia.module.basketball.BasketBallActivity;
import com.tv.galsalia.module.leshanGGK.LeShanGgkListActivity;
import com.tv.galsalia.module.lookvideo.main.MainpageVideoActivity;
import com.tv.galsalia.module.main.tv2.Menu2Activity;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.leshanEat.leshanEatActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicFMMoreActivity;
import com.tv.galsalia.module.shop.ShopListAcitivty;
import com.tv.galsalia.module.surprise.SurpriseListActivity;
import com.tv.galsalia.module.unique.UniqueActivity;
import com.tv.galsalia.module.videoMain.countyStyle.countyStyleMainActivity;
import com.tv.galsalia.module.videoMain.industrystar.industryStarMainListActivity;
import com.tv.galsalia.module.web.WebBigBrandsActivity;
import com.tv.galsalia.module.web.WebBigBrandsFragment;
import com.tv.galsalia.module.web.WebDefActivity;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.module.web.WebNewsActivity;
import com.tv.galsalia.module.web.WebNewsFragment;
import com.tv.galsalia.module.yaojinbi.YaojinbiActivity;
import com.tv.galsalia.module.yaosaizi.version_1_8.YaosaiziMainActivity;
import com.tv.galsalia.module.yaoshen.ui.YaoshenMainActivity;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.view.LoginDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import galsalia.tv.lstv.R;

public class MenuJumpUtil {

    //菜单跳转
    static public void onMeunIitemSelected(Activity context,
                                           FragmentManager fm, int item, MenuItem mit) {
        ArrayList<MenuItem> tvlist;
        // The same image array from the item is passed unchanged to every jumpAdTV call below.
        Object url[] = mit.getFlagimg_a_2();//图片
        // A fresh Bundle is built per selection; web branches merge their fragment arguments into
        // it with putAll before the jump.
        Bundle bundle;
        // A null or zero-length key array falls through to label routing, so only items with at
        // least one sub-item open the sub-menu.
        if (mit.getKey() != null && mit.getKey().length > 0) {
            // The array is copied into an ArrayList so it can go into the Bundle through
            // putSerializable; each MenuItem must itself be Serializable for the Bundle to be
            // written.
            tvlist = new ArrayList<>();
            MenuItem[] menus = mit.getKey();
            for (int i = 0; i < menus.length; i++) {
                tvlist.add(menus[i]);
            }
            bundle = new Bundle();
            bundle.putSerializable("list_menu", tvlist);
            bundle.putString("ad_img", mit.getDownload_img());
            bundle.putString("ad_down_url", mit.getDownload_a_url());
            bundle.putString("title", mit.getName());
            bundle.putString("down_flag", mit.getDownload_flag());
            bundle.putString("down_title", mit.getTitle());
            AdJump.jumpAdTV(context, url, Menu2Activity.class, false, bundle);
        } else {
            String lable;
            // getLable() must not return null here, because trim is called before the emptiness
            // check; an empty label after trimming does nothing.
            lable = mit.getLable().trim();
            bundle = new Bundle();
            if (!StringUtil.isEmpty(lable)) {
                // Exact labels are compared before the "20" and "21" prefix branches. Any new
                // exact code starting with those digits has to stay above them, or the prefix
                // branch would never be reached for it.
                if (lable.equals("101")) {
                    AdJump.jumpAdTV(context, url, YaojinbiActivity.class, false, bundle);
                } else if (lable.equals("102")) {
                    AdJump.jumpAdTV(context, url, LeShanGgkListActivity.class, false, bundle);
                } else if (lable.equals("103")) {
                    AdJump.jumpAdTV(context, url, ShopListAcitivty.class, false, bundle);
                } else if (lable.equals("104")) {
                    AdJump.jumpAdTV(context, url, SurpriseListActivity.class, false, bundle);
                } else if (lable.equals("105")) {
                    // 检测登录状态（如果是未登录则弹出提示登录）
                    LoginDialog dialog = new LoginDialog(context);
                    // checkNoLoginShow decides whether the login prompt is needed; the jump
                    // happens only when it returns false. The same guard is repeated in each
                    // protected branch below.
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        // An analytics event is recorded before the offer wall opens, only for
                        // users who passed the login check.
                        MobclickAgent.onEvent(context, context.getString(com.tv.galsalia.R.string.dm_offerwall_showname));
                        AdJump.jumpDm(context, null, false);
                    }
                } else if (lable.equals("106")) {
                } else if (lable.equals("10601")) {
                    AdJump.jumpAdTV(context, url, YaosaiziMainActivity.class, false, bundle);
                } else if (lable.equals("10602")) {
                    AdJump.jumpAdTV(context, url, YaoshenMainActivity.class, false, bundle);
                } else if (lable.equals("10603")) {
                    //唯一惊喜
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        AdJump.jumpAdTV(context, url, UniqueActivity.class, false, bundle);
                    }
                } else if (lable.equals("10604")) {
                    //篮球运动
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        AdJump.jumpAdTV(context, url, BasketBallActivity.class, false, bundle);
                    }
                } else if (lable.equals("10605")) {
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        String title = context.getString(com.tv.galsalia.R.string.web_fangkuai);
                        String main_url = mit.getUrl();
                        // This target takes its address from the menu item itself, not from a
                        // string resource.
                        Bundle b = WebDefFragment.createArguments(title, main_url, false, null, null, null);
                        bundle.putAll(b);
                        AdJump.jumpAdTV(context, url, WebDefActivity.class, false, bundle);
                    }
                } else if (lable.equals("107")) {
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        //美食惠
                        String title = context.getString(com.tv.galsalia.R.string.web_meishihui);
                        // Like the other fixed web targets, the address is built from a string
                        // resource through ApiUtil.throughEffectiveHostNet, not taken from the
                        // item.
                        String main_url = ApiUtil.throughEffectiveHostNet(context, com.tv.galsalia.R.string.url_meishihui);
                        // A keys array with "title" and a true flag are passed, where the travel
                        // and life pages below pass false and null.
                        String[] keys = new String[]{"title"};
                        Bundle b = WebNewsFragment.createArguments(title, main_url, true, keys, "");
                        bundle.putAll(b);
                        AdJump.jumpAdTV(context, url, WebNewsActivity.class, false, bundle);
                    }
                } else if (lable.equals("108")) {
                    //爱旅游
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        String title = context.getString(com.tv.galsalia.R.string.web_ilvyou);
                        String main_url = ApiUtil.throughEffectiveHostNet(context, com.tv.galsalia.R.string.url_ilvyou);
                        Bundle b = WebNewsFragment.createArguments(title, main_url, false, null, "");
                        bundle.putAll(b);
                        AdJump.jumpAdTV(context, url, WebNewsActivity.class, false, bundle);
                    }
                } else if (lable.equals("109")) {
                    //e生活
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        String title = context.getString(com.tv.galsalia.R.string.web_eshenhuo);
                        String main_url = ApiUtil.throughEffectiveHostNet(context, com.tv.galsalia.R.string.url_eshenhuo);
                        // Unlike its neighbours, this call passes null as the last argument
                        // instead of an empty string.
                        Bundle b = WebNewsFragment.createArguments(title, main_url, false, null, null);
                        bundle.putAll(b);
                        AdJump.jumpAdTV(context, url, WebNewsActivity.class, false, bundle);
                    }
                } else if (lable.equals("110")) {
                    AdJump.jumpAdTV(context, url, MainpageVideoActivity.class, false, bundle);
                } else if (lable.equals("111")) {
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        //大品牌
                        String title = context.getString(com.tv.galsalia.R.string.web_dapingpai);
                        String main_url = ApiUtil.throughEffectiveHostNet(context, com.tv.galsalia.R.string.url_dapingpai);
                        Bundle b = WebBigBrandsFragment.createArguments(title, main_url, false, null);
                        bundle.putAll(b);
                        AdJump.jumpAdTV(context, url, WebBigBrandsActivity.class, false, bundle);
                    }
                } else if (lable.equals("112")) {
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        AdJump.jumpAdTV(context, url, BfActivity.class, false, bundle);
                    }
                } else if (lable.equals("113")) {
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        //彩票
                        String title = context.getString(com.tv.galsalia.R.string.web_caipiao);
                        String main_url = ApiUtil.throughEffectiveHostNet(context, com.tv.galsalia.R.string.url_caipiao);
                        Bundle b = WebDefFragment.createArguments(title, main_url, false, null, null, null);
                        bundle.putAll(b);
                        AdJump.jumpAdTV(context, url, WebNewsActivity.class, false, bundle);
                    }
                } else if (lable.equals("114")) {
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        //新闻
                        String title = context.getString(R.string.web_zixun);
                        String main_url = ApiUtil.throughEffectiveHostNet(context, R.string.url_kuaizixun);
                        String[] keys = new String[]{"title"};
                        // Builds the default share text from the fixed word "新闻" and the app name
                        // joined by " | ".
                        String str_share_def = "新闻" + " | " + context.getString(R.string.app_name);
                        Bundle b = WebNewsFragment.createArguments(title, main_url, true, keys, str_share_def);
                        bundle.putAll(b);
                        AdJump.jumpAdTV(context, url, WebNewsActivity.class, false, bundle);
                    }
                } else if (lable.equals("115")) {
                    //国学
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        String title = context.getString(com.tv.galsalia.R.string.web_guoxue);
                        String main_url = ApiUtil.throughEffectiveHostNet(context, com.tv.galsalia.R.string.url_guoxue);
                        Bundle b = WebNewsFragment.createArguments(title, main_url, false, null, "");
                        bundle.putAll(b);
                        AdJump.jumpAdTV(context, url, WebNewsActivity.class, false, bundle);
                    }
                } else if (lable.equals("141")) {
                    AdJump.jumpAdTV(context, url, musicFMMoreActivity.class, false, bundle);
                } else if (lable.equals("142")) {
                    // video_type 2 is set here and 3 for label "145", so the receiving screens
                    // read that key from the extras.
                    bundle.putInt("video_type", 2);
                    AdJump.jumpAdTV(context, url, countyStyleMainActivity.class, false, bundle);
                } else if (lable.equals("143")) {
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        //贰柒拾
                        String title = "贰柒拾";
                        // Falls back to the resource URL and overrides it with the item's URL when
                        // that is non-empty, so the server can redirect this entry without an app
                        // update.
                        String main_url = context.getString(R.string.ls_url_tst);
                        if (StringUtil.isNotEmpty(mit.getUrl())) {
                            main_url = mit.getUrl();
                        }
                        Bundle b = WebDefFragment.createArguments(title, main_url, false, null, null, null);
                        bundle.putAll(b);
                        AdJump.jumpAdTV(context, url, WebDefActivity.class, false, bundle);
                    }
                } else if (lable.equals("144")) {
                    AdJump.jumpAdTV(context, url, leshanEatActivity.class, false, bundle);
                }else if (lable.equals("145")) {
                    bundle.putInt("video_type", 3);
                    AdJump.jumpAdTV(context, url, industryStarMainListActivity.class, false, bundle);
                }
                // 以"20"开头的标签在应用内打开网页
                else if (lable.startsWith("20")) {
                    LoginDialog dialog = new LoginDialog(context);
                    if (!dialog.checkNoLoginShow(fm, new SpannableString(context.getString(R.string.dialog_login_text_no_login)), null, null)) {
                        // For "20"-prefixed labels both the page title and the address come from
                        // the menu item, so new web entries need only server data.
                        String title = mit.getName();
                        String main_url = mit.getUrl();
                        Bundle b = WebNewsFragment.createArguments(title, main_url, false, null, "");
                        bundle.putAll(b);
                        AdJump.jumpAdTV(context, url, WebNewsActivity.class, false, bundle);
                    }
                } else if (lable.startsWith("21") && mit.getUrl().trim().startsWith("http")) {// 跳转到系统浏览器
                    Uri uri = Uri.parse(mit.getUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // context.startActivity throws ActivityNotFoundException if no installed app
                    // handles the VIEW intent; no catch surrounds this call.
                    context.startActivity(it);
                }
            }
        }
    }
}
