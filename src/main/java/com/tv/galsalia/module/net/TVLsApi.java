/*
 * Wraps the app's HTTP endpoints as one method per request, kept behind a single lazily created
 * instance that holds a context. Each request method looks up its URL by passing a string resource
 * id to ApiUtil.throughEffectiveHostNet. It packs its arguments into a JSONObject under the field
 * names the server expects, then hands the URL, body, fragment and caller's handler to
 * ApiUtil.doPost. No method returns data, so results reach the caller only through the
 * TVHttpResponseHandler. getInstance must run before any request method, since they all read the
 * stored context.
 */
package com.tv.galsalia.module.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class TVLsApi {
    
    /**
     * Shared instance created on the first getInstance call and reused afterwards; nothing resets
     * it, so the context chosen on that first call is kept for the life of the process.
     */
    private static TVLsApi api;
    
    /**
     * Used for URL resolution, error-message lookup and every doPost call; set once in the
     * constructor and never reassigned.
     */
    protected Context context;
    
    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private TVLsApi(Context context){
        
        this.context = context;
        
    }
    
    /**
     * Returns the cached instance whenever one exists and then ignores the context argument, so
     * only the first caller's context matters. For example, calling this first from an Activity
     * and later from a Service still returns the object built with the Activity's application
     * context. A null context on the first call throws NullPointerException at
     * getApplicationContext.
     */
    public static TVLsApi getInstance(Context context){
        
        if(api == null){
            
            // Swapping to the application context means the long-lived singleton does not hold on
            // to the passed Activity; when getApplicationContext returns null, the given context
            // is stored as is.
            if(context.getApplicationContext() != null){
                context = context.getApplicationContext();
            }
            
            api = new TVLsApi(context);
            
        }
        
        return api;
        
    }

	/**
	 * 获取首页数据
	 * @param sign
	 * @param news_locale_id
	 * @param video_locale_id
	 * @param fragment
	 * @param tvHttpResponseHandler
	 */
	public void getindex(String sign, String news_locale_id,
                         String video_locale_id, Fragment fragment,
                         TVHttpResponseHandler tvHttpResponseHandler) {
		// The endpoint comes from a string resource id, so pointing this call at another path
		// means changing the ls_url_get_index resource, not this method.
		String url = ApiUtil.throughEffectiveHostNet(context,
				R.string.ls_url_get_index);
		
		// Body fields are sent as strings exactly as passed; with Android's org.json a null value
		// removes the key instead of writing JSON null, so a null sign yields a body with no sign
		// field at all.
		JSONObject obj = new JSONObject();
		try {
			obj.put("sign", sign);
			obj.put("news_locale_id", news_locale_id);
			obj.put("video_locale_id", video_locale_id);
			
		} catch (JSONException e) {

			// The message shown to the handler is read from the get_data_err resource, so it
			// follows the device language, and it is wrapped in a plain Throwable with no cause
			// attached.
			e.printStackTrace();
			String err = StringUtil.getStringByID(context,
					R.string.get_data_err);
			Throwable throwable = new Throwable(err);
			// Code 40002 with a null second argument and an empty string is the same triple every
			// request method here passes when building the body fails, so a handler checking for
			// 40002 catches this case from any of them.
			tvHttpResponseHandler.onFailure(
					40002, null, "", throwable);
		}
		// The null and 20000 arguments are identical in every doPost call in this class, so a
		// change to either belongs in all request methods together.
		ApiUtil.doPost(context, fragment, url, obj, null,
				20000, tvHttpResponseHandler);
	}
    
    /**
     * Unlike the other request methods, the identifier is sent under the key news_source_id rather
     * than id.
     */
    public void getRecommendedNews(String id, Fragment fm, TVHttpResponseHandler tvHttpResponseHandler){
        String url = ApiUtil.throughEffectiveHostNet(context,
                R.string.ls_url_get_recommendednews);
        JSONObject obj = new JSONObject();
        try {
            obj.put("news_source_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, fm, url, obj, null, 20000, tvHttpResponseHandler);
        
    }

	/**
	 * 获取新闻频道与栏目
	 * @param fragment
	 * @param focus
	 * @param info
	 * @param weather
	 * @param tid
	 * @param p
	 * @param sign
	 * @param responseHandler
	 */
	public void getInformation(Fragment fragment, int focus, int info,
                               int weather, String tid, String p, String sign,
                               TVHttpResponseHandler responseHandler) {
		// The resource name here lacks the ls_ prefix that every other URL resource in this class
		// uses.
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_information_tv4);

		// focus, info and weather are put as JSON numbers while tid, p and sign stay strings; for
		// example focus 1, tid "5" and p "2" give a body containing "focus":1, "tid":"5" and
		// "p":"2".
		JSONObject obj = new JSONObject();
		try {
			obj.put("focus", focus);
			obj.put("info", info);
			obj.put("weather", weather);
			obj.put("tid", tid);
			obj.put("p", p);
			obj.put("sign", sign);

		} catch (JSONException e) {

			e.printStackTrace();
			String err = StringUtil.getStringByID(context,
					R.string.get_data_err);
			Throwable throwable = new Throwable(err);
			responseHandler.onFailure(
					40002, null, "", throwable);
		}
		ApiUtil.doPost(context, fragment, url, obj, null,
				20000, responseHandler);
	}

	/**
	 * 获取推荐视频
	 * @param programId
	 * @param areaId
	 * @param fragment
	 * @param tvHttpResponseHandler
	 */
	public void getRecommendedVideos(String programId, String areaId, Fragment fragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context,
                R.string.ls_url_get_getRecommendedVideos200);
        JSONObject obj = new JSONObject();
        try {
            // programId and areaId are renamed to the server fields program_clas and area_clas;
            // getVideo_special200 sends the same pair under the same keys.
            obj.put("program_clas", programId);
            obj.put("area_clas", areaId);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);
	}

	/**
	 * 栏目-剧集
	 * @param fragment
	 * @param programId
	 * @param areaId
	 * @param type  "0" 时请求剧集接口，否则请求分组接口
	 * @param tvHttpResponseHandler
	 */
	public void getVideo_special200(BasicFragment fragment, String programId, String areaId, String type, TVHttpResponseHandler tvHttpResponseHandler) {
		// The special endpoint is the default and is replaced just below unless type is exactly
		// "0".
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_getvideo_special);
		// Only the exact string "0" keeps the special endpoint: "1", "00" or " 0" all switch to
		// the group endpoint. A null type throws NullPointerException here, before any body is
		// built or request sent.
		if(!type.equals("0")){
			url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_getvideo_group);
		}
		
		JSONObject obj = new JSONObject();
        try {
            obj.put("program_clas", programId);
            obj.put("area_clas", areaId);
            // type is also written into the body, so the server receives it whichever of the two
            // endpoints was chosen.
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);
	}

	/**
	 * 栏目-栏目列表
	 * @param c_id
	 * @param mPage
	 * @param type
	 * @param fragment
	 * @param tvHttpResponseHandler
	 */
	public void getVideo_list(String c_id, String mPage, String type, BasicFragment fragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_getvideo_list);
		
		JSONObject obj = new JSONObject();
        try {
            // mPage travels under the key p, the same page field name used by getInformation and
            // audio_fiction_list.
            obj.put("type", type);
            obj.put("c_id", c_id);
            obj.put("p", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 电台列表
	 * @param fragment
	 * @param tvHttpResponseHandler
	 */
	public void fm_list(BasicFragment fragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_fm_list);


		// A null body means this request sends no fields and has no JSONException path, so the
		// handler hears only from doPost.
		ApiUtil.doPost(context, fragment, url, null, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 电台节目列表
	 * @param fm_id
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void fm_program_list(String fm_id, BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_fm_program_list);
		
		JSONObject obj = new JSONObject();
        try {
            obj.put("fm_id", fm_id);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, childFragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 获取电台节目列表
	 * @param childFragment
	 * @param type
	 * @param tvHttpResponseHandler
	 */
	public void music_radio_program_list(BasicFragment childFragment, int type, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_music_radio_program_list);
		
		JSONObject obj = new JSONObject();
        try {
            // type is an int here and goes out as a JSON number, whereas music_radio_detail,
            // music_radio_fav and the radio comment methods take type as a String and send it as a
            // JSON string.
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, childFragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 获取电台详情
	 * @param type
	 * @param program_id
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void music_radio_detail(String type, String program_id, BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_music_radio_detail);
		
		JSONObject obj = new JSONObject();
        try {
            // program_id is sent under the generic key id, the same key the audio fiction methods
            // use for their own identifiers.
            obj.put("id", program_id);
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, childFragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 有声小说收藏
	 * @param r_id
	 * @param fav
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void audio_fiction_fav(String r_id, String fav, BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_audio_fiction_fav);
		
		JSONObject obj = new JSONObject();
        try {
            // fav is passed through unchanged with no check on its value, so whatever string the
            // caller gives is exactly what the server receives.
            obj.put("id", r_id);
            obj.put("fav", fav);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, childFragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 电台播放收藏
	 * @param type
	 * @param r_id
	 * @param fav
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void music_radio_fav(String type, String r_id, String fav, BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_music_radio_fav);
		
		JSONObject obj = new JSONObject();
        try {
            // Same fields as audio_fiction_fav plus type, which music_radio_detail and
            // music_radio_comment_list also send next to id.
            obj.put("type", type);
            obj.put("id", r_id);
            obj.put("fav", fav);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, childFragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 有声小说列表
	 * @param p
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void audio_fiction_list(String p, BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_audio_fiction_list);
		
		JSONObject obj = new JSONObject();
        try {
            // Only the page value p is sent; no id or filter goes with it.
            obj.put("p", p);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, childFragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 有声小说详情
	 * @param id
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void audio_fiction_detail(String id, BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_audio_fiction_detail);
		
		JSONObject obj = new JSONObject();
        try {
            // audio_fiction_detail and audio_fiction_play_detail build identical bodies and differ
            // only in the URL resource they resolve.
            obj.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, childFragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 有声小说播放详情
	 * @param id
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void audio_fiction_play_detail(String id, BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_audio_fiction_play_detail);
		
		JSONObject obj = new JSONObject();
        try {
            // Same single id field as audio_fiction_detail; only the
            // ls_url_audio_fiction_play_detail resource separates the two requests.
            obj.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, childFragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 获取电台评论列表
	 * @param type
	 * @param id
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void music_radio_comment_list(String type, String id, BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_music_radio_comment_list);
		
		JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            // Both type and id are needed here because the same endpoint serves comments for more
            // than one radio type, chosen by the type string.
            obj.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, childFragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 获取有声小说评论列表
	 * @param id
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void audio_fiction_comment_list(String id, BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_audio_fiction_comment_list);
		
		JSONObject obj = new JSONObject();
        try {
            // Takes no type, unlike music_radio_comment_list, so only the id identifies which
            // fiction's comments are requested.
            obj.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, childFragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 有声小说添加评论
	 * @param musicRadioId
	 * @param comment
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void audio_fiction_do_comment(String musicRadioId, String comment, BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_audio_fiction_do_comment);
		
		JSONObject obj = new JSONObject();
        try {
            // musicRadioId is sent as id and the comment text goes in as given, with no trimming,
            // empty check or length limit in this method.
            obj.put("id", musicRadioId);
            obj.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, childFragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 添加电台评论
	 * @param type
	 * @param musicRadioId
	 * @param comment
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void music_radio_do_comment(String type, String musicRadioId, String comment, BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_music_radio_do_comment);
		
		JSONObject obj = new JSONObject();
        try {
            // Same body as audio_fiction_do_comment with an added type field; the key order in the
            // code has no effect on the request.
            obj.put("id", musicRadioId);
            obj.put("type", type);
            obj.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
            String err = StringUtil.getStringByID(context,
                    R.string.get_data_err);
            Throwable throwable = new Throwable(err);
            tvHttpResponseHandler.onFailure( 40002, null, "", throwable);
        }
        ApiUtil.doPost(context, childFragment, url, obj, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 我的收藏列表
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void get_my_fav_list(BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_get_my_fav_list);
		
		// Takes nothing but the fragment and handler and sends a null body, like fm_list.
		ApiUtil.doPost(context, childFragment, url, null, null, 20000, tvHttpResponseHandler);
		
	}

	/**
	 * 数字电台列表
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void get_radio_index(BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_get_radio_index);
		
		// Also sends a null body, so the request differs from get_game_list and get_my_fav_list
		// only by its URL resource.
		ApiUtil.doPost(context, childFragment, url, null, null, 20000, tvHttpResponseHandler);
	}

	/**
	 * 游戏列表
	 * @param childFragment
	 * @param tvHttpResponseHandler
	 */
	public void get_game_list(BasicFragment childFragment, TVHttpResponseHandler tvHttpResponseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_get_game_list);
		
		// No parameters go into the request; the list returned depends only on the endpoint and
		// whatever doPost itself attaches.
		ApiUtil.doPost(context, childFragment, url, null, null, 20000, tvHttpResponseHandler);
		
	}
    
}
