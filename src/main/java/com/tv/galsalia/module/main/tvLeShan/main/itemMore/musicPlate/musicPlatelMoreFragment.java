/*
 * Shows a pull-to-refresh grid of music radio programs loaded through
 * TVLsApi.music_radio_program_list. A refresh replaces the list and a pull-up appends to it; in
 * both cases the adapter is pointed at the resulting list. Tapping a program records it in the
 * local special download table once per id and type pair, then opens musicRadioDetailFragment with
 * the model and its id as "pid".
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate;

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

public class musicPlatelMoreFragment extends BasicFragment implements
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
	private PullToRefreshGridView prlv_gridview;
	private GridView gridView;
	/**
	 * A refresh replaces this reference, so the adapter only sees the new list after update() is
	 * called.
	 */
	private ArrayList<MusicPlateMoreModel> mMusicPlateMoreModelList;
	private Adapter mAdapter;

	@Override
	protected String getUmengName() {
		return "音乐广播-更多";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ls_video_plate_more, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		headView();
		init();
		// The first load uses the replace path.
		getData(true);
	}

	private void init() {
		prlv_gridview = (PullToRefreshGridView) getView().findViewById(
				R.id.prlv_gridview);

		gridView = prlv_gridview.getRefreshableView();
		prlv_gridview.setOnRefreshListener(this);
		// Only pull-down is enabled, so in this mode the append path in onPullUpToRefresh is not
		// triggered by the user.
		prlv_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mMusicPlateMoreModelList = new ArrayList<MusicPlateMoreModel>();
		

		mAdapter = new Adapter(mMusicPlateMoreModelList);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
	}

	private void headView() {
		TextView tv = getHeadView().getTitleTextView();
		tv.setText("音乐广播");
		tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle b = new Bundle();
		b.putSerializable("mMusicPlateMoreModel", mMusicPlateMoreModelList.get(position));
		
		
		MusicPlateMoreModel mModel = mMusicPlateMoreModelList.get(position);
		// The type set here is used for the duplicate check below and is saved with the inserted
		// row.
		mModel.setS_type("musicItems");
		b.putSerializable("pid", mModel.getId());
		
		//插入标题进入数据库
		List<DownLoadMusicSpecialDB> list = DownLoadMusicUtils.getInstance(getContext()).searchMusicSpecialDB();
		// The program is inserted only if no stored row has the same s_id and type, so repeated
		// taps never add duplicate rows.
		boolean isInsert = true;
		if(list!=null&&!list.isEmpty()){
			for (DownLoadMusicSpecialDB downLoadMusicSpecialDB : list) {
				if(downLoadMusicSpecialDB.getS_id().equals(mModel.getId())&&downLoadMusicSpecialDB.getType().equals(mModel.getS_type())){
					isInsert = false;
					break;
				}
			}
			
			if(isInsert){
				DownLoadMusicUtils.getInstance(getContext()).insertMusicSpecialDB(mModel);
			}

		}else{
			// An empty or null table means there is nothing to match against, so the program is
			// inserted directly.
			DownLoadMusicUtils.getInstance(getContext()).insertMusicSpecialDB(mModel);
		}
		
		
		SDActivity.startActivity(getContext(), b, musicRadioDetailFragment.class.getName());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);

	}

	class Adapter extends BaseAdapter {
		private ArrayList<MusicPlateMoreModel> mMusicPlateMoreModelList;
		/**
		 * Holds the last model bound; if a position is past the end of the list, that previous
		 * model is shown again.
		 */
		private MusicPlateMoreModel itemModel;

		public Adapter(
				ArrayList<MusicPlateMoreModel> mMusicPlateMoreModelList) {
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
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.ls_musicplate_more_item, null);
			}
			// The cast needs ls_musicplate_more_item to have a musicPlateMoreViewItem as its root
			// view.
			musicPlateMoreViewItem item = (musicPlateMoreViewItem) convertView;
			item.init();
			if (position < mMusicPlateMoreModelList.size()) {
				itemModel = mMusicPlateMoreModelList.get(position);
			}
			item.updataView(itemModel);
			return convertView;
		}

		public void update(ArrayList<MusicPlateMoreModel> mMusicPlateMoreModelList2) {
			mMusicPlateMoreModelList = mMusicPlateMoreModelList2;
			notifyDataSetChanged();
		}

	}

	private void getData(final boolean b) {
		// Both refresh and append ask for page 1; the flag b only decides whether the parsed
		// "data" array replaces the list or is added to it.
		TVLsApi.getInstance(getContext()).music_radio_program_list(getChildFragment(), 1,
				new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						JSONObject obj;
						try {
							obj = new JSONObject(responseString);
							// Appending adds the parsed items to the existing list, e.g. 10 shown
							// plus 10 received gives 20.
							if (!b) {
								ArrayList<MusicPlateMoreModel> tempList = (ArrayList<MusicPlateMoreModel>) GsonUtil
										.fromJson(obj.getString("data"),
												new TypeToken<ArrayList<MusicPlateMoreModel>>() {
												}.getType());
								for (int i = 0; i < tempList.size(); i++) {
									mMusicPlateMoreModelList.add(tempList.get(i));
								}
								mAdapter.update(mMusicPlateMoreModelList);
							} else {
								mMusicPlateMoreModelList = (ArrayList<MusicPlateMoreModel>) GsonUtil
										.fromJson(obj.getString("data"),
												new TypeToken<ArrayList<MusicPlateMoreModel>>() {
												}.getType());
								mAdapter.update(mMusicPlateMoreModelList);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (SDException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						// The error toast joins the get_data_err string with the throwable's
						// message.
						showToast(StringUtil.addErrMsg(
								getString(R.string.get_data_err),
								throwable.getMessage()));
					}

					@Override
					public void onFinish() {
						// The spinner is closed 300 ms after the request ends, on the thread that
						// created this Handler.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								prlv_gridview.onRefreshComplete();
							}
						}, 300);
					}
				});
	}
}
