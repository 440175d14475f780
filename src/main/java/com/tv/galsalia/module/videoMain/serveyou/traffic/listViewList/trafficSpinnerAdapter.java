/*
 * ArrayAdapter of plain name strings for the traffic drop-downs. It owns its own copy of the names
 * and refills that copy on update.
 */
package com.tv.galsalia.module.videoMain.serveyou.traffic.listViewList;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 路况列表的下拉框：每项是一个名字（片区或加盟商），getItem 返回这个名字。
 */
public class trafficSpinnerAdapter extends ArrayAdapter<String> {

	public trafficSpinnerAdapter(Context context, int resource, ArrayList<String> list) {
		// Copies the list, so later changes to the caller's list do not reach the spinner.
		super(context, resource, new ArrayList<String>(list));
	}

	/**
	 * 换成 list 的各项并刷新
	 */
	public void setDataForNotifyChanged(ArrayList<String> list) {
		// Stops clear and addAll from each firing a refresh. The single notifyDataSetChanged at
		// the end also sets the flag back to true, as ArrayAdapter documents.
		setNotifyOnChange(false);
		clear();
		addAll(list);
		notifyDataSetChanged();
	}
}
