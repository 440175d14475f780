/*
 * Base fragment for home pages: it shows a scrolling top message and the user's gold count, and
 * refreshes both from the index API whenever the fragment becomes visible. init runs once the
 * activity exists, binds the views and starts an empty scroll. Every resume, or un-hide, calls
 * resume(), which shows the cached coin count at once and then starts getData with the retry
 * budget from getDataTryTime. A successful response goes through paserIndexData to update the
 * message and coins. Then, if the fragment is still resumed, it goes to checkSign. Subclasses
 * supply the scroll speed and the retry count.
 */
package com.tv.galsalia.module.main;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.AutoScrollTextView;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.sign.SignDialogFragment;
import com.tv.galsalia.module.main.tv1.menu.MenuItem;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.view.RegisterDialog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:首页基类（点击首页菜单 Fragment)<br>
 */
public abstract class HomeFragment extends BasicFragment {
	private AutoScrollTextView tv_top_scroll_tv;
	private RelativeLayout r_bg;
	private TextView tv_golds;
	/**
	 * Last text handed to the scroller; starts empty, so the first non-empty message always counts
	 * as a change.
	 */
	private String top_info="";
	private SignDialogFragment sign_dialog;
	
	public HomeFragment(){}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	private void init(){
		// Needs getView() to be non-null, which is why init runs from onActivityCreated rather
		// than from the constructor.
		tv_top_scroll_tv=(AutoScrollTextView) getView().findViewById(R.id.home_page_auto_scroll_textview);
		r_bg=(RelativeLayout) getView().findViewById(R.id.home_page_bg);
		tv_golds=(TextView) getView().findViewById(R.id.home_page_mygold);
		tv_top_scroll_tv.initDisplayMetrics(getActivity().getWindowManager());
		setScrollText("");
	}
	
	/**
	 * 设置背景
	 */
	@TargetApi(16)
	public void setBackGround(Drawable background){
		// setBackground exists only from API 16, so older devices fall back to the older
		// setBackgroundDrawable call.
		if(Build.VERSION.SDK_INT>=16){
			r_bg.setBackground(background);
		}else{
			r_bg.setBackgroundDrawable(background);
		}
	}
	
	protected abstract float getAutoScorllSpeed();
	/**
	 * 设置滚动文字
	 * @return void
	 */
	private void setScrollText(String showMsg){
		// Restarts the scroll when the new text is empty or differs from the current one. An
		// identical non-empty message is skipped, so a refresh that returns the same "info" leaves
		// the scroll running instead of restarting it. Empty text always passes, as init relies
		// on.
		if(!StringUtil.isNotEmpty(showMsg) || !top_info.equals(showMsg)){
			top_info=showMsg;
			tv_top_scroll_tv.initDisplayMetrics(getActivity().getWindowManager());
			tv_top_scroll_tv.setText(top_info);
			tv_top_scroll_tv.setSpeed(getAutoScorllSpeed());
			tv_top_scroll_tv.startScroll();
		}
	}
	/**
	 * 设置滚动文字事件
	 * @param l
	 * @return void
	**/
	public void setOnScrollTextListener(View.OnClickListener l){
		tv_top_scroll_tv.setOnClickListener(l);
	}
	
	/**
	 * 检查是否已经签到
	 * @param data
	 * @return void
	**/
	private void checkSign(String data){
		// One dialog fragment is created lazily and reused across refreshes.
		if(sign_dialog == null){
			sign_dialog = new SignDialogFragment();
		}
		// Skips the check while the dialog is already on screen, so repeated refreshes do not
		// stack sign dialogs.
		if(sign_dialog.getDialog() == null || !sign_dialog.getDialog().isShowing()){
			sign_dialog.checkSign(getActivity(),getFragmentManager(),data, new SignDialogFragment.signGoldCallback() {
				@Override
				public void signSuccess(int gold) {
				}
			});
		}
	}
	
	/**
	 * 获取首页信息
	 * @param try_num 失败重试次数
	**/
	private void getData(final int try_num){
		HomeApi.getInstance(getActivity()).getIndex(this, new TVHttpResponseHandler() {
			
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String content) {
				// The response can arrive after the fragment has been detached; getActivity() is
				// null then and nothing is touched.
				if(getActivity() == null){
					return;
				}
				try {
					paserIndexData(content);
					// The sign check runs only while the fragment is resumed, so a response
					// arriving after pause updates data but shows no dialog.
					if(isResumed()){
						checkSign(content);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, content, new Throwable(e.getMessage()));
				} catch (SDException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, content, new Throwable(e.getMessage()));
				}
			}
			
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String content, Throwable throwable) {
				// Retries count down to zero. For example, getDataTryTime() returning 2 allows
				// getData(2), getData(1) and getData(0): three requests at most before it gives
				// up.
				if(getActivity() == null  || try_num <= 0){
					return;
				}
				if(getActivity() != null){
					getData(try_num-1);
				}
			}
		});
	}
	
	protected abstract int getDataTryTime();
	
	/**
	 * 游客首次登录
	 */
	protected void firstDialog(){
		ShareData sd=new ShareData(getActivity());
		// saveFirst is called before the dialog is shown, so the flag is stored even if the user
		// dismisses it straight away.
		if(sd.getFirst()){
			sd.saveFirst();
			SpannableString s=new SpannableString(getString(R.string.first_start_register_text));
			RegisterDialog dialog=new RegisterDialog(getActivity());
			dialog.show(getFragmentManager(),s,null,null);
		}
	}
	
	protected void paserIndexData(String data) throws JSONException, SDException{
		JSONObject obj=new JSONObject(data);
		// A missing "info" key yields an empty string, which setScrollText treats as a change.
		setScrollText(JSONUitls.getString(obj, "info", ""));
		UserDataUtils ud=new UserDataUtils(getActivity());
		if(ud.isLogin()){
			// getInt throws JSONException when "usercoin" is missing. For logged-in users that
			// aborts the parse and goes to the failure path.
			int coin=obj.getInt("usercoin");
			tv_golds.setText(coin+"");
			ud.saveCoin(coin);
		}
	}
	
	
	protected ArrayList<MenuItem> list_menu;
	private void pause(){
		
	}
	
	private void resume(){
		System.gc();
		UserDataUtils ud=new UserDataUtils(getActivity());
		// The coin count stored by an earlier parse is shown immediately, before the network
		// result arrives.
		tv_golds.setText(ud.getCoin()+"");
		getData(getDataTryTime());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// A hidden fragment is already paused through onHiddenChanged, so lifecycle pause and
		// resume are skipped while hidden to avoid a second refresh.
		if(!isHidden()){
			pause();
		}
	}
	
	@Override 
	public void onResume() {
		super.onResume();
		if(!isHidden()){
			resume();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Show and hide transactions do not trigger onResume, so un-hiding must start the refresh
		// itself.
		if(hidden){
			pause();
		}else{
			resume();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
