/*
 * Lets the user pick which programs of one broadcast, given by the "pid" argument, to download.
 * init first builds the list from stored download rows of type "jokelItems" whose s_id equals pid;
 * if none match, it falls back to the MusicDetailListModel list passed in the arguments and stamps
 * each entry with pid. Row taps and the select-all row flip each model's isDown flag, and the
 * adapter shares the fragment's list, so both work on the same models. The download button writes
 * the choices to the database, reloads the rows for pid, starts a download for every row marked
 * isDown, then closes the screen.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioJokel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.DownLoadMusicDB;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownLoadMusicUtils;
import com.tv.galsalia.module.main.tvLeShan.user.down.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import galsalia.tv.lstv.R;

/**
 * 乐山广播-更多-节目选择
 */
public class JokelProgramSelectionFragment extends BasicFragment implements View.OnClickListener {

    private CheckBox cb_all;
    private ListView listview;
    private View ll_down;
    private View rl_all;

    private ProgramSelectionAdapter mAdapter;
    /**
     * Every stored "jokelItems" row from the last database read; onClick reuses it to find rows to
     * update.
     */
    private List<DownLoadMusicDB> list;

    private ArrayList<MusicDetailListModel> mMusicList = new ArrayList<MusicDetailListModel>();
    /**
     * True only if init found at least one stored row for this pid; onClick then updates those
     * rows instead of inserting new ones.
     */
    private boolean isUpdateList = false;

    @Override
    protected String getUmengName() {
        return "选择节目-下载";
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ls_program_selection, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headView();
        init();
    }

    private void init() {
        list = DownLoadMusicUtils.getInstance(getContext()).searchMusicDB("jokelItems");
        SDLog.e("list1:" + list.toString());
        if (list == null || list.isEmpty()) {
        } else {
            for (DownLoadMusicDB downLoadMusicDB : list) {
                // Rows are matched on both s_id and type; equals is called on the row's own
                // fields, so these must be non-null.
                if (downLoadMusicDB.getS_id().equals(getArguments().getString("pid")) && downLoadMusicDB.getType().equals("jokelItems")) {
                    // The stored isDown and isPlay values are carried over, so programs picked
                    // before show up checked again.
                    MusicDetailListModel m = new MusicDetailListModel(
                            downLoadMusicDB.getId(),
                            downLoadMusicDB.getS_id(),
                            downLoadMusicDB.getM_id(),
                            downLoadMusicDB.getCurrentSize(),
                            downLoadMusicDB.getDownloadState(),
                            downLoadMusicDB.getHost_name(),
                            downLoadMusicDB.getMusic_url(),
                            downLoadMusicDB.getName(),
                            downLoadMusicDB.getTime(),
                            downLoadMusicDB.getTotalSize(),
                            downLoadMusicDB.getType(),
                            downLoadMusicDB.getIsDown(),
                            downLoadMusicDB.getIsPlay()
                    );
                    mMusicList.add(m);
                    isUpdateList = true;
                }
            }
        }

        // Used only when no stored rows matched pid; the argument may also be missing, leaving
        // mMusicList null.
        if (mMusicList == null || mMusicList.isEmpty()) {
            mMusicList = (ArrayList<MusicDetailListModel>) getArguments().getSerializable("MusicDetailListModel");
            if (mMusicList == null || mMusicList.isEmpty()) {
            } else {
                for (MusicDetailListModel musicDetailListModel : mMusicList) {
                    // Entries from the arguments have no broadcast id yet, so pid is set on each
                    // before they are shown or saved.
                    musicDetailListModel.setS_id(getArguments().getString("pid"));
                }
            }
        }

        //获取控件
        ll_down = getView().findViewById(R.id.ll_down);
        listview = (ListView) getView().findViewById(R.id.listview);
        rl_all = getView().findViewById(R.id.rl_all);
        cb_all = (CheckBox) getView().findViewById(R.id.cb_all);
        //设置点击事件
        ll_down.setOnClickListener(this);
        rl_all.setOnClickListener(this);
        // When mMusicList is non-empty the adapter keeps this same list object, so toggles made in
        // rows are seen by onClick.
        mAdapter = new ProgramSelectionAdapter(getContext(), mMusicList);
        listview.setAdapter(mAdapter);
    }

    private void headView() {
        TextView tv_head = getHeadView().getTitleTextView();
        tv_head.setText("选择节目");
        tv_head.setVisibility(View.VISIBLE);
    }

