/*
 * Lists live TV channels from LiveTVApi in a pull-down-only list. Pulling down replaces the shared
 * liveList with the response, parsed as a plain JSON array, and passes it to the inner adapter.
 * Tapping a row opens livePlayActivity with the model under "liveModel" and reports the click.
 * When the report succeeds, that row's read count is raised by one locally. The adapter reuses row
 * views and tags each icon with its URL so that image callbacks for reused rows are ignored.
 */
package com.tv.galsalia.module.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.SdWebView;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.live.bean.liveListMode;
import com.tv.galsalia.net.LiveTVApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

public class liveListFragment extends BasicFragment {
	private ListView lv;
	private PullToRefreshListView prlv_live_list;
	private lvAdapter lvAdapter_2;
	private ArrayList<liveListMode> liveList;

	private SdWebView wv_detail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; listView() later finds children through getView(), which is
		// available by onActivityCreated().
		return inflater.inflate(R.layout.live_list_main, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		listView();
	}

	private void headView() {
		TextView titleTextView = getHeadView().getTitleTextView();
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText("手机电视");
	}

	private void listView() {
		prlv_live_list = (PullToRefreshListView) getView().findViewById(
				R.id.prlv_live_list);
		// Only pull-down is enabled, since there is no paging.
		prlv_live_list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lv = prlv_live_list.getRefreshableView();
		prlv_live_list.setRefreshing();
		// This one list object is shared with the adapter until a successful refresh replaces both
		// references.
		liveList = new ArrayList<liveListMode>();
		lvAdapter_2 = new lvAdapter(liveList);
		lv.setAdapter(lvAdapter_2);
		prlv_live_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The check stops an early tap from indexing an empty list.
				if (!liveList.isEmpty()) {
					Intent intent = new Intent(getActivity(), livePlayActivity.class);
					// Subtracts the one row placed before the data, so position 1 maps to index 0.
					intent.putExtra("liveModel", (Serializable) liveList.get(position - 1));
					startActivity(intent);
					
					// The index is passed so the success handler can raise that row's count.
					clickLiveNum(liveList.get(position - 1).getId(), position-1);
				}
			}
		});

		prlv_live_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						LiveTVApi.getInstance(getActivity()).livelist(
								getChildFragment(), new TVHttpResponseHandler() {

									@Override
									public void onStart() {
									}

									@Override
									public void onFinish() {
										// Closing the indicator 200 ms after the request ends,
										// rather than at once, keeps it briefly visible.
										postDelayed(new Runnable() {
											@Override
											public void run() {
												prlv_live_list
														.onRefreshComplete();
											}
										}, 200);
									}

									@Override
									public void onSuccessDecrypt(
											int statusCode,
											Header[] headers,
											String responseString) {
										try {
											// Unlike LiveFragment, the body itself is the array.
											// On a parse error, the old list and rows stay.
											liveList = GsonUtil
													.fromJson(
															responseString,
															new TypeToken<ArrayList<liveListMode>>() {
															}.getType());
											lvAdapter_2
													.notifyDataSetChanged(liveList);
										} catch (SDException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailureDecrypt(
											int statusCode,
											Header[] headers,
											String responseString,
											Throwable throwable) {
										// Shows the standard error text combined with the
										// exception's message.
										showToast(StringUtil
												.addErrMsg(
														getString(R.string.get_data_err),
														throwable.getMessage()));
									}
								});
					}
				});
	}

	/**
	 * @Description: 点击直播上传统计到服务器
	 */
	private void clickLiveNum(String id,final int position) {
		LiveTVApi.getInstance(getActivity()).clickLiveVido(id,
				getChildFragment(), new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						SDLog.i("info", "统计上传成功");
						// Uses the index saved at click time. For example, a read count of "12"
						// becomes 13 and is stored back as "13", while an empty count is left
						// alone.
						String mReadcount = liveList.get(position).getReadcount();
						if (StringUtil.isNotEmpty(mReadcount)) {
							int num = Integer.valueOf(liveList.get(position).getReadcount())+1;
							liveList.get(position).setReadcount(num+"");
							lvAdapter_2.notifyDataSetChanged(liveList);
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						SDLog.e("info", "统计上传失败");
					}
				});
	}

	@Override
	protected String getUmengName() {
		return "手机电视";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	class lvAdapter extends BaseAdapter {
		/**
		 * Replaced by the constructor argument, so it is never used as given.
		 */
		private ArrayList<liveListMode> mLiveList = new ArrayList<liveListMode>();

		public lvAdapter(ArrayList<liveListMode> liveList) {
			mLiveList = liveList;
		}

		/**
		 * Swaps in the new backing list before refreshing, because the fragment replaces liveList
		 * rather than changing it in place.
		 */
		public void notifyDataSetChanged(ArrayList<liveListMode> liveList) {
			mLiveList = liveList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mLiveList.size();
		}

		@Override
		public Object getItem(int position) {
			return mLiveList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates and looks up child views only when no reused row is offered; the holder
			// travels in the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.live_list_item, null);
				viewHolder.iv_tvicon = (ImageView) convertView
						.findViewById(R.id.iv_tvicon);
				viewHolder.tv_tvname = (TextView) convertView
						.findViewById(R.id.tv_tvname);
				viewHolder.tv_collect_num = (TextView) convertView
						.findViewById(R.id.tv_collect_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Tags the icon with this row's URL before loading. Callbacks from an earlier load
			// then compare against the new tag.
			viewHolder.iv_tvicon.setTag(mLiveList.get(position).getImg());
			if (!mLiveList.isEmpty()) {
				viewHolder.tv_tvname.setText(mLiveList.get(position).getContent());
				viewHolder.tv_collect_num.setText(mLiveList.get(position).getReadcount());
				
				// Resetting to the placeholder stops a reused row from showing the previous
				// channel's icon while the new one loads.
				viewHolder.iv_tvicon.setImageDrawable(getResources().getDrawable(R.drawable.def_img));
				
				// Right after the tag is set, this fails only when the URL is null, so rows
				// without an image keep the placeholder.
				if (viewHolder.iv_tvicon.getTag() != null
						&& viewHolder.iv_tvicon.getTag().equals(mLiveList.get(position).getImg())) {
					ImageLoader.getInstance().displayImage(mLiveList.get(position).getImg(),
							viewHolder.iv_tvicon, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									// A failed load leaves the placeholder.
									ImageView iv = (ImageView) view;
									iv.setImageDrawable(getResources().getDrawable(
											R.drawable.def_img));
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									if (loadedImage != null) {
										ImageView iv = (ImageView) view;
										String imageUrlTag = (String) iv.getTag();
										// The bitmap is applied only if the view is still tagged
										// with this position's URL; a view reused for another row
										// carries a different tag.
										if (imageUrlTag!=null && imageUrlTag.equals(mLiveList.get(position).getImg())) {
											iv.setScaleType(ImageView.ScaleType.FIT_XY);
											iv.setImageDrawable(null);
											iv.setImageBitmap(loadedImage);
										}
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
				}
			}

			return convertView;
		}

		/**
		 * Caches the three child views so they are not looked up again on reuse.
		 */
		class ViewHolder {
			public ImageView iv_tvicon;
			public TextView tv_tvname;
			public TextView tv_collect_num;
		}
	}
}
