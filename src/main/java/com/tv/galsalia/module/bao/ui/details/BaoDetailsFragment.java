/*
 * Shows one post in detail: a header with the author, title, time, text or voice clip, an optional
 * video thumbnail, up to nine images and the like, dislike and gold counts, with a pull-to-refresh
 * list of comments below it. onActivityCreated builds the views, share popup, title bar and list,
 * fills the header from the BaoInfo argument, then starts a refresh that calls getData. getData
 * fetches a page of details and comments, copies the fields into the shared info object, replaces
 * or extends the comment list and re-runs setHeadInfo. Voice playback runs on worker threads
 * guarded by playLock, and onDestroy sets destroyed under the same lock so that no later playback
 * thread creates a player.
 */
package com.tv.galsalia.module.bao.ui.details;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase.Mode;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.SnsSharePopWindow;
import com.galsalia.SDK.widget.SnsSharePopWindow.SNS;
import com.galsalia.SDK.widget.SnsSharePopWindow.SnsSharePopItem;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.bao.beans.BaoCommet;
import com.tv.galsalia.module.bao.beans.BaoInfo;
import com.tv.galsalia.module.bao.ui.BaoBaseFragment;
import com.tv.galsalia.module.bao.ui.comment.BaoCommentActivity;
import com.tv.galsalia.module.bao.ui.showimg.BaoImgShowActivity;
import com.tv.galsalia.module.bao.utils.BaoDBTools;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.module.videoplay.VideoPlayFragment;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.BaoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.net.WBShareApi.SHARE_TYPE;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.Utils;
import com.tv.galsalia.view.HeadView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoDetailsFragment extends BaoBaseFragment {

	/**
	 * The post read from the "info" argument; getData and the like and dislike handlers change it
	 * in place, and the header, share menu and comment actions all read it.
	 */
	private BaoInfo info;
	private View v_lv_head;
	private PullToRefreshListView refresh_lv;
	private ListView lv;
	private View v_zan, v_cai;// 赞动画 菜动画背景
	private View v_imgs, v_imgl[];// ，imgs为img总的view ，imgl为imgs内部的布局view
	/**
	 * Comment rows shown by adapter; getData replaces this object on a fresh load and appends to
	 * it when loading more.
	 */
	private ArrayList<BaoCommet> list = new ArrayList<BaoCommet>();
	private CommentAdapter adapter;
	/**
	 * Paging cursor sent with each request: set to "0" for a fresh load, then replaced by the "p"
	 * value of every successful response.
	 */
	private String page;// 分页
	// head
	private ImageView iv_head;
	private TextView tv_title, tv_time, tv_info;
	private ImageView iv_img[];// 共九个，分三类显示。 1-3 4-6 7-9
	private TextView tv_ding, tv_cai, tv_gold;// 赞 菜 赏
	private TextView tv_comment_more;// 多少评论

	private ImageButton ib_audio_bg;
	private RelativeLayout ib_audio;
	private ImageView ib_audio_src;

	/**
	 * Current player, created, released and nulled only inside synchronized (playLock) on worker
	 * threads, never on the main thread.
	 */
	private MediaPlayer play;
	private final Object playLock = new Object();
	/**
	 * Set by onDestroy under playLock; once true, a playback thread still releases any earlier
	 * player but returns before creating a new one.
	 */
	private boolean destroyed;

	private SnsSharePopWindow sns;
	/**
	 * Picture file from Utils that the share popup sends along with the shared text.
	 */
	private File file_share_pic;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_bao_details);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int res = R.layout.bao_info;
		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			res = R.layout.bao_info_3;
		}
		return inflater.inflate(res, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init must run first because every later step uses info or the views it finds;
		// setHeadInfo relies on the header views that init inflates and listView attaches.
		super.onActivityCreated(savedInstanceState);
		init();
		snsInit();
		headView();
		listView();
		setHeadInfo();
		// Posted, so it runs after this callback returns; setRefreshing shows the indicator and
		// getData(false) loads the first page from "0".
		post(new Runnable() {

			@Override
			public void run() {
				refresh_lv.setRefreshing();
				getData(false);
			}
		});
	}

	private void init() {

		// A missing "info" argument leaves info null, and the getV call below then throws.
		info = (BaoInfo) getArguments().getSerializable("info");

		refresh_lv = (PullToRefreshListView) getView().findViewById(R.id.bao_info_list);
		lv = refresh_lv.getRefreshableView();

		int res = R.layout.bao_info_head;
		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			res = R.layout.bao_info_head_3;
		}
		// The header is inflated on its own because listView adds it to the ListView as a header
		// row rather than placing it in the fragment layout.
		v_lv_head = LayoutInflater.from(getActivity()).inflate(res, null);
		iv_head = (ImageView) v_lv_head.findViewById(R.id.bao_item_head);
		tv_title = (TextView) v_lv_head.findViewById(R.id.bao_item_title);
		tv_time = (TextView) v_lv_head.findViewById(R.id.bao_item_time);
		tv_info = (TextView) v_lv_head.findViewById(R.id.bao_item_text);
		ib_audio = (RelativeLayout) v_lv_head.findViewById(R.id.bao_item_audio);
		ib_audio_bg = (ImageButton) v_lv_head.findViewById(R.id.bao_item_audio_bg);
		ib_audio_src = (ImageView) v_lv_head.findViewById(R.id.bao_item_audio_src);
		v_imgs = v_lv_head.findViewById(R.id.bao_item_img_v);
		// Three rows of three images each; setHeadInfo shows one, two or three of them depending
		// on the image count.
		v_imgl = new View[3];
		v_imgl[0] = v_lv_head.findViewById(R.id.bao_info_head_imgl1);
		v_imgl[1] = v_lv_head.findViewById(R.id.bao_info_head_imgl2);
		v_imgl[2] = v_lv_head.findViewById(R.id.bao_info_head_imgl3);
		iv_img = new ImageView[9];
		iv_img[0] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img1);
		iv_img[1] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img2);
		iv_img[2] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img3);
		iv_img[3] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img4);
		iv_img[4] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img5);
		iv_img[5] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img6);
		iv_img[6] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img7);
		iv_img[7] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img8);
		iv_img[8] = (ImageView) v_lv_head.findViewById(R.id.bao_item_img9);
		tv_ding = (TextView) v_lv_head.findViewById(R.id.bao_item_zan);
		tv_cai = (TextView) v_lv_head.findViewById(R.id.bao_item_cai);
		tv_gold = (TextView) v_lv_head.findViewById(R.id.bao_item_gold);
		tv_comment_more = (TextView) v_lv_head.findViewById(R.id.bao_item_more_comment);
		
		View rl_videoimg = v_lv_head.findViewById(R.id.rl_videoimg);
		ImageView iv_videoimg = (ImageView) v_lv_head.findViewById(R.id.iv_videoimg);
		
		// The video thumbnail is shown only when getV is non-empty, and tapping it opens
		// VideoPlayFragment with that value and the post title; otherwise rl_videoimg keeps its
		// layout visibility.
		if(StringUtil.isNotEmpty(info.getV())){
			rl_videoimg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(info.getVideo_img(), iv_videoimg, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
			iv_videoimg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SDActivity.startActivity(getActivity(), VideoPlayFragment.getBundle(info.getV(), info.getTitle()), VideoPlayFragment.class.getName());
				}
			});
		}

		// These two views come from the fragment root, not the header; zanAnim and caiAnim move
		// them with RelativeLayout margins to sit above the tapped counter.
		v_zan = getView().findViewById(R.id.bao_zan);
		v_cai = getView().findViewById(R.id.bao_cai);

		file_share_pic = Utils.getSharePicFile(getActivity());
	}

	private void headView() {
		// Hides the radio group, shows the details title, and turns the right button into the
		// opener of the share menu; under TV3 its "..." text is replaced by an image background.
		HeadView hv = getHeadView();
		hv.getRadioGroup().setVisibility(View.INVISIBLE);

		hv.getTitleView().setVisibility(View.VISIBLE);
		hv.getTitleTextView().setText(R.string.bao_details_title);

		hv.getButtonRight().setVisibility(View.VISIBLE);
		hv.getButtonRight().setText("  ...  ");
		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			hv.getButtonRight().setText("");
			hv.getButtonRight().setBackgroundResource(R.drawable.bao_head_right_edit_btn_3);
		}
		hv.getButtonRight().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTitleLeftMenu();// 菜单列表
			}
		});
	}

	private void snsInit() {
		// A successful share asks WBShareApi for the share reward of type BAO; a failed share does
		// nothing.
		sns = new SnsSharePopWindow(getActivity(), this, new OnSuccessCallbakListener() {

			@Override
			public void onSuccess(Object... params) {
				WBShareApi.getInstance(getActivity()).getWeiboShareGold(SHARE_TYPE.BAO, null);
			}

			@Override
			public void onFail(Object... params) {
			}
		}, 4);
		sns.setOnItemCallback(new OnCallbackListener() {

			@Override
			public void onCallback(Object... objs) {
				// Only the value 5 is handled, opening the comment composer with bao=1 and the
				// post id; every other value is ignored.
				switch ((Integer) objs[0]) {
				case 5:
					Bundle bundle = new Bundle();
					bundle.putInt("bao", 1);
					bundle.putString("id", info.getId());
					Intent intent = new Intent(getActivity(), BaoCommentActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				}

			}

		});
	}

	// popwindow 菜单
	private void showTitleLeftMenu() {

		// Entries 0, 2, 3, 4 and 5 of the name array are used and entry 1 is not, so each array
		// needs at least six entries; TV3 swaps in its own array and icon set.
		String[] nams = getResources().getStringArray(R.array.selected_sns_share_items_text);
		ArrayList<SnsSharePopItem> list = new ArrayList<SnsSharePopItem>();
		int sina_icon = R.drawable.share_pop_icon_sina;
		int wx_friend_icon = R.drawable.share_pop_icon_wx_friend;
		int wx_user_icon = R.drawable.share_pop_icon_white_wx_user;
		int qZone_icon = R.drawable.share_pop_icon_white_qzone;
		int qfriend_icon = R.drawable.share_pop_icon_white_qfriend;
		int bao_comment_icon = R.drawable.bao_comment;
		if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
			sina_icon = R.drawable.share_pop_icon_white_sina;
			wx_friend_icon = R.drawable.share_pop_icon_white_wx_friend;
			bao_comment_icon = R.drawable.white_bao_comment;
			qZone_icon = R.drawable.share_pop_icon_white_qzone;
			qfriend_icon = R.drawable.share_pop_icon_white_qfriend;
			wx_user_icon = R.drawable.share_pop_icon_white_wx_user;
			nams = getResources().getStringArray(R.array.selected_sns_share_items3_text);
		}

		SnsSharePopItem item = sns.new SnsSharePopItem(ImageLoaderUtil.convertDrawablePath2URI(sina_icon), nams[0], SNS.SINA_WEIBO);
		list.add(item);

		SnsSharePopItem item1 = sns.new SnsSharePopItem(ImageLoaderUtil.convertDrawablePath2URI(wx_friend_icon), nams[2], SNS.WX_FRIENDS);
		list.add(item1);

		SnsSharePopItem item1_1 = sns.new SnsSharePopItem(ImageLoaderUtil.convertDrawablePath2URI(wx_user_icon), nams[3], SNS.WX_USER);
		list.add(item1_1);

		SnsSharePopItem item2 = sns.new SnsSharePopItem(ImageLoaderUtil.convertDrawablePath2URI(qfriend_icon), nams[4], SNS.TX_QFRIENDS);
		list.add(item2);

		SnsSharePopItem item3 = sns.new SnsSharePopItem(ImageLoaderUtil.convertDrawablePath2URI(qZone_icon), nams[5], SNS.TX_QZONE);
		list.add(item3);

		// The last item uses its own string and SNS.OUTHER instead of a share target name.
		SnsSharePopItem item4 = sns.new SnsSharePopItem(ImageLoaderUtil.convertDrawablePath2URI(bao_comment_icon), getString(R.string.bao_head_rb_comment), SNS.OUTHER);
		list.add(item4);

		/**
		 * 分享内容取头部分的content，若content为空，则用默认内容
		 */
		String title = "";
		// Title and description are both the trimmed content cut to 100 characters: 150 characters
		// give the first 100, while null, empty or all-space content falls back to the default
		// share string.
		String content = info.getContent();
		if (StringUtil.isNotEmpty(content)) {
			content = content.trim();
			int str_end = content.length();
			if (content.length() > 100) {
				str_end = 100;
			}
			title = content.substring(0, str_end);
		}

		if (title.length() <= 0) {
			title = getString(R.string.bao_share_def);
		}
		// Share link is the effective host root, then the share path, then the post id.
		String share_url = ApiUtil.throughEffectiveHostNet(getActivity(), R.string.url_web_share_root) + getString(R.string.bao_share_url) + info.getId();
		SDLog.i("info", "bao share "+ title);
		SDLog.i("info", "bao share "+ share_url);
		// The popup drops down under the right title button with no offset.
		sns.showAsDropDown(list, title, title, file_share_pic, share_url, getHeadView().getButtonRight(), 0, 0);

	}

	private void listView() {
		// The adapter starts with the current list object; because getData may replace that
		// object, it hands the new reference over through adapter.dataChange.
		adapter = new CommentAdapter(getActivity(), list);

		// The header is added before setAdapter, which older ListView versions require.
		lv.addHeaderView(v_lv_head);
		lv.setAdapter(adapter);
		// BOTH lets a pull down reload from page "0" and a pull up append the next page.
		refresh_lv.setMode(Mode.BOTH);
		refresh_lv.setRefreshingCanTouch(false);
		refresh_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(true);
			}
		});

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 点击发表评论
				position = position - lv.getHeaderViewsCount();
				if (position >= 0) {
					Bundle b = new Bundle();
					BaoCommet bao = list.get(position);
					// bao=2 together with the comment's id, uid and name opens the composer for
					// that comment, while the menu item uses bao=1 with only the post id.
					b.putInt("bao", 2);
					b.putString("id", info.getId());
					b.putString("pid", bao.getId());
					b.putString("r_uid", bao.getUid());
					b.putString("r_name", bao.getUname());

					Intent intent = new Intent(getActivity(), BaoCommentActivity.class);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
	}

	/** 设置bao基本信息 */
	private void setHeadInfo() {

		UserDataUtils userDataUtils = new UserDataUtils(getActivity());
		// For the user's own post the locally stored avatar is shown; for others the getUserimg
		// URL is loaded, and a null getUserid would throw here.
		if (info.getUserid().equals(userDataUtils.getUid())) {
			UserDataUtils.showHeadImage(getActivity(), iv_head, getDisplayImageOptions(true, R.drawable.notice_msg_hear_img));
		} else {
			String head_path = info.getUserimg();
			ImageLoader.getInstance().displayImage(head_path, iv_head, getDisplayImageOptions(true, R.drawable.notice_msg_hear_img));
		}
		tv_title.setText(info.getTitle());
		tv_time.setText(info.getTime());

		// An empty getA marks a text post; otherwise the text is hidden and the voice control gets
		// its path and click listener.
		if (info.getA().equals("")) {// 语音为空则为文字
			tv_info.setVisibility(View.VISIBLE);
			ib_audio.setVisibility(View.GONE);
			tv_info.setText(info.getContent());
		} else {// 语音
			tv_info.setVisibility(View.GONE);
			ib_audio.setVisibility(View.VISIBLE);
			playAudioListener();
		}

		// 设置九图
		for (int i = 0; i < v_imgl.length; i++) {
			v_imgl[i].setVisibility(View.GONE);
		}
		if (info.getImg() != null && info.getImg().length > 0) {
			v_imgs.setVisibility(View.VISIBLE);
			if (info.getImg().length > 6) {
				v_imgl[0].setVisibility(View.VISIBLE);
				v_imgl[1].setVisibility(View.VISIBLE);
				v_imgl[2].setVisibility(View.VISIBLE);
			} else if (info.getImg().length > 3) {
				v_imgl[0].setVisibility(View.VISIBLE);
				v_imgl[1].setVisibility(View.VISIBLE);
			} else {
				v_imgl[0].setVisibility(View.VISIBLE);
			}

			// Clearing all nine slots keeps a reload with fewer images from leaving old pictures
			// in unused slots, such as iv_img[5] after going from six images to five.
			for (int i = 0; i < iv_img.length; i++) {
				iv_img[i].setImageResource(0);
			}
			final String[] imgs = info.getImg();
			// At most nine images load; the tag holds each index so a tap opens the viewer on that
			// image with the whole array.
			for (int i = 0; i < imgs.length && i < iv_img.length; i++) {
				ImageLoader.getInstance().displayImage(imgs[i], iv_img[i], getDisplayImageOptions(true, R.drawable.def_img));
				iv_img[i].setTag(i);
				iv_img[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putCharSequenceArray("imgs", imgs);
						bundle.putInt("selected_item", (Integer) v.getTag());
						Intent intent = new Intent(getActivity(), BaoImgShowActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		} else {
			v_imgs.setVisibility(View.GONE);
		}

		// 设置底部三个顶
		tv_ding.setText(info.getU());
		tv_cai.setText(info.getD());
		// BaoDBTools records locally whether this post was liked or disliked; if it was, the icon
		// is highlighted and the click listener removed.
		BaoDBTools db = new BaoDBTools(getActivity());
		if (db.checkDing(info.getId())) {
			tv_ding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_zan_small_h, 0, 0, 0);
			if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
				tv_ding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_zan_small_h_3, 0, 0, 0);
				tv_ding.setTextColor(getActivity().getResources().getColor(R.color.bao_item_title));
			}
			tv_ding.setOnClickListener(null);
		} else {
			tv_ding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_zan_small, 0, 0, 0);
			if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
				tv_ding.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_zan_small_3, 0, 0, 0);
			}
			tv_ding.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BaoDBTools db = new BaoDBTools(getActivity());
					// 未顶未踩
					if (!db.checkDing(info.getId()) && !db.checkCai(info.getId())) {
						TextView tv = (TextView) v;
						int num = Integer.valueOf(tv.getText().toString()) + 1;
						tv.setText(num + "");
						db.ding(info.getId());
						uploadZhan(info.getId(), true);
						zanAnim(v);
						// info's count is bumped as well so the setHeadInfo redraw keeps it: "12"
						// becomes "13", and a non-numeric value becomes "1"; the redraw then finds
						// the like recorded and removes this listener.
						try {
							int ding = Integer.valueOf(info.getU());
							ding++;
							info.setU(ding + "");
						} catch (NumberFormatException e) {
							e.printStackTrace();
							info.setU("1");
						}
						setHeadInfo();
					}
				}
			});
		}
		if (db.checkCai(info.getId())) {
			tv_cai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_cai_h, 0, 0, 0);
			if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
				tv_cai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_cai_h_3, 0, 0, 0);
				tv_cai.setTextColor(getActivity().getResources().getColor(R.color.bao_item_title));
			}
			tv_cai.setOnClickListener(null);
		} else {
			tv_cai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_cai, 0, 0, 0);
			if (MainOptions.getInstance(getActivity()).isShowTV3UI()) {
				tv_cai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_cai_3, 0, 0, 0);
			}
			tv_cai.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BaoDBTools db = new BaoDBTools(getActivity());
					// Same rule as the like counter: a dislike counts only when neither is
					// recorded, and the later redraw removes this listener.
					if (!db.checkDing(info.getId()) && !db.checkCai(info.getId())) {
						TextView tv = (TextView) v;
						int num = Integer.valueOf(tv.getText().toString()) + 1;
						tv.setText(num + "");
						db.cai(info.getId());
						uploadZhan(info.getId(), false);
						caiAnim(v);
						try {
							int cai = Integer.valueOf(info.getD());
							cai++;
							info.setD(cai + "");
						} catch (NumberFormatException e) {
							e.printStackTrace();
							info.setD("1");
						}
						setHeadInfo();// 更新底部数字
					}
				}
			});
		}

		// Gold count and the comment count with its label come straight from info.
		tv_gold.setText(info.getGold());
		tv_comment_more.setText(info.getCo() + getString(R.string.bao_comment_num_text));
	}

	private void playAudioListener() {

		// The clip path rides on the button tag, so each click reads the path set by the latest
		// setHeadInfo.
		ib_audio_bg.setTag(info.getA());
		ib_audio_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mic animation starts on the main thread before the worker thread is
				// launched.
				ib_audio_src.setImageResource(R.drawable.bao_mic_big_animation);// 播放开始
				AnimationDrawable micBg = (AnimationDrawable) ib_audio_src.getDrawable();
				micBg.start();
				final String path = (String) v.getTag();
				new Thread() {
					@Override
					public void run() {
						// Holding playLock while swapping players means a second tap stops and
						// releases the first player before a new one starts, and onDestroy cannot
						// release a player halfway through setup.
						synchronized (playLock) {
						if (play != null) {
							try {
								play.pause();
							} catch (IllegalStateException e) {
								// 上次播放未能开始，无需暂停
							}
							play.release();
							play = null;
						}
						if (destroyed) {
							return;
						}
						play = new MediaPlayer();
						boolean isPlay = true;
						try {
							// prepare blocks until the source is ready, which is why this runs on
							// a worker thread and not on the main thread.
							play.setDataSource(path);
							play.prepare();
							play.start();

							play.setOnCompletionListener(new OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									ib_audio_src.setImageResource(R.drawable.bao_mic_big_hui);// 播放结束
								}
							});
						} catch (IllegalArgumentException e) {
							isPlay = false;
						} catch (SecurityException e) {
							isPlay = false;
						} catch (IllegalStateException e) {
							isPlay = false;
						} catch (IOException e) {
							isPlay = false;
						} finally {
							// Any setup or start failure resets the mic icon, on the main thread, to its idle image,
							// the same image used when playback completes.
							if (!isPlay) {
								post(new Runnable() {
									@Override
									public void run() {
										ib_audio_src.setImageResource(R.drawable.bao_mic_big_hui);// 播放失败
									}
								});
							}
						}
						}
					};
				}.start();
			}
		});
	}

	/** 赞动画 */
	private void zanAnim(View v) {
		// getLocationInWindow fills the first two entries with x and y; the icon's margins put it
		// 15 px right of the counter and its own height plus 10 px above it, so a 40 px counter at
		// (200, 900) gives margins 215 and 850.
		int[] location = new int[4];
		v.getLocationInWindow(location);

		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) v_zan.getLayoutParams();
		lp.leftMargin = location[0] + 15;
		lp.topMargin = location[1] - v.getHeight() - 10;
		v_zan.setLayoutParams(lp);

		// From 0 to 500 ms the first child scales 1 to 1.5 around the center; from 700 to 1200 ms
		// the second scales 1.5 to 0.8 while the third fades from opaque to clear.
		AnimationSet set = new AnimationSet(false);
		ScaleAnimation an1 = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		an1.setDuration(500);
		an1.setRepeatCount(0);
		ScaleAnimation an2 = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		an2.setDuration(500);
		an2.setRepeatCount(0);
		an2.setStartOffset(700);
		AlphaAnimation an3 = new AlphaAnimation(1f, 0f);
		an3.setDuration(500);
		an3.setRepeatCount(0);
		an3.setStartOffset(700);

		set.addAnimation(an1);
		set.addAnimation(an2);
		set.addAnimation(an3);

		v_zan.startAnimation(set);
	}

	/** 菜动画 */
	private void caiAnim(View v) {
		// Same placement and timing as zanAnim, applied to the dislike icon.
		int[] location = new int[4];
		v.getLocationInWindow(location);

		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) v_cai.getLayoutParams();
		lp.leftMargin = location[0] + 15;
		lp.topMargin = location[1] - v.getHeight() - 10;
		v_cai.setLayoutParams(lp);

		AnimationSet set = new AnimationSet(false);
		ScaleAnimation an1 = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		an1.setDuration(500);
		an1.setRepeatCount(0);
		ScaleAnimation an2 = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		an2.setDuration(500);
		an2.setRepeatCount(0);
		an2.setStartOffset(700);
		AlphaAnimation an3 = new AlphaAnimation(1f, 0f);
		an3.setDuration(500);
		an3.setRepeatCount(0);
		an3.setStartOffset(700);

		set.addAnimation(an1);
		set.addAnimation(an2);
		set.addAnimation(an3);

		v_cai.startAnimation(set);
	}

	/** 上传赞踩 */
	private void uploadZhan(String bid, boolean zhan) {
		// true sends a like and false a dislike; the null handler means the server reply is not
		// acted on.
		BaoApi.getInstance(getActivity()).uploadBaoZhanCai(this, bid, zhan, null);
	}

	/** 获取详情 评论 */
	private void getData(final boolean more) {
		// A fresh load sends page "0" and replaces the comment list; more=true sends the stored
		// cursor and appends.
		if (!more) {
			page = "0";
		}
		BaoApi.getInstance(getActivity()).getBaoDetails(this, info.getId(), page, new TVHttpResponseHandler() {
			@Override
			public void onFinish() {
				// Runs after success and failure alike, so the pull indicator always stops.
				refresh_lv.onRefreshComplete();
			};

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				JSONObject obj;
				try {
					obj = new JSONObject(responseString);
					// The cursor is read first, so it has already advanced even if a later field
					// throws.
					page = obj.getString("p");

					// "a", "co", "d", "time", "u", "uid" and "uimg" must be present or
					// JSONException is thrown; "c", "img", "uname" and "dly" are optional and keep
					// their old values when absent.
					info.setA(obj.getString("a"));
					info.setCo(obj.getString("co"));
					if (obj.has("c")) {
						info.setContent(obj.getString("c"));
					}
					info.setD(obj.getString("d"));
					if (obj.has("img")) {
						JSONArray arr = obj.getJSONArray("img");
						String[] imgs = new String[arr.length()];
						for (int j = 0; j < arr.length(); j++) {
							imgs[j] = arr.getString(j);
						}
						info.setImg(imgs);
					}
					info.setTime(obj.getString("time"));
					if (obj.has("uname")) {
						info.setTitle(obj.getString("uname"));
					}
					info.setU(obj.getString("u"));
					info.setUserid(obj.getString("uid"));
					info.setUserimg(obj.getString("uimg"));
					if(obj.has("dly"))
						info.setGold(obj.getString("dly"));

					// Comments are parsed from the same response body that held the post fields.
					ArrayList<BaoCommet> list_tmp = BaoApi.getInstance(getActivity()).paserBaoComment(responseString);
					if (more) {
						list.addAll(list_tmp);
					} else {
						list = list_tmp;
					}
					setHeadInfo();
					adapter.dataChange(list);
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors are forwarded to this handler's onFailure along with their
					// message.
					this.onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
				} catch (SDException e) {
					e.printStackTrace();
					this.onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}

			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The toast joins the fixed error text with the failure message.
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Release happens on a worker thread holding playLock, so it waits for any playback thread
		// that is still in prepare without blocking the main thread.
		new Thread() {
			@Override
			public void run() {
				synchronized (playLock) {
					destroyed = true;
					if (play != null) {
						play.release();
						play = null;
					}
				}
			}
		}.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes go to the share popup first so share platform authorization can finish,
		// then to the default handling.
		sns.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
