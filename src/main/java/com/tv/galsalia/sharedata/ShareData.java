/*
 * Keeps the app's settings, JSON strings and media playback state in one key-value store, reached
 * through SPFUtil and named by the share_name resource plus "_FOR_APP". Most methods are a single
 * put or get on a fixed key, and most getters pass the value returned when nothing is stored.
 * Hosts are kept as one "|"-joined string that getHostsArray seeds from a resource array and that
 * addHostInTop, removeHost and replaceTop rewrite. Four play-state keys hold JSON maps from id to
 * boolean, rewritten so that marking one id sets every other stored id false. checkOldToNew copies
 * a first-run flag from an older store.
 */
package com.tv.galsalia.sharedata;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.SPFUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Each instance opens its own SPFUtil on the same store name, so separate instances read and write
 * the same keys; this class holds no values in memory between calls.
 */
public class ShareData {
	/**
	 * Each constant's string value is the name the data is stored under, so changing a value
	 * leaves data saved under the old name unreachable; whether a key is static or an instance
	 * field makes no difference to what is stored.
	 */
	private final String KEY_BACKEND_JSON="KEY_BACKEND_JSON";
	private static final String LOCAL_DEFAULT_DATA="LOCAL_DEFAULT_DATA";
	private static final String RECOMMEND_MENUITEM_JSON="RECOMMEND_MENUITEM_JSON";
	private static final String RECOMMEND_USERSETTING_JSON="RECOMMEND_USERSETTING_JSON";
	private final String KEY_SHOW_TV_ICON="KEY_SHOW_TV_ICON";
	private final String KEY_LAST_GETCODE_TIME="KEY_LAST_GETCODE_TIME";
	private final String KEY_FIRST="KEY_FIRST";
	private final String KEY_FIRST_HELP="KEY_FIRST_HELP";
	private final String KEY_YJB_VIBRATOR="KEY_YJB_VIBRATOR";
	private final String KEY_MEDIA_VOICE="KEY_MEDIA_VOICE";
	private final String KEY_UTERM="KEY_UTERM";
	private final String KEY_YAO_MSG="KEY_YAO_MSG";
	private final String KEY_300_RIGESTER="KEY_300_RIGESTER";
	private final String KEY_GGK_SOUND="KEY_GGK_SOUND";
	private final String KEY_YJB_SOUND="KEY_YJB_SOUND";
	private final String KEY_GAME_SOUND="KEY_GAME_SOUND";
	private final String KEY_YSZ_2_GUIZI_SHOW="KEY_YSZ_2_GUIZI_SHOW";
	/**
	 * Stored under the lowercase name "host_url" rather than the constant's own name, which is the
	 * pattern most other keys here follow.
	 */
	private final String KEY_HOST_URL="host_url";
	private final String KEY_UNIQUE_GAME_NUM="KEY_UNIQUE_GAME_NUM";
	private final String KEY_UNIQUE_GAME_TERMNUM="KEY_UNIQUE_GAME_TERMNUM";
	private static final String AREA_ID = "AREA_ID";
	private static final String PROGRAM_ID = "PROGRAM_ID";
	private static final String AJ_CTIME_INDEX = "AJ_CTIME_INDEX";
	private static final String AF_CTIME_INDEX = "AF_CTIME_INDEX";
	private static final String MUSIC_RADIO_CTIME_INDEX = "MUSIC_RADIO_CTIME_INDEX";

	private static final String MEDIA_ID = "MEDIA_ID";
	private static final String AUDIO_FICTION_PLAY_ID = "AUDIO_FICTION_PLAY_ID";
	private static final String AUDIO_JOKEL_PLAY_ID = "AUDIO_JOKEL_PLAY_ID";
	private static final String MUSIC_FM_PLAY_ID = "MUSIC_FM_PLAY_ID";
	private static final String MUSIC_RADIO_PLAY_ID = "MUSIC_RADIO_PLAY_ID";
	private static final String AUDIO_FICTION_ISPLAY = "AUDIO_FICTION_ISPLAY";
	private static final String AUDIO_JOKEL_ISPLAY = "AUDIO_JOKEL_ISPLAY";
	private static final String MUSIC_FM_ISPLAY = "MUSIC_FM_ISPLAY";
	private static final String MUSIC_RADIO_ISPLAY = "MUSIC_RADIO_ISPLAY";
	private static final String AUDIO_FICTION_TITLE = "AUDIO_FICTION_TITLE";
	private static final String AUDIO_JOKEL_TITLE = "AUDIO_JOKEL_TITLE";
	private static final String MUSIC_FM_TITLE = "MUSIC_FM_TITLE";
	private static final String MUSIC_RADIO_TITLE = "MUSIC_RADIO_TITLE";
	private static final String AUDIO_FICTION_ID = "AUDIO_FICTION_ID";
	private static final String AUDIO_JOKEL_ID = "AUDIO_JOKEL_ID";
	private static final String MUSIC_FM_ID = "MUSIC_FM_ID";
	private static final String MUSIC_RADIO_ID = "MUSIC_RADIO_ID";
	/**
	 * Appended to the share_name string resource in the constructor to form the store's name.
	 */
	private static final String SHARE_NAME = "_FOR_APP";

