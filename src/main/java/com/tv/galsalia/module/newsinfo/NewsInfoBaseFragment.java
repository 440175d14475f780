/*
 * Shows a news article screen and keeps its header, share, like, comment, barrage and reaction
 * views in step with the server's article JSON. onActivityCreated reads the InformationInFo from
 * the arguments and builds the header. It applies any cached "news_data" JSON at once, then asks
 * NewsInfoApi.openNews for the article and feeds the reply through the same refreshData(String).
 * That method updates the bean, hands content to the paserArray or paserHtml hooks by open_flag,
 * fills the fly view and face view, and shows coin and important-news prompts. Subclasses supply
 * the scroll view and face root, and must have called addFlyView first, because refreshData uses
 * fly and btn_fly_toggle without null checks.
 */
package com.tv.galsalia.module.newsinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshScrollView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.SnsSharePopWindow;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.importantNews.ImportantNewEvent;
import com.tv.galsalia.module.importantNews.ImportantNewsUtils;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.obj.NewsArrBean;
import com.tv.galsalia.module.newsinfo.utils.NewsHeadView;
import com.tv.galsalia.module.newsinfo.utils.NewsInFoAddGoldDialog;
import com.tv.galsalia.module.newsinfo.views.CommentDialogFragment;
import com.tv.galsalia.module.newsinfo.views.FaceView;
import com.tv.galsalia.module.newsinfo.views.flyview.NewsFlyView;
import com.tv.galsalia.module.newsinfo.views.flyview.TextSprite;
import com.tv.galsalia.net.NewsInfoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.utils.Utils;
import com.tv.galsalia.view.LoginDialog;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses render the article body by overriding the parse hooks, and place the barrage overlay
 * with addFlyView.
 */
public abstract class NewsInfoBaseFragment extends BasicFragment {

    /**
     * Barrage view built once by addFlyView; it stays null until then, which is why the lifecycle
     * methods check it.
     */
    public NewsFlyView fly;
    protected ToggleButton btn_fly_toggle;

    private View fly_view;
    private SnsSharePopWindow pop_share;

    protected FaceView faceView;
    /**
     * Five reaction counts read from look_arr in key order 1, 4, 2, 3, 5, so index 4 holds key
     * "5", the type the like button sends.
     */
    protected int[] face_nums;

