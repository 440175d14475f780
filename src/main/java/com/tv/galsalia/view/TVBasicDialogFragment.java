/*
 * A DialogFragment filled in by show, which stores texts, labels and listeners in fields and then
 * adds itself to the manager. onCreateView inflates the layout and applies these fields. Button
 * clicks go through a wrapper that either calls the given listener or dismisses the dialog.
 */
package com.tv.galsalia.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.SDK.utils.StringUtil;

import com.tv.galsalia.R;

/**
 * The app's message dialog: a title, a text, an optional second line and one or two buttons. A
 * button without a listener closes the dialog; a button with one leaves closing to its listener.
 */
public class TVBasicDialogFragment extends DialogFragment {

	private String title;
	private SpannableString text;
	private String sub_text;
	private String btn1;
	private String btn2;
	private boolean canceledOnTouchOutside;
	private View.OnClickListener btn1_listener;
	private View.OnClickListener btn2_listener;
	private DialogInterface.OnCancelListener cancel_listener;

	public void show(FragmentManager manager, String title, SpannableString text, String sub_text, String btn1,
			String btn2, String tag, boolean canceledOnTouchOutside, boolean cancelable,
			View.OnClickListener btn1_listener, View.OnClickListener btn2_listener,
			DialogInterface.OnCancelListener cancel_listener) {
		this.title = title;
		this.text = text;
		this.sub_text = sub_text;
		this.btn1 = btn1;
		this.btn2 = btn2;
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		this.btn1_listener = btn1_listener;
		this.btn2_listener = btn2_listener;
		this.cancel_listener = cancel_listener;
		setCancelable(cancelable);
		// commitAllowingStateLoss lets show be called after the host has saved its state without
		// throwing.
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requested here because a window feature has to be set before the dialog receives its
		// content view, and the layout supplies its own title text.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
		View v = inflater.inflate(R.layout.dialog_tv_basic, container, false);
		setText((TextView) v.findViewById(R.id.tv_dialog_title), title);
		setText((TextView) v.findViewById(R.id.tv_dialog_text), text);
		setText((TextView) v.findViewById(R.id.tv_dialog_sub_text), sub_text);
		bindButton((Button) v.findViewById(R.id.btn_dialog_1), btn1, btn1_listener);
		bindButton((Button) v.findViewById(R.id.btn_dialog_2), btn2, btn2_listener);
		return v;
	}

	private void setText(TextView tv, CharSequence s) {
		if (StringUtil.isNotEmpty(s)) tv.setText(s);
		else tv.setVisibility(View.GONE);
	}

	private void bindButton(Button btn, String label, final View.OnClickListener listener) {
		// Only a null label hides a button, so an empty label still shows an empty button.
		// setText, by contrast, hides empty texts as well.
		if (label == null) {
			btn.setVisibility(View.GONE);
			return;
		}
		btn.setText(label);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A given listener replaces the default dismiss, so it must dismiss the dialog
				// itself if the dialog should close, as LoginDialog and RegisterDialog do.
				if (listener != null) listener.onClick(v);
				else dismissAllowingStateLoss();
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Reached only for back or outside-touch cancels; dismissing from a button does not come
		// here.
		if (cancel_listener != null) cancel_listener.onCancel(dialog);
	}
}