	private static final String WEATHER_JSON_STR = "WEATHER_JSON_STR";
	private static final String INFORMATIN_RES_STR = "INFORMATIN_RES_STR";
	private static final String SEARCH_HISTORY = "SEARCH_HISTORY";
	private static final String VIDEOPLATEL_AREA = "VIDEOPLATEL_AREA";
	private static final String VIDEOPLATEL_PROGRAM = "VIDEOPLATEL_PROGRAM";
	private static final String KEY_LOOKVOID_POSI = "KEY_LOOKVOID_POSI";
	private static final String KEY_LOOKVOID_MGOOD = "KEY_LOOKVOID_MGOOD";
	private static final String KEY_LOOKVOID_MCAI = "KEY_LOOKVOID_MCAI";
	private final String KEY_LAST_MSG_ID = "KEY_LAST_MSG_ID";
	private final String KEY_LAT = "KEY_LAT";
	private final String KEY_LON = "KEY_LON";
	private final String KEY_LBS_LOCAL="KEY_LBS_LOCAL";
	private static final String NEWS_INFORMATION_TYPE = "NEWS_INFORMATION_TYPE";
	private final String KEY_START_ERR_MSG="KEY_START_ERR_MSG";
	private final String KEY_HOSTS="KEY_HOSTS";
	private final String USER_PHONE_NUM="USER_PHONE_NUM";
	private final String USER_SENDMSG_TIME="USER_SENDMSG_TIME";
	private static final String NEWSPLATEL = "NEWSPLATEL";
	private static final String MEDIA_TYPE = "MEDIA_TYPE";
	private static final String MEDIA__URL= "MEDIA__URL";
	private static final String MEDIA_ISPLAY= "MEDIA_ISPLAY";
	private final String KEY_IMPORTANT_NEWS = "KEY_IMPORTANT_NEWS";
	private static final String NEWS_INDIVIDUALCENTER_JSON = "NEWS_INDIVIDUALCENTER_JSON";
	private static final String PROGRAM_SELETION_OBJ="PROGRAM_SELETION_OBJ";
	/**
	 * These two keys are plain instance fields rather than constants, but nothing in this class
	 * reassigns them.
	 */
	private String LSEAT_TID="LSEAT_TID";
	private String LSYY_TID="LSYY_TID";
	/**
	 * Declared with String as its type argument, yet the methods below also store booleans, ints
	 * and longs through its typed put and get calls.
	 */
	private SPFUtil<String> spfutil;
	/**
	 * Kept for resource lookups made after construction: the default host URL, the default host
	 * array and the older store's name.
	 */
	private Context context;
	/**
	 * The store name is resolved once here, so changing the share_name resource or SHARE_NAME
	 * points at a different store, and every getter then returns its default.
	 */
	public ShareData(Context context){
		this.context=context;
		spfutil=new SPFUtil<String>(context,
									StringUtil.getStringByID(context,
											R.string.share_name)
											+ SHARE_NAME);
	}

	public void saveBackend(String backend){
		spfutil.putString(KEY_BACKEND_JSON, backend);
	}

	/**
	 * Passes "" as the default rather than null, as most string getters here do, so callers can
	 * test for emptiness without a null check.
	 */
	public String getBackend(){
		return spfutil.getString(KEY_BACKEND_JSON,"");
	}

	public void saveLocalDefaultData(String localDefaultData){
		spfutil.putString(LOCAL_DEFAULT_DATA, localDefaultData);
	}

	public String getLocalDefaultData(){
		return spfutil.getString(LOCAL_DEFAULT_DATA,"");
	}

	public void saveRecommendMenuItemJson(String json){
		spfutil.putString(RECOMMEND_MENUITEM_JSON, json);
	}

	public String getRecommendMenuItemJson(){
		return spfutil.getString(RECOMMEND_MENUITEM_JSON,"");
	}

	public void saveRecommendUserSettingJson(String json){
		spfutil.putString(RECOMMEND_USERSETTING_JSON, json);
	}

	public String getRecommendUserSettingJson(){
		return spfutil.getString(RECOMMEND_USERSETTING_JSON,"");
	}

	public void saveShowTVIcon(boolean show){
		spfutil.putBoolean(KEY_SHOW_TV_ICON, show);
	}

	/**
	 * Defaults to true, so the icon counts as shown until false is saved; most boolean flags below
	 * follow the same pattern.
	 */
	public boolean isShowTVIcon(){
		return spfutil.getBoolean(KEY_SHOW_TV_ICON,true);
	}

	/**
	 * Stores System.currentTimeMillis() read at the moment of this call.
	 */
	public void saveLastGetCodeTime(long time){
		spfutil.putLong(KEY_LAST_GETCODE_TIME, System.currentTimeMillis());
	}

	/**
	 * Returns 0 when nothing was saved, so a check of now minus this value sees the whole
	 * epoch-millisecond count as elapsed on first use.
	 */
	public long getLastGetCodeTime(){
		return spfutil.getLong(KEY_LAST_GETCODE_TIME, 0L);
	}

	/**
	 * Writes false; getFirst defaults to true, so the flag reads true until this runs or
	 * checkOldToNew copies a value in.
	 */
	public void saveFirst(){
		spfutil.putBoolean(KEY_FIRST, false);
	}

	public boolean getFirst(){
		return spfutil.getBoolean(KEY_FIRST, true);
	}

