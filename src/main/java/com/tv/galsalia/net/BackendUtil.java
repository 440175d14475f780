/*
 * Fetches a backend configuration JSON from one of several stored hosts, persists the raw response
 * through ShareData, and warms the image loader cache with every image URL the response names. The
 * public getBackend walks the host list, moving to the next index on each failure until its retry
 * count runs out. A successful response may replace the saved host, post a host error event, or
 * trigger a second fetch from the saved host through the private overload. Every getter re-parses
 * the string last stored by saveAD on each call, so getters reflect the newest save and fall back
 * to a fixed value when parsing fails.
 */
package com.tv.galsalia.net;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.EventBusUtils;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnErrEvent;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; callers obtain it through getInstance and can drop it with clear.
 */
public class BackendUtil {
    /**
     * Created lazily by getInstance; clear sets it back to null so the next getInstance call
     * builds a fresh instance.
     */
    private static BackendUtil backendUtil;
    private DisplayImageOptions options;
    private ImageLoader loader;
    protected static EventBusUtils eventBusUtils = new EventBusUtils();

    protected Context context;
    /**
     * Takes the shared ImageLoader and one set of display options, which saveAD reuses for every
     * preload.
     */
    protected BackendUtil(Context context) {
        this.context = context;
        loader = ImageLoader.getInstance();
        options = ImageLoaderUtil.getDisplayImageOptions(true);
    }

    /**
     * The context only matters on the first call; later calls return the existing instance
     * whatever context is passed. The application context is preferred so the singleton does not
     * keep a shorter-lived context.
     */
    public static BackendUtil getInstance(Context context) {
        if (backendUtil == null) {
            Context _context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            backendUtil = new BackendUtil(_context);
        }
        return backendUtil;
    }

    /**
     * After this, the next getInstance call constructs a new instance with the context it is
     * given.
     */
    public static void clear() {
        backendUtil = null;
    }

