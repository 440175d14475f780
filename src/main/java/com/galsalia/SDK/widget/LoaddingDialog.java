/*
 * A DialogFragment that shows a spinner and a message. It is added with commitAllowingStateLoss,
 * so it can be shown even after the activity's state is saved. The showing flag is set as soon as
 * show is called and cleared by dismiss, dismissAllowingStateLoss, cancel or dismissal. onStart
 * checks the flag, so a dismiss that came before the fragment started closes the dialog as soon as
 * it starts.
 */
package com.galsalia.SDK.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small "loading" dialog: a spinner and a text. isShowing is true from show until it is
 * dismissed or cancelled, also while the show transaction is still pending.
 */
public class LoaddingDialog extends DialogFragment {

	private String text;
	private TextView tv_text;
	private boolean showing;
	private boolean canceledOnTouchOutside;
	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * Stores the text, the outside-touch choice and the cancel listener before the fragment is
	 * added, because onCreateView reads them when it builds the dialog.
	 */
	public void show(FragmentManager manager, String text, boolean canceledOnTouchOutside, boolean cancelable,
			String tag, DialogInterface.OnCancelListener listener) {
		this.text = text;
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		this.cancelListener = listener;
		setCancelable(cancelable);
		showing = true;
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	public boolean isShowing() {
		return showing;
	}

	public void setText(String text) {
		this.text = text;
		// Updates the view right away once it exists; before that, createContentView picks the
		// text up.
		if (tv_text != null) tv_text.setText(text);
	}

	protected String getText() {
		return text;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Removes the title row and applies the outside-touch setting that was given to show.
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
		}
		return createContentView();
	}

	/** What the dialog shows: a spinner and the text. */
	protected View createContentView() {
		// 16 dp in pixels, used as padding round the content and as the gap between the spinner
		// and the text.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(getActivity());
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.addView(new ProgressBar(getActivity()));
		tv_text = new TextView(getActivity());
		tv_text.setPadding(pad, 0, 0, 0);
		tv_text.setText(text);
		root.addView(tv_text);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// dismissed while the show transaction was still pending
		if (!showing) super.dismissAllowingStateLoss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		showing = false;
		// The listener hears only cancels, such as the back key or an outside touch, not plain
		// dismissals.
		if (cancelListener != null) cancelListener.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		showing = false;
	}

	@Override
	public void dismissAllowingStateLoss() {
		showing = false;
		// Without a fragment manager there is nothing to remove the fragment from, so only the
		// flag is cleared; onStart closes the dialog if it starts later.
		if (getFragmentManager() != null) super.dismissAllowingStateLoss();
	}

	@Override
	public void dismiss() {
		showing = false;
		// Also removes the fragment while allowing state loss, so dismiss does not throw after the
		// activity's state is saved.
		if (getFragmentManager() != null) super.dismissAllowingStateLoss();
	}
}
