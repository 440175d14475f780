/*
 * Shows the video list of one period in a pull-to-refresh ListView and opens the player for a
 * clicked row. getData sends the sort, the pid from the arguments, tid and a page token to
 * LookVideoApi.getlist. A load with DWON replaces the list; a load with UP appends to it, using
 * the token p from the previous response. Pull-down, a tab change and a period event all reset
 * page to null first. Setup order matters: inItView builds the adapter and registers for events,
 * and headView fills aName and tid from the arguments before the first getData, which would
 * otherwise default tid to "0". Counts changed on the play page come back through onActivityResult
 * and MainVideoPlayListEventbus.
 */
package com.tv.galsalia.module.lookvideo.playlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.lookvideo.LookVideoBaseFragment;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.eventbus.MainVideoPlayListEventbus;
import com.tv.galsalia.module.lookvideo.eventbus.previousVoidEvent;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.lookvideo.previousvideo.HavePastVideoActivity;
import com.tv.galsalia.net.LookVideoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.view.HeadView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *多个视频列表的Fragment
 * eventbus接收视频信息的更新以及期数的切换
 */
public class MainVideoPlayListFragment extends LookVideoBaseFragment {
	private PullToRefreshListView freshListView;
	private RadioGroup rg_tab;
	private View mView;
    /**
     * The same list object is handed to the adapter, both at construction and on every update.
     */
    ArrayList<VideoList> videoLists;
    private MainVideoPlayListAdapter mainVideoPlayListAdapter;
    private ListView listView;
    /**
     * Sort order, sent to the server as the string "0" or "1".
     */
    private final int NOW = 0, MORE = 1;
    private int isNowOrMore = NOW;
    /**
     * Chooses between replacing the list and appending to it in the success handler.
     */
    private final int DWON = 0, UP = 1;
    /**
     * Taken from the arguments in headView, replaced by period events, and set to "0" by getData
     * if it is still empty.
     */
    private String tid;
    private String aName;// 期数名字
    /**
     * null asks for the first page; after each response it holds that response's p.
     */
    private String page = null; //上拉加载更多的时候用到

    private TextView titleTextView;
    private LinearLayout llLeastMost;
    
    //接收回传数据记录的点赞和吐槽
	private int mGood,mCai;
	//接收回传数据点赞吐槽的TextView
	private TextView tvProvise,tvBelittle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is kept because inItView looks up its widgets after the activity is created.
        mView = inflater.inflate(R.layout.video_play_list, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inItView();
        headView();
        // The loading dialog is closed in the handler's onFinish.
        showLoadding(R.string.getdata_loadding, false, false, null);
        getData(DWON);
    }