	/**
	 * Same pattern as saveFirst: the help flag reads true until this call stores false.
	 */
	public void saveFirstHelp(){
		spfutil.putBoolean(KEY_FIRST_HELP, false);
	}

	public boolean getFirstHelp(){
		return spfutil.getBoolean(KEY_FIRST_HELP, true);
	}

	public void saveYjbVibrator(boolean vibrator){
		spfutil.putBoolean(KEY_YJB_VIBRATOR, vibrator);
	}

	public boolean getYjbVibrator(){
		return spfutil.getBoolean(KEY_YJB_VIBRATOR, true);
	}

	public void saveControlMediaVoice(boolean media_voice){
		spfutil.putBoolean(KEY_MEDIA_VOICE, media_voice);
	}

	public boolean getControlMediaVoice(){
		return spfutil.getBoolean(KEY_MEDIA_VOICE, true);
	}

	public void saveUterm(String uterm){
		spfutil.putString(KEY_UTERM, uterm);
	}

	public String getUterm(){
		return spfutil.getString(KEY_UTERM, "");
	}

	public void saveYaoMsg(String yao_msg){
		spfutil.putString(KEY_YAO_MSG, yao_msg);
	}

	public String getYaoMsg(){
		return spfutil.getString(KEY_YAO_MSG, "");
	}

	public void save300(boolean is300){
		spfutil.putBoolean(KEY_300_RIGESTER, is300);
	}

	/**
	 * Unlike most flags here, this one defaults to false.
	 */
	public boolean get300(){
		return spfutil.getBoolean(KEY_300_RIGESTER, false);
	}

	public void saveShowYSZ2Rule(boolean ysz_2_guize){
		spfutil.putBoolean(KEY_YSZ_2_GUIZI_SHOW, ysz_2_guize);
	}

	public boolean isShowYSZ2Rule(){
		return spfutil.getBoolean(KEY_YSZ_2_GUIZI_SHOW, true);
	}

	public void saveGgkSound(boolean ggk_sound){
		spfutil.putBoolean(KEY_GGK_SOUND, ggk_sound);
	}

	public boolean getGgkSound(){
		return spfutil.getBoolean(KEY_GGK_SOUND, true);
	}

	public void saveYjbSound(boolean yjb_sound){
		spfutil.putBoolean(KEY_YJB_SOUND, yjb_sound);
	}

	public boolean getYjbSound(){
		return spfutil.getBoolean(KEY_YJB_SOUND, true);
	}

	public void saveGameSound(boolean game_sound){
		spfutil.putBoolean(KEY_GAME_SOUND, game_sound);
	}

	public boolean getGameSound(){
		return spfutil.getBoolean(KEY_GAME_SOUND, true);
	}

	public void saveHostUrl(String host_url){
		spfutil.putString(KEY_HOST_URL, host_url);
	}

	public String getHostUrl(){
		// Falls back to the root_url string resource when no host URL has been saved.
		return spfutil.getString(KEY_HOST_URL, StringUtil.getStringByID(context,R.string.root_url));
	}

	public void saveUniqueTermnum(String termnum){
		spfutil.putString(KEY_UNIQUE_GAME_TERMNUM, termnum);
	}

	public String getUniqueTermnum(){
		return spfutil.getString(KEY_UNIQUE_GAME_TERMNUM, "");
	}

	public void saveUniqueNum(int num){
		spfutil.putInt(KEY_UNIQUE_GAME_NUM, num);
	}

	public int getUniqueNum(){
		// Returns 0 when nothing was saved.
		return spfutil.getInt(KEY_UNIQUE_GAME_NUM,0);
	}

	public int getMPosi(){
		// Defaults to -1, as the two vote getters below do, which keeps an unsaved value apart
		// from a stored 0.
		return spfutil.getInt(KEY_LOOKVOID_POSI,-1);
	}

	public void saveMPosi(int num){
		spfutil.putInt(KEY_LOOKVOID_POSI,num);
	}

	public void savePriseVideo(int mGood){
		spfutil.putInt(KEY_LOOKVOID_MGOOD,mGood);
	}

	public int getPriseVideo(){
		return spfutil.getInt(KEY_LOOKVOID_MGOOD,-1);
	}

	public void saveBelittleVideo(int mCai){
		spfutil.putInt(KEY_LOOKVOID_MCAI,mCai);
	}

	public int getBelittleVideo(){
		return spfutil.getInt(KEY_LOOKVOID_MCAI,-1);
	}

	public void saveLastSysMsgID(String sys_msg_id){
		spfutil.putString(KEY_LAST_MSG_ID, sys_msg_id);
	}

	public String getLastSysMsgID(){
		return spfutil.getString(KEY_LAST_MSG_ID,"");
	}

	public void saveLbsLocal(String local){
		spfutil.putString(KEY_LBS_LOCAL, local);
	}

	public String getLbsLocal(){
		return spfutil.getString(KEY_LBS_LOCAL,"");
	}

	public void saveLatitude(String lat){
		spfutil.putString(KEY_LAT, lat);
	}

	public String getLatitude(){
		return spfutil.getString(KEY_LAT,"");
	}

	public void saveLongitude(String lon){
		spfutil.putString(KEY_LON, lon);
	}

	public String getLongitude(){
		return spfutil.getString(KEY_LON,"");
	}

