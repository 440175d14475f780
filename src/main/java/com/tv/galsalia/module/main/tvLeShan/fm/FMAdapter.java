/*
 * Lists the albums of one radio program group as rows showing a cover and a name. It uses the
 * view-holder pattern, so recycled rows skip findViewById. The group can be swapped through
 * notifyDataSetChanged(group), after which every row reads from the new group's list.
 */
package com.tv.galsalia.module.main.tvLeShan.fm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import galsalia.tv.lstv.R;

/**
 * Adapter over the albums of one program group of the radio home: cover and name.
 */
public class FMAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The whole group is held, but only its list is shown; getCount treats a null list as empty.
     */
    private FMMainModel.FM_Live_List mList;

    public FMAdapter(Context mContext, FMMainModel.FM_Live_List mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * 节目组数据更新
     */
    public void notifyDataSetChanged(FMMainModel.FM_Live_List mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.getList() == null ? 0 : mList.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return mList.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout_* attributes of the layout's root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ls_fm_item, null);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FMMainModel.FM_Item item = mList.getList().get(position);
        holder.tv_name.setText(item.getName());
        // Cancels any load still tied to this recycled view, so a cover for an earlier row can't
        // land on it after the new one.
        ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
        ImageLoader.getInstance().displayImage(item.getImg(), holder.iv_img,
                ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_name;
    }
}
