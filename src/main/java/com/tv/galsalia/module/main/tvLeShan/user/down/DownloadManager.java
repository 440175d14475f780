/*
 * Downloads tracks on at most three worker threads and reports each change to registered
 * observers. download() adds a track to prepareList, marks it waiting and starts a MyThread while
 * fewer than MAXNUM_THREAD are alive; each thread then takes queued tracks oldest first until
 * prepareList is empty. A thread moves its track into downloadingList, streams the URL into the
 * cache directory as name plus id plus ".mp3", stores progress as a percentage in currentSize, and
 * on each step notifies observers, posts a DownLoadChangedEvent and rewrites the track's database
 * row. Pause and delete work by another thread changing info.downloadState, which the copy loop
 * checks before each chunk.
 */
package com.tv.galsalia.module.main.tvLeShan.user.down;

import android.content.Context;

import com.galsalia.SDK.utils.SDLog;
import de.greenrobot.event.EventBus;
import com.tv.galsalia.DownLoadMusicDB;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DownloadManager {

	/**
	 * 等待下载
	 */
	public static final int STATE_NONE = 0;

	/**
	 * 等待下载
	 */
	public static final int STATE_WAITING = 1;

	/**
	 * 下载中
	 */
	public static final int STATE_DOWNLOADING = 2;

	/**
	 * 暂停
	 */
	public static final int STATE_PAUSED = 3;

	/**
	 * 下载完毕
	 */
	public static final int STATE_DOWNLOADED = 4;

	/**
	 * 删除
	 */
	public static final int STATE_DELATE = -1;
	/**
	 * 下载失败
	 */
	public static final int STATE_ERROR = 5;

	/**
	 * The first caller's Context, kept for the singleton's life and used to reach the database
	 * helper.
	 */
	private Context mContext;

	private static DownloadManager instance;

	private DownloadManager(Context context) {
		mContext = context;
	}

	/**
	 * Synchronized so the first two callers cannot create two managers with separate queues.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	/**
	 * Guarded by synchronizing on the list; observers are called while that lock is held.
	 */
	private ArrayList<DownloadObserver> mObservers = new ArrayList<DownloadObserver>();
	// the download threads change both lists while the screens look into them
	private List<MusicDetailListModel> prepareList = Collections.synchronizedList(new ArrayList<MusicDetailListModel>());
	/**
	 * Tracks a worker has taken and not yet finished, paused, deleted or failed.
	 */
	private List<MusicDetailListModel> downloadingList = Collections.synchronizedList(new ArrayList<MusicDetailListModel>());

	public void registerObserver(DownloadObserver observer) {
		// Registering the same observer twice has no effect.
		synchronized (mObservers) {
			if (!mObservers.contains(observer)) {
				mObservers.add(observer);
			}
		}
	}

	public void unRegisterObserver(DownloadObserver observer) {
		synchronized (mObservers) {
			if (mObservers.contains(observer)) {
				mObservers.remove(observer);
			}
		}
	}

	public void notifyDownloadStateChanged(MusicDetailListModel info) {
		// Observers run in order on the calling thread, which for progress is a worker thread, not
		// the UI thread.
		synchronized (mObservers) {
			for (DownloadObserver observer : mObservers) {
				observer.onDownloadStateChanged(info);
			}
		}
	}

	public void notifyDownloadProgressed(MusicDetailListModel info) {
		synchronized (mObservers) {
			for (DownloadObserver observer : mObservers) {
				observer.onDownloadProgressed(info);
			}
		}
	}

	// **************************下载操作

	/**
	 * 下载开始
	 * 
	 * @param info
	 */
	public void Start(MusicDetailListModel info, String pid, String itemtype) {
		SDLog.e("Start:" + info.toString());
		// Start is a toggle driven by the current state: none, paused or error queue the track,
		// waiting cancels it, and downloading sets paused, which the worker sees at its next
		// chunk. A finished or deleted track is left alone.
		switch (info.downloadState) {
		case DownloadManager.STATE_NONE:
			DownloadManager.getInstance(mContext).download(info, pid, itemtype);
			break;
		case DownloadManager.STATE_WAITING:
			DownloadManager.getInstance(mContext).cancelDownload(info);
			break;
		case DownloadManager.STATE_DOWNLOADING:
			info.downloadState = STATE_PAUSED;
			break;
		case DownloadManager.STATE_PAUSED:
			DownloadManager.getInstance(mContext).download(info, pid, itemtype);
			break;
		case DownloadManager.STATE_ERROR:
			DownloadManager.getInstance(mContext).download(info, pid, itemtype);
			break;
		}

	}

	public synchronized void download(MusicDetailListModel info, String pid,
			String itemtype) {
		// An item already queued or running, judged by name plus id, is ignored, and so is a
		// deleted one, which Start does not queue either.
		if (info.downloadState != STATE_DELATE
				&& !isContains(prepareList, downloadingList, info)) {

			// The state becomes waiting only after the add, and observers hear of it before any
			// thread can start.
			Collections.synchronizedList(prepareList).add(info);
			info.downloadState = STATE_WAITING;
			notifyDownloadStateChanged(info);

			// With three threads alive no new one starts; the queued track waits until a running
			// thread loops back to prepareList.
			if (mThreadNum < MAXNUM_THREAD) {
				mThreadNum++;
				// The thread's first track is whatever is oldest in prepareList when it runs, not
				// necessarily this info.
				Thread mThread = new MyThread(info, pid, itemtype);
				mThread.start();
				mThreadList.add(mThread);
			}
		}
	}

	private boolean isContains(List<MusicDetailListModel> prepareList,
			List<MusicDetailListModel> downloadingList,
			MusicDetailListModel info) {
		// The key is the name followed by the id, so name "Song" with id "12" gives "Song12"; both
		// lists are scanned in full, each under its own lock.
		boolean isContains = false;
		synchronized (prepareList) {
		for (MusicDetailListModel musicDetailListModel : prepareList) {
			if ((musicDetailListModel.getName() + musicDetailListModel.getId())
					.equals(info.getName() + info.getId())) {
				isContains = true;
			}
		}
		}

		synchronized (downloadingList) {
		for (MusicDetailListModel musicDetailListModel : downloadingList) {
			if ((musicDetailListModel.getName() + musicDetailListModel.getId())
					.equals(info.getName() + info.getId())) {
				isContains = true;
			}
		}
		}

		return isContains;
	}

	class MyThread extends Thread {

		private MusicDetailListModel info;
		private String itemtype;
		private String pid;

		public MyThread(MusicDetailListModel info, String pid, String itemtype) {
			this.info = info;
			this.pid = pid;
			this.itemtype = itemtype;
		}

		@Override
		public void run() {
			while (true) {
				// Taking the oldest item and moving it to downloadingList happens under
				// prepareList's lock, so two threads cannot take the same item.
				synchronized (prepareList) {
					if (prepareList.size() > 0) {
						info = prepareList.remove(0);
					} else {
						break;
					}
					Collections.synchronizedList(downloadingList).add(info);
				}

				info.downloadState = STATE_DOWNLOADING;
				notifyDownloadStateChanged(info);

				File dir = new File(CacheUtils.DIR_CACHE_DOWNMUSIC);
				// mkdir creates only the last directory level, so the parent directory must
				// already exist.
				if (!dir.exists()) {
					dir.mkdir();
				}
				try {
					File target = new File(CacheUtils.DIR_CACHE_DOWNMUSIC
							+ info.getName() + info.getId() + ".mp3");
					// A name or id that leads the path outside the cache directory throws here and
					// lands in the catch, marking the track as failed.
					if (!isInsideDir(CacheUtils.DIR_CACHE_DOWNMUSIC,
							target.getPath())) {
						throw new IOException("Invalid file name: "
								+ info.getName() + info.getId());
					}
					URL url = new URL(info.getMusic_url());
					URLConnection con = url.openConnection();
					// Returns -1 when the server gives no length; the progress math below then
					// yields a negative value.
					int contentLength = con.getContentLength();
					InputStream is = con.getInputStream();
					byte[] bs = new byte[1024];
					int len;
					int downlen = 0;
					// The file is opened without append, so a paused track starts again from the
					// first byte when resumed.
					OutputStream os = new FileOutputStream(target);
					while ((len = is.read(bs)) != -1) {
						// Each chunk first checks the state; a pause or delete set by another
						// thread ends the copy at this point.
						if (info.currentSize <= info.totalSize
								&& info.downloadState == STATE_DOWNLOADING) {
							os.write(bs, 0, len);
							downlen += len;
							// For example, 512000 of 1024000 bytes gives 50. When the length is
							// unknown, getContentLength returns -1, the result is negative and
							// progress is not recorded here; the end of the stream records the
							// item as finished below.
							int size = (int) (((float) (downlen)
									/ (float) contentLength) * 100);
							// A share below one percent truncates to 0 and is not recorded, for
							// example 1024 of 1024000 bytes gives 0.
							if (size > 0) {
								info.currentSize = size;
								// the last chunk's row is saved as finished
								if (size == info.totalSize) {
									info.downloadState = STATE_DOWNLOADED;
								}
								notifyDownloadProgressed(info);
								// the download list of the track's album (its pid) follows it too
								EventBus.getDefault().post(new DownLoadChangedEvent(info.getS_id(), info));
								// The row is built with the track's sq_id as its key, so the
								// update rewrites the row inserted when the track was added.
								DownLoadMusicDB d = new DownLoadMusicDB(Long.valueOf(info.getSq_id()),
										info.getS_id(), info.getId(),
										info.getName(), info.getTime(),
										info.getHost_name(), info.getMusic_url(),
										info.getType(), info.getDownloadState(),
										info.getCurrentSize(),
										info.getTotalSize(), info.isDown(),info.isPlay());
								DownLoadMusicUtils.getInstance(mContext)
										.updateList(info.getS_id(), d);
								SDLog.e("d:" + d.toString());
							}
						} else {
							break;
						}
					}
					// After a break, len holds the last chunk's length rather than -1, which the
					// check below uses to tell a full read from a stopped one.
					os.close();
					is.close();
					// Without a content length the loop records no progress, so a copy that
					// reached the end of the stream is recorded as finished here.
					if (len == -1 && contentLength < 0
							&& info.downloadState == STATE_DOWNLOADING) {
						info.currentSize = info.totalSize;
						info.downloadState = STATE_DOWNLOADED;
						notifyDownloadProgressed(info);
						EventBus.getDefault().post(new DownLoadChangedEvent(info.getS_id(), info));
						DownLoadMusicUtils.getInstance(mContext).updateList(info.getS_id(),
								new DownLoadMusicDB(Long.valueOf(info.getSq_id()),
										info.getS_id(), info.getId(),
										info.getName(), info.getTime(),
										info.getHost_name(), info.getMusic_url(),
										info.getType(), info.getDownloadState(),
										info.getCurrentSize(),
										info.getTotalSize(), info.isDown(), info.isPlay()));
					}
				} catch (Exception e) {
					e.printStackTrace();
					info.downloadState = STATE_ERROR;
					Collections.synchronizedList(downloadingList).remove(info);
					notifyDownloadStateChanged(info);
				}

				// A paused or deleted item leaves downloadingList, so a later download() call can
				// queue it again.
				if (info.downloadState == STATE_PAUSED
						|| info.downloadState == STATE_DELATE) {
					Collections.synchronizedList(downloadingList).remove(info);
					notifyDownloadStateChanged(info);
				}

				// Reaching the total also covers a copy that finished on its last chunk; the track
				// then leaves downloadingList and observers are told.
				if (info.currentSize == info.totalSize) {
					info.downloadState = STATE_DOWNLOADED;
					Collections.synchronizedList(downloadingList).remove(info);
					notifyDownloadStateChanged(info);
				}
			}
			// The count drops only when the queue is empty and the thread exits, letting
			// download() start another thread.
			mThreadNum--;
		}
	}

	public synchronized void cancelDownload(MusicDetailListModel info) {

		// Only a track still waiting in prepareList is reset to the none state; one already taken
		// by a worker is unaffected here.
		if (prepareList.contains(info)) {
			boolean remove = prepareList.remove(info);
			if (remove) {
				info.downloadState = STATE_NONE;
				notifyDownloadStateChanged(info);
			}
		}
		for (int i = 0; i < prepareList.size(); i++) {
			if (prepareList.get(i) == info) {
				mThreadList.get(i).stop();
				mThreadList.get(i).destroy();
			}
		}

	}

	public ArrayList<MusicDetailListModel> getDownloadingList() {
		// Returns a snapshot copy, so callers can iterate while workers change the list.
		return new ArrayList<MusicDetailListModel>(downloadingList);
	}

	/**
	 * Callbacks may come from worker threads, so implementations that touch views must move that
	 * work to the UI thread.
	 */
	public interface DownloadObserver {
		public void onDownloadStateChanged(MusicDetailListModel info);

		public void onDownloadProgressed(MusicDetailListModel info);
	}

	/**
	 * Same check as in the adapter: canonical paths, a trailing separator, and false on any I/O
	 * error.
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

	/**
	 * Upper limit on worker threads alive at once.
	 */
	private static final int MAXNUM_THREAD = 3;
	/**
	 * Threads in the order they were started.
	 */
	private LinkedList<Thread> mThreadList = new LinkedList<Thread>();
	/**
	 * Number of worker threads currently alive.
	 */
	private int mThreadNum = 0;
}
