/*
 * Builds the home information screen: a header search button, a top focus-image carousel, a menu
 * grid and eight content plates stacked in a pull-to-refresh scroll view. onActivityCreated
 * creates all views before calling getData, because the network callback writes into the carousel
 * and plate objects that those init methods create. A single TVLsApi.getindex response fills the
 * carousel through showTopAD and then each plate from its own JSON array. It also stores two tid
 * values in ShareData and may start the sign check and an important-news check. Important-news
 * events arrive through a registration that onResume, onPause and onHiddenChanged toggle.
 */
package com.tv.galsalia.module.main.tvLeShan.main;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshScrollView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.JumpActivityHelper;
import com.galsalia.SDK.utils.Size;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.AutoScrollTextView;
import com.tv.galsalia.ConfigTV;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.ad.utils.AdJump;
import com.tv.galsalia.module.importantNews.ImportantNewEvent;
import com.tv.galsalia.module.importantNews.ImportantNewsUtils;
import com.tv.galsalia.module.main.sign.SignDialogFragment;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.topAD.TopAdForCircleView;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.module.main.tv4.search.informationSearchActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemView.audioFictionItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemView.audioJokeItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemView.gamesH5Item;
import com.tv.galsalia.module.main.tvLeShan.main.itemView.leshanEatItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemView.leshanYiYuanItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemView.musicPlateItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemView.newsPlateItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemView.videoPlateItem;
import com.tv.galsalia.module.main.tvLeShan.main.menu.HomeMenuView;
import com.tv.galsalia.module.main.tvLeShan.main.model.AudioFictionModel;
import com.tv.galsalia.module.main.tvLeShan.main.model.AudioJokeModel;
import com.tv.galsalia.module.main.tvLeShan.main.model.GamesH5Model;
import com.tv.galsalia.module.main.tvLeShan.main.model.LeshanEatModel;
import com.tv.galsalia.module.main.tvLeShan.main.model.LeshanYiyuanModel;
import com.tv.galsalia.module.main.tvLeShan.main.model.MusicPlateModel;
import com.tv.galsalia.module.main.tvLeShan.main.model.NewsPlateModel;
import com.tv.galsalia.module.main.tvLeShan.main.model.VideoPlateModel;
import com.tv.galsalia.module.main.tvLeShan.user.lsUserMainActivity;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.BackendUtil;
import com.tv.galsalia.net.HomeNewsEditionApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.view.HeadView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class TVLeShanInformationFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2 {
    private ArrayList<MenuItem> list_menus;
    private HomeMenuView menu_view;
    private TopAdForCircleView top_ad_view;
    /**
     * Filled only by showTopAD. The carousel click handler indexes it by the current page, so
     * clicks do nothing until a response puts at least one item in it.
     */
    private ArrayList<TopAdItem> list_top_ad;
    private RelativeLayout r_top_ad_root;
    private AutoScrollTextView tv_top_scroll_tv;
    private View home_page_auto_scroll_l;
    /**
     * Created lazily on the first checkSign call and reused by later refreshes.
     */
    private SignDialogFragment sign_dialog;
    private String top_info = "";
    private boolean isScroll = false;
    private PullToRefreshScrollView pr_scrollview;
    private LinearLayout ll_item_room;
    private newsPlateItem mNewsPlateItem;
    private videoPlateItem mVideoPlateItem;
    private musicPlateItem mMusicPlateItem;
    private leshanYiYuanItem mLeshanYiYuanItem;
    private audioJokeItem mAudioJokeItem;
    private gamesH5Item mGamesH5Item;
    private leshanEatItem mLeshanEatItem;
    private audioFictionItem mAudioFictionItem;
    private View mSearchHeaderView;
    private View ll_search_room;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ls_information, null);
    }

    /**
     * The order matters. init must run before getData so that pr_scrollview exists for onFinish.
     * initTopAD must run first so that showTopAD can reach r_top_ad_root and top_ad_view.
     * initItemView must run first so that the plate items are non-null when the response is
     * parsed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImportantNewsUtils.register(this);
        headView();
        init();
        initTopAD();
        initMenus();
        initItemView();
        getData(true);
    }

    /**
     * Turns the header's left button into the search entry with the search icon and label. A tap
     * opens informationSearchActivity through AdJump.jumpAdTV1 with a type_id extra, the same call
     * that init attaches to the hidden search bar.
     */
    private void headView() {
        getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
        getHeadView().getTitleTextView().setText(getString(R.string.app_name));


        Button bl = getHeadView().getButtonLeft();
        bl.setVisibility(View.VISIBLE);
        bl.setCompoundDrawablesWithIntrinsicBounds(com.tv.galsalia.R.drawable.ls_main_search, 0, 0, 0);
        bl.setText(getString(R.string.main_search));
        bl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("type_id", "");
                AdJump.jumpAdTV1(getActivity(), getChildFragmentManager(), informationSearchActivity.class, false, b);
            }
        });
    }

    /**
     * Each plate gets its own empty LinearLayout, and the containers go in at indexes 0 to 7, so
     * the on-screen order is news, video, music, yiyuan, joke, games, eat, fiction. Only the news
     * and video plates receive the fragment manager and this fragment. All eight containers share
     * one MATCH_PARENT layout params object.
     */
    private void initItemView() {
        ll_item_room = (LinearLayout) getView().findViewById(R.id.ll_item_room);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        LinearLayout room = new LinearLayout(getContext());
        LinearLayout room1 = new LinearLayout(getContext());
        LinearLayout room2 = new LinearLayout(getContext());
        LinearLayout room3 = new LinearLayout(getContext());
        LinearLayout room4 = new LinearLayout(getContext());
        LinearLayout room5 = new LinearLayout(getContext());
        LinearLayout room6 = new LinearLayout(getContext());
        LinearLayout room7 = new LinearLayout(getContext());

        mNewsPlateItem = new newsPlateItem(getContext(), room, getFragmentManager(), getChildFragment());
        mVideoPlateItem = new videoPlateItem(getContext(), room1, getFragmentManager(), getChildFragment());
        mMusicPlateItem = new musicPlateItem(getContext(), room2);
        mLeshanYiYuanItem = new leshanYiYuanItem(getContext(), room3);
        mAudioJokeItem = new audioJokeItem(getContext(), room4);
        mGamesH5Item = new gamesH5Item(getContext(), room5);
        mLeshanEatItem = new leshanEatItem(getContext(), room6);
        mAudioFictionItem = new audioFictionItem(getContext(), room7);

        ll_item_room.addView(room, 0, lp);
        ll_item_room.addView(room1, 1, lp);
        ll_item_room.addView(room2, 2, lp);
        ll_item_room.addView(room3, 3, lp);
        ll_item_room.addView(room4, 4, lp);
        ll_item_room.addView(room5, 5, lp);
        ll_item_room.addView(room6, 6, lp);
        ll_item_room.addView(room7, 7, lp);
    }

    /**
     * The menu list comes from BackendUtil rather than from the getindex response, so a refresh
     * does not reload the menus.
     */
    private void initMenus() {
        RelativeLayout r_menus_root = (RelativeLayout) getView().findViewById(R.id.home_page_menu_r);
        r_menus_root.setBackgroundColor(getResources().getColor(com.tv.galsalia.R.color.home_menu_bg));
        menu_view = new HomeMenuView(getActivity(), getFragmentManager(), r_menus_root);
        menu_view.setShowIndicator(MainOptions.getInstance(getActivity()).isShowMenuCirclePageIndicator());
        list_menus = BackendUtil.getInstance(getActivity()).getTV2Menus();
        menu_view.notifyDataSetChanged(list_menus);
    }

    /**
     * The carousel root gets LinearLayout params sized by ConfigTV.getSize before the
     * TopAdForCircleView is attached to it.
     */
    private void initTopAD() {
        r_top_ad_root = (RelativeLayout) getView().findViewById(R.id.home_page_top_root);
        Size size = ConfigTV.getSize(getContext(), 320, 120);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size.getWidth(), size.getHeight());
        r_top_ad_root.setLayoutParams(lp);
        top_ad_view = new TopAdForCircleView(getActivity(), r_top_ad_root);
        top_ad_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The clicked row in arg2 is not used; the item comes from
                // top_ad_view.getCurrentItem(). The null and size check keeps an empty or missing
                // list from being indexed. The jump goes through TVApplication.onTopADJump, and
                // the click is counted with MobclickAgent.
                if (list_top_ad != null && list_top_ad.size() > 0) {
                    TopAdItem item = list_top_ad.get(top_ad_view.getCurrentItem());
                    TVApplication application = (TVApplication) getActivity().getApplication();
                    application.onTopADJump(getActivity(), getChildFragment(), item);
                    MobclickAgent.onEvent(getActivity(), getString(R.string.umeng_main_jiaodiantu));
                }
            }
        });
    }

    /**
     * The search bar and voice view are hidden, which leaves the header button from headView as
     * the visible way into search. The bar still gets its color and click listener.
     */
    private void init() {
        pr_scrollview = (PullToRefreshScrollView) getView().findViewById(R.id.pr_scrollview);
        pr_scrollview.setOnRefreshListener(this);

        ll_search_room = getView().findViewById(R.id.ll_search_room);
        ll_search_room.setVisibility(View.GONE);
        View tv_voice = getView().findViewById(R.id.tv_voice);
        tv_voice.setVisibility(View.GONE);

        ll_search_room.setBackgroundColor(Color.parseColor("#ede5dd"));

        ll_search_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("type_id", "");
                AdJump.jumpAdTV1(getActivity(), getChildFragmentManager(), informationSearchActivity.class, false, b);
            }
        });
    }

    //初始化头部
    private void inItHead() {
        // Runs from onResume, so the user avatar and its click to lsUserMainActivity are set up
        // again on every resume.
        HeadView mhead = getHeadView();
        mhead.getUserHeadView().setVisibility(View.VISIBLE);
        mhead.getUserHeadImg().setLogin(0, 2);
        mhead.getUserHeadView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpActivityHelper.jump(getActivity(), lsUserMainActivity.class);
            }
        });
    }

    /**
     * Skips the check while the sign dialog is already showing, so repeated refreshes do not start
     * a second check over an open dialog. The whole data string from the response is handed to
     * SignDialogFragment.
     */
    private void checkSign(String data) {
        if (sign_dialog == null) {
            sign_dialog = new SignDialogFragment();
        }
        if (sign_dialog.getDialog() == null || !sign_dialog.getDialog().isShowing()) {
            sign_dialog.checkSign(getActivity(), getFragmentManager(), data, new SignDialogFragment.signGoldCallback() {

                @Override
                public void signSuccess(int gold) {
                }
            });
        }
    }

    /**
     * Reads the data object's "focus" value as a string, and getShowFlag decides from it whether
     * the carousel root is visible. When it is shown, "img_arr" is parsed into TopAdItem entries
     * that replace list_top_ad and refresh the carousel. When it is hidden, list_top_ad keeps its
     * previous contents. A missing "focus" or "img_arr" key throws JSONException to the caller.
     */
    private void showTopAD(String responseString) throws JSONException, SDException {
        String adStr = new JSONObject(responseString).getString("focus");
        if (HomeNewsEditionApi.getInstance(getActivity()).getShowFlag(adStr)) {
            r_top_ad_root.setVisibility(View.VISIBLE);
            list_top_ad = GsonUtil.fromJson(new JSONObject(adStr).getString("img_arr"), new TypeToken<ArrayList<TopAdItem>>() {
            }.getType());
            top_ad_view.notifyDataSetChanged(list_top_ad);

        } else {
            r_top_ad_root.setVisibility(View.GONE);
        }
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down and pull-up both call getData, so a pull-up reloads the same index response as
        // a pull-down.
        getData(true);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getData(false);
    }

    /**
     * Requests the index with sign "1" and empty news and video locale ids, passing this fragment
     * through getChildFragment. The handler below parses the decrypted body, reports failures as a
     * toast and ends the refresh animation in onFinish.
     */
    private void getData(final boolean b) {
        String sign = "1";
        String news_locale_id = "";
        String video_locale_id = "";
        TVLsApi.getInstance(getContext()).getindex(sign, news_locale_id, video_locale_id, getChildFragment(), new TVHttpResponseHandler() {
            // The steps run in a fixed order inside one try block: the carousel first, then each
            // plate from a required array key, then checkSign and the optional important_news
            // block. A missing required key such as "focus", "news_plate" or "lsyy_tid" throws
            // JSONException. The exception is printed and every later step is skipped, so the
            // remaining plates keep their previous data. Only "lseat_tid" and "important_news" are
            // checked with has() first.
            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers,
                                         String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    String data = json.getString("data");
                    showTopAD(data);

                    ArrayList<NewsPlateModel> mNewsPlateModel = GsonUtil.fromJson(new JSONObject(data).getJSONArray("news_plate").toString(), new TypeToken<ArrayList<NewsPlateModel>>() {
                    }.getType());
                    mNewsPlateItem.setData(mNewsPlateModel);

                    ArrayList<VideoPlateModel> mVideoPlateModel = GsonUtil.fromJson(new JSONObject(data).getJSONArray("video_plate").toString(), new TypeToken<ArrayList<VideoPlateModel>>() {
                    }.getType());
                    mVideoPlateItem.setData(mVideoPlateModel);

                    ArrayList<MusicPlateModel> mMusicPlateModel = GsonUtil.fromJson(new JSONObject(data).getJSONArray("music_plate").toString(), new TypeToken<ArrayList<MusicPlateModel>>() {
                    }.getType());
                    mMusicPlateItem.setData(mMusicPlateModel);

                    ArrayList<LeshanYiyuanModel> mLeshanYiyuanModel = GsonUtil.fromJson(new JSONObject(data).getJSONArray("leshan_yiyuan").toString(), new TypeToken<ArrayList<LeshanYiyuanModel>>() {
                    }.getType());
                    mLeshanYiYuanItem.setData(mLeshanYiyuanModel);
                    // The yiyuan tid is read from the data object twice: once for the plate and
                    // once to persist it through ShareData.
                    mLeshanYiYuanItem.setTid(new JSONObject(data).getString("lsyy_tid"));
                    new ShareData(getContext()).savelsyy_tid(new JSONObject(data).getString("lsyy_tid"));

                    ArrayList<AudioJokeModel> mAudioJokeModel = GsonUtil.fromJson(new JSONObject(data).getJSONArray("audio_joke").toString(), new TypeToken<ArrayList<AudioJokeModel>>() {
                    }.getType());
                    mAudioJokeItem.setData(mAudioJokeModel);

                    ArrayList<GamesH5Model> mGamesH5Model = GsonUtil.fromJson(new JSONObject(data).getJSONArray("games_h5").toString(), new TypeToken<ArrayList<GamesH5Model>>() {
                    }.getType());
                    mGamesH5Item.setData(mGamesH5Model);

                    ArrayList<LeshanEatModel> mLeshanEatModel = GsonUtil.fromJson(new JSONObject(data).getJSONArray("leshan_eat").toString(), new TypeToken<ArrayList<LeshanEatModel>>() {
                    }.getType());
                    mLeshanEatItem.setData(mLeshanEatModel, getFragmentManager());
                    // The eat tid is optional; when it is absent, neither setTid nor savelseat_tid
                    // is called.
                    if (new JSONObject(data).has("lseat_tid")) {
                        mLeshanEatItem.setTid(new JSONObject(data).getString("lseat_tid"));
                        new ShareData(getContext()).savelseat_tid(new JSONObject(data).getString("lseat_tid"));
                    }

                    ArrayList<AudioFictionModel> mAudioFictionModel = GsonUtil.fromJson(new JSONObject(data).getJSONArray("audio_fiction").toString(), new TypeToken<ArrayList<AudioFictionModel>>() {
                    }.getType());
                    mAudioFictionItem.setData(mAudioFictionModel);

                    checkSign(data);

                    // Reads "data" again as an object from the outer JSON, while the earlier steps
                    // parse the same content from the data string.
                    if (json.getJSONObject("data").has("important_news")) {
                        new ImportantNewsUtils(getActivity()).checkNews(json.getJSONObject("data").getJSONObject("important_news").toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (SDException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers,
                                         String responseString, Throwable throwable) {
                // The toast text combines the get_data_err string with the throwable's message.
                showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));

            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh indicator 300 ms later, on a Handler bound to the
                // looper of the thread that calls onFinish.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pr_scrollview.onRefreshComplete();

                    }
                }, 300);
            }
        });
    }

    /**
     * Shows the important-news dialog from the event's title, text and news info. It is reached
     * only while ImportantNewsUtils has this fragment registered.
     */
    public void onEventMainThread(ImportantNewEvent event) {
        new ImportantNewsUtils(getActivity()).showImportantNewsDialog(getActivity(), getFragmentManager(), event.getTitle(), event.getText(), event.getNews_info());
    }

    /**
     * Registers again on each resume, pairing with the unregister in onPause, and rebinds the user
     * header.
     */
    @Override
    public void onResume() {
        super.onResume();
        inItHead();
        ImportantNewsUtils.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ImportantNewsUtils.unregister(this);
    }

    /**
     * Hiding unregisters and showing registers again, so the important-news subscription follows
     * visibility as well as pause and resume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden)
            ImportantNewsUtils.unregister(this);
        else
            ImportantNewsUtils.register(this);
    }

    @Override
    protected String getUmengName() {
        return null;
    }

    /**
     * Returns this fragment itself, which the network call, the news and video plates and the
     * top-ad jump receive as their child fragment.
     */
    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

}
