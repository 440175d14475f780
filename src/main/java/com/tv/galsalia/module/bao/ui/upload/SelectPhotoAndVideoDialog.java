/*
 * Offers capture or pick choices in an AlertDialog built from the items set by the caller. select
 * maps the tapped index to a camera, gallery or video-capture intent, started from the given
 * fragment with the matching TYPE constant as request code. The fragment must pass its results
 * back to this instance's onActivityResult. That method works out a file path and reports through
 * the callback stored by show. camera_path links select to onActivityResult, so the same instance
 * that launched the camera must receive its result.
 */
package com.tv.galsalia.module.bao.ui.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galsalia.SDK.utils.FileUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;

/**
 * 选择拍照、相册或拍视频的对话框。选定后由 fragment 启动相机/相册，结果经 onActivityResult 交回，
 * 以 OnPhotoSelectedCallback 给出文件路径和类型：101 拍照，102 相册，103 视频。
 * 版本 2 只能选图片，版本 4 可选图片或视频（由 setItems 给出的项数决定）。
 */
public class SelectPhotoAndVideoDialog extends DialogFragment {
	public static final int TYPE_CAMERA = 101;
	public static final int TYPE_ALBUM = 102;
	public static final int TYPE_VIDEO = 103;

	private Activity activity;
	private Fragment fragment;
	/**
	 * Stays at 2 unless setVersion is called. In select, index 2 starts a video capture only when
	 * this is 4, so with version 2 a third item does nothing.
	 */
	private int version = 2;
	/**
	 * Must be set before showing, because onCreateDialog passes it straight to setItems. Its order
	 * must match select: camera first, album second, video third.
	 */
	private String[] items;
	private String camera_path;
	private OnPhotoSelectedCallback callback;

	public interface OnPhotoSelectedCallback {
		void onPhotoselected(String path, int type);

		void onPhotoselectedFinal(String err_msg);
	}

	public SelectPhotoAndVideoDialog() {
	}

	public SelectPhotoAndVideoDialog(Activity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	/**
	 * The callback is stored before the dialog appears. Without a callback, onActivityResult drops
	 * every result.
	 */
	public void show(boolean cancelable, FragmentManager fm, String tag, OnPhotoSelectedCallback callback) {
		this.callback = callback;
		setCancelable(cancelable);
		show(fm, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				select(which);
			}
		}).create();
	}

	private void select(int which) {
		Intent intent;
		if (which == 0) {
			// The output file path is chosen before launch and remembered, because the camera
			// writes to EXTRA_OUTPUT and the result intent carries no path.
			camera_path = CacheUtils.createImgPath();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camera_path)));
			fragment.startActivityForResult(intent, TYPE_CAMERA);
		} else if (which == 1) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			fragment.startActivityForResult(intent, TYPE_ALBUM);
		} else if (version == 4) {
			intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CacheUtils.createVideoPath())));
			// MediaStore defines quality 0 as the low-quality setting for video capture.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			fragment.startActivityForResult(intent, TYPE_VIDEO);
		}
	}

	/**
	 * 把相机、相册的结果交回：取得文件路径后回调 onPhotoselected，取不到时 onPhotoselectedFinal
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled captures, and any result arriving with no callback set, are ignored without
		// reporting anything.
		if (resultCode != Activity.RESULT_OK || callback == null) {
			return;
		}
		String path = null;
		if (requestCode == TYPE_CAMERA) {
			path = camera_path;
		} else if (requestCode == TYPE_VIDEO) {
			// The path from createVideoPath is tried first. If no file exists there and the result
			// has data, the returned Uri is looked up instead.
			path = CacheUtils.createVideoPath();
			if (!FileUtil.exist(path) && data != null) {
				path = getPath(data.getData());
			}
		} else if (requestCode == TYPE_ALBUM && data != null) {
			path = getPath(data.getData());
		} else {
			// Unknown request codes, and album results without data, return without calling the
			// callback at all.
			return;
		}
		// Success needs a non-empty path that exists on disk. Otherwise a video result reports the
		// video-specific message, and camera or album results report the general data error.
		if (StringUtil.isNotEmpty(path) && FileUtil.exist(path)) {
			callback.onPhotoselected(path, requestCode);
		} else {
			callback.onPhotoselectedFinal(StringUtil.getStringByID(activity, requestCode == TYPE_VIDEO
					? R.string.bao_upload_vidio_no_err : R.string.get_data_err));
		}
	}

	private String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file: Uri already holds the path. Any other Uri is queried through the content
		// resolver for its DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			// An empty cursor leaves path null, which the caller reports as a failure. The cursor
			// is closed whether or not a row was found.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
