/*
 * Shows a news block of up to three headlines inside a container passed in by the caller. Tapping
 * its title opens a category picker dialog, and the id the dialog returns reloads the block over
 * the network. The constructor keeps a fragment manager for the dialog and a fragment for the
 * request, then inflates and caches the views. setData fills the slots and registers the
 * listeners. A successful response is parsed and fed back into setData. tid carries the picked id
 * from the dialog callback to the "more" screen.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemView;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.newsPlaate.newsPlateMoreActivity;
import com.tv.galsalia.module.main.tvLeShan.main.itemView.view.newsPlateItemDialogFragment;
import com.tv.galsalia.module.main.tvLeShan.main.model.NewsPlateModel;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class newsPlateItem extends LinearLayout implements View.OnClickListener {
    private TextView tv_item_title, tv_item_hint, tv_item_more;
    private ImageView iv_one, iv_two, iv_there;
    private View ll_one, ll_two, ll_there, ll_item_title;
    private TextView tv_one_title, tv_one_hint, tv_two_title, tv_two_hint,
            tv_there_title, tv_there_hint;
    /**
     * Holds the category id picked in the dialog. It is null until the dialog callback fires, and
     * the "more" tap forwards whatever value it has.
     */
    private String tid;
    /**
     * Used only to show the category dialog.
     */
    private FragmentManager fm;
    /**
     * Handed to the news request in refreshItemFromUrl.
     */
    private Fragment childFragment;
    private ArrayList<NewsPlateModel> itemInfo;

    /**
     * fm and childFragment are assigned before init, so they are ready before setData or any click
     * can run.
     */
    public newsPlateItem(Context context, LinearLayout ll_item_room,
                         FragmentManager fragmentManager, Fragment childFragment) {
        super(context);
        this.fm = fragmentManager;
        this.childFragment = childFragment;
        init(ll_item_room);
    }

    /**
     * This constructor skips init, so the view fields and fm stay null here.
     */
    public newsPlateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs both on first fill and after each successful reload. Each run replaces the stored list
     * and registers the listeners again. Hint texts are not filled here. Slots past the list size
     * keep their earlier image and title, so a reload that returns one item leaves slots two and
     * three showing old news.
     */
    public void setData(ArrayList<NewsPlateModel> itemInfo) {
        this.itemInfo = itemInfo;
        tv_item_title.setText("快乐山");
        tv_item_hint.setText("我关注");
        if (itemInfo.size() >= 1) {
            ImageLoader.getInstance().displayImage(itemInfo.get(0).getImg(),
                    iv_one, ImageLoaderUtil.getDisplayImageOptions(true, 0));
            tv_one_title.setText(itemInfo.get(0).getTitle());
        }
        if (itemInfo.size() >= 2) {
            ImageLoader.getInstance().displayImage(itemInfo.get(1).getImg(),
                    iv_two, ImageLoaderUtil.getDisplayImageOptions(true, 0));
            tv_two_title.setText(itemInfo.get(1).getTitle());
        }
        if (itemInfo.size() >= 3) {
            ImageLoader.getInstance().displayImage(itemInfo.get(2).getImg(),
                    iv_there, ImageLoaderUtil.getDisplayImageOptions(true, 0));
            tv_there_title.setText(itemInfo.get(2).getTitle());

        }

        this.ll_item_title.setOnClickListener(this);
        this.tv_item_more.setOnClickListener(this);
        this.ll_one.setOnClickListener(this);
        this.ll_two.setOnClickListener(this);
        this.ll_there.setOnClickListener(this);
    }

    public void init(LinearLayout ll_item_room) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.ls_main_item, ll_item_room);
        tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
        tv_item_hint = (TextView) view.findViewById(R.id.tv_item_hint);
        tv_item_more = (TextView) view.findViewById(R.id.tv_item_more);
        iv_one = (ImageView) view.findViewById(com.tv.galsalia.R.id.iv_one);
        iv_two = (ImageView) view.findViewById(com.tv.galsalia.R.id.iv_two);
        iv_there = (ImageView) view.findViewById(R.id.iv_there);
        ll_one = view.findViewById(R.id.ll_one);
        ll_two = view.findViewById(R.id.ll_two);
        ll_there = view.findViewById(R.id.ll_there);
        tv_one_title = (TextView) view.findViewById(R.id.tv_one_title);
        tv_one_hint = (TextView) view.findViewById(R.id.tv_one_hint);
        tv_two_title = (TextView) view.findViewById(R.id.tv_two_title);
        tv_two_hint = (TextView) view.findViewById(R.id.tv_two_hint);
        tv_there_title = (TextView) view.findViewById(R.id.tv_there_title);
        tv_there_hint = (TextView) view.findViewById(R.id.tv_there_hint);
        this.ll_item_title = view.findViewById(R.id.ll_item_title);

        // Each headline is capped at two lines and ends with an ellipsis when cut.
        tv_one_title.setMaxLines(2);
        tv_one_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_two_title.setMaxLines(2);
        tv_two_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_there_title.setMaxLines(2);
        tv_there_title.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_item_title) {// 快乐山
            // The dialog hands the picked id back through CallBack.getId. The block only changes
            // once that callback fires and the request succeeds.
            newsPlateItemDialogFragment dialog = new newsPlateItemDialogFragment();
            dialog.show(fm, "newsPlateItemDialogFragment",
                    new newsPlateItemDialogFragment.CallBack() {
                        @Override
                        public void getId(String id) {
                            // tid is stored before the request is made, so a later "more" tap uses
                            // the new category even if the request fails.
                            tid = id;
                            SDLog.e("result:" + id);
                            refreshItemFromUrl(id);
                        }
                    });
        }
        if (id == R.id.tv_item_more) {// 更多
            Intent i = new Intent(getContext(), newsPlateMoreActivity.class);
            // If no category has been picked yet, tid is null and the extra is put as null.
            i.putExtra("tid", tid);
            getContext().startActivity(i);
        }
        // The tapped entry is converted to the detail type and shown through
        // WebInformationActivity. The size check makes slots with no entry behind them ignore
        // taps.
        if (id == R.id.ll_one) {// 接口进入-----models.get(0)---
            if (itemInfo == null) {
                return;
            }
            if (itemInfo.size() >= 1) {
                InformationInFo informationInFo = getInformationInFo(0, itemInfo);
                WebInformationActivity.showNewsInfo(getContext(), informationInFo);
            }
        }
        if (id == R.id.ll_two) {// 接口进入-----models.get(1)---
            if (itemInfo == null) {
                return;
            }
            if (itemInfo.size() >= 2) {
                InformationInFo informationInFo = getInformationInFo(1, itemInfo);
                WebInformationActivity.showNewsInfo(getContext(), informationInFo);
            }
        }
        if (id == R.id.ll_there) {// 接口进入-----models.get(2)---
            if (itemInfo == null) {
                return;
            }
            if (itemInfo.size() >= 3) {
                InformationInFo informationInFo = getInformationInFo(2, itemInfo);
                WebInformationActivity.showNewsInfo(getContext(), informationInFo);
            }
        }
    }


    /**
     * Copies the entry at index into a new InformationInFo. The single image URL is wrapped in a
     * one-element list because the target stores a list of images. If index is out of range, an
     * empty object is returned instead of an exception being thrown. The callers already check the
     * size, so that case does not arise from onClick.
     */
    private InformationInFo getInformationInFo(int index, ArrayList<NewsPlateModel> itemInfo) {
        InformationInFo informationInFo = new InformationInFo();
        if (itemInfo.size() > index) {
            informationInFo.setTitle(itemInfo.get(index).getTitle());
            informationInFo.setNid(itemInfo.get(index).getId());
            ArrayList<String> list = new ArrayList<String>();
            list.add(itemInfo.get(index).getImg());
            informationInFo.setImg(list);
            informationInFo.setType(itemInfo.get(index).getType());
            informationInFo.setOpen_flag(itemInfo.get(index).getOpen_flag());
            informationInFo.setNews_url(itemInfo.get(index).getNews_url());
            informationInFo.setShare_title(itemInfo.get(index).getShare_title());
            informationInFo.setShare_url(itemInfo.get(index).getShare_url());
        }
        return informationInFo;
    }

    private void refreshItemFromUrl(String id) {
        /**
         * 获取数据 刷新列表
         */
        TVLsApi.getInstance(getContext()).getRecommendedNews(id,
                childFragment, new TVHttpResponseHandler() {
                    @Override
                    public void onSuccessDecrypt(int statusCode,
                                                 Header[] headers, String responseString) {
                        try {
                            JSONObject object = new JSONObject(responseString);
                            // The payload is nested: the top-level "data" value is parsed again as
                            // its own object, and that object holds the "news_plate" array.
                            String data = object.getString("data");
                            object = new JSONObject(data);
                            ArrayList<NewsPlateModel> mNewsPlateModel = (ArrayList<NewsPlateModel>) GsonUtil
                                    .fromJson(
                                            object.getJSONArray("news_plate")
                                                    .toString(),
                                            new TypeToken<ArrayList<NewsPlateModel>>() {
                                            }.getType());
                            // Passing the new list to setData redraws the slots and swaps the list
                            // that onClick uses.
                            setData(mNewsPlateModel);
                        } catch (SDException e) {
                            // Parse failures are only printed to the log, so the block keeps
                            // showing its previous content.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureDecrypt(int statusCode,
                                                 Header[] headers, String responseString, Throwable throwable) {
                        // Shows a short toast that joins the app's data-error text with the
                        // message from the throwable. The block is left unchanged.
                        Toast.makeText(
                                newsPlateItem.this.getContext(),
                                StringUtil
                                        .addErrMsg(
                                                newsPlateItem.this.getContext().getString(
                                                        R.string.get_data_err),
                                                throwable.getMessage()),
                                Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }


}