	public void saveNewsIndividualcenterJson(String json){
		spfutil.putString(NEWS_INDIVIDUALCENTER_JSON, json);
	}

	public String getNewsIndividualcenterJson(){
		return spfutil.getString(NEWS_INDIVIDUALCENTER_JSON, "");
	}

	public void saveHostErr(String host_err){
		spfutil.putString(KEY_START_ERR_MSG,host_err);
	}

	public String getHostErr(){
		return spfutil.getString(KEY_START_ERR_MSG,"");
	}

	/**
	 * Returns the saved host list in its stored order, most recently added first; when nothing is
	 * saved it returns the url_hosts resource array and also writes that array into the store.
	 */
	public String[] getHostsArray(){
		String ret=getHosts();
		String[] urls;
		if(StringUtil.isNotEmpty(ret)){
			// The bar is escaped because split takes a regular expression; trailing empty pieces
			// are dropped, so "A|B|" yields {"A","B"}.
			urls=ret.split("\\|");
		}else{
			urls=StringUtil.getStringArrayByID(context, R.array.url_hosts);
			// Each addHostInTop call prepends, so the stored order ends up reversed: resource
			// {A,B,C} is stored as "C|B|A", while this call still returns {A,B,C} and the next
			// call returns {C,B,A}.
			for(int i=0;i<urls.length;i++){
				addHostInTop(urls[i]);
			}
		}
		return urls;
	}

	/**
	 * Prepends without checking for an existing copy, so adding A to "A|B" gives "A|A|B";
	 * replaceTop removes the host first to avoid that.
	 */
	public void addHostInTop(String host){
		String hosts=getHosts();
		// Skipping the separator when the list is empty gives "A" rather than "A|".
		if(StringUtil.isNotEmpty(hosts)){
			hosts=host+"|"+hosts;
		}else{
			hosts=host;
		}
		saveHosts(hosts);
	}

	public void removeHost(String host){
		String hosts=getHosts();
		// replaceAll treats host as a regular expression and removes every match, then collapses
		// the doubled bar left behind: removing B from "A|B|C" gives "A||C" and then "A|C".
		hosts=hosts.replaceAll(host, "").replaceAll("\\|\\|", "\\|");
		// Cutting everything before the first "http" strips the leading bar left when the first
		// entry is removed: removing A from "A|B" gives "|B", then "B", provided B begins with
		// "http".
		int index=hosts.indexOf("http");
		// nothing left to trim when the last host was removed
		if(index>=0){
			hosts=hosts.substring(index);
		}
		saveHosts(hosts);
	}

	/**
	 * Moves a host to the front: on "A|B|C", replaceTop("B") first gives "A|C", then "B|A|C"; a
	 * host not yet stored is simply added at the front.
	 */
	public void replaceTop(String host){
		removeHost(host);
		addHostInTop(host);
	}

	public void saveHosts(String hosts){
		spfutil.putString(KEY_HOSTS,hosts);
	}

	/**
	 * Logs the whole list at info level on every read, including the reads made inside
	 * addHostInTop and removeHost.
	 */
	public String getHosts(){
		String hosts=spfutil.getString(KEY_HOSTS,"");
		SDLog.i("info",hosts);
		return hosts;
	}

	/**
	 * 将老版本直接写入配置文件的字段取出，放在新的配置文件中 ,下面的方法为兼容以前版本
	 */
	public void checkOldToNew(){
		// Runs only while this store's first flag reads true: it copies the older store's flag
		// (true if absent) into this store and then writes false to the older store, so a later
		// call copies that false in and ends the check.
		if(getFirst()){
			SPFUtil<Boolean>oldspfutil=new SPFUtil<Boolean>(context,
					context.getString(R.string.share_name_old));
			spfutil.putBoolean(KEY_FIRST, oldspfutil.getBoolean(KEY_FIRST, true));
			oldspfutil=new SPFUtil<Boolean>(context,
					context.getString(R.string.share_name_old));
			oldspfutil.putBoolean(KEY_FIRST, false);
		}
	}

	/**
	 * 保存用户电话号码
	 * @param mPhoneNum
	 */
	public void savePhoneNum(String mPhoneNum){
		spfutil.putString(USER_PHONE_NUM, mPhoneNum);
	}

	/**
	 * 获取用户电话号码
	 * @return
	 */
	public String getPhoneNum(){
		return spfutil.getString(USER_PHONE_NUM,"");
	}

	/**
	 * 保存发送短信时间
	 * @param time
	 */
	public void SaveSendMsgTime(int time){
		spfutil.putInt(USER_SENDMSG_TIME, time);
	}

	/**
	 * 获取发送短信的时间
	 * @return
	 */
	public int getSendMsgTime(){
		// Uses the one-argument getInt, so the value returned when nothing is stored is whatever
		// SPFUtil defaults to, unlike the getters that pass a default explicitly.
		return spfutil.getInt(USER_SENDMSG_TIME);
	}

	/*****************************************************新闻*************************************************/
	/**
	 * 保存用户选择的新闻类型
	 * @param types
	 */
	public void saveNewsInfromationTypes(String types){
		spfutil.putString(NEWS_INFORMATION_TYPE, types);
	}

	/**
	 * 获取用户选择的新闻类型
	 * @return
	 */
	public String getNewsInfromationTypes(){
		return spfutil.getString(NEWS_INFORMATION_TYPE,"");
	}
	/*****************************************************天气*************************************************/

