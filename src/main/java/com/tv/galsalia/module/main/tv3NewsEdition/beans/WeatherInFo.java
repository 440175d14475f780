/*
 * Holds the weather shown on the news home as read-only strings. The temperatures are kept as
 * text, so any arithmetic on them needs parsing first.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.beans;

import java.io.Serializable;

/**
 * 天气信息，服务端 "weather" 对象（由 Gson 解析）
 */
public class WeatherInFo implements Serializable {

	/**
	 * Fixed value, so a serialized copy stays readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 气候，如：阴雨 */
	String status;
	/** 最低温度 */
	String min_temperature;
	/** 最高温度 */
	String max_temperature;
	/** 气候图标 */
	String img;
	/** 点击打开的天气页面 */
	String weather_url;

	public String getStatus() {
		return status;
	}

	public String getMin_temperature() {
		return min_temperature;
	}

	public String getMax_temperature() {
		return max_temperature;
	}

	public String getImg() {
		return img;
	}

	public String getWeather_url() {
		return weather_url;
	}
}