    /**
     * 获取数据
     *
     * @param isDownOrUp down为下拉刷新,up为上拉加载
     */
    private void getData(final int isDownOrUp) {

        // Runs after headView, so "0" is used only when the arguments carried no tid either.
        if (StringUtil.isEmpty(tid)) {
            tid = "0";
        }
        SDLog.e("info","sort-isNowOrMore:"+isNowOrMore+"-pid:"+getArguments().getString("pid")+" -tid:" + tid+" -page:" + page);
        LookVideoApi.getInstance(getActivity()).getlist(this, isNowOrMore + "", getArguments().getString("pid"), tid, page,
                new TVHttpResponseHandler() {

                    @Override
                    public void onSuccessDecrypt(int statusCode,
                                                 Header[] headers, String responseString) {
                        try {
                            ArrayList<VideoList> info = LookVideoApi.getInstance(getActivity())
                                    .listJson2VideoListInFo(responseString);
                            JSONObject jsonObject = new JSONObject(responseString);
                            // With no p in the response, the previous value stays; after a refresh
                            // that value is null.
                            if ( jsonObject.has("p")) {
                            	page = jsonObject.getString("p");
							}
                            // A response without title throws JSONException, which skips the list
                            // update below and ends the refresh as a failure.
                            String title = new JSONObject(responseString)
                            		.getString("title");
                            // The server's title replaces the aName that headView showed.
                            titleTextView.setText(title);
                            switch (isDownOrUp) {
                                case DWON:
                                        // a new list: the row clicked last is not the same video
                                        new ShareData(getActivity()).saveMPosi(-1);
                                        // The parsed list becomes the shared list itself, so a
                                        // later pull-up appends to it.
                                        videoLists = info;
                                        mainVideoPlayListAdapter.update(videoLists);
                                        // Ends the pull indicator; the same call ends it on the
                                        // append path and in the failure handler.
                                        freshListView.onRefreshComplete();
                                    break;
                                case UP:
                                        videoLists.addAll(info);
                                        mainVideoPlayListAdapter.update(videoLists);
                                        freshListView.onRefreshComplete();
                                    break;
                                default:
                                    break;
                            }
                        } catch (SDException e) {
                            e.printStackTrace();
                            // Parse errors go to onFailure with the exception's message.
                            onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs for every request, including refreshes that showed no dialog; the
                        // dialog closes after a 200 ms delay.
                        dismissLoaddingDelayed(200);
                    }

                    @Override
                    public void onFailureDecrypt(int statusCode, Header[] headers,
                                                 String responseString, Throwable throwable) {

                        // The toast joins the get_data_err text with the failure message; the
                        // refresh is then ended so the pull header does not stay open.
                        showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(),R.string.get_data_err),throwable.getMessage()));
                        freshListView.onRefreshComplete();
                    }
                });
    }

    private void headView() {
        HeadView headView = getHeadView();
		// aName and tid come from the arguments only when still empty, so values set by a period
		// event are not replaced.
		if (StringUtil.isEmpty(aName)) {
			aName = getArguments().getString("aName");
		}
		if (StringUtil.isEmpty(tid)) {
			tid = getArguments().getString("tid");
		}
        titleTextView = headView.getTitleTextView();
        titleTextView.setText(aName);
        Button buttonRight = headView.getButtonRight();
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setText(getString(R.string.lookvideo_previous_void));
		// The past-periods screen always gets the original arguments (pid, aName, idx), even after
		// a period event has changed aName and tid here.
		buttonRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//将首页传来的期数信息传递过去进行接口请求
				Bundle bundle = new Bundle();
				bundle.putString("pid", getArguments().getString("pid"));
				bundle.putString("aName", getArguments().getString("aName"));
				bundle.putString("idx", getArguments().getString("idx"));
				Intent  intent = new Intent(getActivity(), HavePastVideoActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
    }

    private void inItView() {

        freshListView = (PullToRefreshListView) mView.findViewById(R.id.video_play_list);
        // Puts the list into the refreshing state for the first load.
        freshListView.setRefreshing(true);
        rg_tab = (RadioGroup) mView.findViewById(R.id.video_play_list_rg);
        inItListView();
        setNowOrMoreBtn();
        // Needed for both onEventMainThread methods to receive events; onDestroy unregisters.
        eventBusUtils.registerMyEventBus((Object)MainVideoPlayListFragment.this);

    }

    /**
     * 初始化列表
     */
    private void inItListView() {
        videoLists = new ArrayList<VideoList>();
        listView = freshListView.getRefreshableView();
        mainVideoPlayListAdapter = new MainVideoPlayListAdapter(getActivity(),videoLists,listView);
        listView.setAdapter(mainVideoPlayListAdapter);

        // BOTH turns on pull-down (reload) and pull-up (next page).
        freshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置 点击的时候是否 能滑动 包括继承的PULLBASE的提示文字
        freshListView.setRefreshingCanTouch(false);

		freshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting page first makes the reload start at the first page; pull-up keeps the
                // token.
                page = null;
				getData(DWON);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getData(UP);
			}
		});

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1,
                                    int position, long id) {

               
                    //因为有头部局 所以 实际数据的Postion 为position-1
                    final int i = position - 1;
                    // The time view gets the play count plus one; the look and good views are kept
                    // in fields so that onActivityResult can write into this row.
                    TextView tvAddClick = (TextView) arg1.findViewById(R.id.iv_play_list_right_time);
                    tvProvise = (TextView) arg1.findViewById(R.id.iv_play_list_right_look);
                    tvBelittle = (TextView) arg1.findViewById(R.id.iv_play_list_right_good);
                	
                    //获取之前保存的position和最新点击的实际数据的position进行对比 并且保存需要修改的点赞
                    //position不同则更新保存的position
                    ShareData shareData = new ShareData(getActivity());
                    int mPosi = shareData.getMPosi();
                    // A row other than the one saved (or -1 after a reload or an event) reloads
                    // mGood from goodcount and mCai from vtime. Clicking the same row again keeps
                    // the field values from the earlier click. For example, goodcount "12" gives
                    // mGood 12.
                    if (mPosi != i) {
                    	mPosi = i;
                    	mGood = Integer.parseInt(videoLists.get(i).getGoodcount());
                    	mCai = Integer.parseInt(videoLists.get(i).getVtime()) ;
                    	shareData.saveMPosi(mPosi);
					}
                    SDLog.e("info","-mGood:"+mGood+"-mCai:"+mCai);
                    // These saved values are the base that onActivityResult adds ding and cai to.
                    shareData.savePriseVideo(mGood);
                    shareData.saveBelittleVideo(mCai);
                    //直接显示加一后的播放次数
                    tvAddClick.setText((Integer.parseInt(videoLists.get(i).getVplaycount()) + 1) + "");

                    Bundle bundle = new Bundle();
                    // The whole VideoList travels to the player as a Serializable, together with
                    // its index in videoLists.
                    bundle.putSerializable("video", videoLists.get(i));
                    //传递position到播放页面
                    bundle.putInt("position", i);
                    bundle.putBoolean("isLive", false);
                    Intent playIntent = new Intent(getActivity(), PlayVideoActivity.class);
                    playIntent.putExtras(bundle);
                    startActivity(playIntent);
                

            }
        });
    }
    
    /**
     * 接收播放页面回传的视频数据并更新列表
     * @param event
     */
    public void onEventMainThread(MainVideoPlayListEventbus event){
    	// Removing and re-adding at the same index replaces that entry; a position outside the
    	// list throws IndexOutOfBoundsException.
    	int position = event.getPosition();
    	videoLists.remove(position);
    	videoLists.add(position,event.getVideoList());
    	// its counts have changed: a click on that row takes them from the list again
    	new ShareData(getActivity()).saveMPosi(-1);
    	SDLog.e("info", videoLists.toString());
		mainVideoPlayListAdapter.update(videoLists);
    }

    /**
     * 最新最多选择
     */
    private void setNowOrMoreBtn() {
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Changing the tab changes the sort, resets paging and reloads a replaced list.
                if (arg1 == R.id.video_play_list_rb_new) {
                    isNowOrMore = NOW;
                    page = null;
                    getData(DWON);
                } else if (arg1 == R.id.video_play_list_rb_hot) {
                    isNowOrMore = MORE;
                    page = null;
                    getData(DWON);
                }
            }
        });
    }
    
    /**
     * 接收eventbus切换期数的事件
     * @param event
     */
	public void onEventMainThread(previousVoidEvent event) {
		// page is reset because the token belongs to the previous period; tid is no longer empty,
		// so getData keeps it.
		page = null;
		aName = event.getName();
		getHeadView().getTitleTextView().setText(event.getName());
		tid = event.getTid();
		getData(DWON);
		SDLog.e("info", "期号:"+event.getName()+" tid:"+event.getTid());
	}
	

    @Override
    protected String getUmengName() {
        // The name depends on the current sort: least_on for NOW, play_most for MORE.
        String umengName = getString(R.string.lookvideo_least_on);
        if(isNowOrMore == MORE){
        	umengName = getString(R.string.lookvideo_play_most);
        }
        SDLog.i("info", "umengName:"+umengName);
        return umengName;
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }
    
    //获取播放页面回传的点赞和吐槽数据并更新显示

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Only result code 0 is handled; Bundle.getInt gives 0 for a missing ding or cai.
		case 0:
			Bundle bundle  = data.getExtras();
			int ding = bundle.getInt("ding");
			int cai = bundle.getInt("cai");
			ShareData shareData = new ShareData(getActivity());
			// These locals hide the fields of the same names, so the fields keep their click-time
			// values. For example, saved 12 plus ding 1 gives 13.
			int mGood = shareData.getPriseVideo()+ding;
			int mCai = shareData.getBelittleVideo() + cai;
			//保存新的点赞和吐槽数据实时保存
			shareData.savePriseVideo(mGood);
			shareData.saveBelittleVideo(mCai);
			SDLog.i("info", "mGood:"+mGood+"ding"+ding);
			// tvProvise and tvBelittle are set by the row click handler, so this update depends on
			// a row having been clicked first.
			tvProvise.setText(mGood+"");
			tvBelittle.setText(mCai+"");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the page token; the event bus registration made in inItView is dropped next.
		page=null;
		 //取消注册
        eventBusUtils.unRegisterMyEventBus((Object)MainVideoPlayListFragment.this);
	}
}