	/*
	 * 获取用户搜索的城市
	 */
	public String getSearchHistory(){
		return spfutil.getString(SEARCH_HISTORY,"");
	}

	/*
	* 保存用户搜索的城市
	*/
	public void saveSearchHistory(String is){
		spfutil.putString(SEARCH_HISTORY,is);
	}
	/*
	 * 播控资讯相应数据
	 */
	public void saveInformationResponseStr(String is){
		spfutil.putString(INFORMATIN_RES_STR, is);
	}

	/*
	 * 播控资讯相应数据
	 */
	public String getInformationResponseStr(){
		return spfutil.getString(INFORMATIN_RES_STR,"");
	}

	/**
	 * 天气
	 * @return
	 */
	public String getWeatherJsonStr(){
		return spfutil.getString(WEATHER_JSON_STR,"");
	}

	public void saveWeatherJsonStr(String is){
		spfutil.putString(WEATHER_JSON_STR, is);
	}

	/**
	 * 新闻播报
	 * @return
	 */
	public String getNewsplate(){
		return spfutil.getString(NEWSPLATEL,"");
	}

	public void saveNewsplate(String is){
		spfutil.putString(NEWSPLATEL, is);
	}
	/**
	 * 视频播报
	 * @return
	 */
	public String getVideoplatelArea(){
		return spfutil.getString(VIDEOPLATEL_AREA,"");
	}

	public void saveVideoplatelArea(String is){
		spfutil.putString(VIDEOPLATEL_AREA, is);
	}
	/**
	 * 视频播报
	 * @return
	 */
	public String getVideoplatelProgram(){
		return spfutil.getString(VIDEOPLATEL_PROGRAM,"");
	}

	public void saveVideoplatelProgram(String is){
		spfutil.putString(VIDEOPLATEL_PROGRAM, is);
	}
	public void saveImportantNews(String result){
		spfutil.putString(KEY_IMPORTANT_NEWS,result);
	}
	
	public String getImportantNews(){
		return spfutil.getString(KEY_IMPORTANT_NEWS,"");
	}

	/**
	 * 保存用户选择的视频串号
	 * @param programId
	 */
	public void saveProgramIds(String programId)
	{
		spfutil.putString(PROGRAM_ID, programId);
	}

	/**
	 * 保存用户选择的地方台视频串号
	 * @param areaId
	 */
	public void saveAreaIds(String areaId)
	{
		spfutil.putString(AREA_ID, areaId);
	}

	/**
	 * 获取当前用户选择的视频号
	 * @return
	 */
	public String getProgramIds()
	{
		return spfutil.getString(PROGRAM_ID,"");
	}

	/**
	 * 获取当前用户选择的地方台视频号
	 * @return
	 */
	public String getAreaIds()
	{
		return spfutil.getString(AREA_ID,"");
	}

	/**
	 * 保存当前用户选择的FM id
	 * @param fm_id
	 */
	public void saveMusicFmId(String fm_id)
	{
		spfutil.putString(MUSIC_FM_ID,fm_id);
	}

	/**
	 * 获取当前用户选择的FM id
	 * @return
	 */
	public String getMusicFmId()
	{
		return spfutil.getString(MUSIC_FM_ID,"");
	}
	/**
	 * 保存当前用户选择的FM名称
	 * @param fm_title
	 */
	public void saveMusicFmTitle(String fm_title)
	{
		spfutil.putString(MUSIC_FM_TITLE,fm_title);
	}
	/**
	 * 获取当前用户选择的FM名称
	 * @return
	 */
	public String getMusicFmTitle()
	{
		return spfutil.getString(MUSIC_FM_TITLE,"");
	}


	/**
	 * Defaults to -1 when no media type has been saved.
	 */
	public int getMediaType()
	{
		return spfutil.getInt(MEDIA_TYPE,-1);
	}
	/**
	 * 保存当前媒体类型
	 * @param type
	 */
	public void saveMediaType(int type)
	{
		spfutil.putInt(MEDIA_TYPE,type);
	}


	/**
	 * 获取当前媒体是否在播放
	 * @return
	 */
	public boolean getMediaIsPlay()
	{
		// Defaults to false, so no media counts as playing until saveMediaIsPlay(true) runs.
		return spfutil.getBoolean(MEDIA_ISPLAY,false);
	}
	/**
	 * 保存当前媒体是否在播放
	 * @param isPlay
	 */
	public void saveMediaIsPlay(boolean isPlay)
	{
		spfutil.putBoolean(MEDIA_ISPLAY,isPlay);
	}

	/**
	 * 保存当前媒体播放的URL
	 * @param fm_url
	 */
	public void saveMediaUrl(String fm_url)
	{
		spfutil.putString(MEDIA__URL, fm_url);
	}

