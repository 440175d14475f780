/*
 * Holds feature switches for the process in one lazily created instance kept in a static field.
 * The switches live only in memory, so they start off and reset when the process ends.
 */
package com.tv.galsalia.utils;

import android.content.Context;

/**
 * 新功能开关，进程内单例，同 MainOptions：新功能默认关闭，打开后到进程结束为止有效
 */
public class newFunctionOptions {
	private static newFunctionOptions options;

	private boolean isOpenPastEvents = false;// 有惊喜页面右上角的往期惊喜

	private newFunctionOptions(Context context) {
	}

	public static newFunctionOptions getInstance(Context context) {
		if (options == null) {
			options = new newFunctionOptions(context);
		}
		return options;
	}

	public boolean isOpenPastEvents() {
		return isOpenPastEvents;
	}

	public void setOpenPastEvents(boolean isOpenPastEvents) {
		this.isOpenPastEvents = isOpenPastEvents;
	}
}
