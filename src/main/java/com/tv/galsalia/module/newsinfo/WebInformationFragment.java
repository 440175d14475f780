/*
 * Shows a news article in the inherited web view, with a head bar for share, like and the comment
 * list, and a bottom strip holding a scrolling barrage of comments and a comment entry.
 * onActivityCreated runs init, headView and openNews in that order. init reads the InformationInFo
 * that createArguments packed and builds the strip, headView wires the buttons, and openNews
 * fetches the article's current data, which drives the barrage, a coin dialog and an
 * important-news check. The listeners and the response handler share informationInFo, fly,
 * btn_fly_toggle and SHARE_ICON_URL. Important-news events are handled only between onResume and
 * onPause.
 */
package com.tv.galsalia.module.newsinfo;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.importantNews.ImportantNewEvent;
import com.tv.galsalia.module.importantNews.ImportantNewsUtils;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.utils.NewsHeadView;
import com.tv.galsalia.module.newsinfo.utils.NewsInFoAddGoldDialog;
import com.tv.galsalia.module.newsinfo.views.CommentDialogFragment;
import com.tv.galsalia.module.newsinfo.views.flyview.NewsFlyView;
import com.tv.galsalia.module.newsinfo.views.flyview.TextSprite;
import com.tv.galsalia.module.web.WebDefFragment;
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

public class WebInformationFragment extends WebDefFragment {

    /**
     * Barrage view inside fly_view. addFlyView creates it once, and openNews and the toggle later
     * feed it, show it, hide it or pause it.
     */
    public NewsFlyView fly;
    private View fly_view, v_comment;
    /**
     * Shows or hides the barrage. It stays hidden until openNews receives at least one barrage
     * entry.
     */
    private ToggleButton btn_fly_toggle;

    private NewsHeadView nhv;
    /**
     * Article data from the arguments. openNews overwrites its fields with the server's values,
     * and the share and like handlers read it when clicked.
     */
    private InformationInFo informationInFo;
    /**
     * Static, so every instance of this fragment shares it. Each openNews response resets it, and
     * the share handler uses it to look up the cached icon.
     */
    private static String SHARE_ICON_URL;
    /**
     * Kept when the comment dialog opens so that uploadComment can dismiss it after a successful
     * post.
     */
    private CommentDialogFragment comment_dialog;

    /**
     * Builds the arguments that the base web fragment and init read. main_url is the article's
     * news URL, sharing is on with the NEWS share type, and the whole InformationInFo is stored
     * along with its nid. A null info throws NullPointerException at getNews_url.
     */
    public static Bundle createArguments(InformationInFo informationInFo) {
        Bundle b = new Bundle();
        b.putString("title", "");
        b.putString("main_url", informationInFo.getNews_url());
        b.putBoolean("hasShare", true);
        b.putStringArray("check_urls", null);
        b.putString("def_share_text", "");
        b.putSerializable("informationInFo", informationInFo);
        b.putString("nid", informationInFo.getNid());
        b.putBoolean("is_post", false);
        b.putSerializable("share_type", WBShareApi.SHARE_TYPE.NEWS);
        return b;
    }

