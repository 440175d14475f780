/*
 * Shows one news channel of the tv4 information page as a pull-to-refresh list with two header
 * views: a search bar, and a block holding focus ads and a scrolling notice. The arguments supply
 * the channel list and a position, which give tid, plus an initial responseString used to fill the
 * headers. The list first shows the news_plate of the last response cached in ShareData, and
 * getData then asks TV4Api for fresh data. Each parsed response is cached again and re-fills both
 * headers. It then either replaces the list (pull down, page "0") or appends to it (pull up, using
 * the page token "p" the server returned last).
 */
package com.tv.galsalia.module.main.tv4.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.JumpActivityHelper;
import com.galsalia.SDK.utils.Size;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.AutoScrollTextView;
import com.tv.galsalia.ConfigTV;
import com.tv.galsalia.R;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.ad.utils.AdJump;
import com.tv.galsalia.module.importantNews.ImportantNewsUtils;
import com.tv.galsalia.module.lastnotice.LastNoticeActivity;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tv2.topAD.TopAdForRectangleView;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.main.tv4.main.Model.title_top;
import com.tv.galsalia.module.main.tv4.main.itemView.itemNoProvider;
import com.tv.galsalia.module.main.tv4.main.itemView.itemOneBigProvider;
import com.tv.galsalia.module.main.tv4.main.itemView.itemOneProvider;
import com.tv.galsalia.module.main.tv4.main.itemView.itemThereProvider;
import com.tv.galsalia.module.main.tv4.search.informationSearchActivity;
import com.tv.galsalia.net.HomeNewsEditionApi;
import com.tv.galsalia.net.TV4Api;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻版信息页面
 */
