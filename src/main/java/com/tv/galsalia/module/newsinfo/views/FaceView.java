/*
 * Shows the five reactions of a news item as a row of label-and-count cells and submits a tap to
 * the server. choose refuses repeats and sends the chosen face together with the previously chosen
 * one. On status "1" it moves one count from the old face to the new one, highlights it and
 * redraws. onFinish clears the busy flag. Counts come from the caller through updateNums, whose
 * array this view then changes in place.
 */
package com.tv.galsalia.module.newsinfo.views;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.net.NewsInfoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯的表态：五个表情与人数，点一个即向服务器表态。数组下标 0..4 依次对应表情 "1","4","2","3","5"（"5" 为赞）。
 */
public class FaceView {

	/**
	 * Server codes in display order; index i of names, nums and tv_faces always refers to
	 * FACES[i].
	 */
	private static final String[] FACES = {"1", "4", "2", "3", "5"};

	private BasicFragment fragment;
	private String nid;
	private LinearLayout v_root;
	private TextView[] tv_faces = new TextView[FACES.length];
	/**
	 * Labels from R.array.news_faces read by index, so that array needs at least five entries in
	 * this same order.
	 */
	private String[] names;
	/** 与调用者的数组为同一个，表态后在其上增减 */
	private int[] nums = new int[FACES.length];
	/** 本次打开后选过的表情，没有时为 "" */
	private String last_face = "";
	/**
	 * True while a reaction request is in flight; set in choose and cleared in onFinish.
	 */
	private boolean updateing;

	public FaceView(BasicFragment fragment, String nid) {
		this.fragment = fragment;
		this.nid = nid;
		names = fragment.getResources().getStringArray(R.array.news_faces);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, fragment.getResources().getDisplayMetrics());
		v_root = new LinearLayout(fragment.getActivity());
		v_root.setPadding(pad, pad, pad, pad);
		for (int i = 0; i < FACES.length; i++) {
			final String face = FACES[i];
			TextView tv = new TextView(fragment.getActivity());
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(face);
				}
			});
			v_root.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			tv_faces[i] = tv;
		}
		// Draws zero counts until the caller supplies real ones through updateNums.
		show();
	}

	public View getFaceView() {
		return v_root;
	}

	public void updateNums(int[] nums) {
		this.nums = nums;
		show();
	}

	/**
	 * 表态 face 成功后：face 加一，之前选的 last 减一
	 */
	public void updateNums(int[] nums, String face, String last) {
		int i = index(face);
		int j = index(last);
		// Counts change only when face is known and differs from last. For example, with nums
		// {3,0,1,0,5}, last "4" and face "2", index 2 rises to 2. Index 1 stays 0 because it is
		// already 0.
		if (i >= 0 && i != j) {
			nums[i]++;
			if (j >= 0 && nums[j] > 0) nums[j]--;
		}
		// last_face moves to face even when the counts did not change, so the highlight follows
		// the accepted face.
		last_face = face;
		updateNums(nums);
	}

	/**
	 * 正在提交表态，或 face 已是选过的表情时为 true（不再提交）
	 */
	public boolean checkUpdateing(String face) {
		// Also true when face repeats the current choice, so tapping the highlighted face sends
		// nothing.
		return updateing || face.equals(last_face);
	}

	public String getLast_face() {
		return last_face;
	}

	private int index(String face) {
		for (int i = 0; i < FACES.length; i++) {
			if (FACES[i].equals(face)) return i;
		}
		// Returns -1 for unknown codes, including the empty last_face before any choice.
		return -1;
	}

	private void show() {
		for (int i = 0; i < FACES.length; i++) {
			tv_faces[i].setText(names[i] + "\n" + nums[i]);
			// The chosen face is drawn orange and the others grey.
			tv_faces[i].setTextColor(FACES[i].equals(last_face) ? Color.parseColor("#FF6100") : Color.parseColor("#666666"));
		}
	}

	private void choose(final String face) {
		if (checkUpdateing(face)) return;
		updateing = true;
		// Sends both the new face and the current last_face, which is empty before any choice.
		NewsInfoApi.getInstance(fragment.getActivity()).newsContent(fragment, nid, face, last_face, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					if (obj.getString("status").trim().equals("1")) {
						// Only status "1" changes the counts; the server message is toasted either
						// way.
						updateNums(nums, face, last_face);
					}
					fragment.showToast(obj.getString("msg"));
				} catch (JSONException e) {
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				fragment.showToast(StringUtil.addErrMsg(StringUtil.getStringByID(fragment.getActivity(), R.string.get_data_err),
						throwable.getMessage()));
			}

			@Override
			public void onFinish() {
				// Clears the busy flag set in choose, so the next tap can submit.
				updateing = false;
			}
		});
	}
}
