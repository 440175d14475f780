/*
 * Wraps the QQ Weibo OAuth2 token login and a set of API calls. getRequestUrl builds the authorize
 * URL. After the redirect, exchangeAccessToken pulls the token fields out of the redirect URL and
 * saves them through WeiboShareData. Each API call first runs checkAutho, which throws a
 * WeiboException when no token is saved or it has expired, then sends through QQApiUtil, which
 * adds the saved token and openid. Parse methods turn response JSON into saved profile data,
 * Friend lists, a success flag or a post id.
 */
package com.galsalia.SDK.sns.qq;

import android.content.Context;

import com.galsalia.SDK.http.AsyncHttpResponseHandler;
import com.galsalia.SDK.http.RequestParams;
import com.galsalia.SDK.sns.AppIDReader;
import com.galsalia.SDK.sns.beans.Friend;
import com.galsalia.SDK.sns.exception.WeiboException;
import com.galsalia.SDK.sns.sharedata.WeiboShareData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQweiboApi {

    public static String getRequestUrl(Context context) {
        String url = "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=";
        String client_id = AppIDReader.getQQAppID(context.getApplicationContext());
        String client_url = AppIDReader.getQQAppUrl(context.getApplicationContext());
        // response_type=token requests the token directly in the redirect fragment that
        // exchangeAccessToken parses.
        url = url + client_id + "&response_type=token&redirect_uri=" + client_url;
        return url;
    }

    /**
     * Returns true only after saving the token; any URL not starting the fragment at the
     * configured redirect URL returns false.
     */
    public static boolean exchangeAccessToken(Context context, String url) {
        String client_url = AppIDReader.getQQAppUrl(context.getApplicationContext());
        try {
            // An empty configured URL makes substring(-1) throw, which is caught and returns
            // false.
            if (!client_url.substring(client_url.length() - 1).equals("/")) {
                client_url = client_url + "/";
            }
        } catch (StringIndexOutOfBoundsException e) {
            return false;
        }

        // For example, a configured "cb" becomes "cb/", and url must contain "cb/#access_token=".
        if (url.indexOf(client_url + "#access_token=") == -1) {
            return false;
        } else {

            // Values are cut in fixed key order: access_token, expires_in, openid, openkey,
            // refresh_token, name, nick, each ending where the next key starts. For
            // "…#access_token=T&expires_in=600&openid=O&openkey=K&refresh_token=R&name=n&nick=k",
            // the token is T, expiry 600, and nick k, taken to the URL's end. A missing key or a
            // non-numeric expiry throws an uncaught exception.
            String access_token = url.substring(url.indexOf("access_token=") + ("access_token=").length(), url.indexOf("&expires_in="));
            int expires_in_tmp = Integer.valueOf(url.substring(url.indexOf("&expires_in=") + ("&expires_in=").length(), url.indexOf("&openid=")));
            String openid = url.substring(url.indexOf("&openid=") + ("&openid=").length(), url.indexOf("&openkey="));
            String openkey = url.substring(url.indexOf("&openkey=") + ("&openkey=").length(), url.indexOf("&refresh_token="));
            String refresh_token = url.substring(url.indexOf("&refresh_token=") + ("&refresh_token=").length(), url.indexOf("&name="));
            String name = url.substring(url.indexOf("&name=") + ("&name=").length(), url.indexOf("&nick="));
            String nick = url.substring(url.indexOf("&nick=") + ("&nick=").length(), url.length());
            // Login time in seconds since the epoch, the same unit checkedAccessTokenExpired
            // compares against expires_in.
            int login_time = (int) (System.currentTimeMillis() / 1000);
            WeiboShareData.saveQQweiboOpen(context, openid, openkey);
            WeiboShareData.saveQQweiboToken(context, access_token, expires_in_tmp, login_time, refresh_token, name, nick);
            return true;
        }
    }

    //我的信息
    public static void getMyInfo(Context context, AsyncHttpResponseHandler responseHandler) throws WeiboException {
        checkAutho(context);
        String url = "api/user/info";
        // With a null arg, only the default OAuth fields are sent.
        QQApiUtil.doGet(context, url, null, null, responseHandler);
    }

    /**
     * Reads the "data" object and saves the nick plus avatar, location and a sex label. A missing
     * key raises error 40001.
     */
    public static void parseUserInfo(Context context, String data) throws WeiboException {

        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject jsonData = jsonObject.getJSONObject("data");

            String avatar_tmp = jsonData.getString("head");
            String avatar = "";
            if (!avatar_tmp.trim().equals("")) {
                // A non-blank head "H" is saved as "H/100"; a blank head saves an empty avatar.
                avatar = jsonData.getString("head") + "/100";
            }
            String location = jsonData.getString("location");

            int sex = jsonData.getInt("sex");
            String sex_str = "";
            // Codes 0, 1 and 2 map to unset, male and female labels; any other code saves an empty
            // label.
            if (sex == 0) {
                sex_str = "未填写";
            } else if (sex == 1) {
                sex_str = "男";
            } else if (sex == 2) {
                sex_str = "女";
            }
            String nick = jsonData.getString("nick");
            WeiboShareData.saveQQname(context, nick);
            WeiboShareData.saveQQmyInfo(context, avatar, location, sex_str);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new WeiboException(40001, "parse json err " + e.getMessage());
        }

    }

    /**
     * Posts content with an optional picture stream labelled image/jpeg whatever the file's type;
     * a null pic sends text only.
     */
    public static void uploadImg(Context context, String text, File pic, AsyncHttpResponseHandler responseHandler) throws WeiboException {
        checkAutho(context);
        String url = "api/t/add_pic";
        RequestParams params = new RequestParams();
        params.put("content", text);
        if (null != pic) {
            try {
                // A missing file fails with 40003 before any request is sent.
                params.put("pic", new FileInputStream(pic), "image/jpeg");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new WeiboException(40003, "params err file not found " + e.getMessage());
            }
        }
        QQApiUtil.doPost(context, url, null, params, responseHandler);
    }

    //发表一条纯文本消息
    public static void sendMsg(Context context, String text, AsyncHttpResponseHandler responseHandler) throws WeiboException {
        // Reuses the picture endpoint with no picture.
        uploadImg(context, text, null, responseHandler);
    }

    public static void uploadImgUrl(Context context, String text, String img_url, AsyncHttpResponseHandler responseHandler) throws WeiboException {
        checkAutho(context);
        String url = "api/t/add_pic_url";
        RequestParams params = new RequestParams();
        params.put("content", text);
        // The image is sent as a URL string rather than as a file stream.
        params.put("pic_url", img_url);

        QQApiUtil.doPost(context, url, null, params, responseHandler);
    }

    /**
     * Pages the list by reqnum and startindex with mode 0, passing the sex filter through
     * unchanged.
     */
    public static void getFriends(Context context, int reqnum, int startindex, int sex, final AsyncHttpResponseHandler responseHandler) throws WeiboException {
        checkAutho(context);
        String url = "api/friends/fanslist";
        JSONObject obj = new JSONObject();
        try {
            obj.put("reqnum", reqnum);
            obj.put("startindex", startindex);
            obj.put("mode", 0);
            obj.put("sex", sex);

        } catch (JSONException e) {
            e.printStackTrace();
            throw new WeiboException(40002, "params err " + e.getMessage());
        }
        QQApiUtil.doGet(context, url, obj, null, responseHandler);
    }

    /**
     * Keeps only each entry's name as the Friend's screen name; an empty info array gives an empty
     * list.
     */
    public static ArrayList<Friend> parseFriends(String data) throws WeiboException {
        ArrayList<Friend> friends = new ArrayList<Friend>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("info");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String name = object.getString("name");
                Friend f = new Friend();
                f.setScreen_name(name);
                friends.add(f);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new WeiboException(40001, "parse json err " + e.getMessage());
        }
        return friends;
    }


    /**
     * Same paging as getFriends, but on the idol list with an install filter instead of sex.
     */
    public static void getMyFriends(Context context, int reqnum, int startindex, int install, final AsyncHttpResponseHandler responseHandler) throws WeiboException {
        checkAutho(context);
        String url = "api/friends/idollist";
        JSONObject obj = new JSONObject();
        try {
            obj.put("reqnum", reqnum);
            obj.put("startindex", startindex);
            obj.put("mode", 0);
            obj.put("install", install);

        } catch (JSONException e) {
            e.printStackTrace();
            throw new WeiboException(40002, "params err " + e.getMessage());
        }
        QQApiUtil.doGet(context, url, obj, null, responseHandler);
    }

    /**
     * Same paging, scoped to the user given by fopenid.
     */
    public static void getMutual(Context context, String fopenid, int reqnum, int startindex, int install, final AsyncHttpResponseHandler responseHandler) throws WeiboException {
        checkAutho(context);
        String url = "api/friends/mutual_list";
        JSONObject obj = new JSONObject();
        try {
            obj.put("fopenid", fopenid);
            obj.put("reqnum", reqnum);
            obj.put("startindex", startindex);
            obj.put("mode", 0);
            obj.put("install", install);

        } catch (JSONException e) {
            e.printStackTrace();
            throw new WeiboException(40002, "params err " + e.getMessage());
        }

        QQApiUtil.doGet(context, url, obj, null, responseHandler);
    }

    //收听
    public static void attentionUser(Context context, String[] user_id, AsyncHttpResponseHandler responseHandler) throws WeiboException {
        checkAutho(context);
        String url = "api/friends/add";
        JSONObject obj = new JSONObject();
        String uids = "";

        // Joins the ids with "_": {"a","b","c"} gives "a_b_c", and an empty array gives "".
        for (int i = 0; i < user_id.length; i++) {
            uids += user_id[i];
            if (i != user_id.length - 1) {
                uids += "_";
            }
        }
        try {
            obj.put("fopenids", uids);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new WeiboException(40002, "params err " + e.getMessage());
        }

        QQApiUtil.doGet(context, url, obj, null, responseHandler);
    }

    //收听用户 结果返回
    public static boolean parseAttentionUser(String data) {
        // True only when the top-level ret is 0; malformed JSON or a missing ret gives false.
        boolean ret = false;
        try {
            JSONObject obj = new JSONObject(data);
            int tmp = obj.getInt("ret");
            if (tmp == 0) {
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return ret;
    }

    //收听
    public static void attentionUser_name(Context context, String[] user_name, AsyncHttpResponseHandler responseHandler) throws WeiboException {
        checkAutho(context);
        String url = "api/friends/add";
        JSONObject obj = new JSONObject();
        String uids = "";

        // Joins the names with ",": {"a","b"} gives "a,b", sent under the key name.
        for (int i = 0; i < user_name.length; i++) {
            uids += user_name[i];
            if (i != user_name.length - 1) {
                uids += ",";
            }
        }
        try {
            obj.put("name", uids);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new WeiboException(40002, "params err " + e.getMessage());
        }
        QQApiUtil.doGet(context, url, obj, null, responseHandler);
    }

    //accessToken超时
    public static boolean checkedAccessTokenExpired(Context context) {
        // Starts as expired, so having no saved token also counts as expired.
        boolean result = true;
        if (!WeiboShareData.getQQaccessToken(context).equals("")) {
            int current_time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
            int login_time = WeiboShareData.getQQloginTime(context);
            int remind_in = WeiboShareData.getQQexpiresIn(context);
            // With login 1000 and expires_in 7200, time 8200 gives 7200 ≤ 7200, so not expired; at
            // 8201 it is expired.
            if (current_time - login_time <= remind_in) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Checks an empty token first (10000), then expiry (10002), so a missing token never reports
     * as expired.
     */
    private static void checkAutho(Context mContext) throws WeiboException {

        String access_token = WeiboShareData.getQQaccessToken(mContext);
        if (access_token.trim().equals("")) {
            throw new WeiboException(10000, "user not autho");
        }

        if (checkedAccessTokenExpired(mContext)) {
            throw new WeiboException(10002, "user autho expired");
        }

    }

    /**
     * Returns data.id from a post response, or 0 if parsing fails.
     */
    public static long getWid(String data) {
        long id = 0;
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject obj1 = obj.getJSONObject("data");
            id = obj1.getLong("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return id;
    }
}
