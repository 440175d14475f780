/*
 * Shows the videos of one on-demand column as a pull-to-refresh list and starts playback of a
 * tapped video. The list view, header and page counter mPage come from VideoListViewMainFragment,
 * and loadDate, overridden from it, requests one page. Each response becomes the new list when
 * mPage is "0" and is appended otherwise; mPage is then set from the response's "p" field.
 * initView builds the adapter around videolists, and update hands the merged list back to it. The
 * column id, type and title come from the arguments set by OnDemandGroupViewListFragment.
 */
package com.tv.galsalia.module.videoMain.wonderfulprogram.OnDemand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.net.VideoMainApi;
import com.tv.galsalia.module.videoMain.BasicsView.VideoListViewMainFragment;
import com.tv.galsalia.module.videoMain.VideoInfo;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.view.HeadView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class OnDemandListViewListFragment extends VideoListViewMainFragment {

    private String mCId;
    private listViewListAdapter mListViewListAdapter;// listView list适配器
    /**
     * Videos loaded so far across pages. After the first page it is the same list object the
     * adapter holds, so appended items show up once update notifies the adapter.
     */
    private ArrayList<VideoInfo> videolists;

    @Override
    protected String getUmengName() {
        return getString(R.string.wonderfulprogram_ondemand);
    }

    @Override
    protected void loadDate(String page) {
        // The column id is read from the "c_id" argument on the first call and kept for later
        // pages.
        if (StringUtil.isEmpty(mCId))
            mCId = getArguments().getString("c_id");

        // The "type" argument is read again on every request and sent with the page value.
        VideoMainApi.getInstance(getActivity()).getOnDemandChildList(this, mCId, page, getArguments().getString("type"), new TVHttpResponseHandler() {

            @Override
            public void onStart() {
                showLoadding(R.string.getdata_loadding, false, false, null);
            }

            @Override
            public void onFinish() {
                // After 200 ms both the pull-to-refresh state and the loading dialog are cleared,
                // on success and failure alike.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshListView.onRefreshComplete();
                        dismissLoadding();
                    }
                }, 200);
            }

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    ArrayList<VideoInfo> tempList = VideoMainApi.getInstance(getActivity()).paserOnDemandChildList(responseString);
                    // Example: with mPage "0", a response of 10 videos replaces the list. If that
                    // response's "p" is "1", the next response's videos are appended to those 10.
                    if (mPage.equals("0")) {
                        videolists = tempList;
                    } else {
                        videolists.addAll(tempList);
                    }
                    // The next page value comes from the response rather than from adding to page;
                    // a missing "p" raises JSONException and leads to the failure toast.
                    mPage = new JSONObject(responseString).getString("p");
                    mListViewListAdapter.update(videolists);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
                } catch (SDException e) {
                    e.printStackTrace();
                    onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    private void initView() {
        final String mTitle = getArguments().getString("c_name");
        HeadView headView = getHeadView();
        mPullToRefreshListView.setRefreshingCanTouch(true);
        // Mode.BOTH turns on both the pull-down and the pull-up gesture of the list.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        headView.setVisibility(View.VISIBLE);
        headView.getTitleTextView().setText(mTitle);

        // The adapter gets a fresh empty list so it can bind before any page has loaded.
        videolists = new ArrayList<VideoInfo>();
        mListViewListAdapter = new listViewListAdapter(getActivity(), videolists);
        mVideoListView.setAdapter(mListViewListAdapter);

    }

    public class listViewListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<VideoInfo> videolists;
        private VideoInfo videoList;
        private LayoutInflater inflater;
        private DisplayImageOptions options;

        /**
         * A null list is swapped for an empty one, so getCount and getItem never see null.
         */
        public void setVideolists(ArrayList<VideoInfo> videolists) {
            if (videolists != null) {
                this.videolists = videolists;
            } else {
                this.videolists = new ArrayList<VideoInfo>();
            }
        }

        public listViewListAdapter(Context context, ArrayList<VideoInfo> videolists) {
            this.context = context;
            setVideolists(videolists);
            inflater = LayoutInflater.from(context);
            // The image options are built once per adapter, with def_img as the drawable argument,
            // and reused for every row.
            options = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img);
        }

        public void update(ArrayList<VideoInfo> videolists) {
            setVideolists(videolists);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return videolists.size();
        }

        @Override
        public Object getItem(int i) {
            return videolists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: the child views are looked up only when a row is first inflated,
            // then kept in a ViewHolder stored on the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ondemand_list_item, null);
                holder = new ViewHolder();
                holder.ivLeftPic = (ImageView) convertView.findViewById(R.id.iv_left_pic_a);
                holder.tvFrequency = (TextView) convertView.findViewById(R.id.tv_frequency);
                holder.tvLook = (TextView) convertView.findViewById(R.id.tv_look);
                holder.tvGood = (TextView) convertView.findViewById(R.id.tv_good);
                holder.tvLastTime = (TextView) convertView.findViewById(R.id.tv_last_time);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvIntroduction = (TextView) convertView.findViewById(R.id.tv_introduction);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This field holds the item just bound and is overwritten on each getView call.
            videoList = videolists.get(position);
            // Cancelling any pending load for this ImageView first stops an image requested for
            // the row's earlier item from arriving after the new one.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivLeftPic);
            ImageLoader.getInstance().displayImage(videoList.getImg(), holder.ivLeftPic, options);
            holder.tvLook.setText(videoList.getPraise());
            holder.tvGood.setText(videoList.getTread());
            holder.tvFrequency.setText(videoList.getPlay_num());
            holder.tvLastTime.setText(videoList.getDtime());
            holder.tvTitle.setText(videoList.getTheme());
            holder.tvIntroduction.setText(videoList.getSynopsis());
            return convertView;
        }

        private class ViewHolder {
            private ImageView ivLeftPic;

            private TextView tvFrequency;

            private TextView tvLook;

            private TextView tvGood;

            private TextView tvLastTime;

            private TextView tvTitle;

            private TextView tvIntroduction;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is one more than the index into videolists, so tapping row 1 opens
        // item 0; the same index is passed on as "position".
        int i = position - 1;
        Bundle bundle = new Bundle();
        // Only the url, the synopsis (as detail), the theme (as title), the image and the id are
        // copied into the serializable VideoList passed under "video".
        VideoList videoList = new VideoList();
        VideoInfo info = videolists.get(i);
        videoList.setVurl(info.getUrl());
        videoList.setDetail(info.getSynopsis());
        videoList.setTitle(info.getTheme());
        videoList.setVimage(info.getImg());
        videoList.setVid(info.getId());
        bundle.putSerializable("video", videoList);
        bundle.putInt("position", i);
        bundle.putBoolean("isLive", false);
        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
