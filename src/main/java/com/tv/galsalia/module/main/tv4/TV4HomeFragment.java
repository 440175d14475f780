/*
 * Hosts a five-tab bottom navigation for the tv4 home screen and swaps child fragments inside
 * R.id.f_home_fragment of the activity's support fragment manager. onActivityCreated binds the
 * RadioGroup, creates or recovers the tab fragments, and may then show a first-start register
 * dialog. Each check change goes through onCheckedChanged, which can block the second and third
 * tabs behind a login prompt. Otherwise it calls the no-argument tabChange to hide every added
 * fragment and show or add the checked one. Fragments are tagged by their class name, and that tag
 * is what links a freshly built instance to one restored after recreation.
 */
package com.tv.galsalia.module.main.tv4;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.bao.ui.main.BFragment;
import com.tv.galsalia.module.main.tv3NewsEdition.fragments.individualcenter.IndividualcenterFragmet;
import com.tv.galsalia.module.main.tv4.main.TV4InformationMainFragment;
import com.tv.galsalia.module.user.newsUser.NewsUserMainFragment;
import com.tv.galsalia.module.web.WebNewsFragment;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.view.LoginDialog;
import com.tv.galsalia.view.RegisterDialog;

/**
 * 新闻版——tv4 首页
 *
 */
