/*
 * Shows the user profile screen: avatar, nickname, phone, coin balance, an unread-message marker
 * and buttons that open related screens. onActivityCreated looks up the views with init and then
 * wires clicks with addListener. Each time the fragment resumes, or becomes visible while logged
 * in, getUserData fills the views from UserDataUtils and getCoin refreshes the balance from the
 * server. The avatar is read from a cached PNG when one exists; otherwise it is downloaded,
 * rounded, shown and saved to that file. Rounded bitmaps are collected in a list so onDestroy can
 * recycle them.
 */
package com.tv.galsalia.module.user.newsUser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.galsalia.SDK.utils.BitmapUtils;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.JumpActivityHelper;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnBackPressedEvent;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.importantNews.ImportantNewsUtils;
import com.tv.galsalia.module.invite.InviteFriendActivity;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.module.user.activechange.ActivityChangeActivity;
import com.tv.galsalia.module.user.coinchanged.CoinChangedListActivity;
import com.tv.galsalia.module.user.noticemessage.NoticeMeassageActivity;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUserMainFragment extends BasicFragment implements
		View.OnClickListener {

	private ImageButton user_pic;
	private TextView im_gold;

	private Button change_golds;
	private Button change_actives;
	private Button notices_msg;
	private Button find_friend;
	private Button logout;
	private TextView tv_name;
	private TextView tv_phone;
	private Button consumer_purchase;
	private Button shipping_address;
	private View v_has_msg;
	private View ll_electronic_commerce;

	/**
	 * Used only for the network download in getUserData; the cached-file path uses
	 * getDisplayImageOptions instead.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(android.graphics.Bitmap.Config.ARGB_8888)// 设置图片的解码类型
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * Gets one entry per successful avatar download and rounding, and entries are never removed,
	 * so onDestroy can recycle every bitmap this fragment created.
	 */
	private ArrayList<Bitmap> list_bm_rel = new ArrayList<Bitmap>();

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_usercenter);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	/**
	 * Receives the back-press event only while registered on the event bus (from onResume to
	 * onStop), and closes the host activity.
	 */
	public void onEventMainThread(OnBackPressedEvent event) {
		mActivity.finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.news_user_mainpage, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before addListener because the listeners are set on the fields that init
		// fills, and getUserData writes into those same views.
		init();
		addListener();
		if (new UserDataUtils(mActivity).isLogin()) {
			getUserData();
		}
	}

	public void init() {
		// Some views are found through the activity and others through getView(); the activity
		// lookup searches the whole window, so those ids must be unique there.
		View user_head_bg = mActivity.findViewById(R.id.user_head_bg);
		user_head_bg.setBackgroundResource(R.drawable.user_head_bg);
		user_pic = (ImageButton) mActivity.findViewById(R.id.user_pic);
		im_gold = (TextView) mActivity.findViewById(R.id.text_gold_num);
		change_golds = (Button) mActivity.findViewById(R.id.gold_changed);
		change_actives = (Button) mActivity.findViewById(R.id.actives_changed);
		notices_msg = (Button) mActivity.findViewById(R.id.notice_msg);
		find_friend = (Button) mActivity.findViewById(R.id.tell_friend);
		logout = (Button) mActivity.findViewById(R.id.logout_btn);

		tv_name = (TextView) mActivity.findViewById(R.id.user_name);
		tv_phone = (TextView) mActivity.findViewById(R.id.user_number);
		v_has_msg = getView().findViewById(R.id.has_msg);
		consumer_purchase = (Button) getView().findViewById(
				R.id.consumer_purchase);
		shipping_address = (Button) getView().findViewById(R.id.shipping_address);
		ll_electronic_commerce = getView().findViewById(R.id.ll_electronic_commerce);
		MainOptions options = MainOptions.getInstance(mActivity);
		// The e-commerce section holding the purchase and shipping-address buttons appears only
		// when MainOptions enables it.
		if(options.isElectronicCommerce()){
			ll_electronic_commerce.setVisibility(View.VISIBLE);
		}else{
			ll_electronic_commerce.setVisibility(View.GONE);
		}
	}

	public void addListener() {
		change_golds.setOnClickListener(this);
		change_actives.setOnClickListener(this);
		notices_msg.setOnClickListener(this);
		find_friend.setOnClickListener(this);
		user_pic.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		logout.setOnClickListener(this);
		logout.setVisibility(View.GONE);
		consumer_purchase.setOnClickListener(this);
		shipping_address.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Any click while logged out opens the login screen, whichever view was tapped; when
		// logged in, ids with no branch below (name, phone) do nothing.
		if (new UserDataUtils(mActivity).isLogin() == false) {
			JumpActivityHelper.jump(mActivity, NewsUserLoginActivity.class);
			return;
		} else {
			if (v.getId() == R.id.tell_friend) {
				JumpActivityHelper.jump(mActivity, InviteFriendActivity.class);
			}
			if (v.getId() == R.id.notice_msg) {
				JumpActivityHelper.jump(mActivity,
						NoticeMeassageActivity.class);
			}
			if (v.getId() == R.id.gold_changed) {
				JumpActivityHelper.jump(mActivity,
						CoinChangedListActivity.class);
			}
			if (v.getId() == R.id.actives_changed) {
				JumpActivityHelper.jump(mActivity,
						ActivityChangeActivity.class);
			}

			if (v.getId() == R.id.user_pic) {
				JumpActivityHelper.jump(mActivity, NewsUserInfoActivity.class);
			}

			if (v.getId() == R.id.consumer_purchase) {
				JumpActivityHelper.jump(mActivity, NewsUserConsumeerPurchaseActivity.class);
			}
			//收货地址
			if (v.getId() == R.id.shipping_address) {
				JumpActivityHelper.jump(mActivity, NewsUserShippingAddressActivity.class);
			}
		}

	}

	public void getUserData() {
		UserDataUtils ud = new UserDataUtils(mActivity);
		String phone = ud.getPhone();
		// The path is joined by string concatenation here but by new File(dir, name) in
		// saveBitmap, so both name the same file only when DIR_CACHE_IMAGE ends with a separator.
		String photofileName = CacheUtils.DIR_CACHE_IMAGE + "user_photo.png";
		File files1 = new File(photofileName);
		if(files1.exists()){
			  ImageLoader.getInstance().displayImage(
						ImageLoaderUtil.convertFilePath2URI(photofileName), user_pic,
						getDisplayImageOptions(true,
								R.drawable.head_default_img));
		}else{
				// No cached photo: load it, round it and cache it locally
				UserDataUtils.showHeadImage(mActivity, options, new SimpleImageLoadingListener(){
			 
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
                        try {
    						// If rounding, showing or saving throws, the default head image is
    						// shown instead; on success the rounded bitmap is tracked for
    						// recycling and becomes the cached file, so later calls take the file
    						// branch.
    						Bitmap bm = BitmapUtils.getRoundedBitmap(loadedImage, 120,
    								0x33FFFFFF);
    						list_bm_rel.add(bm);
    						user_pic.setImageBitmap(bm);
    						saveBitmap(bm, CacheUtils.DIR_CACHE_IMAGE,
    								"user_photo.png");
						} catch (Exception e) {
							user_pic
							.setImageResource(R.drawable.head_default_img);
						}
				
					}
				});
		}
		
		tv_phone.setText(phone);
		String name = ud.getNickName();
		// An empty nickname falls back to the last four characters of the phone, e.g.
		// "13800001234" gives "1234"; a null nickname is left null.
		if (name != null && name.equals("")) {
			name = phone.substring(phone.length() - 4);
		}
		tv_name.setText(name);
		// Concatenating with "" turns the stored coin value into display text.
		im_gold.setText(ud.getCoin() + "");

	}

	/**
	 * Removes any existing file, then writes the bitmap as PNG; the quality value 90 has no effect
	 * for PNG, which is lossless. File errors are only printed, so callers get no failure signal.
	 */
	public void saveBitmap(Bitmap bm, String path, String picname) {
		File f = new File(path, picname);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			SDLog.i("info", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The null check lets this be called safely before init has looked up the view.
	 */
	private void setCoinText(String text) {
		if (im_gold != null)
			im_gold.setText(text);
	}

	/**
	 * Resolves a string resource and shows it through the String overload.
	 */
	private void setCoinText(int res_text) {
		setCoinText(getString(res_text));
	}

	private void getCoin() {
		SDLog.i("info", "get coin");
		UserDataUtils ud = new UserDataUtils(mActivity);
		if (ud.isLogin()) {
			// onStart shows the loading text. On success, a response like
			// {"coin":"25","sysmsg":"3",...} stores 25, shows the message marker because 3 > 0,
			// and displays "25".
			HomeApi.getInstance(mActivity).getCoin(null,
					new TVHttpResponseHandler() {

						@Override
						public void onStart() {
							setCoinText(R.string.home_gold_loadding);
						}

						@Override
						public void onSuccessDecrypt(int statusCode,
								Header[] headers, String responseString) {
							SDLog.e("info", "responseString:" + responseString);
							try {
								JSONObject obj = new JSONObject(responseString);
								String coin = obj.getString("coin");
								new UserDataUtils(mActivity).saveCoin(Integer
										.valueOf(coin));
								String msg_num = obj.getString("sysmsg");
								// A non-numeric sysmsg value is treated as 0, which hides the
								// marker instead of failing the whole response.
								int msg = 0;
								try {
									msg = Integer.valueOf(msg_num);
								} catch (NumberFormatException e) {

								}
								if (msg > 0)
									v_has_msg.setVisibility(View.VISIBLE);
								else
									v_has_msg.setVisibility(View.INVISIBLE);
								// The coin text is set before important_news is read, so a missing
								// important_news key raises JSONException afterwards and replaces
								// the shown balance with the refresh prompt.
								setCoinText(coin);
								// 重要新闻判断
								new ImportantNewsUtils(getActivity())
										.checkNews(new JSONObject(responseString).getJSONObject(
												"important_news").toString());
							} catch (JSONException e) {
								e.printStackTrace();
								// Parse failures go through the same handler as network failures,
								// so the user sees the click-to-refresh text in both cases.
								onFailureDecrypt(statusCode, headers,
										responseString,
										new Throwable(e.getMessage()));
							} catch (NumberFormatException e) {
								e.printStackTrace();
								onFailureDecrypt(statusCode, headers,
										responseString,
										new Throwable(e.getMessage()));

							}
						}

						@Override
						public void onFailureDecrypt(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							setCoinText(R.string.home_gold_click_refresh);
						}
					});
		} else {
			// Logged out, no request is made and the locally stored balance is shown.
			SDLog.i("info", "coin " + ud.getCoin());
			setCoinText(ud.getCoin() + "");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the views first so a previous user's name, phone or avatar never stays visible
		// while data reloads or after logout.
		EmptyDataInterface();
		if (new UserDataUtils(mActivity).isLogin() ) {
			getUserData();
            getCoin();
		} else {
			im_gold.setText(new UserDataUtils(mActivity).getCoin() + "");
			v_has_msg.setVisibility(View.INVISIBLE);
		}
		// Registering here and unregistering in onStop keeps back-press events limited to the time
		// this fragment is on screen.
		registerEventBus();
	}

	private void EmptyDataInterface() {
		tv_name.setText("");
		tv_phone.setText("");
		im_gold.setText("0");
		user_pic.setImageResource(R.drawable.head_default_img);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Refreshes only when the fragment is shown and the user is logged in; being hidden leaves
		// the views unchanged.
		if (!hidden && new UserDataUtils(mActivity).isLogin()) {
			getUserData();
			getCoin();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStop() {
		super.onStop();
		unRegisterEventBus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The button's reference is cleared before recycling so it never draws a recycled bitmap.
		user_pic.setImageBitmap(null);
		for (int i = 0; i < list_bm_rel.size(); i++) {
			if (list_bm_rel.get(i) != null)
				list_bm_rel.get(i).recycle();
		}

	}
}
