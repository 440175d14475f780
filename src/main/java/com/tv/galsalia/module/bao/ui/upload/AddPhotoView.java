/*
 * Manages a horizontal strip of picked photos, or of a single video thumbnail, for an upload
 * screen. The constructor finds the strip and its add button, creates the picker dialog and wires
 * up the add button. A click checks the item limit for the current mode and opens the dialog. The
 * dialog's callback copies the picked photo, or renders the video thumbnail, into a cache file and
 * adds a tile for it. Every tile is inserted just before the strip's last child and tagged with
 * its file path, so the item count is the child count minus one and getImagePaht reads the tags
 * back.
 */
package com.tv.galsalia.module.bao.ui.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.BitmapUtils;
import com.galsalia.SDK.utils.FileUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.ImageUtils;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 添加图片等的视图
 */
public class AddPhotoView {
	public static final String VIDEO_IMAGE_PATH = CacheUtils.DIR_CACHE_IMAGE
			+ "bao_upload_0.jpg";
	public static final String VIDEO_PATH = CacheUtils.DIR_CACHE_VIDEO
			+ "bao_video.mp4";

	/**
	 * Strip whose last child is treated as the add button; every other child is a tile built by
	 * addImageView.
	 */
	private LinearLayout l_root;
	private View v_add;
	private SelectPhotoAndVideoDialog selectPhotoDialog;
	private HorizontalScrollView horScrollView;
	private Handler handler = new Handler();
	/**
	 * Whether the delete buttons on tiles are shown; a long press on any tile toggles it and
	 * onActivityResult clears it.
	 */
	private boolean isEdit = false;
	/**
	 * Item cap used when the mode is not 2; with the value 1, a second item is refused.
	 */
	private int BAO_UPLOAD_VIDIO_MAX = 1;
	/**
	 * Picking mode: 2 is photos only, 3 follows a picked video and 4 allows a photo or a video. It
	 * starts at 2 and is changed by the dialog callback and by tile deletion.
	 */
	private int version = 2;
	private Context context;

	private Fragment fragment;
	/**
	 * Set true after a video is picked or the strip is emptied, and false after a photo is picked
	 * or while items remain; it is only read through isShowVideoImage.
	 */
	private boolean isShowVideoImage = false;

	/**
	 * The scroll view must already contain the strip and the add button, and the context must be
	 * an Activity because init casts it.
	 */
	public AddPhotoView(Context context, Fragment fragment,
			HorizontalScrollView horScrollView) {
		this.context = context;
		this.fragment = fragment;
		this.horScrollView = horScrollView;
		init();
		addPhotoListener();
	}

	private void init() {
		l_root = (LinearLayout) horScrollView
				.findViewById(R.id.bao_add_photo_scroll_l);
		v_add = l_root.findViewById(R.id.bao_add_photo_btn_add_pic);
		selectPhotoDialog = new SelectPhotoAndVideoDialog((Activity) context,
				fragment);
	}

	private void addPhotoListener() {
		v_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhotoDialog.setVersion(4);// 当选择版本为4代表可以添加 图片或者视频
				// The dialog gets the item labels and mode for the current version. In mode 2, up
				// to 9 items are allowed: with 9 tiles plus the add button (10 children), the
				// click shows the limit message and returns.
				if (getVersion() == 2) {
					// 判断图片的个数是否已达到9个
					selectPhotoDialog.setItems(StringUtil.getStringArrayByID(
							context, R.array.selected_photo_items_text));
					selectPhotoDialog.setVersion(getVersion());// 当选择版本为2添加图片
					if (l_root.getChildCount() - 1 >= 9) {
						Toast.makeText(
								context,
								StringUtil.getStringByID(context,
										R.string.bao_upload_img_max_err),
								Toast.LENGTH_LONG).show();
						return;
					}
				} else {// 其他版本可选择图片或视频，数量按视频上限判断
					selectPhotoDialog.setItems(StringUtil.getStringArrayByID(
							context, R.array.selected_photoandvideo_items_text));
					selectPhotoDialog.setVersion(getVersion());
					// In modes 3 and 4 the cap is BAO_UPLOAD_VIDIO_MAX, so with one tile already
					// present nothing opens.
					if (l_root.getChildCount() - 1 >= BAO_UPLOAD_VIDIO_MAX) {
						Toast.makeText(
								context,
								StringUtil.getStringByID(context,
										R.string.bao_upload_vidio_max_err),
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				selectPhot();
			}
		});
	}

