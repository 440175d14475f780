/*
 * Runs the system settings screen: three sound switches, a cache-clearing row, about-us and advice
 * links, and a logout button. onActivityCreated first binds the views in init, then setstatus
 * loads each switch from ShareData and wires every toggle and click listener, headView titles the
 * page and clear wires the cache row. Each switch keeps its stored value and its on/off drawable
 * in step, while onResume decides on each return whether the logout button shows.
 */
package com.tv.galsalia.module.main.tvLeShan.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.web.WebDefActivity;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.CacheUtils;
import com.tv.galsalia.utils.Utils;
import com.tv.galsalia.view.HeadView;
import com.tv.galsalia.view.TVBasicDialogFragment;

import galsalia.tv.lstv.R;

public class lsSystemSettingFragment extends BasicFragment {

  /**
   * These views are bound once in init, and every later method dereferences them, so init has to
   * run before anything else touches them.
   */
  private CheckBox ggk_sound;
  private CheckBox yjb_sound;
  private CheckBox game_sound;
  private LinearLayout clean;
  private TextView tv_aboutus;
  private TextView tv_advice;
  private View bt_logout;

  @Override
  protected String getUmengName() {
    return getString(R.string.umeng_fragment_systemsetting);
  }

  @Override
  protected BasicFragment getChildFragment() {
    return this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating with a null parent means the layout root's own layout params are not resolved
    // against the container.
    return inflater.inflate(R.layout.ls_system_settings, null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // init must precede setstatus and clear because both use the fields it fills; getView() is
    // usable here because onCreateView has already returned the layout.
    init();
    setstatus();
    headView();
    clear();
  }

  public void headView() {
    HeadView headView = getHeadView();
    headView.getTitleTextView().setVisibility(View.VISIBLE);
    headView.getTitleTextView().setTextSize(Utils.dip2px(mActivity, 12));
    headView.getTitleTextView().setText(R.string.system_setting);
  }

  public void init() {
    clean = (LinearLayout) getView().findViewById(R.id.clean_catch_btn);
    ggk_sound = (CheckBox) getView().findViewById(R.id.system_ggk_sound);
    yjb_sound = (CheckBox) getView().findViewById(R.id.system_yjb_sound);
    game_sound = (CheckBox) getView().findViewById(R.id.system_game_sound);
    tv_aboutus = (TextView) getView().findViewById(R.id.tv_aboutus);
    tv_advice = (TextView) getView().findViewById(R.id.tv_advice);
    bt_logout = getView().findViewById(R.id.bt_logout);
  }

  public void setstatus() {
    // One ShareData instance is captured by all three toggle listeners below, so every read and
    // save goes through the same object.
    final ShareData sd = new ShareData(getActivity());
    // The checked state and drawable are applied before any listener is attached, so this initial
    // setChecked does not trigger a save.
    ggk_sound.setChecked(sd.getGgkSound());
    if (sd.getGgkSound()) {
      ggk_sound.setButtonDrawable(com.tv.galsalia.R.drawable.ls_setting_button_on);
    } else {
      ggk_sound.setButtonDrawable(com.galsalia.SDK.R.drawable.setting_button_off);
    }
    yjb_sound.setChecked(sd.getYjbSound());
    if (sd.getYjbSound()) {
      yjb_sound.setButtonDrawable(com.tv.galsalia.R.drawable.ls_setting_button_on);
    } else {
      yjb_sound.setButtonDrawable(com.galsalia.SDK.R.drawable.setting_button_off);
    }
    game_sound.setChecked(sd.getGameSound());
    if (sd.getGameSound()) {
      game_sound.setButtonDrawable(com.tv.galsalia.R.drawable.ls_setting_button_on);
    } else {
      game_sound.setButtonDrawable(com.galsalia.SDK.R.drawable.setting_button_off);
    }
    ggk_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The drawable follows the value read back from ShareData after the save rather than
        // isChecked directly, so the icon shows whatever is stored.
        sd.saveGgkSound(isChecked);
        if (sd.getGgkSound()) {
          ggk_sound.setButtonDrawable(com.tv.galsalia.R.drawable.ls_setting_button_on);
        } else {
          ggk_sound.setButtonDrawable(com.galsalia.SDK.R.drawable.setting_button_off);
        }
      }
    });
    yjb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        sd.saveYjbSound(isChecked);
        if (sd.getYjbSound()) {
          yjb_sound.setButtonDrawable(com.tv.galsalia.R.drawable.ls_setting_button_on);
        } else {
          yjb_sound.setButtonDrawable(com.galsalia.SDK.R.drawable.setting_button_off);
        }
      }
    });
    game_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        sd.saveGameSound(isChecked);
        if (sd.getGameSound()) {
          game_sound.setButtonDrawable(com.tv.galsalia.R.drawable.ls_setting_button_on);
        } else {
          game_sound.setButtonDrawable(com.galsalia.SDK.R.drawable.setting_button_off);
        }
      }
    });
    bt_logout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Logout asks for confirmation first; only the listener passed for the first button acts,
        // and the dialog is shown in this fragment's child manager.
        final TVBasicDialogFragment dialogFragment = new TVBasicDialogFragment();
        String title = getString(R.string.error_title);
        SpannableString text = new SpannableString(getString(R.string.newsuser_login_out));
        String btn1 = getString(R.string.enter);
        String btn2 = getString(R.string.cancel);
        dialogFragment.show(getChildFragmentManager(), title, text, null, btn1, btn2, "login_out", true, true, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // On confirm the head cache is cleared and the user logged out before the dialog is
            // dismissed and the host activity finished, so the screen closes only after logout has
            // run.
            CacheUtils.clearHeadCache();
            UserDataUtils.loginOut(mActivity);
            bt_logout.setVisibility(View.GONE);
            dialogFragment.dismiss();
            getActivity().finish();
          }
        }, null, null);

      }

    });

    //关于我们
    tv_aboutus.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The URL is whatever ApiUtil.throughEffectiveHostNet returns for the string resource id;
        // it and the about_us title become WebDefFragment arguments carried as the WebDefActivity
        // intent's extras.
        String about_us_url = ApiUtil.throughEffectiveHostNet(getActivity(), R.string.url_about_us);
        Bundle bundle = WebDefFragment.createArguments(getActivity().getString(R.string.about_us), about_us_url, false, null, null, null);
        Intent intent = new Intent(getActivity(), WebDefActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
      }
    });

    //意见建议
    tv_advice.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Same flow as the about-us link, with the advice URL resource and title.
        String advice_us_url = ApiUtil.throughEffectiveHostNet(getActivity(), R.string.url_advice_us);
        Bundle bundle = WebDefFragment.createArguments(getActivity().getString(R.string.advice_us), advice_us_url, false, null, null, null);
        Intent intent = new Intent(getActivity(), WebDefActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
      }
    });

  }

  private void clear() {
    clean.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both ImageLoader caches and CacheUtils are cleared in one tap, and the success toast is
        // shown once the three calls return, without checking their outcome.
        ImageLoader.getInstance().clearDiscCache();
        ImageLoader.getInstance().clearMemoryCache();
        CacheUtils.clear();
        showToast(R.string.operation_success);
      }
    });
  }

  @Override
  public void onResume() {
    // Checked on every resume, not once at creation, so returning from another screen shows or
    // hides logout for the current login state; bt_logout is already bound because
    // onActivityCreated runs before onResume.
    super.onResume();
    UserDataUtils userDataUtils = new UserDataUtils(getContext());
    if (userDataUtils.isLogin()) {
      bt_logout.setVisibility(View.VISIBLE);
    } else {
      bt_logout.setVisibility(View.GONE);
    }
  }
}