public class TV4HomeFragment extends BasicFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg_tab;
    private RadioButton rb_one,rb_two,rb_there,rb_four,rb_five;
    /**
     * Tab fragments, one per radio button: rb_one information, rb_two shop web page, rb_there
     * BFragment, rb_four individual center, rb_five news user. All of them live in the activity's
     * fragment manager, not in this fragment's child manager.
     */
    private Fragment mTV4InformationMainFragment,mShopFragment,mBFragment,mIndividualcenterFragmet,mNewsUserMainFragment;
    private FragmentTransaction mTransaction;
    private int last_check_tab_id = R.id.rb_one;//之前选中的底部按钮的 ID，用于登录按钮的弹出判断

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // inItView must run first, because tabChange registers the listener on rg_tab, which would
        // otherwise still be null.
        inItView();
        tabChange(savedInstanceState);
        firstDialog();
    }

    @Override
    protected String getUmengName() {
        return "";
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    /**
     * Shows the register dialog with the first-start text only when ShareData.getFirst() returns
     * true.
     */
    protected void firstDialog() {
        ShareData sd = new ShareData(getActivity());
        if (sd.getFirst()) {
            SpannableString text = new SpannableString(getString(R.string.first_start_register_text));
            RegisterDialog registerDialog = new RegisterDialog(getActivity());
            registerDialog.show(getFragmentManager(), text, null, null);
        }
    }

    /**
     * Builds all five tab fragments at once but adds only three. The shop and B fragments are
     * added the first time their tab is checked. When savedInstanceState is present, fragments
     * restored by the activity's fragment manager are reused instead of being added again.
     */
    private void tabChange(Bundle savedInstanceState) {
        mTV4InformationMainFragment = Fragment.instantiate(getActivity(), TV4InformationMainFragment.class.getName(), getArguments());
        mBFragment= Fragment.instantiate(getActivity(), BFragment.class.getName(), getArguments());
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHome", true);
        // setArguments replaces the arguments given to instantiate, so BFragment receives only
        // isHome=true and not this fragment's own arguments.
        mBFragment.setArguments(bundle);
        mShopFragment = Fragment.instantiate(getActivity(), WebNewsFragment.class.getName(), getArguments());
        String title = getString(R.string.tvhome_titletext_two);
        String main_url = ApiUtil.throughEffectiveHostNet(getActivity(), R.string.url_shop_web);
        // The shop tab likewise gets its arguments replaced, by a WebNewsFragment set built from
        // the shop title and the shop URL resolved through ApiUtil.throughEffectiveHostNet.
        mShopFragment.setArguments(WebNewsFragment.createArguments(title, main_url, false, null, null));
        mIndividualcenterFragmet = Fragment.instantiate(getActivity(), IndividualcenterFragmet.class.getName(), getArguments());
        mNewsUserMainFragment = Fragment.instantiate(getActivity(), NewsUserMainFragment.class.getName(), getArguments());
        // After recreation the activity's manager already holds the old fragments under their
        // class-name tags. Adopting them keeps the fields pointing at the instances actually on
        // screen, while the fresh instances serve only as fallbacks for tabs that were never
        // added.
        if (savedInstanceState != null) {
            mTV4InformationMainFragment = findRestored(mTV4InformationMainFragment, TV4InformationMainFragment.class.getName());
            mBFragment = findRestored(mBFragment, BFragment.class.getName());
            mShopFragment = findRestored(mShopFragment, WebNewsFragment.class.getName());
            mIndividualcenterFragmet = findRestored(mIndividualcenterFragmet, IndividualcenterFragmet.class.getName());
            mNewsUserMainFragment = findRestored(mNewsUserMainFragment, NewsUserMainFragment.class.getName());
        }
        // The three fragments are added, with only the information tab visible, only on a fresh
        // start; adding them again after a restore would put second copies into the container.
        if (savedInstanceState == null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.f_home_fragment, mTV4InformationMainFragment, TV4InformationMainFragment.class.getName())
                    .add(R.id.f_home_fragment, mIndividualcenterFragmet, IndividualcenterFragmet.class.getName())
                    .add(R.id.f_home_fragment, mNewsUserMainFragment, NewsUserMainFragment.class.getName())
                    .show(mTV4InformationMainFragment)
                    .hide(mIndividualcenterFragmet)
                    .hide(mNewsUserMainFragment)
                    .commitAllowingStateLoss();
        }

        // The listener is attached last, so no check change can reach tabChange() before all five
        // fragment fields are set.
        rg_tab.setOnCheckedChangeListener(this);
    }

    /**
     * Hides every fragment already added, then shows the one for the checked button, or adds it on
     * its first selection. For example, checking rb_two for the first time hides the information
     * tab and adds mShopFragment under the WebNewsFragment tag. Everything is committed as one
     * transaction, allowing state loss so a commit after onSaveInstanceState does not throw.
     */
    private void tabChange() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (mTV4InformationMainFragment.isAdded()) {
            ft.hide(mTV4InformationMainFragment);
        }
        if (mBFragment.isAdded()) {
            ft.hide(mBFragment);
        }
        if (mShopFragment.isAdded()) {
            ft.hide(mShopFragment);
        }
        if (mIndividualcenterFragmet.isAdded()){
            ft.hide(mIndividualcenterFragmet);
        }
        if (mNewsUserMainFragment.isAdded()){
            ft.hide(mNewsUserMainFragment);
        }

        int btnId = rg_tab.getCheckedRadioButtonId();
        if (btnId == R.id.rb_one) {
            if (mTV4InformationMainFragment.isAdded()) {
                ft.show(mTV4InformationMainFragment);
            } else {
                ft.add(R.id.f_home_fragment, mTV4InformationMainFragment, TV4InformationMainFragment.class.getName());
            }
        }
        if (btnId == R.id.rb_two) {
            if (mShopFragment.isAdded()) {
                ft.show(mShopFragment);
            } else {
                ft.add(R.id.f_home_fragment, mShopFragment,
                        WebNewsFragment.class.getName());
            }
        }
        if (btnId == R.id.rb_there) {
            if (mBFragment.isAdded()) {
                ft.show(mBFragment);
            } else {
                ft.add(R.id.f_home_fragment, mBFragment, BFragment.class.getName());
            }
        }
        if (btnId ==R.id.rb_four){
            if (mIndividualcenterFragmet.isAdded()){
                ft.show(mIndividualcenterFragmet);
            }else{
                ft.add(R.id.f_home_fragment,mIndividualcenterFragmet,IndividualcenterFragmet.class.getName());
            }
        }
        if (btnId ==R.id.rb_five){
            if (mNewsUserMainFragment.isAdded()){
                ft.show(mNewsUserMainFragment);
            }else{
                ft.add(R.id.f_home_fragment,mNewsUserMainFragment,NewsUserMainFragment.class.getName());
            }
        }
        ft.commitAllowingStateLoss();
    }



    /**
     * Returns the fragment the activity's manager holds under tag, or fallback when there is none;
     * the tag must therefore equal the one used when the fragment was added.
     */
    private Fragment findRestored(Fragment fallback, String tag) {
        Fragment found = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        return found != null ? found : fallback;
    }

    private void inItView() {
        rg_tab = (RadioGroup) getView().findViewById(R.id.rg_tab);
        rb_one = (RadioButton) rg_tab.findViewById(R.id.rb_one);
        rb_two = (RadioButton) rg_tab.findViewById(R.id.rb_two);
        rb_there= (RadioButton) rg_tab.findViewById(R.id.rb_there);
        rb_four= (RadioButton) rg_tab.findViewById(R.id.rb_four);
        rb_five= (RadioButton) rg_tab.findViewById(R.id.rb_five);
    }

    /**
     * 底部导航按钮被点击时需要执行的逻辑
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int btnId = rg_tab.getCheckedRadioButtonId();
        // Only the shop and B tabs are gated, and checkNoLoginShow returns true when it has shown
        // the login prompt.
        if (btnId == R.id.rb_two || btnId == R.id.rb_there) {
            boolean showDialog = new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(),
                    new SpannableString(getString(R.string.dialog_login_text_no_login)), null,  null);
            if (showDialog) {  //没有登录、弹出了登录窗口的情况
                // The listener is detached while reverting, so check(last_check_tab_id) does not
                // re-enter this method and run the login check or tabChange again.
                rg_tab.setOnCheckedChangeListener(null);
                rg_tab.check(last_check_tab_id);    //将底部导航重置为最后选中的按钮
                rg_tab.setOnCheckedChangeListener(this);
                return;
            }
        }
        tabChange();
        // Recorded only after a completed switch, so a blocked tab is never stored and a later
        // revert returns to the last tab that was really shown.
        last_check_tab_id = checkedId;
    }
}
