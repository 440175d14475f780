/*
 * Shows a pull-to-refresh grid of album models fetched from TVLsApi.music_radio_program_list with
 * argument 2, under the header title "搞笑段子". onActivityCreated sets the header, builds the grid
 * and adapter around an empty list, then requests data with refresh=true. The response's "data"
 * array is parsed with Gson: a refresh replaces the fragment's list and hands it to the adapter,
 * and a load-more appends to it. Tapping a cell stores the album in the local special-album table
 * unless a row with the same id and type exists, then opens audioJokelDetailFragment with the
 * model and its id.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioJokel;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshGridView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.DownLoadMusicSpecialDB;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.musicPlateMoreViewItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlateMoreModel;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownLoadMusicUtils;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class audioJokelMoreFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private PullToRefreshGridView prlv_gridview;
    private GridView gridView;
    private Adapter mAdapter;
    /**
     * Backing list shared with the adapter; getData may swap in a new instance, and update() keeps
     * the adapter on the same object that onItemClick reads.
     */
    private ArrayList<MusicPlateMoreModel> mMusicPlateMoreModelList;
    @Override
    protected String getUmengName() {
        return "搞笑段子-更多";
    }
    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ls_video_plate_more,null);
    }
    public void onActivityCreated(android.os.Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        headView();
        // init must run before getData because the response callback writes into
        // mMusicPlateMoreModelList and mAdapter, which init creates.
        init();
        getData(true);
    }
    /**初始化*/
    private void init(){
        prlv_gridview = (PullToRefreshGridView)getView().findViewById(R.id.prlv_gridview);
        gridView = prlv_gridview.getRefreshableView();
        prlv_gridview.setOnRefreshListener(this);
        // PULL_FROM_START enables only the pull-down gesture, so onPullDownToRefresh
        // (refresh=true) is the callback the gesture reaches.
        prlv_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mMusicPlateMoreModelList= new ArrayList<MusicPlateMoreModel>();
        mAdapter = new Adapter(mMusicPlateMoreModelList);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
    }
    /**上方的布局*/
	private void headView(){
        TextView tv = getHeadView().getTitleTextView();
        tv.setText("搞笑段子");
        tv.setVisibility(View.VISIBLE);
    }
    
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {  
		getData(true); 
	}
	@Override 
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}
	/**遍历Item*/
	class Adapter extends BaseAdapter{
		/**
		 * Starts as the same list object the fragment owns; update() replaces the reference when
		 * the fragment swaps lists.
		 */
		private ArrayList<MusicPlateMoreModel> mMusicPlateMoreModelList;
		private MusicPlateMoreModel itemModel;
		public Adapter(ArrayList<MusicPlateMoreModel> mMusicPlateMoreModelList){
			this.mMusicPlateMoreModelList = mMusicPlateMoreModelList;
		}
		@Override
		public int getCount() {
			return mMusicPlateMoreModelList.size();
		}
		@Override
		public Object getItem(int position) {
			return mMusicPlateMoreModelList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if(convertView==null){
				// The inflated root of ls_musicplate_more_item is cast to musicPlateMoreViewItem
				// below, so that layout's root must be that view class; recycled views skip
				// inflation.
				convertView = LayoutInflater.from(audioJokelMoreFragment.this.getActivity()).inflate(R.layout.ls_musicplate_more_item, null);
			}
			musicPlateMoreViewItem item = (musicPlateMoreViewItem) convertView; 
			item.init();
			if(position <mMusicPlateMoreModelList.size()){
				itemModel =  mMusicPlateMoreModelList.get(position);
			}
			item.updataView(itemModel);
			return convertView;
		}
		public void update(ArrayList<MusicPlateMoreModel> mMusicPlateMoreModelList){
			this.mMusicPlateMoreModelList = mMusicPlateMoreModelList;
			// notifyDataSetChanged makes the GridView query getCount and getView again against the
			// new reference.
			notifyDataSetChanged();
		}
	}
	/**点击专辑:记录到数据库并打开详情页*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("mMusicPlateMoreModel", mMusicPlateMoreModelList.get(position));
		MusicPlateMoreModel mModel = mMusicPlateMoreModelList.get(position);
		// The type is set before the duplicate check, so the loop compares stored rows against
		// "jokelItems" and an inserted row carries that type too.
		mModel.setS_type("jokelItems");
		bundle.putSerializable("pid", mModel.getId());
		//判断数据库中有无该条数据
		List<DownLoadMusicSpecialDB> list = DownLoadMusicUtils
				.getInstance(getContext()).searchMusicSpecialDB();
		// A null or empty table skips the scan and inserts directly; otherwise the model is
		// inserted only when no stored row matches both id and type, so repeated taps on one album
		// add a single row.
		if (list != null && !list.isEmpty()) {
			boolean isInsert = true;
			for (DownLoadMusicSpecialDB downLoadMusicSpecialDB : list) {
				if (downLoadMusicSpecialDB.getS_id().equals(mModel.getId())
						&& downLoadMusicSpecialDB.getType()
								.equals(mModel.getS_type())) {
					isInsert = false;
					break;
				}
			}
			if (isInsert) {
				DownLoadMusicUtils.getInstance(getContext())
						.insertMusicSpecialDB(mModel);
			}
		} else {
			DownLoadMusicUtils.getInstance(getContext()).insertMusicSpecialDB(
					mModel);
		}
		SDActivity.startActivity(getContext(), bundle, audioJokelDetailFragment.class.getName());	
	}
	/**获取数据*/
	private void getData(final boolean refresh) { 
		// Refresh and load-more send the same request with getChildFragment() and 2; only the
		// handling of the result differs.
		TVLsApi.getInstance(getContext()).music_radio_program_list(getChildFragment(),2, new TVHttpResponseHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				JSONObject obj;
				try {
					obj = new JSONObject(responseString);
					if (!refresh) {//加载更多的数据
						// Load-more: the parsed page is appended element by element in response
						// order, then the adapter is refreshed with the same list.
						ArrayList<MusicPlateMoreModel> tempList = GsonUtil.fromJson(obj.getString("data"), new TypeToken<ArrayList<MusicPlateMoreModel>>(){}.getType());
						for(int i = 0; i < tempList.size(); i++){
							mMusicPlateMoreModelList.add(tempList.get(i));
						}
						mAdapter.update(mMusicPlateMoreModelList);
					} else {
						// 刷新列表的数据
						mMusicPlateMoreModelList = GsonUtil.fromJson(obj.getString("data"), new TypeToken<ArrayList<MusicPlateMoreModel>>() {}.getType());
						// Refresh: the parsed list has replaced mMusicPlateMoreModelList, and
						// update() gives the adapter the new reference so both read the same data.
						mAdapter.update(mMusicPlateMoreModelList);
					}
				} catch (JSONException e) {
					// A parse error is only printed; the list and the grid stay as they were.
					e.printStackTrace();
				} catch (SDException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Shows the get_data_err text combined with the throwable's message; the data is
				// left unchanged.
				showToast(StringUtil.addErrMsg( getString(R.string.get_data_err), throwable.getMessage() ));
			}

			@Override
			public void onFinish() {
				new Handler().postDelayed(new Runnable() {// 延迟300ms收起刷新头
					@Override
					public void run() {
						prlv_gridview.onRefreshComplete();
					}
				}, 300);
			}
		});
	}
}
