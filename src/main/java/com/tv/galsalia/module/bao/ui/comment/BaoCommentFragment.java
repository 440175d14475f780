/*
 * Lets the user write a comment on the post named by the "id" argument and sends it with
 * BaoApi.uploadBaoComment. onActivityCreated reads the arguments into id, pid and r_uid, then
 * wires the send button to send(). A plain comment passes null for pid and r_uid. The response
 * handler shows a blocking progress dialog from onStart to onFinish, and closes the hosting
 * activity when the server reports success.
 */
package com.tv.galsalia.module.bao.ui.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.bao.ui.BaoBaseFragment;
import com.tv.galsalia.net.BaoApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import org.apache.http.Header;

/**
 * 写评论并发送；参数 bao=2 时是回复 pid 那条评论（r_uid、r_name 为被回复的人）。发送成功后关闭。
 */
public class BaoCommentFragment extends BaoBaseFragment {
	private EditText et_text;
	/**
	 * pid and r_uid stay null for a top-level comment. The hint change below tests pid for null to
	 * tell a reply from a plain comment.
	 */
	private String id, pid, r_uid;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_bao_comment);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bao_comment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle b = getArguments();
		id = b.getString("id");
		// getInt returns 0 when "bao" is absent, so only an explicit 2 turns this into a reply and
		// reads pid and r_uid.
		if (b.getInt("bao") == 2) {
			pid = b.getString("pid");
			r_uid = b.getString("r_uid");
		}
		getHeadView().getTitleTextView().setText(R.string.bao_comment_title);
		et_text = (EditText) getView().findViewById(R.id.bao_comment_edit);
		if (pid != null) {
			et_text.setHint(getString(R.string.bao_comment_reply, b.getString("r_name")));
		}
		getView().findViewById(R.id.bao_comment_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// Trimming makes whitespace-only input count as empty, so it is rejected with a toast
		// before any request is made.
		String text = et_text.getText().toString().trim();
		if (text.equals("")) {
			showToast(R.string.bao_comment_empty);
			return;
		}
		BaoApi.getInstance(getActivity()).uploadBaoComment(this, id, pid, r_uid, text, new TVHttpResponseHandler() {

			@Override
			public void onStart() {
				showLoadding(R.string.upload_loadding, false, false, null);
			}

			@Override
			public void onFinish() {
				dismissLoadding();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				// checkResult decides success. On success the server's message (or an empty
				// default) is toasted and the activity is finished. A failed result is passed to
				// onFailureDecrypt, so network failures and server refusals show the same
				// upload-error toast with the server text appended.
				if (ParseUtil.checkResult(responseString)) {
					showToast(ParseUtil.parseErrMsg(responseString, ""));
					getActivity().finish();
				} else {
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(ParseUtil.parseErrMsg(responseString, "")));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.upload_err), throwable.getMessage()));
			}
		});
	}
}
