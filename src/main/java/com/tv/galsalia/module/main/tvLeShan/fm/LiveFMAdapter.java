/*
 * Binds a list of FMMainModel.FM_Live entries to rows of the ls_live_fm_item layout and shows each
 * entry's name in tv_name. The caller owns the list, and the two-argument notifyDataSetChanged
 * swaps in a new one and redraws. Rows are recycled through a ViewHolder kept as the view tag, and
 * the first two positions get fixed background colors on iv_bgimg.
 */
package com.tv.galsalia.module.main.tvLeShan.fm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import galsalia.tv.lstv.R;

public class LiveFMAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<FMMainModel.FM_Live> mFMLiveList;

    public LiveFMAdapter(Context mContext, ArrayList<FMMainModel.FM_Live> mFMLiveList) {
        this.mContext = mContext;
        this.mFMLiveList = mFMLiveList;
    }

    /**
     * 直播数据更新
     */
    public void notifyDataSetChanged(ArrayList<FMMainModel.FM_Live> mFMLiveList) {
        // Replaces the list reference instead of copying into the old list, then calls the
        // inherited notifyDataSetChanged so the attached view queries getCount and getView again
        // against the new list.
        this.mFMLiveList = mFMLiveList;
        this.notifyDataSetChanged();
    }

    /**
     * Reads the list size directly, so the list passed to the constructor or the update method
     * must not be null.
     */
    @Override
    public int getCount() {
        return mFMLiveList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFMLiveList.get(position);
    }

    /**
     * The position doubles as the id, so ids change whenever the list is replaced or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null convertView means there is no row to reuse. The layout is then inflated, its three
     * views are looked up once and stored in a ViewHolder set as the tag, and a recycled row reads
     * that holder back instead of repeating the lookups. Only positions 0 and 1 set a background
     * color here; other positions leave iv_bgimg's background as it is.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ls_live_fm_item, null);
            holder = new ViewHolder();

            holder.iv_bgimg = (ImageView) convertView.findViewById(R.id.iv_bgimg);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.rl_room = (RelativeLayout) convertView.findViewById(R.id.rl_room);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == 0) {
            holder.iv_bgimg.setBackgroundColor(Color.parseColor("#FFFD39B3"));
        }
        if (position == 1) {
            holder.iv_bgimg.setBackgroundColor(Color.parseColor("#FF37BCEF"));
        }
        holder.tv_name.setText(mFMLiveList.get(position).getName());
        return convertView;
    }

    /**
     * Caches the row's views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView iv_bgimg;
        RelativeLayout rl_room;
        TextView tv_name;
    }

}