	/**
	 * 获取当前媒体播放的URL
	 * @return
	 */
	public String getMediaUrl()
	{
		return spfutil.getString(MEDIA__URL,"");
	}
	/**
	 * 获取当前ＦＭ是否在播
	 * @return
	 */
	public boolean getMusicFMPlay(String id)
	{
		// Returns the flag stored for id in the saved JSON map; the result is false when nothing
		// is stored, when id is not a key, or when parsing throws SDException. The id must be
		// non-null once a map is stored, since equals is called on it.
		Boolean isPlay=false;
		String json=spfutil.getString(MUSIC_FM_ISPLAY);
		if(StringUtil.isNotEmpty(json)){
			Map<String,Boolean> retMap=new HashMap<String,Boolean>();
			try {
				retMap= (Map<String, Boolean>) GsonUtil.fromJson(json,new TypeToken<Map<String,Boolean>>(){}.getType());
			Set<String> keys=retMap.keySet();
			for(String key:keys){
				if(id.equals(key)){
					isPlay=retMap.get(key);
				}
			}
			} catch (SDException e) {
				e.printStackTrace();
			}

		}
		return isPlay;
	}

	/**
	 * 保存singID用户选择是否在播放
	 * @param id
	 * @param isPlay
	 * @param isClear 是否清空保存所有数据
     */
	public void saveMusicFMIsPlay(String id,boolean isPlay,boolean isClear)
	{
		// Reads the map, sets every other id to false, then stores isPlay for id: with
		// {"a":true,"b":false}, saving ("b", true, false) stores {"a":false,"b":true}. If parsing
		// fails, the saved map holds only id.
		String json=spfutil.getString(MUSIC_FM_ISPLAY);
		Map<String,Boolean> mHashMap=new HashMap<String,Boolean>();
		if(StringUtil.isNotEmpty(json)){
			try {
				mHashMap= (Map<String, Boolean>) GsonUtil.fromJson(json,new TypeToken<Map<String,Boolean>>(){}.getType());
				Set<String> keys=mHashMap.keySet();
				for(String key:keys){
					if(!id.equals(key)){
						mHashMap.put(key, false);
					}
				}
			} catch (SDException e) {
				e.printStackTrace();
			}

		}
		mHashMap.put(id, isPlay);
		// With isClear the store gets an empty string whatever the map now holds, so
		// getMusicFMPlay returns false for every id afterwards.
		if(isClear){
			spfutil.putString(MUSIC_FM_ISPLAY,"");
		}else{
			spfutil.putString(MUSIC_FM_ISPLAY,GsonUtil.toJson(mHashMap));
		}
	}

	/**
	 * 保存Music用户选择是否在播
	 * @param id
	 * @param isPlay
	 * @param isClear  isClear是否需要将之前的保存清空
     */
	public void saveMusicRadioIsPlay(String id,boolean isPlay,boolean isClear)
	{
		// Same read, reset and write steps as saveMusicFMIsPlay, but under its own key, so radio
		// and FM play flags never touch each other.
		String json=spfutil.getString(MUSIC_RADIO_ISPLAY);
		Map<String,Boolean> mHashMap=new HashMap<String,Boolean>();
		if(StringUtil.isNotEmpty(json)){
			try {
				mHashMap= (Map<String, Boolean>) GsonUtil.fromJson(json,new TypeToken<Map<String,Boolean>>(){}.getType());
				Set<String> keys=mHashMap.keySet();
				for(String key:keys){
					if(!id.equals(key)){
						mHashMap.put(key, false);
					}
				}
			} catch (SDException e) {
				e.printStackTrace();
			}
		}
		mHashMap.put(id, isPlay);
		if(isClear){
			spfutil.putString(MUSIC_RADIO_ISPLAY,"");
		}else{
			spfutil.putString(MUSIC_RADIO_ISPLAY,GsonUtil.toJson(mHashMap));
		}
	}

	/**
	 * 获取当前MusicRadio是否在播
	 * @return
	 */
	public boolean getMusicRadioPlay(String id)
	{
		Boolean isPlay=false;
		String json=spfutil.getString(MUSIC_RADIO_ISPLAY);
		if(StringUtil.isNotEmpty(json)){
			Map<String,Boolean> retMap=new HashMap<String,Boolean>();
			try {
				retMap= (Map<String, Boolean>) GsonUtil.fromJson(json,new TypeToken<Map<String,Boolean>>(){}.getType());
				Set<String> keys=retMap.keySet();
				for(String key:keys){
					// Prints every stored entry to standard output on each lookup, before the
					// matching key is checked.
					System.out.println("key:"+key+" values:"+String.valueOf(retMap.get(key)));
					if(id.equals(key)){
						isPlay=retMap.get(key);
					}
				}
			} catch (SDException e) {
				e.printStackTrace();
			}

		}
		return isPlay;
	}
	/**
	 * 获取ＭｏｕｓｉｃＲａｄｉｏ　Title
	 * @return
	 */
	public String getMusicRadioTitle()
	{
		return spfutil.getString(MUSIC_RADIO_TITLE,"");
	}
	/**
	 * 保存MusicRadio title
	 * @param title
	 */
	public void saveMusicRadioTitle(String title)
	{
		spfutil.putString(MUSIC_RADIO_TITLE,title);
	}

	/**
	 * 保存ＭＵＳＩＣＲＡＤＩＯ　ＩＤ
	 * @param id
	 */
	public void saveMusicRadioId(String id)
	{
		spfutil.putString(MUSIC_RADIO_ID, id);
	}
	/**
	 * 获取ＭＵＳＩＣＲＡＤＩＯ　ＩＤ
	 * @return
	 */
	public String getMusicRadioId()
	{
		return spfutil.getString(MUSIC_RADIO_ID,"");
	}