    /**
     * Holds a row's views in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView tv_name;
        public TextView tv_hostname;
        public CheckBox cb_selcet;
        public View rl_room;
    }

    class ProgramSelectionAdapter extends BaseAdapter {
        private ArrayList<MusicDetailListModel> itemList = new ArrayList<>();
        private Context iContext;

        public ProgramSelectionAdapter(Context context, ArrayList<MusicDetailListModel> mMusicList) {
            this.iContext = context;
            // A null or empty list leaves itemList as the adapter's own empty list, so getCount
            // returns 0.
            if (mMusicList == null || mMusicList.isEmpty()) {
            } else {
                this.itemList = mMusicList;
            }
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(iContext).inflate(R.layout.ls_programselection_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_hostname = (TextView) convertView.findViewById(com.tv.galsalia.R.id.tv_hostname);
                holder.cb_selcet = (CheckBox) convertView.findViewById(R.id.cb_selcet);
                holder.rl_room = convertView.findViewById(R.id.rl_room);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder finalHolder = holder;
            // The listener is replaced on every bind so it captures this row's current position
            // and holder, not the one the view had before recycling.
            holder.rl_room.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicDetailListModel templist = new MusicDetailListModel();
                    // templist ends up as the model already in itemList, so the changes below
                    // apply to that object in place.
                    templist = itemList.get(position);
                    // isDown is set from the checkbox state before the flip, so both agree
                    // afterwards: an unchecked row gives setDown(true) and is then checked.
                    templist.setDown(!finalHolder.cb_selcet.isChecked());
                    templist.setType("jokelItems");
                    finalHolder.cb_selcet.setChecked(!finalHolder.cb_selcet.isChecked());
                    itemList.set(position, templist);
                    // Points the fragment's list at the adapter's list so onClick reads the
                    // toggled models.
                    mMusicList = itemList;
                }
            });
            holder.tv_name.setText(itemList.get(position).getName());
            holder.tv_hostname.setText(itemList.get(position).getHost_name());
            // Rows are recycled, so the checkbox is always reset from the model rather than kept
            // from the previous row.
            holder.cb_selcet.setChecked(itemList.get(position).isDown());
            return convertView;
        }

        /**
         * Swaps the backing list and redraws; select-all uses it so every row checkbox is rebound
         * from isDown.
         */
        public void notifyDataSetChanged(ArrayList<MusicDetailListModel> mMusicList) {
            itemList = mMusicList;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_down:
                //更新下载列表
                for (MusicDetailListModel musicDetailListModel : mMusicList) {
                    musicDetailListModel.setS_id(getArguments().getString("pid"));
                    musicDetailListModel.setType("jokelItems");
                    // Without stored rows for this pid each model is inserted as a new row;
                    // otherwise only the isDown flag of matching rows is updated.
                    if (list == null || list.isEmpty() || !isUpdateList) {
                        DownLoadMusicUtils.getInstance(getContext()).insertMusicDB(musicDetailListModel);
                    } else {
                        for (DownLoadMusicDB downLoadMusicDB : list) {
                            // A stored row matches a model when its s_id is pid and its m_id
                            // equals the model's id.
                            if (downLoadMusicDB.getS_id().equals(getArguments().getString("pid")) && downLoadMusicDB.getM_id().equals(musicDetailListModel.getId())) {
                                downLoadMusicDB.setIsDown(musicDetailListModel.isDown());
                                DownLoadMusicUtils.getInstance(getContext()).updateList(downLoadMusicDB.getS_id(), downLoadMusicDB);
                            }
                        }
                    }
                }
                //算出下载列表
                list = DownLoadMusicUtils.getInstance(getContext()).searchMusicDB("jokelItems");
                mMusicList.clear();
                for (DownLoadMusicDB downLoadMusicDB : list) {
                    if (downLoadMusicDB.getS_id().equals(getArguments().getString("pid")) && downLoadMusicDB.getType().equals("jokelItems")) {
                        MusicDetailListModel m = new MusicDetailListModel(
                                downLoadMusicDB.getId(),
                                downLoadMusicDB.getS_id(),
                                downLoadMusicDB.getM_id(),
                                downLoadMusicDB.getCurrentSize(),
                                downLoadMusicDB.getDownloadState(),
                                downLoadMusicDB.getHost_name(),
                                downLoadMusicDB.getMusic_url(),
                                downLoadMusicDB.getName(),
                                downLoadMusicDB.getTime(),
                                downLoadMusicDB.getTotalSize(),
                                downLoadMusicDB.getType(),
                                downLoadMusicDB.getIsDown(),
                                downLoadMusicDB.getIsPlay()
                        );
                        mMusicList.add(m);
                    }
                }
                //开始下载
                for (MusicDetailListModel musicDetailListModel : mMusicList) {
                    // Only programs marked isDown are queued, each under pid and the "jokelItems"
                    // type.
                    if (musicDetailListModel.isDown()) {
                        DownloadManager.getInstance(getContext()).Start(musicDetailListModel, getArguments().getString("pid"), "jokelItems");
                    }
                }
                //关闭当前界面
                showToast("已加入下载队列,请在'我的下载'中查看");
                // Finishes the host activity, which closes this screen after queuing.
                getActivity().finish();
                break;
            case R.id.rl_all:
                //点击全选
                for (int i = 0; i < mMusicList.size(); i++) {
                    MusicDetailListModel templist = new MusicDetailListModel();
                    templist = mMusicList.get(i);
                    templist.setDown(!cb_all.isChecked());
                    templist.setType("jokelItems");
                    mMusicList.set(i, templist);
                }
                cb_all.setChecked(!cb_all.isChecked());
                mAdapter.notifyDataSetChanged(mMusicList);
                break;
            default:
                break;
        }
    }
}
