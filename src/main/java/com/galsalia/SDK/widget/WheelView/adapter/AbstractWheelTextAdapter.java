/*
 * Subclasses supply the count and the text per index; getItem builds a view, or reuses the one
 * passed in, and fills in the text. The wheel calls getItem once per index when it receives the
 * adapter. A later setItemTextResource therefore affects only views built after that.
 */
package com.galsalia.SDK.widget.WheelView.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a wheel its items: each item is the layout itemResource (or a plain TextView when it is 0)
 * whose TextView itemTextResource (or the item view itself when it is 0) shows getItemText.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index gives null, not an exception.
        if (index < 0 || index >= getItemsCount())
            return null;
        if (convertView == null) {
            if (itemResourceId == 0) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                // Eight density-independent pixels above and below, e.g. 16 px at density 2.
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                tv.setPadding(0, pad, 0, pad);
                convertView = tv;
            } else {
                convertView = inflater.inflate(itemResourceId, parent, false);
            }
        }
        // When itemTextResourceId isn't found or isn't a TextView, the view is returned with no
        // text set.
        View text = itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId);
        if (text instanceof TextView)
            ((TextView) text).setText(getItemText(index));
        return convertView;
    }
}