	/**
	 * 保存ＭＵＳＩＣＲＡＤＩＯ　ＯＢＣＥ_ＩＤ
	 * @param id
	 */
	public void saveMusicRadioPlayId(String id)
	{
		spfutil.putString(MUSIC_RADIO_PLAY_ID, id);
	}

	/**
	 * 获取ＭＵＳＩＣＲＡＤＩＯ　ＯＢＣＥ_ＩＤ
	 * @return
	 */
	public String getMusicRadioPlayId()
	{
		return spfutil.getString(MUSIC_RADIO_PLAY_ID,"");
	}
	/**
	 * 保存ＭＵＳＩＣＦＭ　ＯＢＣＥ_ＩＤ
	 * @param id
	 */
	public void saveMusicFmPlayId(String id)
	{
		spfutil.putString(MUSIC_FM_PLAY_ID, id);
	}

	/**
	 * 获取ＭＵＳＩＣＦＭ　ＯＢＣＥ_ＩＤ
	 * @return
	 */
	public String getMusicFmPlayId()
	{
		return spfutil.getString(MUSIC_FM_PLAY_ID,"");
	}

	/**
	 * 获取用户选择的搞笑段子id
	 * @return
	 */
	public String getAudioJokelId() {
		return spfutil.getString(AUDIO_JOKEL_ID,"");
	}
	/**
	 * 获取用户选择的搞笑段子名称
	 * @return
	 */
	public String getAudioJokelTitle() {
		return spfutil.getString(AUDIO_JOKEL_TITLE,"");
	}
	/**
	 * 保存用户选择的搞笑段子id
	 * @param id
	 */
	public void saveAudioJokelId(String id) {
		 spfutil.putString(AUDIO_JOKEL_ID,id);
	}
	/**
	 * 保存用户选择的搞笑段子名称
	 * @param title
	 */
	public void saveAudioJokelTitle(String title) {
		 spfutil.putString(AUDIO_JOKEL_TITLE,title);
	}
	/**
	 * 保存用户选择是否在播
	 * @param id
	 * @param isPlay
	 * @param isClear
     */
	public void saveAudioJokelIsPlay(String id,boolean isPlay,boolean isClear)
	{
		// Same steps as saveMusicFMIsPlay under AUDIO_JOKEL_ISPLAY: after a call with isPlay true,
		// id is the only key left true.
		String json=spfutil.getString(AUDIO_JOKEL_ISPLAY);
		Map<String,Boolean> mHashMap=new HashMap<String,Boolean>();
		if(StringUtil.isNotEmpty(json)){
			try {
				mHashMap= (Map<String, Boolean>) GsonUtil.fromJson(json,new TypeToken<Map<String,Boolean>>(){}.getType());
				Set<String> keys=mHashMap.keySet();
				for(String key:keys){
					if(!id.equals(key)){
						mHashMap.put(key, false);
					}
				}
			} catch (SDException e) {
				e.printStackTrace();
			}
		}
		mHashMap.put(id, isPlay);
		if(isClear){
			spfutil.putString(AUDIO_JOKEL_ISPLAY,"");
		}else{
			spfutil.putString(AUDIO_JOKEL_ISPLAY,GsonUtil.toJson(mHashMap));
		}
	}
	/**
	 * 获取当前AudioJokel是否在播
	 * @return
	 */
	public boolean getAudioJokelPlay(String id)
	{
		// Returns false when nothing is stored, id is absent or parsing throws SDException, like
		// getMusicFMPlay.
		Boolean isPlay=false;
		String json=spfutil.getString(AUDIO_JOKEL_ISPLAY);
		if(StringUtil.isNotEmpty(json)){
			Map<String,Boolean> retMap=new HashMap<String,Boolean>();
			try {
				retMap= (Map<String, Boolean>) GsonUtil.fromJson(json,new TypeToken<Map<String,Boolean>>(){}.getType());
				Set<String> keys=retMap.keySet();
				for(String key:keys){
					if(id.equals(key)){
						isPlay=retMap.get(key);
					}
				}
			} catch (SDException e) {
				e.printStackTrace();
			}

		}
		return isPlay;
	}
	/**
	 * 获取上一个播放音频的id
	 * @return
	 */
	public String getAudioFictionId() {
		return spfutil.getString(AUDIO_FICTION_ID,"");
	}

	/**
	 * 存储播放音频的id
	 * @param id
	 */
	public void saveAudioFictionId(String id) {
		spfutil.putString(AUDIO_FICTION_ID,id);
	}