public class TV4InformationFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private View mSearchHeaderView;
    private PullToRefreshListView prlv_listview;
    private ListView mListView;
    private RelativeLayout r_top_ad_root_rectangle;
    private TV4InfromattionLVAdapter mAdapter;
    private TopAdForRectangleView topAdForRectangleView;
    private ArrayList<TopAdItem> list_top_ad;
    private AutoScrollTextView tv_top_scroll_tv;
    /**
     * Text last given to the scrolling notice; setScrollText compares against it so the same
     * message does not restart the scroll.
     */
    private String top_info = "";
    private View home_page_auto_scroll_l;
    /**
     * Page token sent with each request: set to "0" on refresh and replaced by the response's "p"
     * after each parsed success, so a pull-up asks for the page after the last one loaded.
     */
    private String mPage;
    private ArrayList<InformationInFo> mInformationList=new ArrayList<InformationInFo>();
    private ArrayList<title_top> mTitle_top_list;
    /**
     * Channel id taken from mTitle_top_list at the argument position; every request and search
     * launch passes it.
     */
    private String tid;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tv4_information, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must hold position, mTitle_top_list and responseString, and position must
        // index into mTitle_top_list or get throws.
        Bundle b = getArguments();
        int  position= b.getInt("position");
        mTitle_top_list=(ArrayList<title_top>)b.getSerializable("mTitle_top_list");
        tid=mTitle_top_list.get(position).getTid();
        //获取数据
        String responseString=b.getString("responseString");

        prlv_listview = (PullToRefreshListView) getView().findViewById(R.id.prlv_listview);
        mSearchHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.tv4_information_head_search, null);
        View mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.tv4_information_head, null);
        mListView = prlv_listview.getRefreshableView();
        prlv_listview.setOnRefreshListener(this);
        // If the view is already refreshing, the indicator is closed after 300 ms; otherwise
        // setRefreshing puts it into the refreshing state.
        if (prlv_listview.isRefreshing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prlv_listview.onRefreshComplete();
                }
            }, 300);
        } else {
            prlv_listview.setRefreshing();
        }
        // Mode BOTH enables pull-down, routed to onPullDownToRefresh, and pull-up, routed to
        // onPullUpToRefresh, through the listener set above.
        prlv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        inItSearch(mSearchHeaderView,position);
        initRectangleTopAd(mHeaderView,responseString);
        initScrollTV(mHeaderView,responseString);
        // Headers are added before setAdapter below, which ListView on older Android versions
        // requires. The search header comes first, so index 2 is the first news row.
        mListView.addHeaderView(mSearchHeaderView);
        mListView.addHeaderView(mHeaderView);


        // The list is seeded from the last cached response. If that cache cannot be parsed, the
        // exceptions are only logged and mInformationList keeps its empty initial list.
        String lastData = new ShareData(getContext()).getInformationResponseStr();
        try {
            mInformationList = (ArrayList<InformationInFo>) GsonUtil.fromJson(
                    new JSONObject(lastData).getString("news_plate"), new TypeToken<ArrayList<InformationInFo>>() {}.getType());
        } catch (SDException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // By now showTopAD may have filled list_top_ad from the argument response. clearView
        // empties it and hands the empty list to the ad view, leaving the ads to the next getData
        // success.
        clearView();

        // Provider classes for the row layouts are handed to the adapter as classes, not
        // instances.
        List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
        providers.add(itemNoProvider.class);
        providers.add(itemOneProvider.class);
        providers.add(itemThereProvider.class);
        providers.add(itemOneBigProvider.class);
        mAdapter = new TV4InfromattionLVAdapter(getContext(), mInformationList, providers);
        mListView.setAdapter(mAdapter);
        // PauseOnScrollListener pauses ImageLoader while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.setSelection(2); //跳过两个头部视图

        // true means a refresh: the page is reset to "0" and the list is replaced.
        getData(true);  //获取数据
    }

    private void clearView() {
        if (list_top_ad != null) {
            list_top_ad.clear();
            topAdForRectangleView.notifyDataSetChanged(list_top_ad);
        }
    }

    private void inItSearch(View mSearchHeaderView,final int position) {
        TextView tv_input_hint = (TextView) mSearchHeaderView.findViewById(R.id.tv_input_hint);
        tv_input_hint.setVisibility(View.VISIBLE);
        View rl_seach_bg = mSearchHeaderView.findViewById(R.id.rl_seach_bg);
        // A click opens informationSearchActivity through AdJump and passes this channel's tid as
        // type_id.
        rl_seach_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b=new Bundle();
                b.putString("type_id", mTitle_top_list.get(position).getTid());
                AdJump.jumpAdTV1(getActivity(), getChildFragmentManager(), informationSearchActivity.class, false,b);
            }
        });
    }

    private void initScrollTV(View headerView,String responseString) {
        home_page_auto_scroll_l = headerView.findViewById(R.id.home_page_auto_scroll_l);
        home_page_auto_scroll_l.setBackgroundColor(getResources().getColor(R.color.main_page_menu_indicator_nomal));
        tv_top_scroll_tv = (AutoScrollTextView) headerView.findViewById(R.id.home_page_auto_scroll_textview);
        tv_top_scroll_tv.initDisplayMetrics(getActivity().getWindowManager());
        // The notice starts with an empty message, which setScrollText always applies, so the view
        // is initialised even when responseString is empty.
        setScrollText("");
        tv_top_scroll_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), getString(R.string.umeng_fragment_main_ScrollText));
                JumpActivityHelper.jump(getActivity(), LastNoticeActivity.class);
            }
        });
        // The argument response is parsed only when it is non-empty; bad JSON is logged and the
        // notice keeps the empty text.
        if (StringUtil.isNotEmpty(responseString)){
            try {
                showScroll(responseString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the "info" object of a response, and HomeNewsEditionApi.getShowFlag decides whether
     * the notice row is shown. The text comes from the "system" key and defaults to an empty
     * string. A response without "info" throws JSONException to the caller.
     */
    private void showScroll(String responseString) throws JSONException {

        String infoStr=new JSONObject(responseString).getString("info");
        if (HomeNewsEditionApi.getInstance(getActivity())
                .getShowFlag(infoStr)) {
            home_page_auto_scroll_l.setVisibility(View.VISIBLE);
            setScrollText(JSONUitls.getString(new JSONObject(infoStr), "system", ""));
        } else {
            home_page_auto_scroll_l.setVisibility(View.GONE);
        }
    }

    private void setScrollText(String showMsg) {
        // Applies the message when it is empty or differs from top_info. For example, with
        // top_info "A" and showMsg "A" nothing happens, so repeated refreshes do not restart the
        // scroll, while showMsg "" always resets and restarts it.
        if (!StringUtil.isNotEmpty(showMsg) || !top_info.equals(showMsg)) {
            top_info = showMsg;
            tv_top_scroll_tv.initDisplayMetrics(getActivity().getWindowManager());
            tv_top_scroll_tv.setText(top_info);
            tv_top_scroll_tv.setSpeed(3);
            tv_top_scroll_tv.startScroll();
        }
    }



    private void initRectangleTopAd(View headerView,String responseString) {
        r_top_ad_root_rectangle = (RelativeLayout) headerView.findViewById(R.id.home_page_top_root_rectangle);//焦点广告
        // The box fills the screen width and keeps the aspect ratio of ConfigTV.getFocusSize().
        // For example, a 1080 px screen and a 720x300 focus size give a scale of 1.5 and a height
        // of 450 px; the int cast drops any fraction.
        int screen_width = getResources().getDisplayMetrics().widthPixels;
        Size size = ConfigTV.getFocusSize();
        float scale = ((float) screen_width) / size.getWidth();
        int height = (int) (size.getHeight() * scale);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screen_width, height);
        r_top_ad_root_rectangle.setLayoutParams(lp);
        topAdForRectangleView = new TopAdForRectangleView(getActivity(), r_top_ad_root_rectangle);
        topAdForRectangleView.setTextHintVisibility(View.VISIBLE);
        topAdForRectangleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//顶部焦点广告被点击的操作
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard covers clicks before any ads have loaded or after clearView. The item
                // is taken from the view's current page, not from the click position.
                if (list_top_ad != null && list_top_ad.size() > 0) {
                    TopAdItem item = list_top_ad.get(topAdForRectangleView.getCurrentItem());
                    TVApplication appLication = (TVApplication) getActivity().getApplicationContext();
                    appLication.onTopADJump(getActivity(), TV4InformationFragment.this, item);
                    MobclickAgent.onEvent(getActivity(), getString(R.string.umeng_main_jiaodiantu));
                }
            }
        });
        // Parse errors are only logged, so a bad or empty argument response leaves the ad box in
        // its laid-out state without ads.
        try {
            showTopAD(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SDException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "focus" object. When getShowFlag allows it, the "img_arr" array becomes
     * list_top_ad and is pushed to the view; otherwise the box is hidden and list_top_ad is left
     * unchanged.
     */
    private void showTopAD(String responseString) throws JSONException, SDException {
        String adStr=new JSONObject(responseString).getString("focus");
        if (HomeNewsEditionApi.getInstance(getActivity())
                .getShowFlag(adStr)) {
            r_top_ad_root_rectangle.setVisibility(View.VISIBLE);
            list_top_ad = (ArrayList<TopAdItem>)GsonUtil.fromJson(new JSONObject(adStr).getString("img_arr"), new TypeToken<ArrayList<TopAdItem>>() {}.getType());//显示顶部广告
            topAdForRectangleView.notifyDataSetChanged(list_top_ad);
        } else {
            r_top_ad_root_rectangle.setVisibility(View.GONE);
        }
    }
    @Override
    protected String getUmengName() {
        return null;
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData(true);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // false means load more: mPage keeps the token from the last response and the results are
        // appended.
        getData(false);
    }


    private void getData(final boolean b) {
        if (b){ //刷新
            mPage="0";
        }
        TV4Api.getInstance(getContext())
                .getInformation(getChildFragment(), 1, 1, 0, tid, mPage, "",new TVHttpResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                        // One try block covers every step, so a JSONException or SDException at
                        // any step skips the rest. For example, a response missing news_plate
                        // still updates the ads and the notice and is cached, but leaves the list
                        // and mPage unchanged.
                        try {
                            showTopAD(responseString);
                            showScroll(responseString);
                            JSONObject obj=new JSONObject(responseString);

                            // Cached before the list is parsed; onActivityCreated reads this
                            // string to seed the list the next time it runs.
                            new ShareData(getActivity()).saveInformationResponseStr(responseString);

                            if (!b){
                                // Load more appends the new items to the existing list in server
                                // order, with no duplicate filtering.
                                ArrayList<InformationInFo> tempList = (ArrayList<InformationInFo>) GsonUtil.fromJson(
                                        obj.getString("news_plate"), new TypeToken<ArrayList<InformationInFo>>() {}.getType());
                                for (int i = 0; i < tempList.size(); i++) {
                                    mInformationList.add(tempList.get(i));
                                }
                                mAdapter.update(mInformationList);
                            }else{
                                // Refresh replaces the list object entirely, and update hands the
                                // new list to the adapter so both stay in step.
                                mInformationList = (ArrayList<InformationInFo>) GsonUtil.fromJson(
                                        obj.getString("news_plate"), new TypeToken<ArrayList<InformationInFo>>() {}.getType());
                                mAdapter.update(mInformationList);

                                mSearchHeaderView.setVisibility(View.VISIBLE);
                                mListView.setSelection(2); //跳过两个头部视图
                            }

                            // The page token advances only after news_plate has parsed, so a
                            // failed parse requests the same page again on the next pull-up.
                            mPage=obj.getString("p");

                            ImportantNewsUtils importantNewsUtils = new ImportantNewsUtils(getActivity());
                            // important_news must be present; it is passed on as a JSON string to
                            // ImportantNewsUtils.checkNews.
                            importantNewsUtils.checkNews(new JSONObject(responseString).getJSONObject("important_news").toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (SDException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A failure shows a toast that combines the get-data error text with the
                        // throwable's message, and leaves the list and page unchanged.
                        showToast(StringUtil.addErrMsg(getString(R.string.get_data_err),
                                throwable.getMessage()));
                    }

                    @Override
                    public void onFinish() {
                        // The refresh indicator is closed with the same 300 ms delay used in
                        // onActivityCreated.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prlv_listview.onRefreshComplete();
                            }
                        }, 300);
                    }
                });
    }
}
