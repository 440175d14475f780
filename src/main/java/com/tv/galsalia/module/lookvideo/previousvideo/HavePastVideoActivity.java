/*
 * Lists the past episodes of one column. The header is the aName extra plus a fixed suffix, the
 * request uses the pid extra, and each row is an episode name in a plain ArrayAdapter. The
 * response's list array is unpacked into two parallel lists, names and tids, and the adapter is
 * refreshed. Tapping a row posts a previousVoidEvent with that row's name and tid, then closes the
 * screen.
 */
package com.tv.galsalia.module.lookvideo.previousvideo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.SDK.utils.EventBusUtils;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.module.lookvideo.eventbus.previousVoidEvent;
import com.tv.galsalia.net.LookVideoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.view.HeadView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往期视频：一个栏目（pid）的各期，选中一期后视频列表换成这一期（previousVoidEvent）并返回。
 */
public class HavePastVideoActivity extends BasicActivity implements AdapterView.OnItemClickListener {
	/**
	 * names and tids stay in step: index i of both comes from element i of the response. names is
	 * also the ArrayAdapter's backing list.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> tids = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_mainpage);
		HeadView headView = new HeadView(this, (ViewGroup) findViewById(R.id.head_view_root));
		headView.getTitleTextView().setText(getIntent().getStringExtra("aName") + getString(R.string.lookvideo_previous_void));
		headView.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listview);
		// The ArrayAdapter wraps names directly, so changing names and calling
		// notifyDataSetChanged is enough to refresh the rows. This constructor requires
		// video_past_item to be a layout whose root is a TextView.
		adapter = new ArrayAdapter<String>(this, R.layout.video_past_item, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		LookVideoApi.getInstance(this).getpastlist(null, getIntent().getStringExtra("pid"), new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					JSONArray list = new JSONObject(responseString).getJSONArray("list");
					// Both lists are cleared before filling, so a new response replaces the
					// earlier rows.
					names.clear();
					tids.clear();
					// A missing name or tid in any element throws JSONException. That sends the
					// flow to the failure toast and skips the adapter refresh.
					for (int i = 0; i < list.length(); i++) {
						names.add(list.getJSONObject(i).getString("name"));
						tids.add(list.getJSONObject(i).getString("tid"));
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					onFailureDecrypt(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(HavePastVideoActivity.this, StringUtil.addErrMsg(getString(R.string.get_data_err),
						throwable.getMessage()), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes both parallel lists, so the posted tid always belongs to the clicked
		// name.
		new EventBusUtils().post(new previousVoidEvent(names.get(position), tids.get(position)));
		// Finishing right after posting returns to the screen that launched this one.
		finish();
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
