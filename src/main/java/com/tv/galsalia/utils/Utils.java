/*
 * Static helpers for Android screens: phone-number checks, page counts, random numbers, dp/px/sp
 * conversion, and a digit-to-letter encoding. It also renders digit strings as image spans, builds
 * rounded outline backgrounds, and highlights search keys in HTML text. Further helpers control
 * the soft keyboard, WebView text zoom and audio focus, open APK files, and test for an installed
 * app. The methods share no state except the one static event bus object. Each method reads only
 * its arguments, the Context it is given and system services.
 */
package com.tv.galsalia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import com.galsalia.SDK.utils.EventBusUtils;
import com.galsalia.SDK.utils.ImageUtils;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.net.BackendUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Utils {

    /**
     * One instance, created when the class loads and shared by every caller of Utils.
     */
    public static EventBusUtils eventBusForHostErr = new EventBusUtils();

    /**
     * 利用正则表达式判断字符串是否是手机号
     *
     * @param phone
     * @return
     */
    public static boolean isPhoneNumber(String phone) {
        // Accepts exactly 11 digits whose first two are 13, 14, 15, 17 or 18, with no spaces or
        // prefix.
        String stexStr = "^(13|14|15|17|18)[0-9]{9}$";
        return phone.matches(stexStr);
    }

    // 总页码
    public static int upInt(int all, int PageSize) {

        // Ceiling division: the real quotient is compared with the truncated one, and one is added
        // when a remainder exists. For example, 25/10 gives 2.5 > 2, so 3 pages, while 20/10 gives
        // 2. A PageSize of 0 makes the integer division throw ArithmeticException.
        return (double) all / PageSize > all / PageSize ? all / PageSize + 1
                : all / PageSize;
    }


    //将数字文字转换成图片显示

    /**
     * @param context
     * @param num       数字文字
     * @param text_size 显示图片大小，如果为0，那么显示图片本身大小
     * @param res       图片列表 0对应0 1对应1.....
     * @return
     */
    public static CharSequence numTextToImg(Context context, String num, int text_size, int[] res) {
        // Null or empty input is shown as "00", and a single character is left-padded to two, so
        // "7" becomes "07". Longer strings are used as they are.
        String text = "00";
        if (num != null && !TextUtils.isEmpty(num)) {
            if (num.length() == 1) {
                text = "0" + num;
            } else {
                text = num;
            }
        }

        SpannableString spannable = new SpannableString(text);
        // With a null context no spans are set, and the plain padded text is returned.
        if (context != null) {
            for (int i = 0; i < text.length(); i++) {
                // Each character is parsed on its own, so every character must be a digit 0-9. res
                // must hold at least ten drawable ids, indexed by digit.
                int digit = Integer.valueOf(text.substring(i, i + 1));
                Drawable drawable;
                switch (digit) {
                    case 0:
                        drawable = context.getResources().getDrawable(res[0]);
                        break;
                    case 1:
                        drawable = context.getResources().getDrawable(res[1]);
                        break;
                    case 2:
                        drawable = context.getResources().getDrawable(res[2]);
                        break;
                    case 3:
                        drawable = context.getResources().getDrawable(res[3]);
                        break;
                    case 4:
                        drawable = context.getResources().getDrawable(res[4]);
                        break;
                    case 5:
                        drawable = context.getResources().getDrawable(res[5]);
                        break;
                    case 6:
                        drawable = context.getResources().getDrawable(res[6]);
                        break;
                    case 7:
                        drawable = context.getResources().getDrawable(res[7]);
                        break;
                    case 8:
                        drawable = context.getResources().getDrawable(res[8]);
                        break;
                    case 9:
                        drawable = context.getResources().getDrawable(res[9]);
                        break;
                    default:
                        drawable = context.getResources().getDrawable(R.drawable.ysz_god_num0);
                        break;
                }
                if (text_size != 0) {
                    // Scales the width to keep the image's aspect ratio at the requested height.
                    // For example, a 40x60 image with text_size 30 gives a width of 40*30/60 = 20.
                    int right = (int) ((float) drawable.getIntrinsicWidth() * text_size / drawable.getIntrinsicHeight());
                    drawable.setBounds(0, 0, right, text_size);    //设置图片大小
                } else {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // Each image replaces exactly one character, at index i.
                spannable.setSpan(imageSpan, i, i + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);//图片替换文字
            }
        }
        return spannable;
    }

    public static int getRandomByRange(int aFrom, int aTo) {
        Random random = new Random();
        // The unsigned shift clears the sign bit, so the modulo is never negative. Both ends are
        // inclusive: aFrom 3 and aTo 5 give %3, which is 0..2, then plus 3, which is 3..5.
        return (random.nextInt() >>> 1) % (aTo - aFrom + 1) + aFrom;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * <p/>
     * context : 上下文对象
     * dpValue : 传入的值
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, density 2.0 and 10.3dp give 20.6+0.5 = 21.1, which becomes 21.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding as dip2px, but it divides by the font scale: 40px at scaledDensity 3 gives
        // 13.33+0.5, which becomes 13.
        return (int) (pxValue / fontScale + 0.5f);
    }


    public static String encryptNumberOffen(String number, int length) {
        // Pairs of equal digits are replaced before single digits; in the reverse order, the
        // single-digit rules would consume the pairs. The letters that come out contain no digits,
        // so later replacements do not touch them. For example, "1123" becomes "l23" and then
        // "lac".
        String encrypted = number
                .replace("00", "o")
                .replace("11", "l")
                .replace("22", "d")
                .replace("33", "b")
                .replace("44", "e")
                .replace("55", "f")
                .replace("66", "w")
                .replace("77", "g")
                .replace("88", "y")
                .replace("99", "v")
                .replace("0", "k")
                .replace("1", "z")
                .replace("2", "a")
                .replace("3", "c")
                .replace("4", "h")
                .replace("5", "i")
                .replace("6", "m")
                .replace("7", "s")
                .replace("8", "x")
                .replace("9", "p");
        // The trimmed length is used only for the padding count. The result is left-padded with
        // "o" up to length: "lac" with length 5 becomes "oolac". Longer results are not cut.
        int numLen = encrypted.trim().length();
        if (numLen < length) {
            for (int i = 0; i < length - numLen; i++) {
                encrypted = "o" + encrypted;
            }
        }
        return encrypted;
    }

    public static File getSharePicFile(Context context) {
        // Writes the share icon to the same cache file on every call, overwriting the previous
        // copy. The drawable must be a BitmapDrawable for the cast to hold.
        String tmp_path = CacheUtils.DIR_CACHE_IMAGE + "web_share_tmp.jpg";
        Bitmap bm_share = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.share_icon_launcher)).getBitmap();
        ImageUtils.saveImg(tmp_path, bm_share);
        File file_pic = new File(tmp_path);
        return file_pic;
    }

    public static String getAppVersionName(Context context) {
        String versionCode = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Looks up this app's own package to read its versionName.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode.trim();
    }

    /**
     * 直接打开 APK
     *
     * @param file
     * @param context
     */
    public static void openFile(File file, Context context) {
        if (file == null) return;
        Intent intent = new Intent();
        // NEW_TASK lets the activity start from a non-Activity context, such as an application or
        // service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The APK MIME type routes the intent to the package installer.
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 判断当前手机上是否安装了指定应用
     */

    public static boolean whetherStartTaoLeShanApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = getAllApps(context);
        // Builds a list of every non-system package name, each followed by "|". The target name is
        // then looked for as a substring of this list.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo pa = packages.get(i);
            String appLabel = packageManager.getApplicationLabel(pa.applicationInfo).toString();
            String appPackage = pa.packageName;
            stringBuilder.append(appPackage + "|");
            Log.d(i + "", appLabel + "  " + appPackage);
        }
        // The backend-supplied package name takes priority. The string resource is used only when
        // that name is null or empty, and false is returned if both are empty.
        String pname = BackendUtil.getInstance(context).getPackageName();
        if (pname == null || pname.equals("")) {
            pname = context.getString(R.string.url_other_app_packagename);
        }
        if (StringUtil.isEmpty(pname)) return false;
        else {
            SDLog.i("info", "pname==>" + pname);
            return stringBuilder.toString().contains(pname);
        }
    }

    private static List<PackageInfo> getAllApps(Context context) {
        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        PackageManager pManager = context.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            // 判断是否为非系统预装的应用程序
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                // customs applications
                apps.add(pak);
            }
        }
        return apps;
    }

    public static GradientDrawable getBGDrawable(int color) {
        int strokeWidth = 2; // 边框宽度
        int roundRadius = 6; // 圆角半径
        int strokeColor = color;// 边框颜色
        // Alpha 0, so the fill is fully transparent and only the outline shows.
        int fillColor = 0x00FFFFFF;// 内部填充颜色
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        // Width and radius are raw pixels, not dp, so the outline looks thinner on dense screens.
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    /**
     * Same outline as the one-argument version, but with a caller-chosen fill colour.
     */
    public static GradientDrawable getBGDrawable(int strokeColor, int fillColor) {
        int strokeWidth = 2; // 边框宽度
        int roundRadius = 6; // 圆角半径
        int mStrokeColor = strokeColor;// 边框颜色
        int mFillColor = fillColor;// 内部填充颜色
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(mFillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, mStrokeColor);
        return gd;
    }

    /**
     * 弹起键盘
     *
     * @param context
     */
    public static void aoToInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard: it is shown if hidden and hidden if shown, so it is not guaranteed
        // to open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 输入法是否开
     *
     * @param context
     */
    public static boolean isOpenInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    /**
     * 隐藏键盘
     *
     * @param context
     */
    public static void hideInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies the window token, so it must be attached to a window for the hide to
        // apply.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 根据搜索关键字，将文本里相应的文字标红
     *
     * @param title
     * @param mSearchKey
     * @return
     */
    public static String getStrFromSerachKey(String title, String mSearchKey) {
        // Wraps every occurrence of the key in a red font tag, so the result is meant to be
        // rendered as HTML. For example, "abc" with key "b" becomes "a<font
        // color=\"#ff0000\">b</font>c". An empty key inserts the tag between every character.
        return title.replace(mSearchKey, "<font color=\"#ff0000\">" + mSearchKey + "</font>");
    }

    public static void setWebFontSize(WebSettings webSettings, int size_type) {
        // 默认一般以标准字体
        WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
        int size_zoom = 100;
        // 1 maps to 75% (SMALLER), 2 to 100% (NORMAL) and 3 to 125% (LARGER); any other value
        // keeps the 100%/NORMAL defaults.
        switch (size_type) {
            case 1:
                size_zoom = 75;
                textSize = WebSettings.TextSize.SMALLER;
                break;
            case 2:
                size_zoom = 100;
                textSize = WebSettings.TextSize.NORMAL;
                break;
            case 3:
                size_zoom = 125;
                textSize = WebSettings.TextSize.LARGER;
                break;
        }
        // API 14 and above take an exact percentage zoom; older versions only support the coarse
        // TextSize enum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// >>14
            webSettings.setTextZoom(size_zoom);
        } else {
            webSettings.setTextSize(textSize);
        }
    }

    /**
     * 控制Audio Focus的获取和释放
     *
     * @param context 活动的上下文
     * @param bMute   ture表示获取audo focus,false表示释放audo focus
     */
    public static boolean muteAudioFocus(Context context, boolean bMute) {
        boolean bFlag = false;
        if (context == null) {
            SDLog.d("ANDROID_LAB", "context is null.");
        } else {
            AudioManager am = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            if (bMute) {
                // request audio focus for playback
                int result = am.requestAudioFocus(
                        null,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                bFlag = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                // Abandons focus for the same null listener that was used when requesting it.
                int result = am.abandonAudioFocus(null);
                bFlag = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
            SDLog.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result=" + bFlag);
        }
        // Returns true only when the request or release was granted; it returns false for a null
        // context.
        return bFlag;
    }

}