    /**
     * Starts a fetch from the host at url_item, retrying up to try_time more times on the
     * following hosts. Example with 3 hosts, try_time 2 and url_item 0: failures lead to calls (1,
     * 1), then (0, 2), and the call with try_time 0 makes no further request.
     */
    public void getBackend(final int try_time, final int url_item) {
        ShareData share = new ShareData(context);
        String[] hostUrlsStr = share.getHostsArray();

        // An index past the end wraps to the first host, e.g. url_item 3 with 3 hosts uses index
        // 0. The host array is expected to hold at least one entry.
        int url_index = url_item >= hostUrlsStr.length ? 0 : url_item;
        String url_host = hostUrlsStr[url_index];

        BackendApi.getInstance(context).getBackend(null, url_host, new TVHttpResponseHandler() {
            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);

                    String host = null;
                    if (obj.has("host")) {
                        host = obj.getString("host");
                        SDLog.e("info", "host:" + host);
                    }
                    SDLog.e("info", "host:空");
                    ShareData share = new ShareData(context);
                    // Any previous host error is cleared first, so a response without a message
                    // leaves no stale error behind.
                    share.saveHostErr("");

                    // A non-empty host is stored as the current host URL and also passed to
                    // replaceTop before the message and adflag are checked.
                    if (StringUtil.isNotEmpty(host)) {
                        share.saveHostUrl(host);
                        share.replaceTop(host);

                        if (obj.has("message")){
                            // Domain error message.
                            String msg = obj.getString("message");//域名错误信息
                            if (StringUtil.isNotEmpty(msg)) {
                                share.saveHostErr(msg);

                                String title = StringUtil.getStringByID(context, R.string.error_title);
                                OnErrEvent event = new OnErrEvent(msg, title);
                                Utils.eventBusForHostErr.post(event);
                            }
                        }

                        // Only checked when the response carried a host.
                        if (obj.has("adflag")) {
                            String ad_flag = obj.getString("adflag");
                            // Refetch from the saved domain.
                            if (ad_flag.trim().equals("1")){//从保存的域名重新获取
                            // A trimmed adflag of "1" refetches from the host just saved, with up
                            // to 5 retries. It returns before saveAD, so this response is not
                            // stored and the stored backend comes from the second fetch.
                            getBackend(5);
                            return ;
                            }
                        }
                    }
                    // Reached when there is no host, or when adflag is absent or not "1"; the
                    // whole response string is persisted as is.
                    saveAD(responseString);
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A body that is not valid JSON is routed to the failure path, so it counts as
                    // a failed host and moves on to the next one.
                    Throwable th = new Throwable(e.getMessage());
                    onFailureDecrypt(statusCode, headers, responseString, th);
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers,
                                         String responseString,
                                         Throwable throwable) {//url获取失败重新获取
                // Each retry uses one fewer attempt and the next index; going past the end is
                // wrapped to index 0 at the top of getBackend.
                if (try_time > 0) {
                    int try_next_time = try_time - 1;
                    getBackend(try_next_time, url_index+1);
                }
            }
        });
    }

    /**
     * Retries only the saved host URL and never rotates to other hosts. On success it stores the
     * response without looking at host or adflag, so it cannot start another refetch.
     */
    private void getBackend(final int try_time) {
        ShareData share = new ShareData(context);
        String host_url = share.getHostUrl();

        BackendApi.getInstance(context).getBackend(null, host_url, new TVHttpResponseHandler() {
            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers,
                                         String responseString) {
                saveAD(responseString);
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers,
                                         String responseString,
                                         Throwable throwable) {
                if (try_time > 0) {
                    int try_next_time = try_time - 1;
                    getBackend(try_next_time);
                }
            }
        });
    }

    /**
     * Stores the response before preloading, because every getter below reads from ShareData
     * rather than from this parameter. Each loadImage call passes a null listener, so it only
     * fills the loader's cache.
     */
    private void saveAD(String content) {
        ShareData share = new ShareData(context);
        share.saveBackend(content);
        String[] urls = getAdTop();
        String url;
        int i;
        for (i = 0; urls != null && i < urls.length; i++) {
            url = urls[i];
            loader.loadImage(url, options, null);
        }
        // Each ad entry adds two images, its img and its ad_log URL.
        HashMap<String, String>[] ad_4 = getADTop4();
        for (i = 0; ad_4 != null && i < ad_4.length; i++) {
            HashMap<String, String> ad = ad_4[i];
            if(ad != null){
                url = ad.get("img");
                loader.loadImage(url, options, null);
                url = ad.get("ad_log");
                loader.loadImage(url, options, null);
            }
        }
        url = getYaoBoxOpen();
        loader.loadImage(url, options, null);
        url = getYaoBoxClose();
        loader.loadImage(url, options, null);

        url = getAdBoot();
        loader.loadImage(url, options, null);

        url = getDay();
        loader.loadImage(url, options, null);
        url = getNight();
        loader.loadImage(url, options, null);

        // Walks two menu levels: each top-level item's flag images, then the flag images of the
        // items returned by its getKey.
        ArrayList<MenuItem> list = getTV2Menus();
        int j,k;
        for (i = 0; list != null && i < list.size(); i++) {
            MenuItem item = list.get(i);
            urls = item.getFlagimg_a();
            for (j = 0; urls != null && j < urls.length; j++) {
                loader.loadImage(urls[j], options, null);
            }

            MenuItem[] items = item.getKey();
            for (j = 0; items != null && j < items.length; j++) {
                urls = items[j].getFlagimg_a();
                for (k = 0; urls != null && k < urls.length; k++) {
                    loader.loadImage(urls[k], options, null);
                }
            }
        }
        //商城
        Vector<String> vec = getAdShop();
        if (vec != null) {
            for (int ix = 0; ix < vec.size(); ix++) {
                String tmp =  vec.elementAt(ix)+"";
                loader.loadImage(tmp, options, null);
            }
        }
        Vector<String> vecgoods = getGoodsShop();
        if (vecgoods != null) {
            for (int ix = 0; ix < vecgoods.size(); ix++) {
                String tmp =  vecgoods.elementAt(ix)+"";
                loader.loadImage(tmp, options, null);
            }
        }
    }

    /**
     * Returns null when the stored string is not a JSON object or has no "adtopa" array, since
     * getJSONArray throws in that case; saveAD checks for null before looping.
     */
    public String[] getAdTop() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        String[] ret;

        try {
            JSONObject obj = new JSONObject(str);
            JSONArray array = obj.getJSONArray("adtopa");
            ret = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                String s = array.getString(i);
                ret[i] = s;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    /**
     * Missing fields in an entry default to "". If any element is not a JSON object, the whole
     * result becomes null rather than a partial array.
     */
    public HashMap<String, String>[] getADTop4() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        HashMap<String, String>[] ret;

        try {
            JSONObject obj = new JSONObject(str);
            JSONArray array = obj.getJSONArray("ad_topa");
            ret = new HashMap[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ret[i] = new HashMap<String, String>();
                ret[i].put("ad_log", JSONUitls.getString(o, "ad_log", ""));
                ret[i].put("ad_url", JSONUitls.getString(o, "ad_url", ""));
                ret[i].put("img", JSONUitls.getString(o, "img", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }
    //商城首页数据
    public Vector<String> getAdShop() {//获取广告数据
        // Unlike getAdTop, a parse failure or missing array gives an empty Vector instead of null.
        // Each element is turned into a string with + "".
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        Vector<String> hamp = new Vector<String>();

        try {
            JSONObject obj = new JSONObject(str);
            JSONArray array = JSONUitls.getJSONArray(obj, "adpicarray");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String s = array.get(i) + "";
                    hamp.add(s);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hamp;
    }

    /**
     * Get goods data.
     */
    public Vector<String> getGoodsShop() {//获取商品数据
        // Same shape as getAdShop, reading the "goodsarray" key and returning an empty Vector on
        // failure.
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        Vector<String> hamp = new Vector<String>();

        try {
            JSONObject obj = new JSONObject(str);
            JSONArray array = JSONUitls.getJSONArray(obj, "goodsarray");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String s = array.get(i) + "";
                    hamp.add(s);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hamp;
    }


    /**
     * Returns "" when the key is absent or the stored string does not parse.
     */
    public String getDay() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        String ret;

        try {
            JSONObject obj = new JSONObject(str);
            ret = JSONUitls.getString(obj, "daya", "");
        } catch (JSONException e) {
            e.printStackTrace();
            ret = "";
        }

        return ret;
    }

    /**
     * Same as getDay for the "nighta" key.
     */
    public String getNight() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        String ret;

        try {
            JSONObject obj = new JSONObject(str);
            ret = JSONUitls.getString(obj, "nighta", "");
        } catch (JSONException e) {
            e.printStackTrace();
            ret = "";
        }

        return ret;
    }



    /**
     * Parses the menus from the stored backend and uses the bundled main_menu raw resource when
     * that gives a null or empty list. If the fallback also fails, the method returns whatever
     * list the last parse left behind.
     */
    public ArrayList<MenuItem> getTV2Menus() {
        String str_menu_def;
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        try {
            BackendApi.getInstance(context);
            list = BackendApi.paserHomeMenus(str);
            SDLog.i("info", "============HomeMenus=========" + list.toString());
        } catch (SDException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 没有后台菜单时使用内置的默认菜单
        if (list == null || list.size() == 0) {
            try {
                InputStream in = context.getResources().openRawResource(R.raw.main_menu);
                // Reads the resource into one byte array sized by available(), then decodes it
                // with the platform default charset.
                int length = in.available();
                byte[] bs = new byte[length];
                in.read(bs);
                in.close();
                str_menu_def = new String(bs);
                SDLog.i("info", "str_menu_def   " + str_menu_def);
                BackendApi.getInstance(context);
                list = BackendApi.paserHomeMenus(str_menu_def);
            } catch (SDException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Returns "" when "adyaoindexa" is absent or the stored string does not parse.
     */
    public String getYybBackGround() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        String ret;

        try {
            JSONObject obj = new JSONObject(str);
            ret = JSONUitls.getString(obj, "adyaoindexa", "");
        } catch (JSONException e) {
            e.printStackTrace();
            ret = "";
        }

        return ret;
    }

    /**
     * Gives 3000 when "stime" is missing or not convertible to an int, since getInt throws in both
     * cases.
     */
    public int getStime() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        int stime;

        try {
            JSONObject obj = new JSONObject(str);
            stime = obj.getInt("stime");
        } catch (JSONException e) {
            e.printStackTrace();
            stime = 3000;
        }

        return stime;
    }

    /**
     * Gives 1 when "show_ad_count" is missing or not convertible to an int.
     */
    public int getShowLauncherAdCount() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        int num;

        try {
            JSONObject obj = new JSONObject(str);
            num = obj.getInt("show_ad_count");
        } catch (JSONException e) {
            e.printStackTrace();
            num = 1;
        }

        return num;
    }

    /**
     * Gives null, not "", when "adboot" is absent or the stored string does not parse.
     */
    public String getAdBoot() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        String adboot = null;

        try {
            JSONObject obj = new JSONObject(str);
            if (obj.has("adboot")) {
                adboot = obj.getString("adboot");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            adboot = null;
        }

        return adboot;
    }

    /**
     * Gives null when "apackages" is absent or the stored string does not parse.
     */
    public String getPackageName() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        String pname = null;

        try {
            JSONObject obj = new JSONObject(str);
            if (obj.has("apackages")) {
                pname = obj.getString("apackages");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            pname = null;
        }

        return pname;
    }

    /**
     * Gives null when "apage" is absent or the stored string does not parse.
     */
    public String getPackageActivity() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        String activityname = null;

        try {
            JSONObject obj = new JSONObject(str);
            if (obj.has("apage")) {
                activityname = obj.getString("apage");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activityname = null;
        }

        return activityname;
    }

    /**
     * Gives null when "aurl" is absent or the stored string does not parse.
     */
    public String getApkDown() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        String downurl = null;

        try {
            JSONObject obj = new JSONObject(str);
            if (obj.has("aurl")) {
                downurl = obj.getString("aurl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            downurl = null;
        }

        return downurl;
    }

    /**
     * Gives "", not null, when "adyaoa001" is absent or the stored string does not parse, so
     * saveAD passes an empty string to the loader.
     */
    public String getYaoBoxOpen() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        String adyaoa001 = "";

        try {
            JSONObject obj = new JSONObject(str);
            if (obj.has("adyaoa001")) {
                adyaoa001 = obj.getString("adyaoa001");
                SDLog.i("info", "open img " + adyaoa001);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            adyaoa001 = "";
        }

        return adyaoa001;
    }

    /**
     * Same as getYaoBoxOpen for the "adyaoa002" key, defaulting to "".
     */
    public String getYaoBoxClose() {
        ShareData share = new ShareData(context);
        String str = share.getBackend();
        String adyaoa002 = "";

        try {
            JSONObject obj = new JSONObject(str);
            if (obj.has("adyaoa002")) {
                adyaoa002 = obj.getString("adyaoa002");
                SDLog.i("info", "close img " + adyaoa002);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            adyaoa002 = "";
        }

        return adyaoa002;
    }

}
