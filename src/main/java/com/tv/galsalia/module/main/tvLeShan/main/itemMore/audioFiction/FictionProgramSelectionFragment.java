/*
 * Lets the user tick episodes of one audio-fiction item, identified by the "pid" argument, and
 * queue the ticked ones for download. init builds the list from stored "fictionItems" download
 * records for that pid; if none match, it falls back to the serialized "DetailListModel" argument.
 * When that list is non-empty, the adapter holds the same list object as mMusicList, so row taps
 * and the select-all toggle change the items the download button later reads. The download button
 * writes the choices to storage, reloads them, starts a download for each item whose isDown is
 * true, and finishes the activity.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.DownLoadMusicDB;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownLoadMusicUtils;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import galsalia.tv.lstv.R;

/**
 * 有声小说-节目选择页面
 */
public class FictionProgramSelectionFragment extends BasicFragment implements View.OnClickListener {
	private ListView listview;
	private ProgramSelectionAdapter mAdapter;
	private ArrayList<MusicDetailListModel> mMusicList = new ArrayList<MusicDetailListModel>();
	private View ll_down,rl_all;
	private CheckBox cb_all;
	private List<DownLoadMusicDB> list;
	/**
	 * Set true in init when at least one stored record matched this pid; onClick uses it to choose
	 * between updating those records and inserting new ones.
	 */
	private boolean isUpdateList = false;

	@Override
	protected String getUmengName() {
		return "选择节目-下载";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return FictionProgramSelectionFragment.this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ls_program_selection, null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		init();
	}

