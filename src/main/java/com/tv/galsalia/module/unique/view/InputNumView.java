/*
 * Wraps the guess input row found inside a given container. setCanInput switches the field and the
 * submit button together, setOnSubmitListener routes each tap through a keyboard-hiding step, and
 * getNum reads the typed text.
 */
package com.tv.galsalia.module.unique.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

/**
 * 竞猜数字的输入栏：容器里的输入框和提交键。未开放时不能输入也不能提交。
 */
public class InputNumView {
	/**
	 * Used only to reach the input method service when submit is tapped.
	 */
	private Activity activity;
	private EditText et_num;
	private Button btn_submit;

	public InputNumView(ViewGroup v_root, Activity activity) {
		this.activity = activity;
		et_num = (EditText) v_root.findViewById(com.tv.galsalia.R.id.unique_input_num);
		btn_submit = (Button) v_root.findViewById(com.tv.galsalia.R.id.unique_input_submit);
	}

	public void setCanInput(boolean canInput) {
		et_num.setEnabled(canInput);
		btn_submit.setEnabled(canInput);
	}

	/**
	 * 点提交时先收起键盘，再交给 listener
	 */
	public void setOnSubmitListener(final View.OnClickListener listener) {
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_num.getWindowToken(), 0);
				listener.onClick(v);
			}
		});
	}

	public String getNum() {
		// Trimmed, so blank input comes back as an empty string rather than spaces.
		return et_num.getText().toString().trim();
	}
}
