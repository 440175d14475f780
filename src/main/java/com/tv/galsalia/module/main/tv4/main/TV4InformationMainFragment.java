/*
 * Shows a tabbed news home screen in which the tab titles, the page contents and the header
 * weather widget all come from one JSON information response. On activity creation it builds the
 * pager and indicator and sets up the header. It then renders the last response cached in
 * ShareData and requests a fresh one. A successful reply is cached, re-rendered, then checked for
 * a sign-in prompt and for important news. onResume re-renders from the cache and registers for
 * ImportantNewEvent, and onPause unregisters. The adapter hands every page fragment its position,
 * the whole title list and the whole response string.
 */
package com.tv.galsalia.module.main.tv4.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.slidingmenu.SlidingMenu;
import com.galsalia.SDK.slidingmenu.app.SlidingFragmentActivity;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.viewpagerindicator.TabPageIndicator;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.importantNews.ImportantNewEvent;
import com.tv.galsalia.module.importantNews.ImportantNewsUtils;
import com.tv.galsalia.module.main.sign.SignDialogFragment;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.WeatherInFo;
import com.tv.galsalia.module.main.tv4.main.Model.title_top;
import com.tv.galsalia.module.web.WebNewsActivity;
import com.tv.galsalia.module.web.WebNewsFragment;
import com.tv.galsalia.net.TV4Api;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.view.HeadView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TV4InformationMainFragment extends BasicFragment{
	private ViewPager mVp_pager;
	private TabPageIndicator mTpi_indicator;
	/**
	 * Flag sent with each information request; it starts at 1 and is set to 0 only after the first
	 * fully parsed successful reply, so later requests send 0.
	 */
	private int weather=1;
	private String page="0";
	private ArrayList<title_top> mTitle_top_list;
	private viewPagerAdapter mViewPagerAdapter;
    private ArrayList<InformationInFo> mInformationList;
    private SignDialogFragment sign_dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	LayoutInflater localInflater;//Theme
    	// Wraps the activity in a custom theme so the inflated layout, including the tab
    	// indicator, takes that style instead of the activity's own theme.
    	Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.BaoCustomTabPageIndicator3);
		localInflater = inflater.cloneInContext(contextThemeWrapper);
		return localInflater.inflate(R.layout.tv4_information_main, container, false);	
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: inItView creates the adapter and indicator that showTitle uses, and
		// the header must be set up before setWeather fills its weather view.
		inItView();
		headView();
		showViewFormLastData();
		getData();
	}
    
    /**
     * Renders the cached response so tabs can appear before the network replies; an empty or
     * malformed cache makes JSONObject throw JSONException, which is caught here and leaves the
     * pager empty.
     */
    private void showViewFormLastData() {
    	ShareData sd = new ShareData(getContext());
    	String lastResponseString = sd.getInformationResponseStr();
    	try {
			showTitle(lastResponseString);
			setWeather(lastResponseString);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SDException e) {
			e.printStackTrace();
		}
	}

	private void headView(){
    	HeadView mHeadView = getHeadView();
    	mHeadView.getIconView().setVisibility(View.VISIBLE);//设置icon显示
		Button btn_left = mHeadView.getButtonLeft();
		btn_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_left_btn_showmenu, 0, 0, 0);
		ShareData mShareData = new ShareData(getContext());
		String backenStr = mShareData.getBackend();
		String ad_title=null;
		try {
			// If the backend string is not valid JSON or lacks this key, ad_title stays null and
			// no icon image is loaded.
			ad_title = new JSONObject(backenStr).getString("main_title_img");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(StringUtil.isNotEmpty(ad_title)){
			ImageLoader.getInstance().displayImage(ad_title,mHeadView.getIconView(),getDisplayImageOptions(true));
		}
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes the hosting activity is a SlidingFragmentActivity; any other host makes
				// this cast throw ClassCastException.
				SlidingFragmentActivity slidingFragment = (SlidingFragmentActivity) getActivity();
				SlidingMenu slidMenu = slidingFragment.getSlidingMenu();
				slidMenu.toggle();
				MobclickAgent.onEvent(getActivity(), getString(R.string.umeng_fragment_left_menu));
			}
		});
	}
    
    /**对控件进行初始化*/
    private void inItView(){
    	mTitle_top_list=new ArrayList<title_top>();
    	mViewPagerAdapter = new viewPagerAdapter(getChildFragmentManager());
		mVp_pager = (ViewPager) getView().findViewById(R.id.vp_pager);//viewpager
		mVp_pager.setAdapter(mViewPagerAdapter);
		mTpi_indicator = (TabPageIndicator) getView().findViewById(R.id.tpi_indicator);
		mTpi_indicator.setItemChangeAnim(false);//设置没有动画
		// Converts 8dp to pixels for the current screen, e.g. 16px at a density of 2.0.
		int padding=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,getResources().getDisplayMetrics());
		mTpi_indicator.setItemLayoutParams(padding,padding);//左右padding
		// The adapter is set on the pager before this line so the indicator can read its pages
		// from it.
		mTpi_indicator.setViewPager(mVp_pager);
    }
	
    @Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_home4);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	
	/**对view页面进行加载*/
	public void getData(){
		// Failures are ignored in onFailureDecrypt, so the screen keeps whatever the cache
		// rendered.
		TV4Api.getInstance(getContext()).getInformation(getChildFragment(), 1, 1, weather, "", "", "1", new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				//保存（TV4Api）返回的json数据
				if(StringUtil.isNotEmpty(responseString)){
					ShareData sd = new ShareData(getContext());
					// The cached string is what showViewFormLastData and onResume render next
					// time.
					sd.saveInformationResponseStr(responseString);
				}
				
			 //解析json数据,得到topTitle字段对应的值,加载viewpage下对应每个界面的数据
			 try {
				 showTitle(responseString);
				 setWeather(responseString);
				 checkSign(responseString);
				 // Reached only if showTitle, setWeather and checkSign all succeed; an exception
				 // in any of them keeps the flag at 1 for the next request.
				 weather=0;
				 // Runs after the flag reset; a reply without "important_news" throws
				 // JSONException, which the catch below swallows.
				 new ImportantNewsUtils(getActivity()).checkNews(new  JSONObject(responseString).getJSONObject("important_news").toString());
			} catch (SDException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			}
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString,Throwable throwable) {}
		});
	}
	
	/**
	 * 显示标题
	 * @param responseString
	 * @throws JSONException,SDException
	 */
	private void showTitle(String responseString)throws JSONException,SDException {
		// Replaces the list with the parsed "title_top" array, hands it and the full response to
		// the adapter, then refreshes the indicator so the tab labels match the new pages.
		mTitle_top_list= GsonUtil.fromJson(new JSONObject(responseString).getString("title_top"), new TypeToken<ArrayList<title_top>>(){}.getType());
		mViewPagerAdapter.setData(mTitle_top_list,responseString);//设置viewPager title值
		mTpi_indicator.notifyDataSetChanged(); 
	}
	
	/**
	 * 检查签到
	 * @param data
	 */
	private void checkSign(String data) {
		// The dialog is created lazily once and reused; checkSign is skipped while it is showing,
		// so repeated refreshes never stack a second sign dialog.
		if (sign_dialog == null)
			sign_dialog = new SignDialogFragment();
		if(sign_dialog.getDialog()==null||!sign_dialog.getDialog().isShowing()){
			sign_dialog.checkSign(getActivity(), getFragmentManager(), data,new SignDialogFragment.signGoldCallback() {
						@Override
						public void signSuccess(int gold) {
						}
					});
		}
	}
    /**
     * Page count and tab titles come from the list given in setData. FragmentPagerAdapter keeps
     * fragments it has already created per position, so getItem runs only for positions without a
     * fragment, and those pages keep the arguments they were first built with.
     */
    private class viewPagerAdapter extends FragmentPagerAdapter{
    	ArrayList<title_top> mTitle_top_list=new ArrayList<title_top>();//存储topTitle值的链表
    	private String responseString="";
    	public viewPagerAdapter(FragmentManager fragmentManager) {
    		super(fragmentManager);
    	}

		@Override
		public Fragment getItem(int position) {
			Fragment f=Fragment.instantiate(getActivity(),TV4InformationFragment.class.getName());//实例化TV4InformationFragment
			Bundle b=new Bundle();
			b.putInt("position", position);
			// Both the whole list and the whole response are passed, and the position lets the
			// page fragment pick its own entry.
			b.putSerializable("mTitle_top_list", mTitle_top_list);
			b.putString("responseString", responseString);
			f.setArguments(b);//把数据传递给fragment
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position must be below the list size, which getCount reports.
			return mTitle_top_list.get(position).getName();
		}

		@Override
		public int getCount() {
			return mTitle_top_list.size();
		}
		
		public void setData(ArrayList<title_top> data,String responseString){
			mTitle_top_list=data;
			this.responseString=responseString;
			// Makes the pager query getCount again so the page count follows the new list.
			this.notifyDataSetChanged();
		}
	}
    
    /**
   	 * 设置天气图标
   	 * @param responseString
   	 * @throws JSONException,SDException
   	 * */
   	private void setWeather(String responseString)
   			throws JSONException, SDException {
   		// A reply without a "weather" object throws JSONException before the weather view is
   		// touched. The click listener is attached only when weather_url is non-empty, and it opens
   		// WebNewsActivity with that URL as the "main_url" extra.
   		final WeatherInFo info = GsonUtil.fromJson(new JSONObject(responseString).getString("weather"),WeatherInFo.class);
   		getHeadView().getWeatherHeadView().setVisibility(View.VISIBLE);
   		getHeadView().getWeatherHeadView().showWeather(info);
   		if (!StringUtil.isEmpty(info.getWeather_url())) {
   			getHeadView().getWeatherHeadView().setOnClickListener(new View.OnClickListener() {
   				@Override
   				public void onClick(View v) {
   						Intent i = new Intent(getActivity(),WebNewsActivity.class);
   						i.putExtra("main_url", info.getWeather_url());
   						WebNewsFragment.createArguments(null,info.getWeather_url(), false,null,null);
   						getActivity().startActivity(i);
   				}
   			});

   		}
   	}
   	/**
   	 * Receives ImportantNewEvent only while registered, between onResume and onPause, and shows a
   	 * dialog with the event's title, text and news info.
   	 */
   	public void onEventMainThread(ImportantNewEvent event){
   		new ImportantNewsUtils(getActivity()).showImportantNewsDialog(getActivity(), getFragmentManager(), event.getTitle(), event.getText(), event.getNews_info());
   	}
   	
   	@Override
   	public void onResume() {
   		super.onResume();
   		ImportantNewsUtils.register(this);
   		ShareData sd = new ShareData(getContext());
   		String responseString = sd.getInformationResponseStr();
   		// Re-renders from the cache on every resume and skips an empty cache; on first display
   		// this repeats the work already done in showViewFormLastData.
   		if(StringUtil.isNotEmpty(responseString)){
   			try {
   				showTitle(responseString);
   				setWeather(responseString);
   			} catch (JSONException e) {
   				e.printStackTrace();
   			} catch (SDException e) {
   				e.printStackTrace();
   			}
   		}
   	}
   	
   	@Override
   	public void onPause() {
   		super.onPause();
   		// Paired with register in onResume so events are not delivered while the fragment is
   		// paused.
   		ImportantNewsUtils.unregister(this);
   	}
}
