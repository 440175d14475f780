/*
 * Two read-only holders for filter options, each an id with a label; both expose getters and no
 * setters, so their values come only from whatever fills the private fields.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.model;

/**
 * 首页"精彩视频"筛选对话框的选项：后台 JSON 的 video_locale，含节目（program）与地区（area）两组。
 */
public class NewsPlateDailogModel {

	/** 节目 {id, lable} */
	public static class programModel {
		private String id;
		private String lable;

		public String getId() {
			return id;
		}

		public String getLable() {
			return lable;
		}
	}

	/** 地区 {id, lable} */
	public static class areaModel {
		private String id;
		private String lable;

		public String getId() {
			return id;
		}

		public String getLable() {
			return lable;
		}
	}
}
