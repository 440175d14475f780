/*
 * Builds share and dialog strings by placing a number or item name between texts that StringUtil
 * looks up by string resource id. Ints are appended in decimal through string concatenation.
 */
package com.tv.galsalia.module.yaojinbi.utils;

import android.content.Context;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;

public class MsgUtil {
	public static String getShareMsgForGold(Context context,int gold){
		String item=
				  StringUtil.concatStr(context, new int[]{R.string.share_yqs_str1_tv,R.string.tv_name,R.string.share_yqs_str2_prize})
				+gold
				+StringUtil.concatStr(context, new int[]{R.string.share_yqs_prize_gold,R.string.share_yqs_str3_end,R.string.share_end_info});
	  return item;
	}
	
	/**
	 * Follows the same pattern as getShareMsgForGold, but takes the item name as text and uses the
	 * shiwu prize suffix resource.
	 */
	public static String getShareMsgForShiwu(Context context,String shiwu){
		String item=
				  StringUtil.concatStr(context, new int[]{R.string.share_yqs_str1_tv,R.string.tv_name,R.string.share_yqs_str2_prize})
				+shiwu
				+StringUtil.concatStr(context, new int[]{R.string.share_yqs_prize_shiwu,R.string.share_yqs_str3_end,R.string.share_end_info});
	  return item;
	}
	
	public static String getDialogDefHasGoldTitle(Context context,int gold){
		String title =
				StringUtil.getStringByID(context, R.string.dialog_yaoqianshu_prize_title_start)
				+gold+StringUtil.getStringByID(context, R.string.dialog_yaoqianshu_prize_title_end);
		return title;
	}
	
	
	/**
	 * Uses two suffix resources after the number, where the share messages above use three.
	 */
	public static String getShareMsgForAnswer(Context context,int gold){
		String msg =StringUtil.concatStr(context, new int[]{R.string.share_answer_str1_tv,R.string.tv_name,R.string.share_answer_str2_gold}) +
					gold+StringUtil.concatStr(context, new int[]{R.string.share_answer_str3_end,R.string.share_end_info});
		return msg;
	}
}
