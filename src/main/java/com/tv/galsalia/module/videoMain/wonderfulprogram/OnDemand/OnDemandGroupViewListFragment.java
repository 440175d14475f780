/*
 * Lists the columns of one on-demand channel in a pull-to-refresh grid and opens a column's video
 * list when a cell is tapped. The channel id arrives as the "ch_id" argument from
 * OnDemandFragment's pager and is sent with each request. The first load in onActivityCreated and
 * every pull-down both call getData, which replaces the shared list and notifies the grid adapter.
 * A tapped cell's "c_id", "c_name" and "type" are forwarded to OnDemandListViewListActivity.
 */
package com.tv.galsalia.module.videoMain.wonderfulprogram.OnDemand;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshGridViewHead;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.net.VideoMainApi;
import com.tv.galsalia.module.videoMain.BasicsView.GroupListItem;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

import galsalia.tv.lstv.R;

/**
 * 精彩专题---点播---频道列表
 */
public class OnDemandGroupViewListFragment extends BasicFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshGridViewHead refresh_Gv;
    private String mChId;
    private PullToRefreshGridViewHead.InternalGridView mGridView;
    private OnDemandAdapter adapter;
    /**
     * Column maps from the last successful response. Each load replaces the whole list rather than
     * merging into it, and both the adapter and onItemClick read it.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    @Override
    protected String getUmengName() {
        return getString(R.string.wonderfulprogram_ondemand) + "--chid:" + mChId;
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gridview_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first: listView sets the adapter on the grid that init looks up, and
        // getData uses mChId and the adapter.
        init();
        listView();
        getData();
    }

    private void init() {
        // Requires the "ch_id" argument set by OnDemandFragment's pager adapter; getArguments()
        // returns null if the fragment was created without arguments.
        mChId = getArguments().getString("ch_id");
        refresh_Gv = (PullToRefreshGridViewHead) getView().findViewById(R.id.prgv_ondemandlist);
        mGridView = (PullToRefreshGridViewHead.InternalGridView) refresh_Gv.getRefreshableView();
        mGridView.setOnItemClickListener(this);
        refresh_Gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                getData();
            }
        });
    }

    private void listView() {
        adapter = new OnDemandAdapter();
        mGridView.setAdapter(adapter);
    }

    private class OnDemandAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.video_grouplist_item, null);
            }
            // The root of the item layout must be a GroupListItem for this cast. inItView runs on
            // every bind, including recycled views, before the row is filled.
            GroupListItem itemView = (GroupListItem) convertView;
            itemView.inItView();
            HashMap<String, Object> itemMap = null;
            // An out-of-range position leaves itemMap null, so refreshView receives null instead
            // of the list throwing.
            if (position < list.size()) {// 数据源越界
                itemMap = list.get(position);
            }
            itemView.refreshView(itemMap);
            return convertView;
        }

    }

    private void getData() {
        VideoMainApi.getInstance(getActivity()).programOndemand(this, mChId, new TVHttpResponseHandler() {

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    list = VideoMainApi.getInstance(getActivity()).paserOnDemandColumn(responseString);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
            }

            @Override
            public void onStart() {
                // The refresh header is shown for every request, including the first load, which
                // no pull started.
                refresh_Gv.setRefreshing();
            }

            @Override
            public void onFinish() {
                // The refresh indicator closes 500 ms after the request ends, whether it succeeded
                // or failed.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refresh_Gv.onRefreshComplete();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Each column map must hold non-null "c_id", "c_name" and "type" values, since toString is
        // called on each of them; isLive is passed as false along with them.
        String mCId = list.get(position).get("c_id").toString();
        String mCName = list.get(position).get("c_name").toString();
        String type = list.get(position).get("type").toString();

        bundle.putString("c_id", mCId);
        bundle.putString("c_name", mCName);
        bundle.putString("type", type);
        bundle.putBoolean("isLive", false);
        Intent i = new Intent(getActivity(), OnDemandListViewListActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }
}
