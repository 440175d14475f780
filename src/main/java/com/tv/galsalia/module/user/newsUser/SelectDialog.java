/*
 * Shows a list of strings on a scrolling wheel in a full-width dialog pinned to the bottom of the
 * screen. Enter passes the string at the wheel's current index to the callback and dismisses the
 * dialog; Cancel only dismisses it. The two flags that control cancelling are stored by the
 * four-argument show and applied in init. init runs from onActivityCreated, after the dialog and
 * its view exist. Each dismissal also removes the fragment through onDismiss.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.galsalia.SDK.widget.WheelView.AbstractWheel;
import com.galsalia.SDK.widget.WheelView.OnWheelChangedListener;
import com.galsalia.SDK.widget.WheelView.OnWheelScrollListener;
import com.galsalia.SDK.widget.WheelView.adapter.AbstractWheelTextAdapter;
import com.tv.galsalia.R;

public class SelectDialog extends DialogFragment {
	private String[] selectStr;
	private AbstractWheel mWvSelect;
	private TextView mTvEnter, mTvCancel;
	/**
	 * Set to true by onScrollingStarted and back to false by onScrollingFinished; only the change
	 * listener reads it.
	 */
	private boolean scrolling;
	private onItemClickCallback onItemClickCallback;
	/**
	 * Both flags default to true, which is what a plain show(fm, tag) keeps, and init applies them
	 * to the dialog.
	 */
	private boolean caceldOnTouchOutside = true;
	private boolean cancelable = true;

	public interface onItemClickCallback {
		public void onItemClick(String itemName);
	}

	/**
	 * The same array feeds the wheel adapter and supplies the string returned on Enter. The
	 * callback is called without a null check, so it must not be null.
	 */
	public SelectDialog(String[] selectStr,
			onItemClickCallback onItemClickCallback) {
		this.onItemClickCallback = onItemClickCallback;
		this.selectStr = selectStr;
	}

	/** The one the system uses to rebuild the dialog; such a copy has no items and closes. */
	public SelectDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mMenuView = inflater.inflate(R.layout.userinfo_popupwin, container,
				false);
		return mMenuView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run before the dialog is built, so it belongs in onCreate rather than in
		// init.
		this.setStyle(DialogFragment.STYLE_NO_TITLE,
				R.style.DialogNoBackgroud);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (selectStr == null) {
			dismissAllowingStateLoss();
			return;
		}
		init();
	}

	private void init() {
		// These calls rely on getDialog() and getView(), which are only non-null once the dialog
		// has been created, so init cannot run before onActivityCreated.
		setCancelable(cancelable);
		getDialog().setCanceledOnTouchOutside(caceldOnTouchOutside);
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		getDialog().getWindow().setWindowAnimations(
				R.style.Animations_PopDown_ShowBottom);
		getDialog().setOnDismissListener(SelectDialog.this);
		mWvSelect = (AbstractWheel) getView().findViewById(R.id.wv_select);
		mTvEnter = (TextView) getView().findViewById(R.id.tv_enter);
		mTvCancel = (TextView) getView().findViewById(R.id.tv_cancel);
		mTvEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wheel index maps directly into the array. For example, with items {"A", "B",
				// "C"} and the wheel resting on index 2, the callback receives "C".
				onItemClickCallback.onItemClick(selectStr[mWvSelect
						.getCurrentItem()]);
				dismiss();
			}
		});
		mTvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mWvSelect.setCurrentItem(0);
		// Four rows are visible at once, and the wheel starts on the first item.
		mWvSelect.setVisibleItems(4);
		mWvSelect.setViewAdapter(new DateArrayAdapter(getActivity(), selectStr));
		mWvSelect.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				if (!scrolling) {

				}
			}
		});
		mWvSelect.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
			}
		});

	}

	/**
	 * The flags are stored before the dialog exists and only take effect when init runs, so they
	 * must be passed here; setting the fields after showing would change nothing.
	 */
	public void show(FragmentManager fm, boolean caceldOnTouchOutside,
			boolean cancelable, String fragment_tag) {
		this.caceldOnTouchOutside = caceldOnTouchOutside;
		this.cancelable = cancelable;
		show(fm, fragment_tag);

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Allowing state loss lets removal go ahead after the activity has saved its state, where
		// plain dismiss() would throw. A dialog closed because its screen went (the device
		// turned) belongs to no screen any more, and there is nothing to remove.
		if (isAdded()) {
			dismissAllowingStateLoss();
		}
	}

	/**
	 * Each row is inflated from userinfo_select_item, and its userinfo_select_name text view is
	 * filled by getItemText. The row count is the array length.
	 */
	private class DateArrayAdapter extends AbstractWheelTextAdapter {
		private String[] selectStr;

		protected DateArrayAdapter(Context context, String[] selectStr) {
			super(context, R.layout.userinfo_select_item, 0);
			this.selectStr = selectStr;
			setItemTextResource(R.id.userinfo_select_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Only delegates to the base adapter; the returned row is not changed.
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return selectStr.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return selectStr[index];
		}
	}
}
