/*
 * Builds the look-video home screen: a HeadView whose left button finishes the activity, and a
 * ListView backed by MainFaceAdapter. getData requests the column list and parses the response's
 * list field into prolistInFo objects with Gson. It then passes them to adapter.update, which is
 * the only way rows appear. Both parse failures and request failures end in a short toast.
 */
package com.tv.galsalia.module.lookvideo.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.module.lookvideo.bean.prolistInFo;
import com.tv.galsalia.net.LookVideoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.view.HeadView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看视频首页（菜单 110）：栏目封面每行两个（MainFaceAdapter），点开一个栏目进入它的视频列表。
 */
public class MainpageVideoActivity extends BasicActivity {
	private MainFaceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_mainpage);
		// The HeadView is built over head_view_root, so the video_mainpage layout must contain
		// that container.
		HeadView headView = new HeadView(this, (ViewGroup) findViewById(R.id.head_view_root));
		headView.getTitleTextView().setText(R.string.lookvideo_title);
		headView.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listview);
		// The adapter starts with no data (null) and is also given the fragment manager, this
		// activity and the ListView.
		adapter = new MainFaceAdapter(getSupportFragmentManager(), this, null, listView);
		listView.setAdapter(adapter);
		getData();
	}

	private void getData() {
		LookVideoApi.getInstance(this).getprolist(null, new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					// getString returns the list array as JSON text, which Gson then maps to
					// ArrayList<prolistInFo>. A missing list key throws JSONException.
					String list = new JSONObject(responseString).getString("list");
					ArrayList<prolistInFo> prolists = GsonUtil.fromJson(list, new TypeToken<ArrayList<prolistInFo>>() {
					}.getType());
					adapter.update(prolists);
				} catch (JSONException e) {
					onFailureDecrypt(statusCode, headers, responseString, e);
				} catch (SDException e) {
					onFailureDecrypt(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// This toast shows only get_data_err plus the exception message. The response text
				// is not parsed for a server message here.
				Toast.makeText(MainpageVideoActivity.this, StringUtil.addErrMsg(getString(R.string.get_data_err),
						throwable.getMessage()), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
