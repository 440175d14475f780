/*
 * Shows the on-demand channels as swipeable pages with a tab strip above them. onActivityCreated
 * finds the two views, wires an empty pager adapter to the ViewPager and the tab indicator, then
 * requests the channel list. On success the shared list_type is replaced, and both the adapter and
 * the indicator are refreshed so the tabs and pages appear. Each page is an
 * OnDemandGroupViewListFragment built for one channel, which takes its id from the channel map.
 * Parse errors end in the same toast as failed requests.
 */
package com.tv.galsalia.module.videoMain.wonderfulprogram.OnDemand;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.viewpagerindicator.HotPagerAdapter;
import com.galsalia.SDK.viewpagerindicator.TabPageIndicator;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.net.VideoMainApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

import galsalia.tv.lstv.R;

/**
 * 精彩专题---点播---频道标签页
 */
public class OnDemandFragment extends BasicFragment {

    private TabPageIndicator tab_pager_indicator;
    private ViewPager vp;
    /**
     * Channel maps parsed from the server; each entry is read for "id" (the page argument) and
     * "name" (the tab title). It starts empty, so the adapter reports zero pages until data
     * arrives.
     */
    private ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String, Object>>();
    private FragmentPagerAdapter adapter;

    @Override
    protected String getUmengName() {
        return getString(R.string.wonderfulprogram_ondemand);
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated through a clone of the inflater bound to the
        // OnDemandCustomTabPageIndicator style, so the views take their look from that style
        // instead of the activity theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), com.tv.galsalia.R.style.OnDemandCustomTabPageIndicator);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View v = localInflater.inflate(R.layout.wp_ondemand, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: viewPage needs the views found by init, and getData's success callback
        // notifies the adapter created in viewPage.
        init();
        viewPage();
        getData();
    }

    private void init() {
        tab_pager_indicator = (TabPageIndicator) getView().findViewById(R.id.home_news_tab_page_indicator);
        vp = (ViewPager) getView().findViewById(R.id.home_news_view_pager);
    }

    private void viewPage() {
        tab_pager_indicator.setItemChangeAnim(false);
        // Converts 25 dp to pixels for the two tab paddings; on a screen with density 2.0 this
        // gives 50 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        tab_pager_indicator.setItemPadding(padding, padding);
        adapter = new OnDemandAdapter(getChildFragmentManager());
        vp.setAdapter(adapter);
        tab_pager_indicator.setViewPager(vp);
    }

    class OnDemandAdapter extends FragmentPagerAdapter implements HotPagerAdapter {

        public OnDemandAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the child fragment manager holds no
            // fragment yet for that position, so each channel page is built once and gets the
            // channel id as its "ch_id" argument.
            Fragment fragment = Fragment.instantiate(getActivity(), OnDemandGroupViewListFragment.class.getName());
            Bundle b = new Bundle();
            String mId = (String) list_type.get(position).get("id");
            b.putString("ch_id", mId);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String mChName = (String) list_type.get(position).get("name");
            return mChName;
        }

        @Override
        public int getCount() {
            return list_type.size();
        }

        @Override
        public boolean isHot(int index) {
            HashMap<String, Object> map = list_type.get(index);
            return false;
        }
    }

    private void getData() {
        // OnDemandGroupViewListFragment sends this same request with a channel id; here it is sent
        // with an empty id, and the response is parsed as the channel list.
        VideoMainApi.getInstance(getActivity()).programOndemand(this, "", new TVHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoadding(R.string.getdata_loadding, false, false, null);
            }

            @Override
            public void onFinish() {
                dismissLoaddingDelayed(200);
            }

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    // The adapter reads list_type on every call; the pager and the tabs are told of
                    // the new channels.
                    list_type = VideoMainApi.getInstance(getActivity()).paserOnDemandChannel(responseString);
                    adapter.notifyDataSetChanged();
                    tab_pager_indicator.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response goes through the failure handler, so the user sees the
                    // same error toast as for a failed request.
                    onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
            }
        });
    }
}
