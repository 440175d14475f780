/*
 * Holds app-wide constants: the encryption switch and gold amounts, plus a session key SKEY
 * created at runtime.
 */
package com.tv.galsalia.utils;

import com.galsalia.SDK.utils.MD5;

/**
 * @description app配置类
 */
public class Config {
	
	/** 是否加密 **/
	public final static boolean isSecret = true;
	
	/** 初级要钱的获得 **/
	public final static int FIRST_GOLD = 40;
	/** 钱的上限额 **/
	public final static int GOLD_MAX = 5000;
	/** 第一次或者每天第一次小于该值会获得钱 **/
	public final static int GOLD_SMALL = 300;
	
	public final static int YQS_GOLD_SHAO = 10;
	
	public final static int YQS_GOLD_DUO = 30;
	
	
	/**
	 * SKEY stays empty until initSkey runs.
	 */
	public static String SKEY = "";
	
	public static void initSkey(){
		String skey = System.currentTimeMillis() + "";
		// The key is the first 24 characters of MD5 over the current millisecond timestamp, so
		// each call gives a new key.
		SKEY = MD5.getMD5(skey).substring(0, 24);
	}
	
	
}
