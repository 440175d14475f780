/*
 * Adapts a list of musicItemBean items to a ListView. Each row's bean names the provider class
 * that draws it, and the adapter turns that class into a view type by its position in the
 * registered list. It creates one provider instance per class lazily and reuses it for every row
 * of that class. update swaps the whole list and asks the view to refresh.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter whose rows are musicItemBean items, each drawn by the musicViewProvider class it
 * names (one of the registered classes). A provider gets the first item, the row's item and the
 * next item (null on the last row).
 */
public class musicFMListLVAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<?> mList;
    private List<Class<? extends musicViewProvider>> mProviders;
    /**
     * One provider per class, created on first use in getView and kept for the adapter's life, so
     * providers must not hold per-row state.
     */
    private Map<Class<? extends musicViewProvider>, musicViewProvider> mProviderCache =
            new HashMap<Class<? extends musicViewProvider>, musicViewProvider>();

    public musicFMListLVAdapter(Context context, List<?> list, List<Class<? extends musicViewProvider>> providers) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mProviders = providers;
    }

    public void update(List<?> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        // Never below 1, since ListView needs at least one view type even when no providers are
        // registered.
        return Math.max(1, mProviders.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the index of the bean's provider class in mProviders, and an
        // unregistered class falls back to 0. For example, providers [A, B] give type 1 for a B
        // row and 0 for a C row.
        int index = mProviders.indexOf(((musicItemBean) mList.get(position)).getViewProviderClass());
        return index < 0 ? 0 : index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Class<? extends musicViewProvider> cls = ((musicItemBean) mList.get(position)).getViewProviderClass();
        musicViewProvider provider = mProviderCache.get(cls);
        if (provider == null) {
            try {
                // newInstance needs an accessible no-argument constructor; any failure is rethrown
                // unchecked with the class name attached.
                provider = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + cls.getName(), e);
            }
            mProviderCache.put(cls, provider);
        }
        // Gives the provider a look at the following row; for 3 items, position 2 gets null.
        Object next = position + 1 < mList.size() ? mList.get(position + 1) : null;
        // Every call also passes mList.get(0), so each provider sees the list head as well as its
        // own row.
        return provider.getItemView(convertView, mInflater, mList.get(0), mList.get(position), next, mContext);
    }
}
