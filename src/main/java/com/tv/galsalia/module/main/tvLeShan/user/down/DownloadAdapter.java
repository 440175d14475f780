/*
 * Binds a list of tracks to rows showing name, download state and a progress bar, and keeps the
 * visible rows in step with DownloadManager. The constructor makes the adapter the ListView's
 * click, scroll and recycler listener. getView records each bound row holder in mDisplayedHolders
 * and onMovedToScrapHeap drops it, so the DownloadObserver callbacks, which DownloadManager calls
 * from its worker threads when the adapter is registered with it, touch only rows on screen,
 * matched by track id. A row click starts or pauses an unfinished track through
 * DownloadManager.Start, or opens the album's detail screen for a finished one, and a row's delete
 * button stops the track, removes its file and its database row.
 */
package com.tv.galsalia.module.main.tvLeShan.user.down;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsalia.SDK.delslidelistview.OnDeleteListioner;
import com.galsalia.SDK.utils.FileUtil;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlateMoreModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.ProgramSelectionModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate.musicRadioDetailFragment;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import galsalia.tv.lstv.R;

public class DownloadAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, DownloadManager.DownloadObserver,
		AbsListView.RecyclerListener, AbsListView.OnScrollListener {
	/**
	 * Holds the caller's list itself, not a copy; notifyDataSetChanged(LinkedList) swaps in a new
	 * one.
	 */
	private LinkedList<MusicDetailListModel> mList = new LinkedList<MusicDetailListModel>();
	private Context mContext;
	private ListView mListView;
	/**
	 * The last scroll state, kept so onScrollStateChanged can tell when a fling ends.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * Holders of the rows currently bound; download threads read it, so every access synchronizes
	 * on the list itself.
	 */
	private LinkedList<ViewHolder> mDisplayedHolders = new LinkedList<DownloadAdapter.ViewHolder>();
	/**
	 * Must be set before any delete button is pressed, because the delete click calls it without a
	 * null check.
	 */
	private OnDeleteListioner mOnDeleteListioner;
	/**
	 * pid and itemtype are handed unchanged to DownloadManager on every download call.
	 */
	private String pid;
	private String itemtype;
	/**
	 * The album whose image, title and id fill the detail screen opened for a finished track.
	 */
	private ProgramSelectionModel mProgramSelectionModel;

	public DownloadAdapter(ProgramSelectionModel mProgramSelectionModel,
			LinkedList<MusicDetailListModel> list, Context context,
			ListView listView, String pid, String itemtype) {
		mList = list;
		mContext = context;
		mListView = listView;
		this.pid = pid;
		this.itemtype = itemtype;
		this.mProgramSelectionModel = mProgramSelectionModel;
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.setRecyclerListener(this);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	public LinkedList<ViewHolder> getDisplayedHolders() {
		// Returns a copy so callers can loop over it while getView and the recycler listener keep
		// changing the original.
		synchronized (mDisplayedHolders) {
			return new LinkedList<DownloadAdapter.ViewHolder>(mDisplayedHolders);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ls_userdownlist_item, null);

			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_down_state = (TextView) convertView
					.findViewById(R.id.tv_down_state);
			holder.bt = (Button) convertView.findViewById(R.id.cb_down);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_p);
			holder.rl_delete = convertView.findViewById(R.id.rl_delete);
			holder.sl_room = convertView.findViewById(R.id.sl_room);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// mInfo and position are captured by the delete listener; a recycled view gets a fresh
		// listener on each bind, so the click always acts on the row's current track.
		final MusicDetailListModel mInfo = mList.get(position);
		holder.tv_name.setText(mInfo.getName());
		// setMax is only called when the bound track's total differs from the bar's current
		// maximum.
		if (holder.pb.getMax() != mInfo.totalSize) {
			holder.pb.setMax(mInfo.totalSize);
		}
		SDLog.e("mInfo.getCurrentSize():" + mInfo.getCurrentSize());
		holder.pb.setProgress(mInfo.getCurrentSize());

		final ViewHolder rowHolder = holder;
		holder.rl_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The state is set to STATE_DELATE first so that download() refuses to queue the
				// track and a worker already copying it leaves its loop at the next chunk, since
				// that loop only runs while the state is STATE_DOWNLOADING.
				mInfo.setDownloadState(DownloadManager.STATE_DELATE);
				DownloadManager.getInstance(mContext).download(mInfo, pid,
						itemtype);
				// cancelDownload only affects a track still waiting in the queue; a running one is
				// stopped by the state set above.
				DownloadManager.getInstance(mContext).cancelDownload(mInfo);
				synchronized (mDisplayedHolders) {
					// The holder is dropped before the row goes away so later progress callbacks
					// do not draw into a view being reused.
					mDisplayedHolders.remove(rowHolder);
				}
				mOnDeleteListioner.onDelete(position);
				// Same path DownloadManager writes to: cache directory plus name plus id plus
				// ".mp3"; the file is only deleted when that path resolves inside the directory.
				String deleteStr = CacheUtils.DIR_CACHE_DOWNMUSIC
						+ mInfo.getName() + mInfo.getId() + ".mp3";
				if (isInsideDir(CacheUtils.DIR_CACHE_DOWNMUSIC, deleteStr)) {
					FileUtil.delFile(deleteStr);
				}
				// Deletes by sq_id, the key of the row inserted for this track.
				DownLoadMusicUtils.getInstance(mContext).deleteMusicDB(
						mInfo.getSq_id());
			}
		});

		holder.pb.setProgress(mInfo.currentSize);
		setState(holder.tv_down_state, holder.bt, mInfo);
		synchronized (mDisplayedHolders) {
			mDisplayedHolders.add(holder);
		}
		holder.setData(mInfo);
		return convertView;
	}

	/**
	 * Canonical paths resolve ".." and links before comparing; for example base /data/music with
	 * path /data/music/../x.mp3 becomes /data/x.mp3 and fails. Appending the separator keeps a
	 * sibling such as /data/music2/a.mp3 from matching, and any I/O error counts as outside.
	 */
	private static boolean isInsideDir(String base, String path) {
		try {
			String dir = new File(base).getCanonicalPath();
			String file = new File(path).getCanonicalPath();
			return file.startsWith(dir + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void notifyDataSetChanged(LinkedList<MusicDetailListModel> mLinkedList) {
		mList = mLinkedList;
		notifyDataSetChanged();
	}

	/**
	 * data ties the row's views to the track they show, which the observer callbacks use to find a
	 * track's row.
	 */
	class ViewHolder {
		public View rl_delete;
		public TextView tv_name;
		public TextView tv_down_state;
		public Button bt;
		public ProgressBar pb;
		public View sl_room;
		private MusicDetailListModel data;

		public void setData(MusicDetailListModel data) {
			this.data = data;
		}

		public MusicDetailListModel getData() {
			return data;
		}
	}

	/**
	 * currentSize is a percentage written by DownloadManager, so for example a track at 40 in the
	 * downloading state reads "下载中40%". Only a finished track makes the button unclickable, and a
	 * state outside the cases, such as STATE_DELATE, leaves the text null.
	 */
	public void setState(TextView tv_down_state, Button bt,
			MusicDetailListModel info) {
		String state = null;
		bt.setClickable(true);
		switch (info.downloadState) {
		case DownloadManager.STATE_NONE:
			state = "等待下载";
			break;
		case DownloadManager.STATE_WAITING:
			state = "等待下载" + info.getCurrentSize() + "%";
			break;
		case DownloadManager.STATE_DOWNLOADING:
			state = "下载中" + info.getCurrentSize() + "%";
			break;
		case DownloadManager.STATE_DOWNLOADED:
			state = "下载完毕" + info.getCurrentSize() + "%";
			bt.setClickable(false);
			break;
		case DownloadManager.STATE_PAUSED:
			state = "暂停" + info.getCurrentSize() + "%";
			break;
		case DownloadManager.STATE_ERROR:
			state = "下载失败";
			break;
		}
		tv_down_state.setText(state);
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// Dropping the holder here keeps callbacks from updating a view that has left the screen
		// and may be rebound to another track.
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			synchronized (mDisplayedHolders) {
				mDisplayedHolders.remove(holder);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		final MusicDetailListModel mInfo = mList.get(position);
		// Progress is a percentage: 40 passes to Start, which starts, pauses or cancels by state,
		// while 100 opens the detail screen.
		if (mInfo.getCurrentSize() < 100) {
			DownloadManager.getInstance(mContext).Start(mInfo, pid, itemtype);
		} else {
			Bundle b = new Bundle();
			MusicPlateMoreModel m = new MusicPlateMoreModel();
			m.setId(mProgramSelectionModel.getS_id());
			m.setS_type(mProgramSelectionModel.getS_id());
			m.setImg(mProgramSelectionModel.getImg());
			m.setName(mProgramSelectionModel.getTitle());
			// These keys have to match what musicRadioDetailFragment reads; "user_down" marks that
			// the screen was opened from the download list.
			b.putSerializable("mMusicPlateMoreModel", m);
			b.putString("pid", m.getId());
			b.putString("type", mInfo.getType());
			b.putString("user_down", "user_down");
			b.putString("mid", mInfo.getId());
			SDLog.e("------:" + m.toString());
			SDActivity
					.startActivity(mContext, b, musicRadioDetailFragment.class
							.getName());
		}
	}

	@Override
	public void onDownloadStateChanged(final MusicDetailListModel info) {
		LinkedList<ViewHolder> displayedItems = getDisplayedHolders();
		for (int i = 0; i < displayedItems.size(); i++) {
			final ViewHolder holder = displayedItems.get(i);
			// The reference check also covers both ids being null, where equals alone would throw
			// or fail.
			if (info.getId() == holder.getData().getId()
					|| (info.getId() != null && info.getId().equals(holder.getData().getId()))) {
				// The update is posted so it runs on the UI thread; this callback arrives on a
				// download thread.
				holder.sl_room.post(new Runnable() {
					@Override
					public void run() {
						setState(holder.tv_down_state, holder.bt, info);
					}
				});
			}
		}
	}

	@Override
	public void onDownloadProgressed(final MusicDetailListModel info) {
		// The list entry is replaced by info as well, so a row rebuilt by getView after scrolling
		// shows the latest progress.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId().equals(info.getId())) {
				mList.set(i, info);
			}
		}
		LinkedList<ViewHolder> displayedItems = getDisplayedHolders();
		for (final ViewHolder holder : displayedItems) {
			if (info.getId().equals(holder.getData().getId())) {
				if (holder.pb.getMax() != info.totalSize) {
					holder.pb.setMax(info.totalSize);
				}

				holder.pb.setProgress(info.currentSize);
				// The state text is redrawn two seconds later from info, the shared model, so it
				// shows whatever state the track has by then.
				holder.sl_room.postDelayed(new Runnable() {
					@Override
					public void run() {
						setState(holder.tv_down_state, holder.bt, info);
					}
				}, 2000);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int oldScrollState = mScrollState;
		mScrollState = scrollState;
		// Visible rows are refreshed only when a fling ends, either stopping or turning into a
		// touch scroll.
		if (SCROLL_STATE_FLING == oldScrollState
				&& (scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_TOUCH_SCROLL == scrollState)) {
			refreshAllHolder();
		}
	}

	private void refreshAllHolder() {
		LinkedList<ViewHolder> displayedItems = getDisplayedHolders();

		for (ViewHolder holder : displayedItems) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Needed before any delete button is pressed, as noted on the field.
	 */
	public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {
		this.mOnDeleteListioner = onDeleteListioner;
	}
}
