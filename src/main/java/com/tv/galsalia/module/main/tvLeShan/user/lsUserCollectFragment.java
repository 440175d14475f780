/*
 * Shows the user's favorites as a swipe-to-delete list. onActivityCreated builds the list and
 * adapter, then requests the favorites from TVLsApi and parses the response into
 * lsUserCollectModel rows. Tapping a row opens a detail page chosen by its type. Tapping a row's
 * delete view sends an unfavorite request, and on success the adapter calls back into the
 * fragment's onDelete to drop that row. The fragment and adapter share one list object, which
 * keeps their positions aligned.
 */
package com.tv.galsalia.module.main.tvLeShan.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.delslidelistview.DelSlideListView;
import com.galsalia.SDK.delslidelistview.ListViewonSingleTapUpListenner;
import com.galsalia.SDK.delslidelistview.OnDeleteListioner;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail.audiofictionDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioJokel.audioJokelDetailFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicPlate.musicRadioDetailFragment;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class lsUserCollectFragment extends BasicFragment implements AdapterView.OnItemClickListener, OnDeleteListioner, ListViewonSingleTapUpListenner {

    /**
     * mList and the adapter's list must be the same object, because clicks and deletes index mList
     * with the adapter's row position.
     */
    private CollectAdaper mCollectAdaper;
    private DelSlideListView d_listview;
    private LinkedList<lsUserCollectModel> mList;

    @Override
    protected String getUmengName() {
        return "我的收藏";
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ls_user_collect, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headView();
        init();
        // Runs after init, since the response callback writes into the adapter that init creates.
        getData(true);
    }

    private void getData(boolean refresh) {
        TVLsApi.getInstance(getContext()).get_my_fav_list(getChildFragment(), new TVHttpResponseHandler() {

            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    Type type = new TypeToken<LinkedList<lsUserCollectModel>>() {
                    }.getType();
                    // The response is read as {"data":{"list":[...]}}: data is taken as a string
                    // and reparsed, then list is handed to Gson as a LinkedList of
                    // lsUserCollectModel. A missing key or malformed JSON throws JSONException,
                    // which is only logged, leaving the previous rows shown.
                    mList = (LinkedList<lsUserCollectModel>) GsonUtil.fromJson(new JSONObject(new JSONObject(responseString).getString("data")).getString("list"), type);
                    // Passing the new list to the adapter keeps it and mList the same object, so
                    // positions still line up.
                    mCollectAdaper.notifyDataSetChanged(mList);


                } catch (SDException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The toast joins the get_data_err text with the throwable's message through
                // StringUtil.addErrMsg.
                showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
            }

        });
    }

    private void headView() {
        getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
        getHeadView().getTitleTextView().setText("我的收藏");
    }

    private void init() {
        d_listview = (DelSlideListView) getView().findViewById(R.id.d_listview);
        // Starts empty so the adapter has a list to count before the request returns.
        mList = new LinkedList<>();
        mCollectAdaper = new CollectAdaper(getActivity(), mList);
        d_listview.setAdapter(mCollectAdaper);
        d_listview.setOnItemClickListener(this);
        d_listview.setDeleteListioner(this);
        // The fragment is the list's item-click, delete and single-tap listener and also the
        // adapter's delete callback.
        d_listview.setSingleTapUpListenner(this);
        mCollectAdaper.setOnDeleteListioner(this);
        // PauseOnScrollListener pauses image loading while the list scrolls or flings and resumes
        // it when scrolling stops.
        d_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type "1" opens the music radio detail, "2" the audio joke detail and "3" the audio
        // fiction detail. Any other type does nothing. Each page gets the item's "id" and "title",
        // and the id again as "pid", which its download picker keys the album's tracks by.
        String type = (mList.get(position)).getType();

        Bundle bundle = new Bundle();
        bundle.putString("id", mList.get(position).getId());
        bundle.putString("pid", mList.get(position).getId());
        bundle.putString("title", mList.get(position).getName());
        if (type.equals("1")) {
            SDActivity.startActivity(getContext(), bundle, musicRadioDetailFragment.class.getName());
        }
        if (type.equals("2")) {
            SDActivity.startActivity(getContext(), bundle, audioJokelDetailFragment.class.getName());
        }
        if (type.equals("3")) {
            SDActivity.startActivity(getContext(), bundle, audiofictionDetailFragment.class.getName());
        }

    }

    @Override
    public void onSingleTapUp() {

    }

    @Override
    public boolean isCandelete(int position) {

        // Every row may be deleted, whatever its position.
        return true;
    }

    @Override
    public void onDelete(int ID) {
        // ID is a row position, so remove(int) drops the element at that index; for example,
        // deleting the third row calls onDelete(2), removes mList element 2, then refreshes the
        // list view and adapter.
        mList.remove(ID);
        d_listview.deleteItem();
        mCollectAdaper.notifyDataSetChanged(mList);
    }

    @Override
    public void onBack() {

    }

    /**
     * Renders the favorites rows from the list it holds, which is replaced whenever the fragment
     * passes a new one.
     */
    class CollectAdaper extends BaseAdapter {
        private LinkedList<lsUserCollectModel> list = new LinkedList<>();
        private Context context;

        public CollectAdaper(Context context, LinkedList<lsUserCollectModel> list) {
            this.list = list;
            this.context = context;
        }

        private OnDeleteListioner mOnDeleteListioner;
        private Button curDel_btn;

        public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
            this.mOnDeleteListioner = mOnDeleteListioner;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Overload that swaps in a new list object before the standard redraw.
         */
        public void notifyDataSetChanged(LinkedList<lsUserCollectModel> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The id is just the position, so ids shift when earlier rows are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final lsUserCollectModel itemInFo = list.get(position);
            // Rows are inflated once and their children cached in a ViewHolder on the tag;
            // recycled convertViews reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ls_usercollect_item, null);
                holder = new ViewHolder();
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                holder.rl_delete = convertView.findViewById(R.id.rl_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cancelling first keeps a load started for this view's previous row from landing
            // after the new image is requested.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
            ImageLoader.getInstance().displayImage(itemInFo.getImg(), holder.iv_img, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
            holder.tv_info.setText(itemInFo.getInfo());
            holder.tv_time.setText(itemInFo.getTime());
            holder.tv_name.setText(itemInFo.getName());
            // The listener is replaced on each bind so it captures this row's item and position,
            // not those of the row a recycled view showed before.
            holder.rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    del(itemInFo.getId(), itemInFo.getType(), position);
                }
            });
            return convertView;
        }

        private void del(String fav_id, String type, final int position) {
            // Types "1" and "2" use the music radio favorite call, and "3" uses the audio fiction
            // one; any other type sends nothing and the row stays.
            if (type.equals("1") || type.equals("2")) {
                delMusic(fav_id, type, position);
            }
            if (type.equals("3")) {
                delFiction(fav_id, type, position);
            }
        }

        private void delMusic(String id, String type, final int position) {
            // The item's type is passed through with "2" as the third argument, and the row
            // position is kept in the final parameter so the callback can remove that row.
            TVLsApi.getInstance(getContext()).music_radio_fav(type, id, "2", getChildFragment(), new TVHttpResponseHandler() {

                @Override
                public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                    // On any decrypted success the row is removed through onDelete before the
                    // response's message is toasted; the body is not checked first.
                    if (mOnDeleteListioner != null) {
                        mOnDeleteListioner.onDelete(position);
                    }
                    showToast(ParseUtil.parseErrMsg(responseString, ""));
                }

                @Override
                public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
                }

            });
        }

        private void delFiction(String id, String type, final int position) {
            // Unlike delMusic, no type is sent, only the id and "2".
            TVLsApi.getInstance(getContext()).audio_fiction_fav(id, "2", getChildFragment(), new TVHttpResponseHandler() {

                @Override
                public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                    if (mOnDeleteListioner != null) {
                        mOnDeleteListioner.onDelete(position);
                    }
                    showToast(ParseUtil.parseErrMsg(responseString, ""));
                }

                @Override
                public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
                }

            });

        }

        /**
         * Caches a row's child views so findViewById runs only when the row is first inflated.
         */
        private class ViewHolder {
            ImageView iv_img;
            TextView tv_name;
            TextView tv_time;
            TextView tv_info;
            View rl_delete;
        }

    }
}
