/*
 * Radio station home page, shown as a pull-to-refresh scroll view holding three grids: live
 * stations, and the first two groups of the fm_list response. onActivityCreated runs headView,
 * then init, then getData; init must come first because the response callback writes into its
 * adapters and title views. getData fetches the radio index and parses the inner "data" JSON, then
 * swaps the new lists into the adapters. Refresh ends 300 ms after the request finishes. Tapping a
 * live station opens its program screen, while tapping a group item first stores that item in the
 * local special table (skipping duplicates) and then opens its detail screen.
 */
package com.tv.galsalia.module.main.tvLeShan.fm;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshScrollView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.NoScrollGridView;
import com.tv.galsalia.DownLoadMusicSpecialDB;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlateMoreModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlatelRadioModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicFMProgramFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate.musicRadioDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownLoadMusicUtils;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

/**
 * 描述 乐山广播电台首页
 */
public class FMMainFragment extends BasicFragment implements
		PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshScrollView fm_prsv;
	private NoScrollGridView gv_playfm;
	private NoScrollGridView gv_fm_one;
	private TextView tv_one_title;
	private NoScrollGridView gv_fm_two;
	private TextView tv_two_title;

	/**
	 * This reference is replaced by each successful response. The click listener reads this field,
	 * and the adapter receives the new list through notifyDataSetChanged.
	 */
	private ArrayList<FMMainModel.FM_Live> FM_Live = new ArrayList<>();
	private  LiveFMAdapter mLiveFMAdapter;
	ArrayList<FMMainModel.FM_Live_List> FM_Live_List = new ArrayList<FMMainModel.FM_Live_List>();
	/**
	 * Empty placeholders give both group adapters an object before the first response arrives.
	 * They are replaced by the first and second fm_list entries.
	 */
	private FMMainModel.FM_Live_List list_one =  new  FMMainModel.FM_Live_List();
	private FMMainModel.FM_Live_List list_two = new FMMainModel.FM_Live_List();
	
	private FMAdapter  oneFMAdapter;
	private FMAdapter  twoFMAdapter;
	@Override
	protected String getUmengName() {
		return "广播";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(true);
	}

	/**
	 * Pull-up does nothing; init limits the view to PULL_FROM_START.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ls_fm_main, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		init();
		getData(true);
	}

	private void init() {
		fm_prsv = (PullToRefreshScrollView) getView()
				.findViewById(R.id.fm_prsv);

		gv_playfm = (NoScrollGridView) getView().findViewById(R.id.gv_playfm);
		gv_fm_one = (NoScrollGridView) getView().findViewById(R.id.gv_fm_one);
		tv_one_title = (TextView) getView().findViewById(R.id.tv_one_title);

		gv_fm_two = (NoScrollGridView) getView().findViewById(R.id.gv_fm_two);
		tv_two_title = (TextView) getView().findViewById(R.id.tv_two_title);

		fm_prsv.setMode(com.galsalia.SDK.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
		fm_prsv.setOnRefreshListener(this);
		// live 列表
		mLiveFMAdapter = new LiveFMAdapter(getContext(), FM_Live);
		gv_playfm.setAdapter(mLiveFMAdapter);
		gv_playfm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				MusicPlatelRadioModel model = new MusicPlatelRadioModel();
				// Only the id, name and live URL of the station are copied into the serialized
				// model passed to the program screen.
				model.setId(FM_Live.get(position).getId());
				model.setName(FM_Live.get(position).getName());
				model.setLive_url(FM_Live.get(position).getLive_url());
				b.putSerializable("MusicPlatelRadioModel", model);
				SDActivity.startActivity(getContext(), b,
						musicFMProgramFragment.class.getName());
			}
		});
		oneFMAdapter = new FMAdapter(getContext(), list_one);
		gv_fm_one.setAdapter(oneFMAdapter);

		gv_fm_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				b.putString("id", list_one.getList().get(position).getId());
				b.putString("title", list_one.getList().get(position).getName());
				// For group items, "pid" is given the same item id as "id".
				b.putString("pid", list_one.getList().get(position).getId());
				// 下载数据保存至本地
				MusicPlateMoreModel a = new MusicPlateMoreModel(list_one
						.getList().get(position).getId(), list_one.getList()
						.get(position).getName(), list_one.getList()
						.get(position).getImg());
				saveDownLoadData(a);
				SDActivity.startActivity(getContext(), b,
						musicRadioDetailFragment.class.getName());
			}
		});

		twoFMAdapter = new FMAdapter(getContext(), list_two);
		gv_fm_two.setAdapter(twoFMAdapter);

		gv_fm_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				b.putString("id", list_two.getList().get(position).getId());
				b.putString("pid", list_two.getList().get(position).getId());
				b.putString("title", list_two.getList().get(position).getName());
				// 下载数据保存至本地
				MusicPlateMoreModel a = new MusicPlateMoreModel(list_two
						.getList().get(position).getId(), list_two.getList()
						.get(position).getName(), list_two.getList()
						.get(position).getImg());
				saveDownLoadData(a);
				SDActivity.startActivity(getContext(), b,
						musicRadioDetailFragment.class.getName());
			}
		});

	}
	
	/**
	 * The row is tagged with type "musicItems", then inserted only if no stored row already has
	 * the same id and type. For example, tapping item "12" twice finds a matching row the second
	 * time and inserts nothing. A null or empty table is inserted into directly.
	 */
	private void saveDownLoadData(MusicPlateMoreModel mModel) {
		mModel.setS_type("musicItems");
		List<DownLoadMusicSpecialDB> list = DownLoadMusicUtils.getInstance(
				getContext()).searchMusicSpecialDB();
		if (list == null || list.isEmpty()) {
			DownLoadMusicUtils.getInstance(getContext()).insertMusicSpecialDB(mModel);
		} else {
			boolean isInsert = true;
			for (DownLoadMusicSpecialDB downLoadMusicSpecialDB : list) {
				if (downLoadMusicSpecialDB.getS_id().equals(mModel.getId())
						&& downLoadMusicSpecialDB.getType().equals(
								mModel.getS_type())) {
					isInsert = false;
					break;
				}
			}
			if (isInsert)
				DownLoadMusicUtils.getInstance(getContext()).insertMusicSpecialDB(
						mModel);
		}
	}

	private void headView() {
		// The title bar hides its left button and shows the fourth home tab's title text.
		getHeadView().getButtonLeft().setVisibility(View.GONE);
		getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
		getHeadView().getTitleTextView().setText(
				getString(com.tv.galsalia.R.string.tvhome_tabtext_four));
	}

	public void getData(boolean b) {
		TVLsApi.getInstance(getContext()).get_radio_index(getChildFragment(),
				new TVHttpResponseHandler() {

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							// The response's "data" field is read as a string and parsed again as
							// a JSON object, which then holds the fm_live and fm_list strings.
							JSONObject obj = new JSONObject(new JSONObject(
									responseString).getString("data"));
							String fm_live = obj.getString("fm_live");
							String fm_list = obj.getString("fm_list");
						
							//解析 fm_live
							FM_Live =	GsonUtil.fromJson( fm_live, new TypeToken<ArrayList<FMMainModel.FM_Live>>()
									{}.getType());
							mLiveFMAdapter.notifyDataSetChanged(FM_Live);
							SDLog.e("FM_Live:"+FM_Live.toString());
							
							// 解析 fm_list
							FM_Live_List =	 GsonUtil.fromJson( fm_list, new TypeToken<ArrayList<FMMainModel.FM_Live_List>>()
									{}.getType());
							
							// Group one is filled when fm_list has at least one entry, group two
							// when it has at least two. With a single entry, the second grid and
							// title keep their previous content.
							if(FM_Live_List!=null&&!FM_Live_List.isEmpty()&&FM_Live_List.size()>=1){
								list_one =  FM_Live_List.get(0);
								
								tv_one_title.setText(list_one.getName());
								oneFMAdapter.notifyDataSetChanged(list_one);
							}
							if(FM_Live_List!=null&&!FM_Live_List.isEmpty()&&FM_Live_List.size()>=2){
								
								list_two =  FM_Live_List.get(1);
								tv_two_title.setText(list_two.getName());
								twoFMAdapter.notifyDataSetChanged(list_two);
							}
							SDLog.e("FM_Live_List:"+FM_Live_List.toString());
							
						} catch (SDException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						// The failure toast adds the throwable's message to the generic data-error
						// text.
						showToast(StringUtil
								.addErrMsg(
										getString(R.string.get_data_err),
										throwable
												.getMessage()));
					}

					@Override
					public void onFinish() {
						// The refresh indicator is closed 300 ms after the request finishes rather
						// than immediately.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								fm_prsv.onRefreshComplete();
							}
						}, 300);
					}
				});
	}
	
}
