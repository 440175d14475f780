/*
 * Home screen that hosts five tab fragments in one container and switches between them with a
 * RadioGroup, hiding and showing the fragments rather than replacing them. It also shows a
 * rotating media icon. Its state comes from MusicService at start and from MidelPlayEventBus
 * events later, and tapping it opens a detail screen picked by the media type stored in ShareData.
 * A register dialog appears when ShareData reports a first start. onActivityCreated has to find
 * the tab views before building the tabs, because both tabChange methods read rg_tab.
 */
package com.tv.galsalia.module.main.tvLeShan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.bao.ui.main.BFragment;
import com.tv.galsalia.module.live.LiveFragment;
import com.tv.galsalia.module.main.tv3NewsEdition.fragments.individualcenter.IndividualcenterFragmet;
import com.tv.galsalia.module.main.tvLeShan.fm.FMMainFragment;
import com.tv.galsalia.module.main.tvLeShan.main.MidelPlayEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.TVLeShanInformationFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail.audiofictionDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioJokel.audioJokelDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicFMProgramFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate.musicRadioDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.service.MusicService;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.view.LoginDialog;
import com.tv.galsalia.view.RegisterDialog;

import galsalia.tv.lstv.R;

/**
 * 描述 乐山市首页
 */

public class TVLeShanHomeFragment extends BasicFragment implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg_tab;
	private RadioButton rb_one;
	private RadioButton rb_two;
	private RadioButton rb_there;
	private RadioButton rb_four;
	private RadioButton rb_five;
	/**
	 * Last tab the user was allowed onto. onCheckedChanged checks this id again when the login
	 * check turns the second tab away. It starts on the first tab.
	 */
	private int last_check_tab_id = R.id.rb_one;

	private ImageView ib_midelplay;

	/**
	 * mId and mTitle hold the id and name from the latest event with a non-empty type. They are
	 * passed to the detail screen when the icon is tapped, and stay null until such an event
	 * arrives.
	 */
	private String mId;
	private String mTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_tvleshan, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The event bus is registered here and unregistered in onDestroy, so this fragment
		// receives MidelPlayEventBus events for its whole life.
		this.registerEventBus();
		inItView();
		// inItView must run first: tabChange reads the checked button from rg_tab and attaches
		// this fragment as its listener.
		tabChange(savedInstanceState);
		firstDialog();

		soundNovel();
	}

	private void soundNovel() {
		ib_midelplay = (ImageView) getView().findViewById(R.id.ib_midelplay);
		// 判断当前 小说是否播放 如果为true 就显示出来 如果为false 则隐藏播放
		ib_midelplay.setVisibility(View.GONE);
		// When nothing is playing, isStartAnimation only clears the animation, so the icon stays
		// GONE. When something is playing it becomes visible and rotates.
		isStartAnimation(MusicService.mediaPlayerIsPlay());

		ib_midelplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SDLog.e("--------put--mId--" + mId + "-mTitle-------" + mTitle);
				Bundle b = new Bundle();
				b.putString("id", mId);
				b.putString("title", mTitle);
				// Media types 1 to 4 each open a different detail screen with the same id/title
				// bundle. Any other stored type makes the tap do nothing.
				if (new ShareData(getContext()).getMediaType() == 1) {
					SDActivity.startActivity(getContext(), b,
							musicFMProgramFragment.class.getName());
				}
				if (new ShareData(getContext()).getMediaType() == 2) {
					SDActivity.startActivity(getContext(), b,
							musicRadioDetailFragment.class.getName());
				}
				if (new ShareData(getContext()).getMediaType() == 3) {
					SDActivity.startActivity(getContext(), b,
							audioJokelDetailFragment.class.getName());
				}
				if (new ShareData(getContext()).getMediaType() == 4) {
					SDActivity.startActivity(getContext(), b,
							audiofictionDetailFragment.class.getName());
				}
			}
		});
	}

	public void onEventMainThread(MidelPlayEventBus event) {
		SDLog.e("--------首页音乐符动画刷新---------:" + event.toString());
		// Events whose type is null or empty are ignored, so mId and mTitle keep their last
		// values.
		if (event != null && StringUtil.isNotEmpty(event.getType())) {
			// 刷新
			mId = event.getId();
			mTitle = event.getName();
			if (event.is_play()) {
				isStartAnimation(true);
			} else {
				isStartAnimation(false);
			}
		}
	}

	/**
	 * The play flag is saved to ShareData before the view changes. A linear interpolator makes the
	 * rotation run at constant speed. A false value only stops the rotation and does not hide an
	 * icon that is already visible.
	 */
	private void isStartAnimation(boolean play) {
		new ShareData(getContext()).saveMediaIsPlay(play);
		if (play) {
			ib_midelplay.setVisibility(View.VISIBLE);
			Animation operatingAnim = AnimationUtils.loadAnimation(
					getContext(), R.anim.rotate);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			ib_midelplay.startAnimation(operatingAnim);
		} else {
			ib_midelplay.clearAnimation();
		}
	}

	protected void firstDialog() {
		ShareData sd = new ShareData(getActivity());
		// The dialog appears only when ShareData.getFirst() returns true.
		if (sd.getFirst()) {
			SpannableString text = new SpannableString(
					this.getString(R.string.first_start_register_text));
			new RegisterDialog(getActivity()).show(getFragmentManager(), text,
					null, null);
		}
	}

	private Fragment mLeShanInformationFragment;
	private Fragment mBFragment;
	private Fragment mIndividualcenterFragmet;
	private Fragment mLiveFragmet;
	private FMMainFragment mFMMainFragment;

	private void tabChange(Bundle savedInstanceState) {
		android.support.v4.app.FragmentManager fm = getActivity()
				.getSupportFragmentManager();
		// After a recreation the restored tab fragments are reused instead of being added again.
		if (savedInstanceState != null
				&& fm.findFragmentByTag(TVLeShanInformationFragment.class.getName()) != null) {
			mLeShanInformationFragment = fm.findFragmentByTag(TVLeShanInformationFragment.class.getName());
			mBFragment = fm.findFragmentByTag(BFragment.class.getName());
			mIndividualcenterFragmet = fm.findFragmentByTag(IndividualcenterFragmet.class.getName());
			mFMMainFragment = (FMMainFragment) fm.findFragmentByTag(FMMainFragment.class.getName());
			mLiveFragmet = fm.findFragmentByTag(LiveFragment.class.getName());
			tabChange();
			rg_tab.setOnCheckedChangeListener(this);
			return;
		}
		// On a fresh start all five tabs are created and added at once under their class-name
		// tags, so the recreation path can find them again.
		mLiveFragmet = new LiveFragment();

		mFMMainFragment = new FMMainFragment();

		mLeShanInformationFragment = Fragment.instantiate(getActivity(),
				TVLeShanInformationFragment.class.getName(), getArguments());
		mBFragment = Fragment.instantiate(getActivity(),
				BFragment.class.getName(), getArguments());
		// The arguments that instantiate gave BFragment are replaced with a bundle holding only
		// isHome=true.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isHome", true);
		mBFragment.setArguments(bundle);
		mIndividualcenterFragmet = Fragment.instantiate(getActivity(),
				IndividualcenterFragmet.class.getName(), getArguments());
		// A single transaction adds every tab but shows only the information tab, which matches
		// the default checked first button.
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.f_home_fragment, mLeShanInformationFragment,
						TVLeShanInformationFragment.class.getName())
				.add(R.id.f_home_fragment, mBFragment, BFragment.class.getName())
				.add(R.id.f_home_fragment, mIndividualcenterFragmet,
						IndividualcenterFragmet.class.getName())
				.add(R.id.f_home_fragment, mFMMainFragment,
						FMMainFragment.class.getName())
				.add(R.id.f_home_fragment, mLiveFragmet,
						LiveFragment.class.getName())
				.show(mLeShanInformationFragment).hide(mBFragment)
				.hide(mIndividualcenterFragmet).hide(mFMMainFragment)
				.hide(mLiveFragmet).commitAllowingStateLoss();
		rg_tab.setOnCheckedChangeListener(this);
	}

	/**
	 * Every added tab is hidden first, then only the tab for the checked button is shown, or added
	 * if it is not yet attached. For example, with rb_four checked the other four stay hidden and
	 * FMMainFragment is shown. If no known button is checked, every tab stays hidden.
	 */
	private void tabChange() {
		android.support.v4.app.FragmentTransaction ft = getActivity()
				.getSupportFragmentManager().beginTransaction();
		if (mLeShanInformationFragment.isAdded())
			ft.hide(mLeShanInformationFragment);
		if (mBFragment.isAdded())
			ft.hide(mBFragment);
		if (mIndividualcenterFragmet.isAdded())
			ft.hide(mIndividualcenterFragmet);
		if (mLiveFragmet.isAdded())
			ft.hide(mLiveFragmet);
		if (mFMMainFragment.isAdded())
			ft.hide(mFMMainFragment);

		int btnId = rg_tab.getCheckedRadioButtonId();
		if (btnId == R.id.rb_one) {
			if (mLeShanInformationFragment.isAdded())
				ft.show(mLeShanInformationFragment);
			else
				ft.add(R.id.f_home_fragment, mLeShanInformationFragment,
						TVLeShanInformationFragment.class.getName());
		}
		if (btnId == R.id.rb_two) {
			if (mBFragment.isAdded())
				ft.show(mBFragment);
			else
				ft.add(R.id.f_home_fragment, mBFragment,
						BFragment.class.getName());
		}
		if (btnId == R.id.rb_there) {
			if (mIndividualcenterFragmet.isAdded())
				ft.show(mIndividualcenterFragmet);
			else
				ft.add(R.id.f_home_fragment, mIndividualcenterFragmet,
						IndividualcenterFragmet.class.getName());
		}
		if (btnId == R.id.rb_four) {
			if (mFMMainFragment.isAdded())
				ft.show(mFMMainFragment);
			else
				ft.add(R.id.f_home_fragment, mFMMainFragment,
						FMMainFragment.class.getName());
		}
		if (btnId == R.id.rb_five) {
			if (mLiveFragmet.isAdded())
				ft.show(mLiveFragmet);
			else
				ft.add(R.id.f_home_fragment, mLiveFragmet,
						LiveFragment.class.getName());
		}

		ft.commitAllowingStateLoss();
	}

	private void inItView() {
		rg_tab = (RadioGroup) getView().findViewById(R.id.rg_tab);
		rb_one = (RadioButton) rg_tab.findViewById(R.id.rb_one);
		rb_two = (RadioButton) rg_tab.findViewById(R.id.rb_two);
		rb_there = (RadioButton) rg_tab.findViewById(R.id.rb_there);
		rb_four = (RadioButton) rg_tab.findViewById(R.id.rb_four);
		rb_five = (RadioButton) rg_tab.findViewById(R.id.rb_five);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The second tab needs a login. When checkNoLoginShow returns true, the check is reverted
		// to last_check_tab_id. The listener is detached during the revert so that check() does
		// not call this method again. For example, a user on rb_one without a login who taps
		// rb_two sees the dialog and lands back on rb_one, and last_check_tab_id stays rb_one.
		if (rg_tab.getCheckedRadioButtonId() == R.id.rb_two) {
			if (new LoginDialog(getActivity()).checkNoLoginShow(
					getFragmentManager(),
					new SpannableString(
							getString(R.string.dialog_login_text_no_login)),
					null, null)) {
				rg_tab.setOnCheckedChangeListener(null);
				rg_tab.check(last_check_tab_id);
				rg_tab.setOnCheckedChangeListener(this);

			} else {
				tabChange();
				last_check_tab_id = checkedId;
			}

		} else {
			tabChange();
			last_check_tab_id = checkedId;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterEventBus();
	}

	@Override
	protected String getUmengName() {
		return "";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

}
