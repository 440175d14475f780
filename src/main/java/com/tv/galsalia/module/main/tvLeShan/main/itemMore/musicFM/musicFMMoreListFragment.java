/*
 * Shows the list of FM stations and opens a station's program page when one is tapped.
 * onActivityCreated sets the header title, then init wires the pull-to-refresh list to a
 * TV4InfromattionLVAdapter backed by mList. A pull from the top calls getData, which fetches the
 * station list, replaces mList with the parsed result and pushes it to the adapter. A tap sends
 * the chosen MusicPlatelRadioModel to musicFMProgramActivity, whose fragment reads it back from
 * its arguments under the same key.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tv4.main.TV4InfromattionLVAdapter;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.musicPlateMoreItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlatelRadioModel;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

/**
 * 电台
 */
public class musicFMMoreListFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView prlv_listview ;
    private ListView mListView;
    private TV4InfromattionLVAdapter mAdapter;
    /**
     * Replaced wholesale on each successful load; onItemClick indexes into it, so it must stay the
     * same list the adapter shows.
     */
    private ArrayList<MusicPlatelRadioModel> mList;

    @Override
    protected String getUmengName() {
        return "FM广播";
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout parameters on the root of
        // ls_news_plate_more are not applied against the container.
        return inflater.inflate(R.layout.ls_news_plate_more, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headView();
        // init runs here rather than in onCreateView because it looks views up through getView,
        // which is only set once onCreateView has returned.
        init();
    }

    private void headView() {
        TextView tv = getHeadView().getTitleTextView();
        tv.setText("FM广播");
        tv.setVisibility(View.VISIBLE);
    }

    private void init() {
        prlv_listview = (PullToRefreshListView) getView().findViewById(R.id.prlv_listview);
        mListView = prlv_listview.getRefreshableView();
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh has nothing to do;
        // there is no paging.
        prlv_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prlv_listview.setRefreshing();
        prlv_listview.setOnRefreshListener(this);

        //列表初始化
        List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
        mList = new ArrayList<MusicPlatelRadioModel>();
        providers.add(musicPlateMoreItem.class);
        // Each row is drawn by musicPlateMoreItem, the single provider registered in the line
        // above.
        mAdapter = new TV4InfromattionLVAdapter(getContext(), mList, providers);
        mListView.setAdapter(mAdapter);
        // Image loading pauses while the list scrolls or flings and resumes when it stops.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    public void getData() {
        // getChildFragment passes this fragment to the request.
        TVLsApi.getInstance(getContext()).fm_list(getChildFragment(), new TVHttpResponseHandler() {
            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    // The response must be a JSON object whose "data" field holds an array of
                    // stations. If that field is missing or the parse fails, the exception is only
                    // printed, and both mList and the adapter keep their previous contents.
                    mList = (ArrayList<MusicPlatelRadioModel>) GsonUtil.fromJson(obj.getString("data"), new TypeToken<ArrayList
                            <MusicPlatelRadioModel>>() {}.getType());
                    mAdapter.update(mList);
                } catch (SDException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The toast joins the get_data_err text with the throwable's message; the list is
                // left as it was.
                showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
            }

            @Override
            public void onFinish() {
                // The refresh header is closed 300 ms after the request ends, on a Handler bound
                // to the calling thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prlv_listview.onRefreshComplete();
                    }
                }, 300);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getContext(),musicFMProgramActivity.class);
        // ListView positions count header views, so they are subtracted before indexing mList;
        // with one header, tapping position 1 opens mList.get(0). The model goes in as a
        // Serializable extra under "MusicPlatelRadioModel".
        i.putExtra("MusicPlatelRadioModel",mList.get(position - mListView.getHeaderViewsCount()));
        getContext().startActivity(i);
    }
}