    @Override
    protected String getUmengName() {
        return getString(R.string.umeng_fragment_newsinfo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. init must set informationInFo and create fly and btn_fly_toggle
        // before headView's listeners and openNews's handler use them.
        init();
        headView();
        openNews();
    }

    private void init() {
        // Reads the object stored by createArguments. Without it, informationInFo is null and the
        // later getNid calls throw NullPointerException.
        informationInFo = (InformationInFo) getArguments().getSerializable("informationInFo");

        // The base layout must contain web_def_layout_bottom_root. getView is non-null here
        // because onActivityCreated runs after the view is created.
        addFlyView((ViewGroup) getView().findViewById(R.id.web_def_layout_bottom_root));
        // setDisplayZoomControls only exists from API 11, so older devices use the base class's
        // setZoomControlGone instead.
        if (Build.VERSION.SDK_INT >= 11) {
            web.getSettings().setDisplayZoomControls(false);
        } else {
            web.setZoomControlGone(web);
        }
        Utils.setWebFontSize(web.getSettings(), 3);
    }

    @Override
    protected String addGetArgs(String url, JSONObject arg, String[] key_not_for_get) {
        return url;
    }

    private void headView() {
        // Wraps the base class's head view, and this fragment uses it to reach the share and like
        // buttons.
        nhv = new NewsHeadView(this, getHeadView());
        nhv.getBtn_share().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts 10 dp to pixels for the screen density, for example 20 px at density
                // 2.0. The value is passed as the last argument of showSharePop.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics());
                Utils.getSharePicFile(getActivity());
                // Looks for the share icon that openNews prefetched in the image loader's disc
                // cache.
                File img = DiscCacheUtil.findInCache(SHARE_ICON_URL,
                        ImageLoader.getInstance().getDiscCache());
                if (img != null && img.exists()) {
                }
                // The share title is used as both title and text. Title and URL are read at click
                // time, so they reflect any refresh openNews has already made.
                showSharePop(informationInFo.getShare_title(), informationInFo.getShare_title(),
                        Utils.getSharePicFile(getActivity()), informationInFo
                                .getShare_url(),
                        nhv.getBtn_share(), Gravity.NO_GRAVITY, width);
            }
        });
        // Sets up the comment list with the nid taken from the arguments rather than from
        // informationInFo.
        nhv.setCommentListListener(getActivity(),getArguments().getString("nid"));

        nhv.getBtn_zan().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the like request for the current nid, with "5" and an empty string as the
                // remaining arguments.
                NewsInfoApi.getInstance(getActivity()).newsContent(
                        WebInformationFragment.this, informationInFo.getNid(),
                        "5", "", new TVHttpResponseHandler() {

                            @Override
                            public void onSuccessDecrypt(int statusCode, Header[] headers,
                                                         String responseString) {
                                try {
                                    JSONObject json = new JSONObject(responseString);
                                    String status = json.getString("status").trim();
                                    if (status.equals("1")) {

                                    }
                                    // The server's msg is shown whatever the status. A missing
                                    // status or msg key throws, and onFailureDecrypt reports it.
                                    String msg = json.getString("msg");
                                    showToast(msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Routes parse errors to the same toast as network failures.
                                    onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
                                }
                            }

                            @Override
                            public void onFailureDecrypt(int statusCode,
                                                         Header[] headers, String responseString,
                                                         Throwable throwable) {
                                // Combines the generic data-error text with the throwable's
                                // message.
                                showToast(StringUtil.addErrMsg(StringUtil.getStringByID(getActivity(), R.string.get_data_err), throwable.getMessage()));
                            }

                        });

            }
        });

    }

    /**
     * The fly == null check means only the first call builds the strip and adds it to root. Later
     * calls do nothing.
     */
    protected void addFlyView(ViewGroup root) {
        if (fly == null) {
            fly_view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.news_info_fly, null);
            fly = (NewsFlyView) fly_view.findViewById(R.id.news_info_fly);
            fly.setDrawingCacheEnabled(false);
            // Starts the barrage with an empty sprite list. openNews supplies the entries later
            // through dataChange.
            fly.init(getActivity(), new ArrayList<TextSprite>(), 60, 4);
            btn_fly_toggle = (ToggleButton) fly_view
                    .findViewById(R.id.news_info_toggle);
            root.addView(fly_view);
            btn_fly_toggle
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            btn_fly_toggle.setChecked(isChecked);
                            // Checked shows and resumes the barrage, and unchecked hides and
                            // pauses it, so its visibility and pause state always match the
                            // toggle.
                            if (isChecked) {
                                fly.setVisibility(View.VISIBLE);
                                fly.setPause(false);
                            } else {
                                fly.setVisibility(View.GONE);
                                fly.setPause(true);
                            }
                        }
                    });
            // Both start hidden. openNews reveals only the toggle, so the barrage itself appears
            // only after the user checks it.
            fly.setVisibility(View.GONE);
            btn_fly_toggle.setVisibility(View.GONE);
            v_comment = fly_view.findViewById(R.id.news_info_comment);
            v_comment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the comment dialog only when checkNoLoginShow returns false. The
                    // string passed in is the no-login prompt.
                    if (!(new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(),
                            new SpannableString(getString(R.string.dialog_login_text_no_login)), null, null))) {
                        comment_dialog = CommentDialogFragment.show(getFragmentManager(),
                                new CommentDialogFragment.CommentCallback() {
                                    @Override
                                    public void comment(String content) {
                                        // The login is checked again on submit, with the
                                        // comment-specific prompt, before the text is uploaded.
                                        if (!(new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(),
                                                new SpannableString(getString(R.string.dialog_login_text_no_login_comment)), null, null))) {
                                            uploadComment(content);
                                        }
                                    }
                                }, "comment");
                    }
                }
            });
        }
    }

    /**
     * Refreshes informationInFo from the server so that sharing and liking use the server's
     * values. Apart from the optional share_icon_url, every field is read with getString or
     * getJSONObject, so a response missing any of
     * them throws. The barrage, coin dialog and important-news steps after it are then skipped,
     * and the error is only logged.
     */
    private void openNews() {
        // Sends the article's nid, news URL and open flag. The reply's fields then replace the
        // ones in informationInFo, so later shares and likes use the server's values.
        NewsInfoApi.getInstance(getActivity()).openNews(
                this,
                informationInFo.getNid(),
                informationInFo.getNews_url(),
                informationInFo.getOpen_flag(),
                new TVHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccessDecrypt(int statusCode, Header[] headers,
                                                 String responseString) {

                        try {
                            JSONObject jobj = new JSONObject(responseString);

                            // 分享icon
                            SHARE_ICON_URL = jobj.optString("share_icon_url");
                            // optString returns "" when the key is absent, so SHARE_ICON_URL is
                            // reset on every response. The icon is prefetched into the image cache
                            // only when a non-empty URL is present.
                            if (jobj.has("share_icon_url")) {
                                if (StringUtil.isNotEmpty(SHARE_ICON_URL)) {
                                    ImageLoader
                                            .getInstance()
                                            .loadImage(
                                                    SHARE_ICON_URL,
                                                    ImageLoaderUtil
                                                            .getDisplayImageOptions(true),
                                                    null);
                                }
                            }
                            informationInFo.setNid(jobj.getString("nid"));
                            informationInFo.setTitle(jobj.getString("title"));
                            informationInFo.setSource(jobj.getString("source"));
                            informationInFo.setMago(jobj.getString("mago"));
                            informationInFo.setComment_num(jobj
                                    .getString("comment_num"));
                            informationInFo
                                    .setShare_title(jobj.getString("share_title"));
                            informationInFo.setShare_url(jobj
                                    .getString("share_url"));
                            JSONObject jsonObject_barrage_arr = jobj
                                    .getJSONObject("barrage_arr");
                            // Only a bflag of "1" fills the barrage. Each barrage element gives
                            // uimage and comment for one TextSprite, so three elements make three
                            // sprites and show the toggle.
                            if (jsonObject_barrage_arr.getString("bflag").trim()
                                    .equals("1")) {
                                ArrayList<TextSprite> list = new ArrayList<TextSprite>();
                                JSONArray jsonArray_barrage_arr = jsonObject_barrage_arr
                                        .getJSONArray("barrage");
                                for (int i = 0; i < jsonArray_barrage_arr.length(); i++) {
                                    JSONObject jsonObject_barrage_arr_1 = jsonArray_barrage_arr
                                            .getJSONObject(i);
                                    list.add(new TextSprite(jsonObject_barrage_arr_1
                                            .getString("uimage"),
                                            jsonObject_barrage_arr_1
                                                    .getString("comment")));
                                }
                                if (list.size() > 0) {
                                    btn_fly_toggle.setVisibility(View.VISIBLE);
                                    fly.dataChange(list);
                                } else {
                                    fly.setVisibility(View.GONE);
                                    btn_fly_toggle.setVisibility(View.GONE);
                                    fly.setPause(true);
                                }

                            } else {
                                fly.setVisibility(View.GONE);
                                btn_fly_toggle.setVisibility(View.GONE);
                                fly.setPause(true);
                            }

                            // newscoin_flag is optional. Only the value "1" opens the coin dialog,
                            // and that same string is passed as the dialog's text.
                            if(jobj.has("newscoin_flag")){
                                if(jobj.getString("newscoin_flag").equals("1")){
                                    NewsInFoAddGoldDialog addGoldDialog = new NewsInFoAddGoldDialog();
                                    if(!addGoldDialog.isShowing()) addGoldDialog.show(getFragmentManager(),jobj.getString("newscoin_flag"), true, true, "newsinfo_addgold_dialog", null);
                                    else addGoldDialog.setText(jobj.getString("newscoin_flag"));
                                }
                            }


                            // Parses the response again and hands the important_news object to
                            // ImportantNewsUtils as a string. If important_news is missing, this
                            // throws after the barrage and coin steps have already run.
                            new ImportantNewsUtils(getActivity()).checkNews(new JSONObject(responseString).getJSONObject("important_news").toString());

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailureDecrypt(int statusCode, Header[] headers,
                                                 String responseString, Throwable throwable) {
                        // Shows the generic data-error text combined with the failure's message.
                        showToast(StringUtil.addErrMsg(StringUtil
                                .getStringByID(getActivity(),
                                        R.string.get_data_err), throwable
                                .getMessage()));
                    }
                });
    }

    /**
     * Posts the comment text for the current nid. onStart shows a loading dialog with the upload
     * text, and onFinish dismisses it.
     */
    private void uploadComment(String comment) {
        NewsInfoApi.getInstance(getActivity()).newsComment(this,
                informationInFo.getNid(), comment,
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
                    public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject json = new JSONObject(responseString);
                            String status = json.getString("status").trim();
                            String msg = json.getString("msg");
                            // Only status "1" closes the comment dialog, so a rejected comment
                            // keeps the dialog open with the typed text. A non-empty msg is shown
                            // in both cases.
                            if (status.equals("1")) {
                                if (comment_dialog != null)
                                    comment_dialog.dismissAllowingStateLoss();
                            }
                            if (StringUtil.isNotEmpty(msg))
                                showToast(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reports parse errors through the same path as network failures.
                            onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
                        }
                    }

                    @Override
                    public void onFailureDecrypt(int statusCode, Header[] headers, String responseString,
                                                 Throwable throwable) {
                        // Both parse errors and network failures show the fixed upload-error text,
                        // not the server's message.
                        showToast(getString(R.string.upload_err));
                    }
                });

    }

    /**
     * Empty override, so the base class's share-view setup does nothing here. The head view's
     * share button handles sharing.
     */
    @Override
    protected void setShareView(boolean support) {
    }

    /**
     * Handles each ImportantNewEvent delivered while this fragment is registered through
     * ImportantNewsUtils. It shows the important-news dialog with the event's title, text and news
     * info.
     */
    public void onEventMainThread(ImportantNewEvent event) {
        new ImportantNewsUtils(getActivity()).showImportantNewsDialog(getActivity(), getFragmentManager(), event.getTitle(), event.getText(), event.getNews_info());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means important-news dialogs only
        // appear while this screen is in the foreground.
        ImportantNewsUtils.register(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        ImportantNewsUtils.unregister(this);
    }

}
