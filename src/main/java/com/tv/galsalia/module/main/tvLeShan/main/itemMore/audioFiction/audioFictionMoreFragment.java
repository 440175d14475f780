/*
 * Shows a paged, pull-to-refresh list of audio-fiction items and opens a detail screen when one is
 * tapped. Pulling down calls getData(true), which resets the page to "0" and replaces mList with
 * the response. Pulling up calls getData(false), which appends the response to mList. After each
 * successful load, the server's data.p becomes the next page token. A tap records the item in the
 * special-download table when no record with the same id and type exists, then starts the detail
 * screen with id, title and pid.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.DownLoadMusicSpecialDB;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail.audiofictionDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.audioFictionMoreItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlateMoreModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.ProgramSelectionModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.audioFictionMoreModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicFMListLVAdapter;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicViewProvider;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownLoadMusicUtils;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

/**
 * 有声小说 一级页面
 */
public class audioFictionMoreFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	private PullToRefreshListView prlv_listview;
	private musicFMListLVAdapter mAdapter;
	private ArrayList<audioFictionMoreModel> mList;
	private ListView mListView;
	/**
	 * Page token sent with each request. It is "0" for the first page and is replaced by the
	 * server's data.p after a successful parse.
	 */
	private String mPage = "0";

	@Override
	protected String getUmengName() {
		return "有声小说-更多";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return audioFictionMoreFragment.this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ls_audio_fiction_more, null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();

	}

	private void init() {
		TextView tv = getHeadView().getTitleTextView();
		tv.setVisibility(View.VISIBLE);
		tv.setText("有声小说");
		prlv_listview = (PullToRefreshListView) getView().findViewById(R.id.prlv_listview);
		mListView = prlv_listview.getRefreshableView();
		// BOTH enables pull-down for refresh and pull-up for the next page.
		prlv_listview.setMode(PullToRefreshBase.Mode.BOTH);
		prlv_listview.setRefreshing();
		prlv_listview.setOnRefreshListener(this);
		// Tells the shared adapter which row view classes to build; this screen registers only the
		// audio-fiction row.
		List<Class<? extends musicViewProvider>> providers = new ArrayList<Class<? extends musicViewProvider>>();

		mList = new ArrayList<audioFictionMoreModel>();
		providers.add(audioFictionMoreItem.class);
		mAdapter = new musicFMListLVAdapter(getContext(), mList, providers);
		mListView.setAdapter(mAdapter);
		// Pauses image loading while the list scrolls and while it flings (the two true flags),
		// and resumes it when scrolling stops.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mListView.setOnItemClickListener(this);
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header rows, so the header count is subtracted. For example,
		// with one header, position 1 maps to mList index 0.
		audioFictionMoreModel aModel = mList.get(position - mListView.getHeaderViewsCount());
		Bundle bundle = new Bundle();
		bundle.putString("id", aModel.getId());
		bundle.putString("title", aModel.getTitle());
		// The type is set before it is copied into mModel, so both the duplicate check and any
		// inserted record use "fictionItems".
		aModel.setS_type("fictionItems");
		// Stored as a Serializable, but the value is a String, so getString("pid") on the
		// receiving side reads it back.
		bundle.putSerializable("pid", aModel.getId());
		MusicPlateMoreModel mModel = new MusicPlateMoreModel();
		mModel.setS_type(aModel.getS_type());
		mModel.setName(aModel.getTitle());
		mModel.setImg(aModel.getImg());
		mModel.setId(aModel.getId());
		List<DownLoadMusicSpecialDB> list = DownLoadMusicUtils.getInstance(getContext()).searchMusicSpecialDB();
		boolean isInsert = true;
		// Inserts only when no stored record has the same s_id and type, so tapping the same item
		// twice adds one record. An empty or null table always inserts.
		if (list != null && !list.isEmpty()) {
			for (DownLoadMusicSpecialDB downLoadMusicSpecialDB : list) {
				if (downLoadMusicSpecialDB.getS_id().equals(mModel.getId()) && downLoadMusicSpecialDB.getType().equals(mModel.getS_type())) {
					isInsert = false;
					break;
				}
			}

			if (isInsert) {
				DownLoadMusicUtils.getInstance(getContext()).insertMusicSpecialDB(mModel);
			}
		}else {
			DownLoadMusicUtils.getInstance(getContext()).insertMusicSpecialDB(mModel);
		}

		SDActivity.startActivity(getContext(), bundle, audiofictionDetailFragment.class.getName());
	}

	/**
	 * Reads the saved JSON object and parses its "fictionItems" value as a list of
	 * ProgramSelectionModel. An entry is appended only when no entry has this id; an existing
	 * entry is left as it is. A new entry always gets an empty episode list, because modellist is
	 * set only when a match is found, which also clears isAdd.
	 */
	private void saveDownLoadObj(audioFictionMoreModel aModel) {
		boolean isAdd = true;
		ShareData sd = new ShareData(getContext());
		String programSelectionJson = sd.getProgramSeletionObj();
		JSONObject obj = new JSONObject();
		ArrayList<MusicDetailListModel> modellist = null;
		try {
			if (StringUtil.isNotEmpty(programSelectionJson)) {
				obj = new JSONObject(programSelectionJson);
			}
			ArrayList<ProgramSelectionModel> list;
			if (obj != null && obj.has("fictionItems")) {
				list = (ArrayList<ProgramSelectionModel>) GsonUtil.fromJson(obj.getString("fictionItems"), new TypeToken<ArrayList<ProgramSelectionModel>>() {
				}.getType());
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(aModel.getId())) {
						isAdd = false;
						modellist = list.get(i).getList();
						break;
					}
				}

				if (isAdd) {
					ProgramSelectionModel model = new ProgramSelectionModel();
					model.setId(aModel.getId());
					model.setImg(aModel.getImg());
					model.setTitle(aModel.getTitle());
					if (modellist != null && !modellist.isEmpty()) {
						model.setList(modellist);
					}else {
						ArrayList<MusicDetailListModel> detailListModels = new ArrayList<MusicDetailListModel>();
						model.setList(detailListModels);
					}

					list.add(model);
				}
			} else {
				list = new ArrayList<ProgramSelectionModel>();
				ProgramSelectionModel model = new ProgramSelectionModel();
				model.setId(aModel.getId());
				model.setImg(aModel.getImg());
				model.setTitle(aModel.getTitle());
				ArrayList<MusicDetailListModel> detailListModels = new ArrayList<MusicDetailListModel>();
				model.setList(detailListModels);
				list.add(model);
			}

			// The list is stored as a JSON string nested inside the object, so a reader must parse
			// the object first and then this string.
			obj.put("fictionItems", GsonUtil.toJson(list));

		} catch (SDException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SDLog.e("obj:" + obj);
		// Runs after the catch blocks, so the object is written even when parsing threw; in that
		// case it holds whatever obj contained at that point.
		sd.saveProgramSeletionObj(obj.toString());
	}

	private void getData(final boolean isRefresh) {
		if (isRefresh) {
			// A refresh always restarts from the first page, whatever page the list had reached.
			mPage = "0";
		}
		TVLsApi.getInstance(getContext()).audio_fiction_list(mPage, getChildFragment(), new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					if (isRefresh) {
						// Refresh assigns a new list to mList and hands it to the adapter below,
						// so onItemClick indexes the same list the rows show.
						mList = (ArrayList<audioFictionMoreModel>) GsonUtil.fromJson(new JSONObject(obj.getString("data")).getString("list"), new TypeToken<ArrayList<audioFictionMoreModel>>() {
						}.getType());
					}else {
						ArrayList<audioFictionMoreModel> temList = (ArrayList<audioFictionMoreModel>) GsonUtil.fromJson(new JSONObject(obj.getString("data")).getString("list"), new TypeToken<ArrayList<audioFictionMoreModel>>() {
						}.getType());
						// Load-more appends in server order after the existing items.
						for (int i = 0; i < temList.size(); i++) {
							mList.add(temList.get(i));
						}
					}


					mAdapter.update(mList);
					// The token is read after the adapter update, so if "p" is missing, the new
					// rows still show and mPage keeps its old value.
					mPage = new JSONObject(obj.getString("data")).getString("p");

				} catch (SDException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On failure, a generic error plus the throwable's message is shown; the list and
				// page stay as they were.
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}

			@Override
			public void onFinish() {
				// Ends the pull-to-refresh indicator 300 ms after the request finishes.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						prlv_listview.onRefreshComplete();
					}
				}, 300);
			}
		});
	}
}
