/*
 * Drives a ListView whose rows come from several providers. Each item names its provider class,
 * and the adapter creates one instance per class on first use and reuses it afterwards; that
 * provider then inflates or recycles the row. View types are the providers' indexes in the
 * registered list, so ListView only recycles a row into another of the same provider. update,
 * clear and setSearchKey all trigger a full redraw.
 */
package com.tv.galsalia.module.main.tv4.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tv.galsalia.module.main.ListViewProvider.IItemBean;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list of items of several kinds: each item names its row provider (IItemBean), and the
 * providers registered here are the row types, in their order. The caller's list is kept, not
 * copied.
 */
public class TV4InfromattionLVAdapter extends BaseAdapter {

	private final Context mContext;
	private final LayoutInflater mInflater;
	private List<? extends IItemBean> mList;
	private final List<Class<? extends IViewProvider>> mProviders;
	/**
	 * One provider instance per class for the adapter's whole life, shared by all rows, so
	 * providers must keep no per-row state.
	 */
	private final HashMap<Class<? extends IViewProvider>, IViewProvider> mProviderCache = new HashMap<Class<? extends IViewProvider>, IViewProvider>();
	private String mSearchKey;

	public TV4InfromattionLVAdapter(Context context, List<? extends IItemBean> list,
			List<Class<? extends IViewProvider>> providers) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list == null ? new ArrayList<IItemBean>() : list;
		mProviders = providers;
	}

	public void update(List<? extends IItemBean> list) {
		mList = list == null ? new ArrayList<IItemBean>() : list;
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties the caller's own list, since the adapter holds that list rather than a copy.
		mList.clear();
		notifyDataSetChanged();
	}

	/** Rows are rebuilt with the key, which the providers highlight. */
	public void setSearchKey(String key) {
		mSearchKey = key;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs at least one view type, so an empty provider list still reports 1.
		return Math.max(1, mProviders.size());
	}

	@Override
	public int getItemViewType(int position) {
		// The index in mProviders is the view type. For example, with providers [A, B] an item
		// whose provider is B gets type 1.
		return mProviders.indexOf(mList.get(position).getViewProviderClass());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IItemBean item = mList.get(position);
		return getProvider(item.getViewProviderClass()).getItemView(convertView, mInflater, item, mContext, mSearchKey);
	}

	private IViewProvider getProvider(Class<? extends IViewProvider> cls) {
		IViewProvider provider = mProviderCache.get(cls);
		if (provider == null) {
			try {
				// Needs a public no-argument constructor. If it can't be called, the error is
				// rethrown as IllegalStateException and building the row fails.
				provider = cls.newInstance();
			} catch (InstantiationException e) {
				throw new IllegalStateException(e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			mProviderCache.put(cls, provider);
		}
		return provider;
	}
}
