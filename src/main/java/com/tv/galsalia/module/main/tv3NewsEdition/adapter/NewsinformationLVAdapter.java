/*
 * Feeds InformationInFo items to a ListView, drawing each row with one of three custom item
 * layouts. The layout is chosen by the item's numeric type string, and the current search key is
 * passed into every row when it is refreshed. update swaps in a new list only when it is
 * non-empty, and clear empties the current list in place. setSearchKey and both of those methods
 * call notifyDataSetChanged so the visible rows are rebuilt.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem.recommendInformationItemA;
import com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem.recommendInformationItemB;
import com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem.recommendInformationItemC;

import java.util.ArrayList;

public class NewsinformationLVAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial list with the caller's list reference, so clear()
     * empties the caller's own list. A null list makes getCount throw NullPointerException.
     */
    private ArrayList<InformationInFo> mList = new ArrayList<InformationInFo>();
    private Context mContext;
    private String mSearchKey;

    /**
     * Compared against the parsed item type in getView to pick row layout A, B or C.
     */
    public static final int A_ITEM = 1;
    public static final int B_ITEM = 2;
    public static final int C_ITEM = 3;


    int width;


    public NewsinformationLVAdapter(Context context, ArrayList<InformationInFo> list) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * The key is handed to each row's refresh method the next time getView runs, which
     * notifyDataSetChanged triggers for the visible rows.
     */
    public void setSearchKey(String key) {

        this.mSearchKey = key;
        this.notifyDataSetChanged();

    }


    /**
     * A null or empty list is ignored, so this cannot empty the adapter; clear() does that. The
     * list is kept by reference, not copied.
     */
    public void update(ArrayList<InformationInFo> informationList) {

        if (informationList != null && informationList.size() != 0) {

            this.mList = informationList;

            notifyDataSetChanged();
        }
    }

    /**
     * Empties whichever list was last stored by the constructor or update, in place.
     */
    public void clear() {
        mList.clear();
        this.notifyDataSetChanged();

    }

    /**
     * Three view types, one for each of row layouts A, B and C.
     */
    @Override
    public int getViewTypeCount() {
        return 3;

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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null when the type parses to a value other than 1 to 4, and null is then returned.
        View v = null;
        int itemType = 0;
        // A new item view is always inflated; convertView is not reused
        if (itemType == 0) {
            // The type string is parsed, so "01" matches 1, and a null or non-numeric type throws
            // NumberFormatException. The Integer is unboxed, so == compares values, not
            // references.
            // Type 4 (one big image and a title) is drawn as the one-image row A.
            if (Integer.valueOf(mList.get(position).getType()) == A_ITEM || Integer.valueOf(mList.get(position).getType()) == 4) {
                // The layout's root view must be a recommendInformationItemA for the cast below to
                // work, or a ClassCastException is thrown; inflating with a null parent means the
                // root's XML layout params are not applied.
                v = LayoutInflater.from(mContext).inflate(R.layout.recommend_information_item_a, null);
                ((recommendInformationItemA) v).inIt();
                ((recommendInformationItemA) v).refreshInformationAItem(mList.get(position), mSearchKey);

            } else if (Integer.valueOf(mList.get(position).getType()) == B_ITEM) {
                v = LayoutInflater.from(mContext).inflate(R.layout.recommend_information_item_b, null);
                ((recommendInformationItemB) v).inIt();
                ((recommendInformationItemB) v).refreshInformationBItem(mList.get(position), mSearchKey);

            } else if (Integer.valueOf(mList.get(position).getType()) == C_ITEM) {
                v = LayoutInflater.from(mContext).inflate(R.layout.recommend_information_item_c, null);
                ((recommendInformationItemC) v).inIt();
                ((recommendInformationItemC) v).refreshInformationCItem(mList.get(position), mSearchKey);
            }

        }
        return v;
    }

}