	private void selectPhot() {
		selectPhotoDialog.show(true, fragment.getFragmentManager(),
				"select_photo", new SelectPhotoAndVideoDialog.OnPhotoSelectedCallback() {

					@Override
					public void onPhotoselectedFinal(String err_msg) {
						Toast.makeText(context, err_msg, Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onPhotoselected(String path, int type) {

						SDLog.i("type:" + type + "---path:" + path);
						// type == 103 代表视频
						if (type != SelectPhotoAndVideoDialog.TYPE_VIDEO) {
							setVersion(2);
							isShowVideoImage = false;
						} else {
							isShowVideoImage = true;
							setVersion(3);
						}
						addPhoto(path, type);
					}

				});
	}

	private void addPhoto(String path, int type) {
		// A video is not copied; a 60x60 micro thumbnail of it is compressed into a new cache
		// file, and the tile shows and is tagged with that file. A photo is copied into the cache
		// only after re-checking the 9-item cap, since this runs later than the click check.
		if (type == SelectPhotoAndVideoDialog.TYPE_VIDEO) {
			String new_path = getNewPhotoPath();
			ImageUtils.compressBitmap2File(ImageUtils.getVideoThumbnail(path,
					60, 60, MediaStore.Images.Thumbnails.MICRO_KIND), new_path);
			addImageView(new_path, type);
		} else {
			if (l_root.getChildCount() - 1 < 9) {
				String new_path = getNewPhotoPath();
				FileUtil.copyFile(path, new_path);
				addImageView(new_path, type);
			} else {
				Toast.makeText(context,
						StringUtil.getStringByID(context,
								R.string.bao_upload_img_max_err),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private String getNewPhotoPath() {
		// The file index starts at the number of items already added and moves past any name
		// still shown. With 0 items the name equals VIDEO_IMAGE_PATH.
		int item = l_root.getChildCount() - 1;
		String new_paht = CacheUtils.DIR_CACHE_IMAGE + "bao_upload_" + item
				+ ".jpg";
		// Example: with tiles tagged bao_upload_1 and bao_upload_2, the start index is 2, which is
		// taken, so the loop returns bao_upload_3.
		while (isPathUsed(new_paht)) {
			item++;
			new_paht = CacheUtils.DIR_CACHE_IMAGE + "bao_upload_" + item
					+ ".jpg";
		}
		return new_paht;
	}

	private boolean isPathUsed(String path) {
		// Compares against tile tags only, skipping the last child.
		for (int i = 0; i < l_root.getChildCount() - 1; i++) {
			if (path.equals(l_root.getChildAt(i).getTag())) {
				return true;
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	private void addImageView(String path, int type) {
		/** 容器主体 */
		final RelativeLayout r_view = new RelativeLayout(context);
		// Tiles take the add button's current size, so the button must already be laid out for the
		// tile to get a non-zero size.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				v_add.getWidth(), v_add.getHeight());
		r_view.setLayoutParams(lp);

		/** 主体图片 */
		ImageView iv = new ImageView(context);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(lp1);
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5,
				context.getResources().getDisplayMetrics());
		iv.setPadding(padding, padding, padding, padding);
		int i = padding * 3;
		if (type == SelectPhotoAndVideoDialog.TYPE_VIDEO) {
			// A mutable copy of the play icon is layered over the thumbnail, inset 40 pixels on
			// each side. The add button is then hidden, so nothing more can be added after a
			// video.
			Bitmap bitmap_paly = ((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.bao_item_play)).getBitmap().copy(
					Bitmap.Config.ARGB_8888, true);
			Bitmap bm = ImageUtils.getImageThumbnail(path, 60, 60);
			// 缩略图上叠加播放图标
			Drawable[] array = new Drawable[2];
			array[0] = new BitmapDrawable(bm);
			array[1] = new BitmapDrawable(bitmap_paly);
			LayerDrawable la = new LayerDrawable(array);
			la.setLayerInset(0, 0, 0, 0, 0);
			la.setLayerInset(1, 40, 40, 40, 40);
			iv.setBackground(la);
			r_view.addView(iv);
			v_add.setVisibility(View.GONE);
		} else {
			// Photos keep the add button visible and load their image through the image loader
			// from a file URI.
			v_add.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					ImageLoaderUtil.convertFilePath2URI(path), iv);
			r_view.addView(iv);
		}
		/** 删除图片 */
		iv = new ImageView(context);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iv.setLayoutParams(lp2);
		// In edit mode, a first frame is read from the path and saved to VIDEO_IMAGE_PATH; if the
		// check triggers, the message is shown and the tile is never added to the strip.
		if (isEdit) {
			Bitmap videoImageBitmap = getVideoImageBitmap(path);// 获取视频的第一帧图片
			if (videoImageBitmap == null || FileUtil.exist(path)) {
				Toast.makeText(
						context,
						StringUtil.getStringByID(context,
								R.string.bao_upload_vidio_no_err),
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		iv.setImageResource(R.drawable.bao_add_pic_delete_btn);
		// The delete button becomes child 1 of the tile, which is the index updateEdit relies on.
		r_view.addView(iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing a tile restores the add button, which a video tile had hidden.
				l_root.removeView(r_view);
				if (v_add.getVisibility() == View.GONE) {
					v_add.setVisibility(View.VISIBLE);
				}
				SDLog.i("info", "typetypetype:" + type);
				// After a removal, 1 or more remaining items keep photo-only mode. Fewer items
				// allow picking a photo or a video again.
				if (l_root.getChildCount() - 1 >= 1) {
					setVersion(2);// 更改选择版本为只能选择多个照片
					isShowVideoImage = false;
				} else {
					setVersion(4);// 更改选择版本为可选择图片或视频
					isShowVideoImage = true;
				}
			}
		});
		// New tiles follow the current edit state so they match the existing tiles.
		if (isEdit) {
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.INVISIBLE);
		}

		// The tag carries the file path for isPathUsed and getImagePaht.
		r_view.setTag(path);
		// Inserting at childCount - 1 keeps the add button last.
		l_root.addView(r_view, l_root.getChildCount() - 1);

		/** 长按 切换删除按钮的显示 */
		r_view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				updateEdit();
				return true;
			}
		});

		// Posted so the scroll runs after this method returns, giving the new tile a chance to be
		// laid out; the scroll view clamps the large x offset to its right end.
		handler.post(new Runnable() {
			@Override
			public void run() {
				horScrollView.scrollTo(10000, 0);
			}
		});
	}

	private void updateEdit() {
		updateEdit(!isEdit);
	}

	/**
	 * Walks every tile, but not the add button, and shows or hides the tile's child at index 1,
	 * its delete button.
	 */
	private void updateEdit(boolean isEdit) {
		this.isEdit = isEdit;
		for (int i = 0; i < l_root.getChildCount() - 1; i++) {
			ViewGroup r_view = (ViewGroup) l_root.getChildAt(i);
			View v_edit = r_view.getChildAt(1);
			if (isEdit) {
				v_edit.setVisibility(View.VISIBLE);
			} else {
				v_edit.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Returns null when there are no tiles or none of their files exist; otherwise returns the
	 * files in strip order, dropping missing ones.
	 */
	public File[] getImagePaht() {
		File[] f = null;
		int num = l_root.getChildCount() - 1;
		if (num > 0) {
			ArrayList<String> list_path = new ArrayList<String>();
			for (int i = 0; i < num; i++) {
				String path = (String) l_root.getChildAt(i).getTag();
				if (new File(path).exists())
					list_path.add(path);
			}
			if (list_path.size() > 0) {
				f = new File[list_path.size()];
				for (int i = 0; i < list_path.size(); i++) {
					f[i] = new File(list_path.get(i));
				}
			}
		}
		return f;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Delete buttons are hidden before the result reaches the dialog, which may then call back
		// and add a tile.
		updateEdit(false);
		selectPhotoDialog.onActivityResult(requestCode, resultCode, data);

	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public Bitmap getVideoImageBitmap(String path) {
		// Every call saves to the same fixed VIDEO_IMAGE_PATH; an IOException from the save is
		// printed, and the bitmap is still returned.
		Bitmap videoIcon = ThumbnailUtils.createVideoThumbnail(path, 1);
		String saveImagePath = VIDEO_IMAGE_PATH;
		SDLog.i("info", "saveImagePath:" + saveImagePath);
		try {
			BitmapUtils.saveBitMapFromPath(videoIcon, saveImagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return videoIcon;
	}

	public boolean isShowVideoImage() {
		return isShowVideoImage;
	}

	public void setShowVideoImage(boolean isShowVideoImage) {
		this.isShowVideoImage = isShowVideoImage;
	}

}
