/*
 * Shows a checklist of tracks for the program whose id arrives in the "pid" argument, and queues
 * the ticked tracks for download. On start it loads this program's saved download rows of type
 * "musicItems"; if there are none, it falls back to the serializable "MusicDetailListModel"
 * argument and stamps each item with the pid. Row taps and the select-all row flip each item's
 * down flag. The download button writes those flags to the local download store, reloads the rows,
 * starts a download for each flagged item and closes the activity.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.DownLoadMusicDB;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.ProgramSelectionModel;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownLoadMusicUtils;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownloadManager;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

/**
 * 选择节目
 */
public class MusicProgramSelectionFragment extends BasicFragment implements View.OnClickListener {
	private View ll_down,rl_all;
	private CheckBox cb_all;
	private ListView listview;
	private ArrayList<MusicDetailListModel> mMusicList = new ArrayList<MusicDetailListModel>();
	/**
	 * Download rows of type "musicItems" for every program, read in init and read again after the
	 * download click; onClick matches items against it by pid and m_id.
	 */
	private List<DownLoadMusicDB> list;
	private ProgramSelectionAdapter mAdapter;
	/**
	 * True only when init found at least one stored row for this pid; onClick then updates those
	 * rows instead of inserting new ones.
	 */
	private boolean isUpdateList = false;

	@Override
	protected String getUmengName() {

		return "选择节目-下载";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ls_program_selection, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		init();
	}

