/*
 * Builds the dialog texts for the shake, money-tree and scratch-card features. Each method parses
 * a JSON string saved in ShareData, reads one key, and falls back to string resources when the
 * JSON is malformed or the key is missing or empty. getYaoMainMsg and getGuaMainMsg read the
 * backend JSON, while getYqsMsgTitle and getYqsMsgText read the yao message JSON.
 */
package com.tv.galsalia.utils;

import android.content.Context;

import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.yaojinbi.utils.MsgUtil;
import com.tv.galsalia.sharedata.ShareData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 消息获取工具类
 */
public class MsgUtils {

	/**
	 * @description 摇的消息
	 * @param which 1:要钱 2摇奖
	 * @return 摇
	 */
	public static String getYaoMainMsg(Context context, int which) {
		ShareData sd = new ShareData(context);
		String msg = sd.getBackend();
		String value = "";

		// Malformed JSON or a missing key leaves value as "", which leads to the default below.
		try {
			JSONObject json = new JSONObject(msg);
			// Only 2 selects yaomsg02; any other value of which selects yaomsg01.
			if (which == 2) {
				value = json.getString("yaomsg02");
			} else {
				value = json.getString("yaomsg01");
			}
		} catch (JSONException e) {

		}

		if (StringUtil.isEmpty(value)) {
			if (which == 2) {
				// When which is 2, the default is the tishi1 start and end strings with tv_name
				// between them; any other value uses the tishi2 pair.
				int ids[] = { R.string.dialog_yaojinbi_noyao_tishi1_start,
						R.string.tv_name,
						R.string.dialog_yaojinbi_noyao_tishi1_end };
				value = StringUtil.concatStr(context, ids);
			} else {
				int ids[] = { R.string.dialog_yaojinbi_noyao_tishi2_start,
						R.string.tv_name,
						R.string.dialog_yaojinbi_noyao_tishi2_end };
				value = StringUtil.concatStr(context, ids);
			}
		}
		return value;
	}
	
	/**
	 * 要钱刷赏回调的信息
	 * @param gold 获得的钱数
	 * @param type 类型(2:答题类型)
	 * @param rightOrWrong 1:答对 2:答错
	 * @return
	 */
	public static String getYqsMsgTitle(Context context, int gold, int type, int rightOrWrong){
		ShareData sd = new ShareData(context);
		String msg = sd.getYaoMsg();
		String value = "";
		try {
			JSONObject json = new JSONObject(msg);
			// rightOrWrong 1 reads tmsga and 2 reads tmsgb; any other value leaves "" and always
			// gets the default.
			if(rightOrWrong == 1){
				// 答对消息
				value = JSONUitls.getString(json, "tmsga", "");
			}
			if(rightOrWrong == 2){
				// 答错消息
				value = JSONUitls.getString(json, "tmsgb", "");
			}
		} catch (JSONException e) {
			value = "";
		}
		
		// The default depends on gold first, then type; for example gold 20 with type 2 ends as
		// dialog_answer_right_def_title, and gold 0 with type 1 ends as
		// dialog_noprize_thanks_title.
		if(StringUtil.isEmpty(value)){
			// 使用默认消息
			if(gold != 0){
				// 有钱消息
				value = MsgUtil.getDialogDefHasGoldTitle(context, gold);
				// Type 2 replaces the default chosen just above completely.
				if(type == 2){
					value = StringUtil.getStringByID(context,
							R.string.dialog_answer_right_def_title);
				}
			}else{
				value = StringUtil.getStringByID(context,
						R.string.dialog_noprize_thanks_title);
				if(type == 2){
					value = StringUtil.getStringByID(context,
							R.string.dialog_answer_err_def_title);
				}
			}
		}
		return value;
	}

	public static String getYqsMsgText(Context context, int gold, int type, int rightOrWrong){
		ShareData sd = new ShareData(context);
		String msg = sd.getYaoMsg();
		String value = "";
		try {
			JSONObject json = new JSONObject(msg);
			// The text uses keys dmsga and dmsgb, with the same rightOrWrong rule as the title.
			if(rightOrWrong == 1){
				// 答对消息
				value = JSONUitls.getString(json, "dmsga", "");
			}
			if(rightOrWrong == 2){
				// 答错消息
				value = JSONUitls.getString(json, "dmsgb", "");
			}
		} catch (JSONException e) {
			value = "";
		}
		
		if(StringUtil.isEmpty(value)){
			// 使用默认消息
			if(gold != 0){
				// 有钱消息
				value = StringUtil.getStringByID(context,
						R.string.dialog_yaoqianshu_prize_text);
				// With type 2 the amount goes into the sentence; for example gold 15 gives str1_tv
				// + tv_name + str2_gold + "15" + end.
				if(type == 2){
					value = StringUtil.getStringByID(context,
							R.string.dialog_answer_right_def_text_str1_tv)
							+ StringUtil.getStringByID(context,
									R.string.tv_name)
							+ StringUtil.getStringByID(context,
									R.string.dialog_answer_right_def_text_str2_gold)
							+ gold
							+ StringUtil.getStringByID(context,
									R.string.dialog_answer_right_def_text_end);
				}
			}else{
				value = StringUtil.getStringByID(context,
						R.string.dialog_yaoqianshu_prize_noprize_text);
				// A wrong answer with no gold gets the error text around tv_name, with no amount.
				if(type == 2){
					value = StringUtil.getStringByID(context,
							R.string.dialog_answer_err_def_text_str1_tv)
							+ StringUtil.getStringByID(context,
									R.string.tv_name)
							+ StringUtil.getStringByID(context,
									R.string.dialog_answer_err_def_text_end);
				}
			}
		}
		return value;
	}
	/**
	 * 刮刮卡消息主文字
	 * @param context
	 * @return
	 */
	public static String getGuaMainMsg(Context context){
		ShareData sd = new ShareData(context);
		String msg = sd.getBackend();
		String value = "";
		
		try {
			JSONObject  json = new JSONObject(msg);
			// guamsg comes from the backend JSON, and dialog_ggk_def_msg is used when it is
			// missing or empty.
			value = json.getString("guamsg");
		} catch (JSONException e) {
		}
		
		if(StringUtil.isEmpty(value)){
			value = context.getResources().getString(R.string.dialog_ggk_def_msg);
		}
		return value;
	}

}