    protected InformationInFo informationInFo;
    private CommentDialogFragment comment_dialog;
    private NewsHeadView nhv;
    private View v_comment;
    // 分享图标的地址
    private static String SHARE_ICON_URL;
    public NewsHeadView getNewsHeadView() {
        return nhv;
    }

    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_newsinfo);
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    protected abstract PullToRefreshScrollView getPullToRefreshScrollView();

    protected abstract ViewGroup getFaceViewRoot();

    /**
     * Order matters: init must set informationInFo before headView and openNews read its nid, and
     * cached news_data is shown before the openNews reply replaces it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        headView();
        // The no-argument refreshData loads nothing; it only switches the pull-to-refresh view to
        // DISABLED mode.
        refreshData();
        String news_data = getArguments().getString("news_data");
        if (news_data != null) {
            refreshData(news_data);
        }
        openNews();
    }

    protected void init() {
        // On a successful share, the share API is asked for the news share reward; failures are
        // ignored.
        pop_share = new SnsSharePopWindow(getActivity(), this, new OnSuccessCallbakListener() {

            @Override
            public void onSuccess(Object... objects) {
                WBShareApi.getInstance(getActivity()).getWeiboShareGold(WBShareApi.SHARE_TYPE.NEWS, null);
            }

            @Override
            public void onFail(Object... objects) {

            }
        }, 4);

        // The "info" argument must be present, since headView and openNews call getNid on it
        // without a check.
        informationInFo = (InformationInFo) getArguments().getSerializable("info");
    }

    protected void headView() {
        nhv = new NewsHeadView(this, getHeadView());
        nhv.setCommentListListener(getActivity(), informationInFo.getNid());
        nhv.getBtn_share().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 10dp converted to pixels for the popup's vertical offset; at density 3.0 this
                // gives 30.
                int yoffset = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                                .getDisplayMetrics());
                // Uses the default share picture unless the share icon was already cached on disc,
                // which refreshData starts by prefetching it.
                File file = Utils.getSharePicFile(getActivity());
                File tempfile = DiscCacheUtil.findInCache(SHARE_ICON_URL, ImageLoader.getInstance().getDiscCache());
                if (tempfile != null && tempfile.exists())
                    file = tempfile;
                // The share title is passed as both the title and the description.
                showSharePop(informationInFo.getShare_title(), informationInFo.getShare_title(),
                        file,
                        informationInFo.getShare_url(),
                        nhv.getBtn_share(), 0, yoffset);
            }
        });
        nhv.getBtn_zan().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent while faceView is missing or checkUpdateing("5") reports an
                // update in progress; otherwise type "5" is posted with the last chosen face.
                if (faceView != null && !faceView.checkUpdateing("5"))
                    NewsInfoApi.getInstance(getActivity()).newsContent(
                            NewsInfoBaseFragment.this, informationInFo.getNid(),
                            "5", faceView.getLast_face(),
                            new TVHttpResponseHandler() {
                                @Override
                                public void onSuccessDecrypt(int statusCode,
                                                             Header[] headers, String responseString) {
                                    try {
                                        JSONObject obj = new JSONObject(
                                                responseString);
                                        // Counts are bumped locally only on status "1", but the
                                        // server's msg is shown as a toast whatever the status.
                                        if (obj.getString("status").trim()
                                                .equals("1")) {
                                            faceView.updateNums(face_nums, "5",
                                                    faceView.getLast_face());
                                        }
                                        String msg = obj.getString("msg");
                                        showToast(msg);
                                    } catch (JSONException e) {
                                        // A malformed reply goes to onFailureDecrypt with the
                                        // parse message, so the user sees the same error toast as
                                        // for a network failure.
                                        e.printStackTrace();
                                        onFailureDecrypt(statusCode, headers,
                                                responseString, new Throwable(
                                                        e.getMessage()));
                                    }
                                }

                                @Override
                                public void onFailureDecrypt(int statusCode,
                                                             Header[] headers, String responseString,
                                                             Throwable throwable) {
                                    showToast(StringUtil.addErrMsg(
                                            StringUtil.getStringByID(
                                                    getActivity(),
                                                    R.string.get_data_err),
                                            throwable.getMessage()));
                                }
                            });
            }
        });
    }


    public void showSharePop(String title, String describe, File b, String share_url, View v, int x, int y) {
        pop_share.showAsDropDown(title, describe, b, share_url, v, x, y);
    }

    /**
     * The null check on fly makes repeat calls no-ops, so the overlay is inflated and added to
     * root only once per fragment.
     */
    protected void addFlyView(ViewGroup root) {
        if (fly == null) {
            fly_view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.news_info_fly, null);
            fly = (NewsFlyView) fly_view.findViewById(R.id.news_info_fly);
            fly.setDrawingCacheEnabled(false);
            // Starts with an empty sprite list; the barrage entries arrive later through
            // dataChange in refreshData.
            fly.init(getActivity(), new ArrayList<TextSprite>(), 60, 4);
            btn_fly_toggle = (ToggleButton) fly_view
                    .findViewById(R.id.news_info_toggle);

            root.addView(fly_view);

            btn_fly_toggle
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Visibility and pause are switched together, so a hidden barrage does
                            // not keep animating.
                            btn_fly_toggle.setChecked(isChecked);
                            if (isChecked) {
                                fly.setVisibility(View.VISIBLE);
                                fly.setPause(false);
                            } else {
                                fly.setVisibility(View.GONE);
                                fly.setPause(true);
                            }
                        }
                    });

            // Both the barrage and its toggle start hidden; refreshData shows the toggle only when
            // the reply has at least one barrage entry.
            fly.setVisibility(View.GONE);
            btn_fly_toggle.setVisibility(View.GONE);

            v_comment = fly_view.findViewById(R.id.news_info_comment);
            v_comment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The comment dialog opens only when checkNoLoginShow returns false; the same
                    // check runs again on submit, with the comment-specific prompt text.
                    if (!new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(getString(R.string.dialog_login_text_no_login)), null, null)) {
                        // Kept in a field so uploadComment can dismiss this dialog after a
                        // successful post.
                        comment_dialog = CommentDialogFragment
                                .show(getFragmentManager(), new CommentDialogFragment.CommentCallback() {

                                    @Override
                                    public void comment(String text) {
                                        if (!new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(getString(R.string.dialog_login_text_no_login_comment)), null, null)) {
                                            uploadComment(text);
                                        }
                                    }
                                }, "comment");
                    }
                }
            });
        }
    }

    /**
     * Posts the comment for the current nid, with a loading indicator shown from onStart until
     * onFinish.
     */
    private void uploadComment(String text) {
        NewsInfoApi.getInstance(getActivity()).newsComment(
                NewsInfoBaseFragment.this, informationInFo.getNid(), text,
                new TVHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        showLoadding(getString(R.string.upload_loadding),
                                false, false, null);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadding();
                    }

                    @Override
                    public void onSuccessDecrypt(int statusCode,
                                                 Header[] headers, String responseString) {
                        try {
                            JSONObject obj = new JSONObject(responseString);
                            String status = obj.getString("status").trim();
                            String msg = obj.getString("msg");
                            // On any status other than "1" the dialog stays open with its text;
                            // dismissAllowingStateLoss avoids failing when the fragment state was
                            // already saved.
                            if (status.equals("1") && comment_dialog != null) {
                                comment_dialog.dismissAllowingStateLoss();
                            }
                            if (StringUtil.isNotEmpty(msg))
                                showToast(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailureDecrypt(statusCode, headers, responseString,
                                    new Throwable(e.getMessage()));
                        }
                    }

                    @Override
                    public void onFailureDecrypt(int statusCode,
                                                 Header[] headers, String responseString,
                                                 Throwable throwable) {
                        // One generic upload-error toast covers network failures and parse errors
                        // routed from onSuccessDecrypt.
                        showToast(getString(R.string.upload_err));
                    }
                });
    }

    private void refreshData() {
        PullToRefreshScrollView refreshScrollView = getPullToRefreshScrollView();
        SDLog.i("info", "refreshScrollView = " + refreshScrollView);
        if (refreshScrollView != null)
            refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Sends nid, news_url and open_flag; onFinish ends the refresh indicator after both success
     * and failure.
     */
    protected void openNews() {
        NewsInfoApi
                .getInstance(getActivity())
                .openNews(NewsInfoBaseFragment.this, informationInFo.getNid(),
                        informationInFo.getNews_url(),
                        informationInFo.getOpen_flag(),
                        new TVHttpResponseHandler() {

                            @Override
                            public void onFinish() {
                                PullToRefreshScrollView refreshScrollView = getPullToRefreshScrollView();
                                if (refreshScrollView != null)
                                    refreshScrollView.onRefreshComplete();
                            }

                            @Override
                            public void onSuccessDecrypt(int statusCode,
                                                         Header[] headers, String responseString) {
                                refreshData(responseString);
                            }

                            @Override
                            public void onFailureDecrypt(int statusCode,
                                                         Header[] headers, String responseString,
                                                         Throwable throwable) {
                                showToast(StringUtil.addErrMsg(
                                        StringUtil.getStringByID(getActivity(),
                                                R.string.get_data_err),
                                        throwable.getMessage()));
                            }
                        });
    }

    /**
     * Applies one article JSON, cached or from the network. Any missing required key throws
     * JSONException and skips every later step, so a reply without "mago" leaves content, barrage
     * and faces unchanged.
     */
    private void refreshData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // share_icon_url is optional; an empty value is stored but not prefetched.
            if (jsonObject.has("share_icon_url")) {
                SHARE_ICON_URL = jsonObject.getString("share_icon_url");
                if (StringUtil.isNotEmpty(SHARE_ICON_URL))
                    ImageLoader.getInstance().loadImage(SHARE_ICON_URL, ImageLoaderUtil.getDisplayImageOptions(true), null);
            }
            informationInFo.setNid(jsonObject.getString("nid"));
            informationInFo.setTitle(jsonObject.getString("title"));// 标题更新
            informationInFo.setSource(jsonObject.getString("source"));
            informationInFo.setMago(jsonObject.getString("mago"));
            informationInFo.setComment_num(jsonObject
                    .getString("comment_num"));
            informationInFo
                    .setShare_title(jsonObject.getString("share_title"));
            informationInFo.setShare_url(jsonObject.getString("share_url"));
            // Runs before the content dispatch, so the header comment count reflects this reply.
            updateInfo(informationInFo);

            // open_flag "3" parses content_arr with Gson into a NewsArrBean list; "2" passes the
            // content string to paserHtml; any other flag renders no content here.
            if (informationInFo.getOpen_flag().trim().equals("3")) {
                ArrayList<NewsArrBean> list = (ArrayList<NewsArrBean>) GsonUtil
                        .fromJson(jsonObject.getString("content_arr"),
                                new TypeToken<ArrayList<NewsArrBean>>() {
                                }.getType());
                paserArray(list);
            } else if (informationInFo.getOpen_flag().trim().equals("2")) {
                // 网页
                paserHtml(jsonObject.getString("content"));
            }
            // barrage_arr is required; bflag "1" with at least one entry shows the toggle and
            // hands the sprites to fly, and any other case hides and pauses the barrage.
            JSONObject jsonObject_barrage_arr = jsonObject
                    .getJSONObject("barrage_arr");
            if (jsonObject_barrage_arr.getString("bflag").trim().equals("1")) {
                // 有弹幕
                ArrayList<TextSprite> list = new ArrayList<TextSprite>();
                JSONArray array = jsonObject_barrage_arr
                        .getJSONArray("barrage");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    list.add(new TextSprite(obj.getString("uimage"), obj
                            .getString("comment")));
                }
                // A bflag of "1" with an empty barrage array is treated the same as no barrage.
                if (list.size() > 0) {
                    btn_fly_toggle.setVisibility(View.VISIBLE);
                    fly.dataChange(list);
                } else {
                    fly.setVisibility(View.GONE);
                    btn_fly_toggle.setVisibility(View.GONE);
                    fly.setPause(true);
                }
            } else {
                // 无弹幕
                fly.setVisibility(View.GONE);
                btn_fly_toggle.setVisibility(View.GONE);
                fly.setPause(true);
            }
            String look_flag = jsonObject.getString("look_flag").trim();
            if (look_flag.equals("1")) {
                JSONObject obj = jsonObject.getJSONObject("look_arr");
                // The array is rebuilt on each reply, so the like button's updateNums always gets
                // the latest server counts.
                face_nums = new int[5];
                face_nums[0] = obj.getInt("1");
                face_nums[1] = obj.getInt("4");
                face_nums[2] = obj.getInt("2");
                face_nums[3] = obj.getInt("3");
                face_nums[4] = obj.getInt("5");
                // FaceView is created and attached to getFaceViewRoot only once; later replies
                // only update its counts.
                if (faceView == null) {
                    faceView = new FaceView(NewsInfoBaseFragment.this,
                            informationInFo.getNid());
                    getFaceViewRoot().addView(faceView.getFaceView());
                }
                faceView.updateNums(face_nums);
            }
            // 阅读资讯后的金币提示
            if (jsonObject.has("newscoin_flag")) {
                // The gold dialog is shown, tagged "newsinfo_addgold_dialog", only when
                // newscoin_flag equals "1"; the flag value is also passed as its text.
                String newscoin_flag = jsonObject.getString("newscoin_flag");
                if (newscoin_flag.equals("1")) {
                    NewsInFoAddGoldDialog addGoldDialog = new NewsInFoAddGoldDialog();
                    if (!addGoldDialog.isShowing()) {
                        addGoldDialog.show(getFragmentManager(), jsonObject.getString("newscoin_flag"), true, true, "newsinfo_addgold_dialog", null);
                    } else {
                        addGoldDialog.setText(jsonObject.getString("newscoin_flag"));
                    }
                }
            }
            //更新重要提示信息
            if (new JSONObject(data).has("important_news")) {
                new ImportantNewsUtils(getActivity()).checkNews(new JSONObject(data).getJSONObject("important_news").toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SDException e) {
            e.printStackTrace();
        }
    }

    /**
     * Override hook; the base version only refreshes the header's comment count.
     */
    protected void updateInfo(InformationInFo informationInFo) {
        nhv.setCommentNum(informationInFo.getComment_num());
    }

    /**
     * Empty hook for open_flag "2" replies; subclasses render the HTML here.
     */
    protected void paserHtml(String str_html) {
        // 显示
    }

    /**
     * Empty hook for open_flag "3" replies; subclasses render the parsed list here.
     */
    protected void paserArray(ArrayList<NewsArrBean> list) {
        // 显示
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the share popup first, so share authorization can finish.
        pop_share.authorizeCallBack(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pauses the barrage and stops important-news events while the screen is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (fly != null)
            fly.setPause(true);
        ImportantNewsUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImportantNewsUtils.register(this);
        // Resumes the barrage only if the toggle is checked, so a barrage the user turned off
        // stays paused; btn_fly_toggle is set whenever fly is.
        if (fly != null && btn_fly_toggle.isChecked())
            fly.setPause(false);
    }

    @Override
    public void onDestroy() {
        // Stops the barrage view's animation when the fragment is destroyed.
        super.onDestroy();
        if (fly != null)
            fly.stop();
    }

    /**
     * Called for each ImportantNewEvent received while registered, between onResume and onPause,
     * and shows the important-news dialog with the event's title, text and news info.
     */
    public void onEventMainThread(ImportantNewEvent event) {
        new ImportantNewsUtils(getActivity()).showImportantNewsDialog(getActivity(), getFragmentManager(),
                event.getTitle(),
                event.getText(),
                event.getNews_info());
    }
}
