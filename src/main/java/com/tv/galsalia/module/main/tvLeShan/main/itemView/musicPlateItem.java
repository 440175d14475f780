/*
 * Shows a block of up to three music radio entries inside a container passed in by the caller, and
 * sends taps to a list screen, a more screen or a detail screen. The three-argument constructor
 * inflates the shared item layout and caches its views. setData then fills the slots from the
 * model list and registers this object as the click listener. onClick reads the stored list to
 * pick the tapped entry. Before a slot's detail screen opens, that entry is saved to the local
 * music special table, unless a row with the same id and type is already there.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemView;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.DownLoadMusicSpecialDB;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlateMoreModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicFMMoreListFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate.musicPlatelMoreFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate.musicRadioDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.model.MusicPlateModel;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownLoadMusicUtils;

import java.util.ArrayList;
import java.util.List;

import galsalia.tv.lstv.R;

public class musicPlateItem extends LinearLayout implements View.OnClickListener {
    private TextView tv_item_title, tv_item_hint, tv_item_more;
    private ImageView iv_one, iv_two, iv_there;
    /**
     * Set by setData and read by onClick; stays null until setData runs, and onClick checks for
     * that before it uses the list.
     */
    private ArrayList<MusicPlateModel> itemInfo;
    private View ll_one, ll_two, ll_there, ll_item_title;
    private TextView tv_one_title, tv_one_hint, tv_two_title, tv_two_hint,
            tv_there_title, tv_there_hint;

    /**
     * This constructor and the attribute-set one skip init, so every view field stays null and
     * setData cannot be used on objects built this way.
     */
    public musicPlateItem(Context context) {
        super(context);
    }

    public musicPlateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is the only constructor that prepares the views, so setData needs an object built
     * through it.
     */
    public musicPlateItem(Context context, LinearLayout ll_item_room) {
        super(context);
        init(ll_item_room);
    }

    /**
     * itemInfo must not be null, because size() is called on it directly. Slots fill in index
     * order. A list of two items fills slots one and two and leaves the third slot's image and
     * texts as they were. Listeners are registered here and not in init, so taps before the first
     * setData do nothing.
     */
    public void setData(ArrayList<MusicPlateModel> itemInfo) {
        this.itemInfo = itemInfo;
        tv_item_title.setText("音乐广播");
        tv_item_hint.setText("我要听");
        if (itemInfo.size() >= 1) {
            ImageLoader.getInstance().displayImage(itemInfo.get(0).getImg(),
                    iv_one, ImageLoaderUtil.getDisplayImageOptions(true, 0));
            tv_one_title.setText(itemInfo.get(0).getTitle());
            tv_one_hint.setText(itemInfo.get(0).getSource());
        }
        if (itemInfo.size() >= 2) {
            ImageLoader.getInstance().displayImage(itemInfo.get(1).getImg(),
                    iv_two, ImageLoaderUtil.getDisplayImageOptions(true, 0));
            tv_two_title.setText(itemInfo.get(1).getTitle());
            tv_two_hint.setText(itemInfo.get(1).getSource());
        }
        if (itemInfo.size() >= 3) {
            ImageLoader.getInstance().displayImage(itemInfo.get(2).getImg(),
                    iv_there, ImageLoaderUtil.getDisplayImageOptions(true, 0));
            tv_there_title.setText(itemInfo.get(2).getTitle());
            tv_there_hint.setText(itemInfo.get(2).getSource());
        }
        this.ll_item_title.setOnClickListener(this);
        this.tv_item_more.setOnClickListener(this);
        this.ll_one.setOnClickListener(this);
        this.ll_two.setOnClickListener(this);
        this.ll_there.setOnClickListener(this);
    }

    public void init(LinearLayout ll_item_room) {
        // inflate with a non-null root attaches the layout to ll_item_room and returns that
        // container. The views found below therefore belong to the passed container, not to this
        // LinearLayout itself.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.ls_main_item, ll_item_room);
        tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
        tv_item_hint = (TextView) view.findViewById(R.id.tv_item_hint);
        tv_item_more = (TextView) view.findViewById(R.id.tv_item_more);
        iv_one = (ImageView) view.findViewById(com.tv.galsalia.R.id.iv_one);
        iv_two = (ImageView) view.findViewById(com.tv.galsalia.R.id.iv_two);
        iv_there = (ImageView) view.findViewById(R.id.iv_there);
        ll_one = view.findViewById(R.id.ll_one);
        ll_two = view.findViewById(R.id.ll_two);
        ll_there = view.findViewById(R.id.ll_there);
        tv_one_title = (TextView) view.findViewById(R.id.tv_one_title);
        tv_one_hint = (TextView) view.findViewById(R.id.tv_one_hint);
        tv_two_title = (TextView) view.findViewById(R.id.tv_two_title);
        tv_two_hint = (TextView) view.findViewById(R.id.tv_two_hint);
        tv_there_title = (TextView) view.findViewById(R.id.tv_there_title);
        tv_there_hint = (TextView) view.findViewById(R.id.tv_there_hint);
        this.ll_item_title = view.findViewById(R.id.ll_item_title);
    }

    @Override
    public void onClick(View v) {
        // The branches are separate ifs, so each one compares the tapped view's id with one
        // registered view.
        int id = v.getId();
        if (id == R.id.ll_item_title) {// 音乐广播
            SDActivity.startActivity(getContext(), null,
                    musicFMMoreListFragment.class.getName());
        }
        if (id == R.id.tv_item_more) {// 更多
            SDActivity.startActivity(getContext(), null,
                    musicPlatelMoreFragment.class.getName());
        }
        // Opening a slot needs both the null check and the size check: a one-item list makes only
        // slot one respond.
        if (id == R.id.ll_one) {// -----models.get(0)---
            if (itemInfo == null) {
                return;
            }
            if (itemInfo.size() >= 1) {
                SDLog.e("iteminfo:" + itemInfo.toString());
                MusicPlateModel a=itemInfo.get(0);
                // The tapped entry is copied into a MusicPlateMoreModel with only its id, title
                // and image, because that is the type saveDownLoadData stores.
                MusicPlateMoreModel mModel=new MusicPlateMoreModel(a.getId(),a.getTitle(),a.getImg());
                saveDownLoadData(mModel);
                Bundle b = new Bundle();
                b.putString("id", itemInfo.get(0).getId());
                // "pid" gets the same value as "id", the entry's own id.
                b.putString("pid", itemInfo.get(0).getId());
                b.putString("title", itemInfo.get(0).getTitle());
                SDActivity.startActivity(getContext(), b,
                        musicRadioDetailFragment.class.getName());
            }
        }
        // This works the same way as slot one, but with index 1. It needs at least two items, and
        // it writes no log line.
        if (id == R.id.ll_two) {// -----models.get(1)---
            if(itemInfo!=null){
            if (itemInfo.size() >= 2) {
                MusicPlateModel a=itemInfo.get(1);
                MusicPlateMoreModel mModel=new MusicPlateMoreModel(a.getId(),a.getTitle(),a.getImg());
                saveDownLoadData(mModel);
                Bundle b = new Bundle();
                b.putString("id", itemInfo.get(1).getId());
                b.putString("title", itemInfo.get(1).getTitle());
                b.putString("pid", itemInfo.get(1).getId());
                SDActivity.startActivity(getContext(), b,
                        musicRadioDetailFragment.class.getName());
            }
            }
        }
        // This works the same way as slot one, but with index 2, and it needs at least three
        // items.
        if (id == R.id.ll_there) {// -----models.get(2)---
            if(itemInfo!=null){
            if (itemInfo.size() >= 3) {
                MusicPlateModel a=itemInfo.get(2);
                MusicPlateMoreModel mModel=new MusicPlateMoreModel(a.getId(),a.getTitle(),a.getImg());
                saveDownLoadData(mModel);
                Bundle b = new Bundle();
                b.putString("id", itemInfo.get(2).getId());
                b.putString("title", itemInfo.get(2).getTitle());
                b.putString("pid", itemInfo.get(2).getId());
                SDActivity.startActivity(getContext(), b,
                        musicRadioDetailFragment.class.getName());
            }
            }
        }
    }
    /**
     * Records the model in the music special table at most once per id and type pair. The full
     * table is read and scanned one row at a time before any insert.
     */
    private void saveDownLoadData(MusicPlateMoreModel mModel){
        // The type tag is set before the scan so that the match below compares against
        // "musicItems".
        mModel.setS_type("musicItems");
        List<DownLoadMusicSpecialDB> list=DownLoadMusicUtils.getInstance(getContext()).searchMusicSpecialDB();
        // A null or empty table cannot hold a duplicate, so the model is inserted without a scan.
        if(list==null||list.isEmpty()){
             DownLoadMusicUtils.getInstance(getContext()).insertMusicSpecialDB(mModel);;
        }else{
            boolean isInsert=true;
            for(DownLoadMusicSpecialDB downLoadMusicSpecialDB:list){
                // Example: the table holds a row with s_id "5" and type "musicItems". Tapping an
                // entry with id "5" stops the loop here and nothing is inserted. Tapping id "6"
                // finds no match, so isInsert stays true and a row is added.
                if(downLoadMusicSpecialDB.getS_id().equals(mModel.getId())&&downLoadMusicSpecialDB.getType().equals(mModel.getS_type())){
                    isInsert=false;// 表中已经有了此专辑，就不往里面插了。
                    break;
                }
            }
            if(isInsert){
                DownLoadMusicUtils.getInstance(getContext()).insertMusicSpecialDB(mModel);;
            }
        }
      
    }
}