	private void init() {
		// The query already filters by type, but the loop below still checks both s_id and type
		// before converting a record.
		list = DownLoadMusicUtils.getInstance(getContext()).searchMusicDB("fictionItems");
		SDLog.e("list1:" + list.toString());
		if (list != null && !list.isEmpty()) {
			for (DownLoadMusicDB downLoadMusicDB : list) {
				if (downLoadMusicDB.getS_id().equals(getArguments().getString("pid")) && downLoadMusicDB.getType().equals("fictionItems")) {
					// The converted model keeps the stored download state and isDown flag, so
					// previously chosen episodes show as checked.
					MusicDetailListModel m = new MusicDetailListModel(downLoadMusicDB.getId(), downLoadMusicDB.getS_id(), downLoadMusicDB.getM_id(), downLoadMusicDB.getCurrentSize(), downLoadMusicDB.getDownloadState(), downLoadMusicDB.getHost_name(), downLoadMusicDB.getMusic_url(), downLoadMusicDB.getName(), downLoadMusicDB.getTime(), downLoadMusicDB.getTotalSize(), downLoadMusicDB.getType(), downLoadMusicDB.getIsDown(), downLoadMusicDB.getIsPlay());
					mMusicList.add(m);
					isUpdateList = true;
				}
			}
		}

		// Fallback when storage held nothing for this pid: each item from the argument gets its
		// s_id set to pid, so that a later insert ties it to this item.
		if (mMusicList == null ||  mMusicList.isEmpty()) {
			mMusicList = (ArrayList<MusicDetailListModel>) getArguments().getSerializable("DetailListModel");
			if (mMusicList != null && !mMusicList.isEmpty()) {
				for (MusicDetailListModel musicDetailListModel : mMusicList) {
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
		// The adapter reuses this list reference only when it is non-empty; otherwise it keeps its
		// own empty list and shows no rows.
		mAdapter = new ProgramSelectionAdapter(getContext(), mMusicList);
		listview.setAdapter(mAdapter);
	}

	private void headView() {
		TextView tv_head = getHeadView().getTitleTextView();
		tv_head.setText("选择节目");
		tv_head.setVisibility(View.VISIBLE);
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		public TextView tv_name, tv_hostname;
		public View rl_room;
		public CheckBox cb_selcet;
	}

	class ProgramSelectionAdapter extends BaseAdapter {
		private Context iContext;
		private ArrayList<MusicDetailListModel> itemList = new ArrayList<MusicDetailListModel>();

		/**
		 * A null or empty list leaves itemList as a fresh empty list, so getCount returns 0 rather
		 * than failing.
		 */
		public ProgramSelectionAdapter(Context context, ArrayList<MusicDetailListModel> mMusicList) {
			iContext = context;
			if (mMusicList != null && !mMusicList.isEmpty()) {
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(iContext).inflate(R.layout.ls_programselection_item, null);
				holder =new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_hostname = (TextView) convertView.findViewById(com.tv.galsalia.R.id.tv_hostname);
				holder.cb_selcet = (CheckBox) convertView.findViewById(R.id.cb_selcet);
				holder.rl_room = convertView.findViewById(R.id.rl_room);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder finalHolder = holder;
			// The listener is reattached on every bind, so it captures the row's current position.
			// A tap sets isDown to the inverse of the checkbox's state, then flips the checkbox to
			// match. For example, an unchecked row becomes isDown true and checked. It then points
			// mMusicList at itemList, so the download button sees the change.
			holder.rl_room.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MusicDetailListModel templist = new MusicDetailListModel();
					templist = itemList.get(position);
					templist.setDown(!finalHolder.cb_selcet.isChecked());
					templist.setType("fictionItems");
					finalHolder.cb_selcet.setChecked(!finalHolder.cb_selcet.isChecked());
					itemList.set(position,templist);
					mMusicList = itemList;
				}
			});
			holder.tv_name.setText(itemList.get(position).getName());
			holder.tv_hostname.setText(itemList.get(position).getHost_name());
			// The checkbox is reset from the model on each bind; otherwise a recycled view would
			// keep the previous row's check state.
			holder.cb_selcet.setChecked(itemList.get(position).isDown());

			return convertView;
		}

		/**
		 * Replaces the backing list before redrawing, so rows read the passed list from then on.
		 */
		public void notifyDataSetChanged(ArrayList<MusicDetailListModel> mMusicList) {
			this.itemList = mMusicList;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_down) {
			for (MusicDetailListModel musicDetailListModel : mMusicList) {
				musicDetailListModel.setS_id(getArguments().getString("pid"));
				musicDetailListModel.setType("fictionItems");
				// Items are inserted when nothing for this pid was loaded from storage. Otherwise
				// each stored record with this pid whose m_id equals the item's id has its isDown
				// updated.
				if (list == null ||  list.isEmpty() || !isUpdateList) {
					DownLoadMusicUtils.getInstance(getContext()).insertMusicDB(musicDetailListModel);
				}else {
					for (DownLoadMusicDB downLoadMusicDB : list) {
						if (downLoadMusicDB.getS_id().equals(getArguments().getString("pid")) && downLoadMusicDB.getM_id().equals(musicDetailListModel.getId())) {
							downLoadMusicDB.setIsDown(musicDetailListModel.isDown());
							DownLoadMusicUtils.getInstance(getContext()).updateList(downLoadMusicDB.getS_id(), downLoadMusicDB);
						}
					}

				}

			}


			// The list is reloaded from storage after the writes, so downloads start from the
			// stored records. The clear also empties the list that the adapter shares.
			list = DownLoadMusicUtils.getInstance(getContext()).searchMusicDB("fictionItems");
			mMusicList.clear();
			for (DownLoadMusicDB downLoadMusicDB : list) {
				if (downLoadMusicDB.getS_id().equals(getArguments().getString("pid")) && downLoadMusicDB.getType().equals("fictionItems")) {
					MusicDetailListModel m = new MusicDetailListModel(downLoadMusicDB.getId(), downLoadMusicDB.getS_id(), downLoadMusicDB.getM_id(), downLoadMusicDB.getCurrentSize(), downLoadMusicDB.getDownloadState(), downLoadMusicDB.getHost_name(), downLoadMusicDB.getMusic_url(), downLoadMusicDB.getName(), downLoadMusicDB.getTime(), downLoadMusicDB.getTotalSize(), downLoadMusicDB.getType(), downLoadMusicDB.getIsDown(), downLoadMusicDB.getIsPlay());
					mMusicList.add(m);
				}
			}

			// Only items whose isDown is true are started, each tagged with the pid and the
			// "fictionItems" type.
			for (MusicDetailListModel musicDetailListModel :  mMusicList) {
				if (musicDetailListModel.isDown()) {
					DownloadManager.getInstance(getContext()).Start(musicDetailListModel, getArguments().getString("pid"), "fictionItems");
				}
			}

			showToast("已加入下载队列,请在'我的下载'中查看");
			getActivity().finish();

		}
		// Every item gets isDown set to the inverse of cb_all's state before cb_all itself is
		// flipped, so the items and the header box agree. For example, with cb_all unchecked,
		// every item becomes isDown true and the box becomes checked. Single-row taps do not
		// change cb_all.
		if (id == R.id.rl_all) {
			for (int i = 0; i < mMusicList.size(); i++) {
				MusicDetailListModel  temp = new MusicDetailListModel();
				temp = mMusicList.get(i);
				temp.setDown(!cb_all.isChecked());
				temp.setType("fictionItems");
				mMusicList.set(i, temp);
			}

			cb_all.setChecked(!cb_all.isChecked());
			mAdapter.notifyDataSetChanged(mMusicList);

		}
	}
}
