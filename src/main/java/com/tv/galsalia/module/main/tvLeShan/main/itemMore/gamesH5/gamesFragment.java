/*
 * Shows a grid of game entries fetched from the server, with an auto-scrolling ad strip above it;
 * each entry opens its URL in a web page screen. onActivityCreated runs the setup in a fixed
 * order: it finds the views, sets the header title, fills the ad strip, then requests the game
 * list. The request's callback parses the reply into mList and only then builds the menu, so the
 * grid stays empty until data arrives, and stays empty if the reply cannot be parsed.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.gamesH5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.Size;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.menu.MenuView;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.view.AutoScollView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

/**
 * 乐游戏
 *
 */
public class gamesFragment extends BasicFragment {
	private TVApplication tvApplication;
	private MenuView menu;//游戏菜单
	
	//时点广告自动切换，
	private AutoScollView ad_auto;
	/**
	 * The menu grid is built with row rows and column columns, three by three here.
	 */
	final int row =3;
	final int column = 3;
	/**
	 * Returns this fragment itself, and that value is handed to both the API call and
	 * AutoScollView.
	 */
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	
	@Override
	protected String getUmengName() {
		// The name is read through getActivity(), so this fails unless the fragment is attached.
		return getActivity().getString(R.string.umeng_fragment_main_gamedialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout's root parameters from the XML are not resolved against
		// container.
		return inflater.inflate(R.layout.home_page_tv2_menus2, null);
	}
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		// init must run first: it reads views through getView(), which exists only after
		// onCreateView, and the later steps use the menu and ad_auto it sets.
		init();
		initHeadView();
		adAuto();
		getData();
	}
	private void getData() {
		TVLsApi.getInstance(getContext()).get_game_list(getChildFragment(), new TVHttpResponseHandler() {			
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,			
					String responseString) {
				try {
					JSONObject jsonObj = new JSONObject(responseString);
					// The data field is read as text and parsed again into an object, which holds
					// the inner list field.
					jsonObj = new JSONObject(jsonObj.getString("data"));
					// Gson turns the list JSON into MenuItem objects, replacing the empty initial
					// mList.
					mList = GsonUtil.fromJson(jsonObj.getString("list"), new TypeToken<ArrayList<MenuItem>>() {}.getType());
					initMenu(mList);
				} catch (SDException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// The toast joins the get-data error text with the throwable's message.
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err),
						throwable.getMessage()));
			}
		});
	}
	/**
	 * 初始化各个View控件并赋值
	 */
	private void init() {
		tvApplication = ((TVApplication) getActivity().getApplication());
		menu = (MenuView)getView().findViewById(R.id.home_page_tv2_menus2_menu);
		// AutoScollView wraps the autoscollview_l container and is given the activity, this
		// fragment and its fragment manager.
		ad_auto = new AutoScollView(getActivity(), getChildFragment(), getFragmentManager(), 
				(ViewGroup)getView().findViewById(R.id.autoscollview_l));
	}
	private String title = "乐游戏";
	/**
	 * 初始化HeadView并赋值
	 */
	private void initHeadView() {
		getHeadView().getTitleTextView().setText(title);
	}
	/**
	 * 初始化栏目菜单
	 */
	private void initMenu(final ArrayList<MenuItem> list) {
		// Menu size and whether item names are shown both come from the shared MainOptions before
		// the list is laid out.
		menu.setDrawLine(false);
		MainOptions options = MainOptions.getInstance(getActivity());
		Size size = options.getSize_munu2();
		menu.setMenuSize(size);
		menu.setShowMenuName(options.isShowMenu2Name());
		
			menu.initView(row,column,list);
			menu.setOnItemClickListener(new MenuView.OnItemCallBack(){
				@Override
				public void callBack(int item) {
					// item is the clicked cell's index into the list captured here; that entry's
					// name and URL go into the arguments for a new SDActivity hosting
					// WebDefFragment.
					Bundle b = WebDefFragment.createArguments(list.get(item).getName(), list.get(item).getUrl(), false, null, null, null);
					SDActivity.startActivity(getContext(), b, WebDefFragment.class.getName());
				}
				
			});
		
	}

	/**
	 * Starts empty, so it is not null before the reply replaces it.
	 */
	private ArrayList<MenuItem> mList = new ArrayList<MenuItem>();//游戏列表数据
	
	//广告
	private ArrayList<MenuItem.AdMenuItem> list_ad = new ArrayList<MenuItem.AdMenuItem>();
	
	/**
	 * 自动滚动广告
	 */
	private void adAuto() {
		if (ad_auto != null) {
			// With no ad items the strip is set INVISIBLE rather than GONE, so it still keeps its
			// space in the layout.
			if (list_ad != null && list_ad.size() > 0) {
				ad_auto.setVisibility(View.VISIBLE);
				ad_auto.dataChange(list_ad);
			} else {
				ad_auto.setVisibility(View.INVISIBLE);
			}
		}	
	}
}
