/*
 * Builds the comment input dialog in code and hands the trimmed text to the caller's callback; the
 * dialog itself neither sends nor closes. show is the entry point. It creates the fragment, stores
 * the callback on it and adds it with a commit that tolerates state loss. The returned instance
 * lets the caller dismiss it once the comment is accepted.
 */
package com.tv.galsalia.module.newsinfo.views;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tv.galsalia.R;

/**
 * 写评论的对话框：输入框与发送按钮。发送时把文字交给 CommentCallback，由调用者提交，成功后由调用者关闭。
 */
public class CommentDialogFragment extends DialogFragment {

	public interface CommentCallback {
		void comment(String text);
	}

	/**
	 * Set only by show and not kept in the fragment's arguments, so a dialog that the system
	 * recreates has no callback; the null check on send covers that case.
	 */
	private CommentCallback callback;
	private EditText et_comment;

	public static CommentDialogFragment show(FragmentManager manager, CommentCallback callback, String tag) {
		CommentDialogFragment dialog = new CommentDialogFragment();
		dialog.callback = callback;
		// commitAllowingStateLoss lets show run even after the activity has saved its state, at
		// the price that the added dialog may be lost on restore.
		manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getDialog is null when the fragment is not shown as a dialog. The title feature must be
		// requested here, before the dialog's content is set.
		if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(getActivity());
		root.setPadding(pad, pad, pad, pad);
		et_comment = new EditText(getActivity());
		et_comment.setHint(R.string.news_comment_hint);
		// Width 0 with weight 1 makes the input take all the width left after the Send button.
		root.addView(et_comment, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button btn_send = new Button(getActivity());
		btn_send.setText(R.string.news_comment_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input of only spaces counts as empty and shows a toast instead of
				// reaching the callback.
				String text = et_comment.getText().toString().trim();
				if (text.length() == 0) {
					Toast.makeText(getActivity(), R.string.news_comment_empty, Toast.LENGTH_SHORT).show();
				} else if (callback != null) {
					callback.comment(text);
				}
			}
		});
		root.addView(btn_send);
		return root;
	}
}
