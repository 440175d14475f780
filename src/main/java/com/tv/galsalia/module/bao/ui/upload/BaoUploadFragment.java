/*
 * Builds a new post from typed text plus the files held by AddPhotoView, and sends them with
 * BaoApi.uploadBao. The header's right button calls upload(). Activity results are forwarded to
 * addPhotoView, which is created in onActivityCreated and must exist before any result arrives.
 * The request handler shows a blocking progress dialog while the request runs and finishes the
 * activity when the server reports success.
 */
package com.tv.galsalia.module.bao.ui.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.bao.ui.BaoBaseFragment;
import com.tv.galsalia.net.BaoApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 发布爆料：文字，加最多九张图片或一段视频（AddPhotoView），右上角发送，成功后关闭。
 */
public class BaoUploadFragment extends BaoBaseFragment {
	private EditText et_text;
	private AddPhotoView addPhotoView;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_bao_upload);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bao_upload, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		et_text = (EditText) getView().findViewById(R.id.bao_upload_edit);
		// AddPhotoView is given the activity, this fragment and the bao_upload_photos scroll view.
		addPhotoView = new AddPhotoView(getActivity(), this,
				(HorizontalScrollView) getView().findViewById(R.id.bao_upload_photos));
		getHeadView().getTitleTextView().setText(R.string.bao_upload_title);
		getHeadView().getButtonRight().setVisibility(View.VISIBLE);
		getHeadView().getButtonRight().setText(R.string.bao_comment_send);
		getHeadView().getButtonRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upload();
			}
		});
	}

	private void upload() {
		String text = et_text.getText().toString().trim();
		File[] files = addPhotoView.getImagePaht();
		// A post is refused only when the trimmed text is empty and getImagePaht returns null.
		// Text alone, or files alone, is enough to send.
		if (text.equals("") && files == null) {
			showToast(R.string.bao_upload_empty);
			return;
		}
		BaoApi.getInstance(getActivity()).uploadBao(this, text, files, new TVHttpResponseHandler() {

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
				// A failed result goes to onFailureDecrypt, so the server's message is appended to
				// the same upload-error toast that network failures show.
				if (ParseUtil.checkResult(responseString)) {
					showToast(R.string.bao_upload_ok);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to AddPhotoView, whatever its requestCode, before the base
		// class handles it.
		addPhotoView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
