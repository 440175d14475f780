/*
 * Gives the wrapped GridView full-width header rows by wrapping the caller's adapter in
 * HeaderAdapter. HeaderAdapter puts numColumns cells per header ahead of the real items: the
 * header in the first column and invisible Filler cells, as tall as the header, in the rest. Each
 * header sits in a FullWidthLayout that measures itself at the grid's content width rather than
 * the column width. HeaderAdapter observes the inner adapter and relays its changes to the grid,
 * and addHeaderView notifies as well, so headers may be added before or after setAdapter.
 */
package com.galsalia.SDK.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Pull-to-refresh grid whose grid takes header views. A header spans the whole row and counts as
 * numColumns positions (the header itself and empty, disabled cells), so with one header and two
 * columns the adapter's first item is at position 2.
 */
public class PullToRefreshGridViewHead extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridViewHead(Context context) {
        super(context);
    }

    public PullToRefreshGridViewHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = new InternalGridView(context, attrs);
        gv.setId(View.NO_ID);
        return gv;
    }

    public static class InternalGridView extends GridView {
        /**
         * Holds the FullWidthLayout wrappers, not the caller's views; index i is header row i.
         */
        private final ArrayList<View> mHeaders = new ArrayList<View>();
        /**
         * The wrapper made by the last setAdapter, or null.
         */
        private HeaderAdapter mAdapter;

        public InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void addHeaderView(View v) {
            FrameLayout row = new FullWidthLayout(getContext());
            row.addView(v);
            mHeaders.add(row);
            // Without an adapter, the new header appears once setAdapter is called.
            if (mAdapter != null)
                mAdapter.notifyChanged();
        }

        public int getHeaderViewCount() {
            return mHeaders.size();
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // A null adapter leaves the grid with no adapter even when headers exist.
            mAdapter = adapter == null ? null : new HeaderAdapter(adapter);
            super.setAdapter(mAdapter);
        }

        private int columns() {
            // Values below 1 count as 1, so the division and modulo in getView never see zero.
            int n = getNumColumns();
            return n > 0 ? n : 1;
        }

        /** A header cell as wide as the grid's content. */
        private class FullWidthLayout extends FrameLayout {
            FullWidthLayout(Context context) {
                super(context);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The grid's measured width less its side padding; while that is 0 or less, the
                // grid's own spec is kept.
                int w = InternalGridView.this.getMeasuredWidth() - InternalGridView.this.getPaddingLeft()
                        - InternalGridView.this.getPaddingRight();
                if (w > 0)
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        /** An empty cell beside a header, as high as the header. */
        private class Filler extends View {
            private final View mHeader;

            Filler(Context context, View header) {
                super(context);
                mHeader = header;
                // INVISIBLE keeps the cell's space while drawing nothing.
                setVisibility(INVISIBLE);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Width comes from the grid's spec, height from the header's last measurement.
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
            }
        }

        /**
         * Acts as the grid's adapter and also as an observer of the inner adapter, relaying
         * onChanged and onInvalidated to the observers the grid registered.
         */
        private class HeaderAdapter extends DataSetObserver implements ListAdapter {
            private final ListAdapter mInner;
            private final ArrayList<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();

            HeaderAdapter(ListAdapter inner) {
                mInner = inner;
                inner.registerDataSetObserver(this);
            }

            private int headerCells() {
                // E.g. 2 headers and 3 columns give 6 cells, so inner item 0 is at position 6.
                return mHeaders.size() * columns();
            }

            @Override
            public void onChanged() {
                notifyChanged();
            }

            @Override
            public void onInvalidated() {
                // Iterates over a copy, so an observer that unregisters during the callback
                // doesn't disturb the loop.
                for (DataSetObserver o : new ArrayList<DataSetObserver>(mObservers))
                    o.onInvalidated();
            }

            void notifyChanged() {
                for (DataSetObserver o : new ArrayList<DataSetObserver>(mObservers))
                    o.onChanged();
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                mObservers.add(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                mObservers.remove(observer);
            }

            @Override
            public int getCount() {
                return headerCells() + mInner.getCount();
            }

            @Override
            public Object getItem(int position) {
                int cells = headerCells();
                // Header and filler cells have no item (null) and id -1.
                return position < cells ? null : mInner.getItem(position - cells);
            }

            @Override
            public long getItemId(int position) {
                int cells = headerCells();
                return position < cells ? -1 : mInner.getItemId(position - cells);
            }

            @Override
            public boolean hasStableIds() {
                return mInner.hasStableIds();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int cells = headerCells();
                if (position < cells) {
                    // With 3 columns, positions 3, 4 and 5 belong to header 1: 3 returns the
                    // header, and 4 and 5 get new Fillers.
                    View header = mHeaders.get(position / columns());
                    if (position % columns() == 0)
                        return header;
                    // A fresh Filler every time; convertView is ignored for header cells.
                    return new Filler(getContext(), header);
                }
                return mInner.getView(position - cells, convertView, parent);
            }

            @Override
            public int getItemViewType(int position) {
                // AbsListView does not recycle ITEM_VIEW_TYPE_HEADER_OR_FOOTER, so headers and
                // fillers are never passed back to the inner adapter as convertView.
                if (position < headerCells())
                    return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
                return mInner.getItemViewType(position - headerCells());
            }

            @Override
            public int getViewTypeCount() {
                // Not raised for headers, since their type lies outside the recycled range.
                return mInner.getViewTypeCount();
            }

            @Override
            public boolean isEmpty() {
                return getCount() == 0;
            }

            @Override
            public boolean areAllItemsEnabled() {
                // False because filler cells are disabled, which makes the grid ask isEnabled for
                // each position.
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                int cells = headerCells();
                // Only the cell holding the header is enabled; its filler cells are not.
                if (position < cells)
                    return position % columns() == 0;
                return mInner.isEnabled(position - cells);
            }
        }
    }
}
