/*
 * Lists the downloaded albums (special records) and opens the track list screen for the one
 * tapped. init fills the shared LinkedList with every stored album record and binds DownAdaper.
 * onResume, which Android runs after onActivityCreated, refills that same list with only the
 * albums that still have a track record carrying their s_id, so an album emptied on the track
 * screen is gone when the user returns. Each row's count of finished tracks is worked out again
 * from storage in getView. Swipe deletion is off here, since isCandelete always returns false.
 */
package com.tv.galsalia.module.main.tvLeShan.user.down;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.delslidelistview.DelSlideListView;
import com.galsalia.SDK.delslidelistview.ListViewonSingleTapUpListenner;
import com.galsalia.SDK.delslidelistview.OnDeleteListioner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.DownLoadMusicDB;
import com.tv.galsalia.DownLoadMusicSpecialDB;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.ProgramSelectionModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import galsalia.tv.lstv.R;

/**
 * 听说下载首页
 */
public class lsUserDownMainFragment extends BasicFragment implements AdapterView.OnItemClickListener, OnDeleteListioner,
		ListViewonSingleTapUpListenner {

	private DelSlideListView d_listview;
	private DownAdaper mDownAdaper;
	/**
	 * Shared with DownAdaper; click positions index into it, so it must stay in the adapter's
	 * order.
	 */
	private LinkedList<ProgramSelectionModel> mList;

	@Override
	protected String getUmengName() {
		return "我的下载";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ls_user_collect, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// headView only sets a fixed title, so its order relative to init does not matter.
		headView();
		init();
	}

	private void headView() {
		getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
		getHeadView().getTitleTextView().setText("我的下载");
	}

	@Override
	public void onResume() {
		super.onResume();
		List<DownLoadMusicSpecialDB> listSpecial = DownLoadMusicUtils.getInstance(getContext())
				.searchMusicSpecialDB();
		// Cleared and refilled in place, so the adapter, which holds this same instance, sees the
		// new contents.
		mList.clear();
		for (DownLoadMusicSpecialDB downLoadMusicSpecialDB : listSpecial) {
			ProgramSelectionModel pm = new ProgramSelectionModel(downLoadMusicSpecialDB.getId(),
					downLoadMusicSpecialDB.getName(), downLoadMusicSpecialDB.getImg(),
					downLoadMusicSpecialDB.getS_id(), downLoadMusicSpecialDB.getType());
			// Fetched by type only; the loop below matches s_id. Example: type A records with
			// s_ids 5 and 7 keep albums 5 and 7 of type A and drop album 9.
			List<DownLoadMusicDB> templist = DownLoadMusicUtils.getInstance(getContext()).searchMusicDB(
					downLoadMusicSpecialDB.getType());
			// keep only specials that still have at least one downloaded track
			if (templist != null && !templist.isEmpty()) {
				for (DownLoadMusicDB downLoadMusicDB : templist) {
					if (downLoadMusicDB.getS_id().equals(downLoadMusicSpecialDB.getS_id())) {
						mList.add(pm);
						// One match is enough; break keeps pm from being added twice.
						break;
					}
				}
			}

		}
		// The same list is passed back, so this mainly triggers a redraw.
		mDownAdaper.notifyDataSetChanged(mList);
	}

	private void init() {
		mList = new LinkedList<ProgramSelectionModel>();
		List<DownLoadMusicSpecialDB> listSpecial = DownLoadMusicUtils.getInstance(getContext())
				.searchMusicSpecialDB();
		// Unlike onResume, no track check is made here; onResume, which follows, filters the
		// contents.
		for (DownLoadMusicSpecialDB downLoadMusicSpecialDB : listSpecial) {
			ProgramSelectionModel pm = new ProgramSelectionModel(downLoadMusicSpecialDB.getId(),
					downLoadMusicSpecialDB.getName(), downLoadMusicSpecialDB.getImg(),
					downLoadMusicSpecialDB.getS_id(), downLoadMusicSpecialDB.getType());
			mList.add(pm);
			SDLog.e("downLoadMusicSpecialDB:" + downLoadMusicSpecialDB.toString());
		}
		SDLog.e("LinkedList:" + mList.toString());
		// getView is non-null here because onActivityCreated runs after onCreateView.
		d_listview = (DelSlideListView) getView().findViewById(R.id.d_listview);
		mDownAdaper = new DownAdaper(getActivity(), mList);
		d_listview.setAdapter(mDownAdaper);
		d_listview.setOnItemClickListener(this);
		d_listview.setDeleteListioner(this);
		d_listview.setSingleTapUpListenner(this);
		// Image loading pauses while the list scrolls or flings.
		d_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mDownAdaper.setOnDeleteListioner(this);
	}
 
	@Override
	public void onSingleTapUp() {

	}

	@Override
	public boolean isCandelete(int position) {
		// Refuses swipe deletion for every position; album records are instead removed on the
		// track screen when its last track is deleted.
		return false;
	}

	@Override
	public void onDelete(int ID) {

	}

	@Override
	public void onBack() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		// position is used directly as the index into mList.
		ProgramSelectionModel pModel = mList.get(position);
		b.putSerializable("ProgramSelectionModel", pModel);
		if (pModel != null) {
			ArrayList<MusicDetailListModel> templist = pModel.getList();
			// item_type is taken from the first track in the model's own list; with no tracks it
			// is an empty string.
			if (templist != null && templist.size() > 0) {
				b.putString("item_type", templist.get(0).getType());
			} else {
				b.putString("item_type", "");
			}
		}
		// pid is the album's id (s_id), which its tracks are stored under and which the list
		// screen compares with the pid of DownLoadChangedEvent.
		b.putString("pid", mList.get(position).getS_id());
		SDLog.e("ProgramSelectionModel------------:" + mList.get(position).toString() + "--position--" + position);
		// Opens lsUserDownListFragment by class name with this bundle, which its init and
		// onEventMainThread read.
		SDActivity.startActivity(getContext(), b, lsUserDownListFragment.class.getName());
	}

	/**
	 * Binds album models to ls_userdown_item rows; the list it holds is the fragment's mList
	 * instance until replaced through notifyDataSetChanged(LinkedList).
	 */
	class DownAdaper extends BaseAdapter {
		private LinkedList<ProgramSelectionModel> list = new LinkedList<ProgramSelectionModel>();;
		private Context context;
		private OnDeleteListioner mOnDeleteListioner;

		public DownAdaper(Context context, LinkedList<ProgramSelectionModel> list) {
			this.context = context;
			this.list = list;
		}

		public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
			this.mOnDeleteListioner = mOnDeleteListioner;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not record ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			ProgramSelectionModel itemInfo = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ls_userdown_item, null);
				holder = new ViewHolder();
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				holder.iv_file = convertView.findViewById(R.id.iv_file);
				holder.rl_delete = convertView.findViewById(R.id.rl_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_file.setVisibility(View.VISIBLE);
			// Cancels any pending load for a recycled ImageView so an earlier row's image cannot
			// land on this row.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
			ImageLoader.getInstance().displayImage(itemInfo.getImg(), holder.iv_img,
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
			holder.tv_name.setText(itemInfo.getTitle());
			// count the fully downloaded tracks of this special
			int size = 0;
			// Storage is queried on every bind, so the count is current but each row costs a
			// lookup by type, narrowed by s_id below.
			List<DownLoadMusicDB> fileList = DownLoadMusicUtils.getInstance(context).searchMusicDB(itemInfo.getType());
			if (fileList != null) {
				for (DownLoadMusicDB downLoadMusicDB : fileList) {
					// Only records at exactly 100 count. Example: three records with this s_id at
					// 100, 100 and 40 show 已下载2首.
					if (downLoadMusicDB.getS_id().equals(itemInfo.getS_id())&&downLoadMusicDB.getCurrentSize()==100)
						size++;
				}
				holder.tv_info.setText("已下载" + size + "首");
			}
			return convertView;
		}

		/**
		 * Kept in the convertView tag so recycled rows skip the findViewById calls.
		 */
		private class ViewHolder {
			ImageView iv_img;
			TextView tv_name;
			TextView tv_time;
			TextView tv_info;
			View iv_file;
			View rl_delete;
		}

		/**
		 * A null list is ignored and the current one is kept.
		 */
		public void notifyDataSetChanged(LinkedList<ProgramSelectionModel> mList) {
			if (mList != null) {
				list = mList;
				notifyDataSetChanged();
			}
		}
	}
}
