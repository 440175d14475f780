/*
 * Shows one audio fiction work as a pull-to-refresh list: a header with cover, title, info,
 * episode count and collect flag, a row per episode, and a bottom play bar that shows the same
 * cover. onActivityCreated sets the title bar, builds the list header and then wires the list,
 * adapter and play bar. A pull in either direction calls getData, which requests the detail for
 * the "id" argument, parses its "data" field into the model, hands the episode list to the adapter
 * and fills the header. Tapping a row maps it to an episode and opens the detail screen with that
 * episode's id.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.moreList;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.CircleImageView;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail.audiofictionDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.audioFictionListItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicFMListLVAdapter;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicViewProvider;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

/**
 * 收听有声小说详情
 */
public class audioFictionListFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {

    private PullToRefreshListView prlv_listview;
    private ListView mListView;
    private musicFMListLVAdapter mAdapter;

    private View lv_headview;


    //ListView的头部的控件
    private ImageView iv_img;
    private TextView tv_title;
    private TextView tv_info;
    private TextView tv_count;
    private TextView tv_cap_count;
    private TextView tv_playall;
    private View iv_collect;
    private View iv_dowm;

    //音频播放条的控件
    private CircleImageView civ_img;//图标
    private TextView tv_partname;//小说标题
    private TextView tv_partname_hint;//下集预告
    private ImageView iv_part_play;//开始暂停
    private ImageView iv_part_list;//小说列表

    /**
     * Null until the first successful response, so onItemClick checks it before indexing.
     */
    private audioFictionListModel mAudioFictionModel;//数据
    /**
     * Starts empty and is the list given to the adapter's constructor; later data reaches the
     * adapter through update.
     */
    private ArrayList<audioFictionListModel.audio_list> audio_list;

    @Override
    protected String getUmengName() {
        return "有声小说-更多";
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ls_audio_fiction_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: init adds lv_headview to the ListView, so initListViewHeadView must have
        // inflated it first.
        headView();
        initListViewHeadView();
        init();
    }

    //初始化头部控件
    private void headView() {
        getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
        getHeadView().getTitleTextView().setText("有声小说");
    }

    private void initListViewHeadView() {
        // Inflated on its own and only attached to the ListView in init, as a header row scrolling
        // with the episodes.
        lv_headview = LayoutInflater.from(getContext()).inflate(R.layout.ls_audio_fiction_list_headview, null);
        iv_img = (ImageView) lv_headview.findViewById(R.id.iv_img);
        tv_title = (TextView) lv_headview.findViewById(R.id.tv_title);
        tv_info = (TextView) lv_headview.findViewById(R.id.tv_info);
        tv_cap_count = (TextView) lv_headview.findViewById(R.id.tv_cap_count);
        tv_count = (TextView) lv_headview.findViewById(R.id.tv_count);
        tv_playall = (TextView) lv_headview.findViewById(R.id.tv_playall);
        iv_collect = lv_headview.findViewById(R.id.iv_collect);
        iv_dowm = lv_headview.findViewById(R.id.iv_dowm);
        iv_dowm.setOnClickListener(this);
        tv_playall.setOnClickListener(this);
    }

    private void init() {
        prlv_listview = (PullToRefreshListView) getView().findViewById(R.id.prlv_listview);
        civ_img = (CircleImageView) getView().findViewById(R.id.civ_img);
        tv_partname = (TextView) getView().findViewById(R.id.tv_partname);
        tv_partname_hint = (TextView) getView().findViewById(R.id.tv_partname_hint);
        iv_part_play = (ImageView) getView().findViewById(R.id.iv_part_play);
        iv_part_list = (ImageView) getView().findViewById(R.id.iv_part_list);

        mListView = prlv_listview.getRefreshableView();
        // Both pull directions are enabled, and each calls getData with the same id, so either one
        // reloads the whole detail; the boolean is not used by the request.
        prlv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_listview.setRefreshing();
        prlv_listview.setOnRefreshListener(this);


        List<Class<? extends musicViewProvider>> providers = new ArrayList<Class<? extends musicViewProvider>>();
        audio_list = new ArrayList<>();
        providers.add(audioFictionListItem.class);
        mAdapter = new musicFMListLVAdapter(getContext(), audio_list, providers);
        // The header is added before setAdapter, which older Android ListView versions require for
        // header views.
        mListView.addHeaderView(lv_headview);
        mListView.setAdapter(mAdapter);
        // Kept hidden until upLVHeadViewFormData has data to show.
        lv_headview.setVisibility(View.GONE);
        // Universal Image Loader pauses image loading while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.setOnItemClickListener(this);

        iv_part_play.setOnClickListener(this);
        iv_part_list.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转详情界面----------------------------------------------------------------------------
        int index = position - mListView.getHeaderViewsCount();
        //点击头部或底部时不跳转
        if (mAudioFictionModel == null || index < 0 || index >= mAudioFictionModel.getAudio_list().size()) {
            return;
        }
        Bundle b = new Bundle();
        // The detail screen receives the tapped episode's id under the same "id" key this fragment
        // reads.
        b.putString("id", mAudioFictionModel.getAudio_list().get(index).getId());
        SDActivity.startActivity(getContext(), b, audiofictionDetailFragment.class.getName());
    }

    //根据数据更新头部视图
    private void upLVHeadViewFormData(audioFictionListModel mAudioFictionModel) {
        lv_headview.setVisibility(View.VISIBLE);
        tv_title.setText(mAudioFictionModel.getTitle());
        tv_info.setText(mAudioFictionModel.getInfo());
        tv_count.setText("(共" + mAudioFictionModel.getCap_count());
        // The same cover URL is loaded into the header image and the play bar icon, with def_img
        // shown when loading fails.
        ImageLoader.getInstance().displayImage(mAudioFictionModel.getImg(), iv_img, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
        ImageLoader.getInstance().displayImage(mAudioFictionModel.getImg(), civ_img, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));

        //是否收藏
        if (mAudioFictionModel.isCollect()) {
            iv_collect.setVisibility(View.VISIBLE);
        } else {
            iv_collect.setVisibility(View.GONE);
        }
    }

    private void getData(final boolean b) {
        // Requires the fragment to be started with arguments holding "id"; getArguments returning
        // null would throw here.
        String id = getArguments().getString("id");

        TVLsApi.getInstance(getContext()).audio_fiction_detail(id, getChildFragment(), new TVHttpResponseHandler() {

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                final JSONObject obj;
                try {
                    obj = new JSONObject(responseString);

                    // Only the "data" object of the response is parsed; a TypeToken supplies the
                    // target type to Gson.
                    mAudioFictionModel = GsonUtil.fromJson(obj.getString("data"), new TypeToken<audioFictionListModel>() {
                    }.getType());
                    mAdapter.update(mAudioFictionModel.getAudio_list());
                    // Runs after the adapter update, and is what makes the hidden header visible.
                    upLVHeadViewFormData(mAudioFictionModel);
                } catch (SDException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The toast joins the generic load error text with the throwable's message.
                showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the refresh indicator is closed
                // 300 ms later in either case.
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
    public void onClick(View v) {
        v.getId();
    }
}