	/**
	 * 获取用户的播放状态，判断是否在播
	 * @param id
	 * @return
     */
	public boolean getAudioFictionPlay(String id) {
		// Looks id up in the map written by saveAudioFictionIsPlay; an empty string stored with
		// isClear makes this return false.
		Boolean isPlay=false;
		String json=spfutil.getString(AUDIO_FICTION_ISPLAY);
		if(StringUtil.isNotEmpty(json)){
			Map<String,Boolean> retMap=new HashMap<String,Boolean>();
			try {
				retMap= (Map<String, Boolean>) GsonUtil.fromJson(json,new TypeToken<Map<String,Boolean>>(){}.getType());
				Set<String> keys=retMap.keySet();
				for(String key:keys){
					if(id.equals(key)){
						isPlay=retMap.get(key);
					}
				}
			} catch (SDException e) {
				e.printStackTrace();
			}

		}
		return isPlay;
	}
	/**
	 * 记录当前状态 是否播放
	 */
	public void saveAudioFictionIsPlay(String id,boolean isPlay,boolean isClear) {
		// With {"x":true}, saving ("y", true, false) stores {"x":false,"y":true}; saving with
		// isClear true writes an empty string instead.
		String json=spfutil.getString(AUDIO_FICTION_ISPLAY);
		Map<String,Boolean> mHashMap=new HashMap<String,Boolean>();
		if(StringUtil.isNotEmpty(json)){
			try {
				mHashMap= (Map<String, Boolean>) GsonUtil.fromJson(json,new TypeToken<Map<String,Boolean>>(){}.getType());
				Set<String> keys=mHashMap.keySet();
				for(String key:keys){
					if(!id.equals(key)){
						mHashMap.put(key, false);
					}
				}
			} catch (SDException e) {
				e.printStackTrace();
			}

		}
		mHashMap.put(id, isPlay);
		if(isClear){
			 spfutil.putString(AUDIO_FICTION_ISPLAY,"");
		}else{
			spfutil.putString(AUDIO_FICTION_ISPLAY,GsonUtil.toJson(mHashMap));
		}
	}
	/**
	 * 获取上一个播放音频的名称
	 * @return
	 */
	public String getAudioFictionTitle() {
		return spfutil.getString(AUDIO_FICTION_TITLE,"");
	}
	/**
	 * 存储播放音频的名称
	 * @param title
	 */
	public void saveAudioFictionTitle(String title) {
		spfutil.putString(AUDIO_FICTION_TITLE,title);
	}
	/**
	 * 获取用户选择的搞笑段子串号
	 * @return
	 */
	public String getAudioJokelPlayId() {
		return spfutil.getString(AUDIO_JOKEL_PLAY_ID,"");
	}
	/**
	 * 保存用户选择的搞笑段子串号
	 * @param id
	 */
	public void saveAudioJokelPlayId(String id) {
		spfutil.putString(AUDIO_JOKEL_PLAY_ID,id);
	}
	/**
	 * 获取用户选择的有声小说串号
	 * @return
	 */
	public String getAudioFictionPlayId() {
		return spfutil.getString(AUDIO_FICTION_PLAY_ID,"");
	}
	/**
	 * 保存用户选择的有声小说串号
	 * @param id
     */
	public void saveAudioFictionPlayId(String id) {
		spfutil.putString(AUDIO_FICTION_PLAY_ID,id);
	}

	/**
	 * 保存当前的Media ID
	 * @param id
     */
	public void saveMediaId(String id) {
		spfutil.putString(MEDIA_ID,id);
	}
	/**
	 * 获取当前的Media ID
	 * @return
     */
	public String getMediaId() {
		return spfutil.getString(MEDIA_ID,"");
	}

	/**
	 * 获取音乐电台节目的当前索引
	 * @return
     */
	public int getMusicRadioCTimeIndex() {
		// One-argument getInt, so an unsaved index comes back as SPFUtil's own default; the two
		// index getters below work the same way.
		return spfutil.getInt(MUSIC_RADIO_CTIME_INDEX);
	}
	/**
	 * 保存音乐电台节目的当前索引
	 * @param index
     */
	public void saveMusicRadioCTimeIndex(int index) {
		spfutil.putInt(MUSIC_RADIO_CTIME_INDEX,index);
	}

	/**
	 * 获取搞笑段子的当前索引
	 * @return
     */
	public int getAudioJokelCTimeIndex() {
		return spfutil.getInt(AJ_CTIME_INDEX);
	}

	/**
	 * 保存搞笑段子的当前索引
	 * @param index
     */
	public void saveAudioJokelCTimeIndex(int index) {
		spfutil.putInt(AJ_CTIME_INDEX,index);
	}

	/**
	 * 获取有声小说的当前索引
	 * @return
	 */
	public int getAudioFictionCTimeIndex() {
		return spfutil.getInt(AF_CTIME_INDEX);
	}
	/**
	 * 保存有声小说的当前索引
	 * @param index
     */
	public void saveAudioFictionCTimeIndex(int index) {
		spfutil.putInt(AF_CTIME_INDEX,index);
	}

	/**
	 * 节目单选择页对象
	 */
	public void saveProgramSeletionObj(String obj){
		spfutil.putString(PROGRAM_SELETION_OBJ,obj);
	}

	public String getProgramSeletionObj(){
		// One-argument getString, so the unsaved result depends on SPFUtil rather than the "" that
		// most getters here pass.
		return spfutil.getString(PROGRAM_SELETION_OBJ);
	}


	public void savelseat_tid(String lseat_tid){
		spfutil.putString(LSEAT_TID,lseat_tid);
	}
	public void savelsyy_tid(String lsyy_tid){
		spfutil.putString(LSYY_TID,lsyy_tid);
	}

	public String getlseat_tid(){
		// Like getProgramSeletionObj, relies on SPFUtil's default when nothing was saved;
		// getlsyy_tid below does the same.
		return spfutil.getString(LSEAT_TID);
	}
	public String getlsyy_tid(){
		return spfutil.getString(LSYY_TID);

	}
}
