/*
 * Keeps the user's fields in one preference file through SPFUtil, with a getter and setter per
 * key. Login state comes from uid alone, the uuid is generated on first read, checkOldToNew fills
 * gaps from the old file, loginOut clears all but the uuid, and the head-image helpers pick a URL
 * or cached photo for ImageLoader.
 */
package com.tv.galsalia.sharedata;

import android.content.Context;
import android.widget.ImageView;

import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SPFUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tv.galsalia.R;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;
import java.util.UUID;

/**
 * The signed-in user, kept in its own preference file: uid (set while logged in), the install's
 * uuid, coin, nick name, phone and head image (a URL, or empty when the photo is the cached
 * user_photo.png).
 */
public class UserDataUtils {

	private static final String USER_NAME = "_USER";
	private static final String KEY_UID = "KEY_UID";
	private static final String KEY_UUID = "KEY_UUID";
	private static final String KEY_COIN = "KEY_COIN";
	private static final String KEY_NICK_NAME = "KEY_NICK_NAME";
	private static final String KEY_PHONE = "KEY_PHONE";
	private static final String KEY_USER_IMAGE = "KEY_USER_IMAGE";
	/**
	 * The string keys checkOldToNew copies; KEY_COIN is left out because it is stored as an int
	 * and migrated separately.
	 */
	private static final String[] STRING_KEYS = {KEY_UID, KEY_UUID, KEY_NICK_NAME, KEY_PHONE, KEY_USER_IMAGE};

	private final Context context;
	private final SPFUtil<String> spfutil;

	public UserDataUtils(Context context) {
		this.context = context;
		spfutil = new SPFUtil<String>(context, context.getString(R.string.share_name) + USER_NAME);
	}

	public boolean isLogin() {
		// Logged in means a non-empty uid; loginOut clears it to "".
		return StringUtil.isNotEmpty(getUid());
	}

	public String getUid() {
		return spfutil.getString(KEY_UID, "");
	}

	public void saveUid(String uid) {
		spfutil.putString(KEY_UID, uid);
	}

	/** The install's id, made once and kept across log-outs. */
	public String getUUID() {
		String uuid = spfutil.getString(KEY_UUID, "");
		if (StringUtil.isEmpty(uuid)) {
			// Generated and stored on first read, so later calls on any instance return the same
			// value while the preference holds it.
			uuid = UUID.randomUUID().toString();
			spfutil.putString(KEY_UUID, uuid);
		}
		return uuid;
	}

	public int getCoin() {
		return spfutil.getInt(KEY_COIN, 0);
	}

	public void saveCoin(int coin) {
		spfutil.putInt(KEY_COIN, coin);
	}

	public String getNickName() {
		return spfutil.getString(KEY_NICK_NAME, "");
	}

	public void saveNickName(String nick_name) {
		spfutil.putString(KEY_NICK_NAME, nick_name);
	}

	public String getPhone() {
		return spfutil.getString(KEY_PHONE, "");
	}

	public void savePhone(String phone) {
		spfutil.putString(KEY_PHONE, phone);
	}

	public String getUserImage() {
		return spfutil.getString(KEY_USER_IMAGE, "");
	}

	public void saveUserImage(String user_image) {
		spfutil.putString(KEY_USER_IMAGE, user_image);
	}

	/**
	 * Older versions kept the user in the old preference file: each value the new file lacks is
	 * copied from there.
	 */
	public void checkOldToNew() {
		SPFUtil<String> old = new SPFUtil<String>(context, context.getString(R.string.share_name_old));
		for (String key : STRING_KEYS) {
			String value = old.getString(key, "");
			// A value is copied only when the old file has it and the new one lacks it, so running
			// this again never overwrites newer data.
			if (StringUtil.isNotEmpty(value) && StringUtil.isEmpty(spfutil.getString(key, ""))) {
				spfutil.putString(key, value);
			}
		}
		// -1 as default tells an absent coin apart from a stored 0: a new file without KEY_COIN
		// and an old one holding 30 saves 30, while a stored 0 is kept.
		if (spfutil.getInt(KEY_COIN, -1) == -1) {
			int coin = old.getInt(KEY_COIN, -1);
			if (coin != -1) saveCoin(coin);
		}
	}

	/** Forgets the signed-in user; the install's uuid stays. */
	public static void loginOut(Context context) {
		UserDataUtils ud = new UserDataUtils(context);
		ud.saveUid("");
		ud.saveNickName("");
		ud.savePhone("");
		ud.saveUserImage("");
		// Coin is stored as 0 rather than removed, so a later checkOldToNew finds it present and
		// copies no old coin back.
		ud.saveCoin(0);
	}

	/** The head image URI: the user's image URL, else the cached photo file. */
	private static String getHeadImageUri(Context context) {
		String img = new UserDataUtils(context).getUserImage();
		if (StringUtil.isNotEmpty(img)) return img;
		String photo = CacheUtils.DIR_CACHE_IMAGE + "user_photo.png";
		// Returns null when there is neither an image URL nor the cached photo; the photo path is
		// turned into a file URI for ImageLoader.
		return new File(photo).exists() ? ImageLoaderUtil.convertFilePath2URI(photo) : null;
	}

	public static void showHeadImage(Context context, ImageView iv, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(getHeadImageUri(context), iv, options);
	}

	public static void showHeadImage(Context context, DisplayImageOptions options, ImageLoadingListener listener) {
		// loadImage fetches without a view and reports the bitmap to listener, for callers that
		// draw the head image themselves.
		ImageLoader.getInstance().loadImage(getHeadImageUri(context), options, listener);
	}
}
