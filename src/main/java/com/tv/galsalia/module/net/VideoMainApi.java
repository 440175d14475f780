/*
 * A single shared object builds the JSON request bodies for the video-main screens, sends them
 * through ApiUtil, and turns the response strings back into lists and maps. Each request method
 * resolves its address from a string resource with ApiUtil.throughEffectiveHostNet, fills a
 * JSONObject with ids and the page value, and calls ApiUtil.doPost with the stored context, the
 * caller's fragment, the same fixed argument 20000 and the caller's handler. The answer goes to
 * that handler, whose response string the caller then passes to the matching paser or get method.
 * Parsers either walk org.json arrays by hand or pull out one field and hand it to GsonUtil with a
 * TypeToken for the element type. The only shared state is the context kept by the instance.
 */
package com.tv.galsalia.module.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.module.videoMain.VideoInfo;
import com.tv.galsalia.module.videoMain.countyStyle.countyStyleMainInfo;
import com.tv.galsalia.module.videoMain.countyStyle.countyStyleOneList.countyStyleOneInfo;
import com.tv.galsalia.module.videoMain.industrystar.industryStarInfo;
import com.tv.galsalia.module.videoMain.serveyou.ServeYouItemInFo;
import com.tv.galsalia.module.videoMain.serveyou.scenicSpot.scenicSpotInfo;
import com.tv.galsalia.module.videoMain.serveyou.traffic.TrafficItemInfo;
import com.tv.galsalia.module.videoMain.serveyou.traffic.listViewList.areaInfo;
import com.tv.galsalia.module.videoMain.serveyou.traffic.listViewList.trafficAffiliatedInfo;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class VideoMainApi {
    /**
     * The one instance, created lazily by getInstance and never cleared, so every later call
     * reuses the context captured on the first call.
     */
    private static VideoMainApi api;
    protected Context context;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private VideoMainApi(Context context) {
        this.context = context;
    }

    /**
     * Prefers the application context so that the long-lived static instance does not keep a
     * screen's context alive; once the instance exists, the context argument of later calls is
     * ignored.
     */
    public static VideoMainApi getInstance(Context context) {
        if (null == api) {
            Context context1 = null != context.getApplicationContext() ? context
                    .getApplicationContext() : context;
            api = new VideoMainApi(context1);
        }
        return api;
    }

    /**** 精彩节目 底层接口 **************/
    public void programLive(String page, Fragment fragment, TVHttpResponseHandler responseHandler) {
        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_wonderful_program_live); /* 设置地址 */
        // The same build, fill and post steps repeat in every request method below; only the
        // resource id and the keys put into the body differ.
        obj = new JSONObject();

        try {
            // The page is sent as a string under "p"; a null page makes org.json drop the key
            // rather than store null.
            obj.put("p", page);

        } catch (JSONException e) {
            // A JSONException here is only printed, so the request is still posted with whichever
            // keys were added before the failure.
            e.printStackTrace();
        }
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }



    public void programOndemand(Fragment fragment, String ch_id, TVHttpResponseHandler responseHandler) {
        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_wonderful_program_ondemand); /* 设置地址 */
        obj = new JSONObject();
        try {
            // A null or empty channel id is replaced by "" so the "ch_id" key is always present;
            // passing null to put would remove the key instead.
            obj.put("ch_id", StringUtil.isEmpty(ch_id) ? "" :ch_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }



    public void getOnDemandChildList(Fragment fragment, String mId, String page, String type, TVHttpResponseHandler responseHandler) {

        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_wonderful_program_ondemand_childlist); /* 设置地址 */
        // Three keys are sent together: "type", "c_id" and "p", taken from type, mId and page in
        // that order.
        obj = new JSONObject();
        try {
            obj.put("type", type);
            obj.put("c_id", mId);
            obj.put("p", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
    }


    /**
     * Expects a body such as {"channel":[{"id":"3","name":"News"}]} and returns one map per
     * element, here {id=3, name=News}. Each element is read as a string and parsed again; an
     * element without "id" or "name" throws JSONException and no partial list is returned.
     */
    public ArrayList<HashMap<String, Object>> paserOnDemandChannel(String date)
            throws JSONException {
        ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String, Object>>();
        JSONObject jobject = new JSONObject(date);
        JSONArray jArray = jobject.getJSONArray("channel");
        for (int i = 0; i < jArray.length(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            String str = jArray.getString(i);
            JSONObject obj = new JSONObject(str);
            map.put("id", obj.getString("id"));
            map.put("name", obj.getString("name"));
            list_type.add(map);
        }
        return list_type;
    }

    /**
     * Same walk over the "column" array, copying the four keys c_id, c_name, img and type into
     * each map as strings; a missing key fails the whole parse.
     */
    public ArrayList<HashMap<String, Object>> paserOnDemandColumn(String date)
            throws JSONException {
        ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String, Object>>();
        JSONObject jobject = new JSONObject(date);
        JSONArray jArray = jobject.getJSONArray("column");
        for (int i = 0; i < jArray.length(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            String str = jArray.getString(i);
            JSONObject obj = new JSONObject(str);
            map.put("c_id", obj.getString("c_id"));
            map.put("c_name", obj.getString("c_name"));
            map.put("img", obj.getString("img"));
            map.put("type", obj.getString("type"));
            list_type.add(map);
        }
        return list_type;
    }


    /**
     * Reads the "video" array and keeps only the image and the "a_url" value, which is stored
     * under the key "url" so that callers read map.get("url").
     */
    public ArrayList<HashMap<String, String>> paserLiveVideo(String date)
            throws JSONException {
        ArrayList<HashMap<String, String>> vList = new ArrayList<HashMap<String, String>>();
        JSONObject jObject = new JSONObject(date);
        JSONArray jArray = jObject.getJSONArray("video");
        for (int i = 0; i < jArray.length(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Reusing jObject is harmless because jArray was taken from the outer object before
            // the loop starts.
            jObject = new JSONObject(jArray.getString(i));
            map.put("img", jObject.getString("img"));
            map.put("url", jObject.getString("a_url"));
            vList.add(map);
        }
        return vList;
    }

    public ArrayList<VideoInfo> paserOnDemandChildList(String responseString) throws JSONException, SDException {
        // The "list" field is extracted as raw JSON text and then parsed by Gson into VideoInfo
        // objects; the TypeToken subclass keeps the generic element type that erasure would
        // otherwise lose.
        String mList = new JSONObject(responseString).getString("list");
        Type listType = new TypeToken<ArrayList<VideoInfo>>() {
        }.getType();
        ArrayList<VideoInfo> videoLists = GsonUtil.fromJson(mList, listType);

        return videoLists;
    }

    /**
     * Returns the "p" field of a response, which callers can send back as the page of the next
     * request; org.json converts a number to text, so {"p":2} yields "2", and a missing key
     * throws.
     */
    public String getPage(String str) throws JSONException {
        JSONObject jobject = new JSONObject(str);
        return jobject.getString("p");
    }


    /** 你我扫描   底层接口 **/
    public void getServeYouViewGroupList(Fragment fragment, TVHttpResponseHandler tvHttpResponseHandler) {
        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_serve_you); /* 设置地址 */
        // This endpoint takes no parameters, so an empty JSON object is posted.
        obj = new JSONObject();
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);
    }



    public  ArrayList<ServeYouItemInFo> paserServerYouMainList(String responseString ) throws SDException, JSONException{
        // Unlike paserTraffic, the list here sits under the "scenic" key rather than being the
        // whole response.
        String string = new JSONObject(responseString).getString("scenic");
        Type listType = new TypeToken<ArrayList<ServeYouItemInFo>>() {}.getType();
        ArrayList<ServeYouItemInFo> videoLists = GsonUtil.fromJson(string, listType);
        return videoLists;
    }



    /** 你我扫描   路况信息   底层接口 **/

    public void getTraffic(Fragment fragment, String real_id,TVHttpResponseHandler tvHttpResponseHandler) {
        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_serve_you_real); /* 设置地址 */
        obj = new JSONObject();

        try {
            // A null real_id removes the key, so the body is then empty.
            obj.put("real_id", real_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);
    }

    /**
     * The three ids and the page are sent together under "real_id", "r_id", "k_id" and "p".
     */
    public void getTrafficList(Fragment fragment, String real_id, String r_id, String k_id, String page, TVHttpResponseHandler tvHttpResponseHandler) {
        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_serve_you_real_list); /* 设置地址 */
        obj = new JSONObject();

        try {
            obj.put("real_id", real_id);
            obj.put("r_id", r_id);
            obj.put("k_id", k_id);
            obj.put("p", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);

    }



    /**
     * Reads the "street" array of a response and keeps the id and name of each entry in server
     * order; a missing id or name throws and aborts the whole list.
     */
    public ArrayList<areaInfo> getAreaInfoList(String responseString) throws JSONException {
        JSONObject obj = new JSONObject(responseString);
        ArrayList<areaInfo> arrayList = new ArrayList<areaInfo>();
        JSONArray jArray = new JSONArray(obj.getString(
                "street"));
        for (int i = 0; i < jArray.length(); i++) {
            areaInfo mAreaInfo = new areaInfo();
            JSONObject object = new JSONObject(jArray.getString(i));
            mAreaInfo.setId(object.getString("id"));
            mAreaInfo.setName(object.getString("name"));

            arrayList.add(mAreaInfo);
        }
        return arrayList;
    }

    /**
     * Builds the name list in the same order as the given list, so position i in the result
     * matches position i in mAreaInfoList; an empty input gives an empty list.
     */
    public ArrayList<String> getAreaList(ArrayList<areaInfo> mAreaInfoList) {
        ArrayList<String> mAreaNameList = new ArrayList<>();
        for (int i = 0; i < mAreaInfoList.size(); i++) {
            mAreaNameList.add(mAreaInfoList.get(i).getName());
        }
        return mAreaNameList;
    }

    /**
     * Parses the same "street" array as getAreaInfoList but maps each street name to its
     * "affiliated" entries, for example {"name":"A","affiliated":[{"kid":"1","kname":"X"}]}
     * becomes A -> [kid 1, kname X]. Streets that share a name overwrite each other, and the
     * HashMap keeps no order, so ordered access should go through the name list.
     */
    public Map<String, ArrayList<trafficAffiliatedInfo>> getAffiliatedMap(String responseString) throws JSONException {
        Map<String, ArrayList<trafficAffiliatedInfo>> map = new HashMap<String, ArrayList<trafficAffiliatedInfo>>();
        JSONObject jsonObject = new JSONObject(responseString);
        JSONArray jArray = new JSONArray(jsonObject.getString("street"));
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject object = new JSONObject(jArray.getString(i));
            JSONArray affiliatedArray = new JSONArray(object.getString("affiliated"));
            ArrayList<trafficAffiliatedInfo> list = new ArrayList<trafficAffiliatedInfo>();
            for (int j = 0; j < affiliatedArray.length(); j++) {
                String str = affiliatedArray.getString(j);
                JSONObject jsonObject2 = new JSONObject(str);
                trafficAffiliatedInfo affiliatedInfo = new trafficAffiliatedInfo();
                affiliatedInfo.setKid(jsonObject2.getString("kid"));
                affiliatedInfo.setKname(jsonObject2.getString("kname"));
                list.add(affiliatedInfo);
            }
            // The map is keyed by name, not id, so callers must look it up with the display name
            // taken from getAreaList.
            map.put(object.getString("name"), list);
        }
        return map;
    }


    /**
     * The whole response must itself be a JSON array, because no wrapping field is read before
     * Gson parses it.
     */
    public ArrayList<TrafficItemInfo> paserTraffic(String responseString ) throws SDException{

        Type listType = new TypeToken<ArrayList<TrafficItemInfo>>() {}.getType();
        ArrayList<TrafficItemInfo> videoLists = GsonUtil.fromJson(responseString, listType);
        return videoLists;
    }

    public ArrayList<VideoInfo> getVideoList(String responseString) throws JSONException, SDException {
        // Takes the video list from the "video" field of the response and parses it as VideoInfo
        // objects.
        String str = new JSONObject(responseString).getString("video");
        Type listType = new TypeToken<ArrayList<VideoInfo>>() {}.getType();
        ArrayList<VideoInfo> videoLists = GsonUtil.fromJson(str, listType);
        return videoLists;
    }


    /**** 你我扫描  景区 底层接口 **************/
    public void getScenicSpotGroupList(Fragment fragment, String mScenicId, TVHttpResponseHandler tvHttpResponseHandler) {
        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_scenic_index); /* 设置地址 */
        obj = new JSONObject();

        try {
            // The scenic id is the only key in the body.
            obj.put("scenic_id", mScenicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);

    }

    /**
     * Like paserTraffic, the entire response string is treated as the array of scenic entries.
     */
    public ArrayList<scenicSpotInfo> paserScenicSpot(String responseString) throws SDException {
        Type listType = new TypeToken<ArrayList<scenicSpotInfo>>() {}.getType();
        ArrayList<scenicSpotInfo> videoLists = GsonUtil.fromJson(responseString, listType);
        return videoLists;
    }

    public void getScenicListDate(String mSId, String page, Fragment fragment, TVHttpResponseHandler tvHttpResponseHandler) {
        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_scenic_list); /* 设置地址 */
        obj = new JSONObject();
        try {
            // Both the scenic id and the page are needed so that further pages of the same list
            // can be fetched.
            obj.put("s_id", mSId);
            obj.put("p", page);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);

    }

    public ArrayList<VideoInfo> paserScenicLiveVideo(String responseString) throws SDException, JSONException {
        // Reads the "list" field, the same layout that paserOnDemandChildList handles.
        String str = new JSONObject(responseString).getString("list");
        Type listType = new TypeToken<ArrayList<VideoInfo>>() {}.getType();
        ArrayList<VideoInfo> videoLists = GsonUtil.fromJson(str, listType);
        return videoLists;
    }


    /**** 发现行业之星 底层接口 **************/
    public void getTradestarDate(Fragment fragment,  String page, TVHttpResponseHandler tvHttpResponseHandler) {
        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_tradestar); /* 设置地址 */
        obj = new JSONObject();
        try {
            // Only the page number is sent; the first page is chosen by the caller, not here.
            obj.put("p", page);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);

    }

    /**
     * Parses the whole response as an array of industryStarInfo entries, with no wrapping field.
     */
    public ArrayList<industryStarInfo> paserIndustryStarLiveVideo(String responseString ) throws SDException {
        Type listType = new TypeToken<ArrayList<industryStarInfo>>() {}.getType();
        ArrayList<industryStarInfo> videoLists = GsonUtil.fromJson(responseString, listType);
        return videoLists;
    }


    public void getIndustryStarTwoList(Fragment fragment, String t_id,  String page, TVHttpResponseHandler tvHttpResponseHandler) {

        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_tradestar_twolist); /* 设置地址 */
        obj = new JSONObject();
        try {
            // "t_id" selects the entry whose second-level list is fetched, and "p" selects the
            // page within it.
            obj.put("t_id", t_id);
            obj.put("p", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);


    }

    public ArrayList<VideoInfo> paserIndustryStarTwoLive(String responseString) throws SDException, JSONException {
        // The second-level answer wraps its items in "list", unlike the first-level answer parsed
        // by paserIndustryStarLiveVideo.
        String str = new JSONObject(responseString).getString("list");
        Type listType = new TypeToken<ArrayList<VideoInfo>>() {}.getType();
        ArrayList<VideoInfo> videoLists = GsonUtil.fromJson(str, listType);
        return videoLists;
    }


    /**** 县域风采 底层接口 **************/

    public void getCountyStyleMainList(Fragment fragment, TVHttpResponseHandler tvHttpResponseHandler) {
        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_countystyle); /* 设置地址 */
        // Sent with an empty body, like getServeYouViewGroupList.
        obj = new JSONObject();
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);

    }

    /**
     * Parses the whole response as an array of countyStyleMainInfo entries.
     */
    public ArrayList<countyStyleMainInfo> paserCountyStyleMainList(String responseString ) throws SDException{

        Type listType = new TypeToken<ArrayList<countyStyleMainInfo>>() {}.getType();
        ArrayList<countyStyleMainInfo> videoLists = GsonUtil.fromJson(responseString, listType);
        return videoLists;
    }

    public void getCountyStyleOneList(String a_id, Fragment fragment, TVHttpResponseHandler tvHttpResponseHandler) {

        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_onelist); /* 设置地址 */
        obj = new JSONObject();
        try {
            // The "a_id" key carries the id given by the caller.
            obj.put("a_id", a_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);

    }

    /**
     * Parses the whole response as an array of countyStyleOneInfo entries; any Gson failure
     * surfaces as SDException from GsonUtil.
     */
    public ArrayList<countyStyleOneInfo> paserCountyStyleOneList(String responseString) throws SDException {
        Type listType = new TypeToken<ArrayList<countyStyleOneInfo>>() {}.getType();
        ArrayList<countyStyleOneInfo> videoLists = GsonUtil.fromJson(responseString, listType);
        return videoLists;
    }


    /**
     * The page comes before the id in this signature, the reverse of getIndustryStarTwoList, so
     * callers must pass the arguments in this order.
     */
    public void getCountyStyleTwoList(String page, String mRid, Fragment fragment, TVHttpResponseHandler tvHttpResponseHandler) {
        // 第一步：对方法中的公共参数进行声明
        String url;
        JSONObject obj;
        // 第二步：对公共参数进行实例化
        url = ApiUtil.throughEffectiveHostNet(context,
                R.string.url_twolist); /* 设置地址 */
        obj = new JSONObject();
        try {
            obj.put("p", page);
            obj.put("r_id", mRid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 第三步：发起网络请求（发送数据包，通过json解析）
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);

    }

    public ArrayList<VideoInfo> paserCountyStyleTwoList(String responseString) throws SDException, JSONException {
        // Reads the "list" field and parses it as VideoInfo objects, the same layout as the other
        // second-level lists.
        String str = new JSONObject(responseString).getString("list");
        Type listType = new TypeToken<ArrayList<VideoInfo>>() {}.getType();
        ArrayList<VideoInfo> videoLists = GsonUtil.fromJson(str, listType);
        return videoLists;
    }

}