	private void init() {
		
		// The query filters by type only, so the loop below also has to match the pid.
		list = DownLoadMusicUtils.getInstance(getContext()).searchMusicDB("musicItems");

		SDLog.e("list1:" + list.toString());
		
		if(list!=null&&!list.isEmpty()){
			for(DownLoadMusicDB downLoadMusicDB: list){
				// A row is kept only when its s_id equals the "pid" argument and its type is
				// "musicItems".
				if(downLoadMusicDB.getS_id().equals(getArguments().getString("pid"))&&downLoadMusicDB.getType().equals("musicItems")){
					MusicDetailListModel m = new MusicDetailListModel(downLoadMusicDB.getId(), downLoadMusicDB.getS_id(), downLoadMusicDB.getM_id(),downLoadMusicDB.getCurrentSize(),downLoadMusicDB.getDownloadState(),downLoadMusicDB.getHost_name(),downLoadMusicDB.getMusic_url(),downLoadMusicDB.getName(),downLoadMusicDB.getTime(),downLoadMusicDB.getTotalSize(),downLoadMusicDB.getType(),downLoadMusicDB.getIsDown(),downLoadMusicDB.getIsPlay());
					mMusicList.add(m);
					isUpdateList = true;
				}
			}
		}
		
		// Nothing stored for this pid yet, so the list passed in by the caller is shown instead.
		if(mMusicList==null||mMusicList.isEmpty()){
			mMusicList = (ArrayList<MusicDetailListModel>) getArguments().getSerializable("MusicDetailListModel");

			if(mMusicList!=null&&!mMusicList.isEmpty()){
				for (MusicDetailListModel musicDetailListModel : mMusicList) {
					// Stamping the pid keys any rows inserted later by onClick to this program.
					musicDetailListModel.setS_id(getArguments().getString("pid"));
				}
			}
		}
		

		ll_down = getView().findViewById(R.id.ll_down);
		listview = (ListView) getView().findViewById(R.id.listview);
		rl_all = getView().findViewById(R.id.rl_all);
		cb_all = (CheckBox) getView().findViewById(R.id.cb_all);
		
		ll_down.setOnClickListener(this);
		rl_all.setOnClickListener(this);
		
		// When mMusicList is non-empty the adapter holds the same list object, so toggles made in
		// rows change the items that onClick later persists.
		mAdapter = new ProgramSelectionAdapter(getContext(),mMusicList);
        listview.setAdapter(mAdapter);
        }
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		public TextView tv_name,tv_hostname;
		public CheckBox cb_selcet;
		public View rl_room;
	}
	
	class ProgramSelectionAdapter extends BaseAdapter{
		/**
		 * Stays an empty list when the constructor gets a null or empty list, so getCount returns
		 * 0 instead of failing.
		 */
		private ArrayList<MusicDetailListModel> itemList = new ArrayList<MusicDetailListModel>();
		private Context iContext;
		public ProgramSelectionAdapter(Context context, ArrayList<MusicDetailListModel> mMusicList) {
			iContext = context;
			if(mMusicList!=null&&!mMusicList.isEmpty()){
				itemList = mMusicList;
			}
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if(convertView==null){
				convertView = LayoutInflater.from(iContext).inflate(R.layout.ls_programselection_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_hostname = (TextView) convertView.findViewById(com.tv.galsalia.R.id.tv_hostname);
				holder.cb_selcet = (CheckBox) convertView.findViewById(R.id.cb_selcet);
				holder.rl_room = convertView.findViewById(R.id.rl_room);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The listener is set again on every bind so the captured position and holder match
			// the row's current item after recycling.
			holder.rl_room.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MusicDetailListModel templist = new MusicDetailListModel();
					templist = itemList.get(position);
					// The new flag is the opposite of the box's current state and the box is
					// flipped next, so model and view agree: an unchecked row becomes down=true
					// and checked.
					templist.setDown(!holder.cb_selcet.isChecked());
					templist.setType("musicItems");
					holder.cb_selcet.setChecked(!holder.cb_selcet.isChecked());
					itemList.set(position, templist);
					// Points the fragment's list at the adapter's list so the download button sees
					// this toggle.
					mMusicList = itemList;
				}
			});
			
			holder.tv_name.setText(itemList.get(position).getName());
			holder.tv_hostname.setText(itemList.get(position).getHost_name());
			// The tick comes from the model, so a recycled view never shows the previous item's
			// state.
			holder.cb_selcet.setChecked(itemList.get(position).isDown());
			return convertView;
		}

		/**
		 * Replaces the backing list and redraws; select-all calls this after changing every item.
		 */
		public void notifyDataSetChanged(ArrayList<MusicDetailListModel> mMusicList) {
			itemList = mMusicList;
			this.notifyDataSetChanged();
		}

	}

	private void headView() {
		TextView tv_head = getHeadView().getTitleTextView();
		tv_head.setText("选择节目");
		tv_head.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ll_down){
			
			
			// Each item is given this pid and the "musicItems" type before it is saved.
			for (MusicDetailListModel musicDetailListModel : mMusicList){
				musicDetailListModel.setS_id(getArguments().getString("pid"));
				musicDetailListModel.setType("musicItems");
				// With stored rows, only the down flag is copied onto the matching row (same pid,
				// m_id equal to the item id) and saved; otherwise each item is inserted as a new
				// row.
				if(list!=null&&!list.isEmpty()&&isUpdateList){
					for (DownLoadMusicDB downLoadMusicDB : list) {
						if(downLoadMusicDB.getS_id().equals(getArguments().getString("pid"))&&downLoadMusicDB.getM_id().equals(musicDetailListModel.getId())){
							downLoadMusicDB.setIsDown(musicDetailListModel.isDown());
							DownLoadMusicUtils.getInstance(getContext()).updateList(downLoadMusicDB.getS_id(), downLoadMusicDB);
						}
					}
				}else{
					DownLoadMusicUtils.getInstance(getContext()).insertMusicDB(musicDetailListModel);
				}
			}
			 
			 // Reading back from the store makes the items passed to DownloadManager carry the
			 // stored rows' values, including ids.
			 list = DownLoadMusicUtils.getInstance(getContext()).searchMusicDB("musicItems");
			 
			 mMusicList.clear();
			 for(DownLoadMusicDB downLoadMusicDB: list){
					if(downLoadMusicDB.getS_id().equals(getArguments().getString("pid"))&&downLoadMusicDB.getType().equals("musicItems")){
						MusicDetailListModel m = new MusicDetailListModel(downLoadMusicDB.getId(), downLoadMusicDB.getS_id(), downLoadMusicDB.getM_id(),downLoadMusicDB.getCurrentSize(),downLoadMusicDB.getDownloadState(),downLoadMusicDB.getHost_name(),downLoadMusicDB.getMusic_url(),downLoadMusicDB.getName(),downLoadMusicDB.getTime(),downLoadMusicDB.getTotalSize(),downLoadMusicDB.getType(),downLoadMusicDB.getIsDown(),downLoadMusicDB.getIsPlay());
						mMusicList.add(m);
					}
				}
			// Only items whose down flag is set are started; the rest stay stored but idle.
			for(final MusicDetailListModel musicDetailListModel:mMusicList){
					if(musicDetailListModel.isDown()){
						DownloadManager.getInstance(getContext()).Start(musicDetailListModel,getArguments().getString("pid"),"musicItems");
					}
				}
			showToast("已加入下载队列,请在'我的下载'中查看");
			getActivity().finish();		
		}
		
		// Select-all: every item takes the opposite of the box's current state, then the box
		// flips, so an unchecked box sets all items to down=true and becomes checked.
		if(id == R.id.rl_all){
			for(int i = 0 ;i<mMusicList.size();i++){
				MusicDetailListModel templist = new MusicDetailListModel();
				templist = mMusicList.get(i);
				templist.setDown(!cb_all.isChecked());
				templist.setType("musicItems");
				mMusicList.set(i, templist);
			}
			cb_all.setChecked(!cb_all.isChecked());
			mAdapter.notifyDataSetChanged(mMusicList);
			
		}
	}

	/**
	 * 保存下载内容到本地
	 * @param itemList
	 */
	private void saveDownLoadObj(ArrayList<MusicDetailListModel> itemList) {
		// Reads the saved selection JSON; when it has a "musicItems" key, it replaces the track
		// list of the entry whose id equals the pid and writes the JSON back. Without that key
		// nothing is saved.
		ShareData sd = new ShareData(getContext());
		String str = sd.getProgramSeletionObj();
		JSONObject obj = new JSONObject();
		try {
			if(StringUtil.isNotEmpty(str)){
				obj = new JSONObject(str);
			}
			if(obj.has("musicItems")){
				ArrayList<ProgramSelectionModel> list = (ArrayList<ProgramSelectionModel>) GsonUtil.fromJson(obj.getString("musicItems"), new TypeToken<ArrayList<ProgramSelectionModel>>() {}.getType());
				SDLog.e("pid:" + getArguments().getString("pid"));
				// Only the first entry with a matching id is replaced, because the loop breaks
				// there.
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).getId().equals(getArguments().getString("pid"))){
						list.get(i).setList(itemList);
						break;
					}
				}
				obj.put("musicItems", GsonUtil.toJson(list));
				sd.saveProgramSeletionObj(obj.toString());
				SDLog.e("obj:" + obj.toString());
			}
		} catch (SDException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
