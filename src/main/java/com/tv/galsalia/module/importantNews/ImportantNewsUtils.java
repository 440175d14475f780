/*
 * Handles urgent news items so that already-seen ids are skipped. checkNews parses a news JSON,
 * compares its id with the seen ids stored in ShareData and fetches any unseen item; a successful
 * fetch posts a sticky event on a private bus that objects join through register.
 * showImportantNewsDialog is the display step: it clears sticky events, records the item's nid as
 * seen and shows a dialog whose view button opens the item. A static flag stops a second dialog
 * from opening while one is up.
 */
package com.tv.galsalia.module.importantNews;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.view.View;

import de.greenrobot.event.EventBus;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;
import com.tv.galsalia.net.NewsInfoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.view.TVBasicDialogFragment;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 紧急新闻处理工具类
 */
public class ImportantNewsUtils {

    private Context context;
    private ShareData shareData;
    /**
     * A separate bus from the default one, so only objects passed to register receive these
     * events.
     */
    private static final EventBus EVENT_BUS = new EventBus();

    public ImportantNewsUtils(Context context) {
        if (context != null) {
            if (context.getApplicationContext() != null) {
                this.context = context.getApplicationContext();
            } else {
                this.context = context;
            }
            shareData = new ShareData(context);
        }
    }

    public void checkNews(String str_news) {
        JSONObject obj_news;
        try {
            obj_news = new JSONObject(str_news);
            if (obj_news == null) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The stored value is a JSON object whose keys are ids already shown; an unreadable value
        // is treated as an empty set.
        String share_news = shareData.getImportantNews();
        JSONObject obj_share;
        try {
            obj_share = new JSONObject(share_news);
        } catch (JSONException e) {
            obj_share = new JSONObject();
            e.printStackTrace();
        }
        try {
            // The id is not recorded here, so a failed fetch leaves it unseen and a later check
            // tries again. The save rewrites an unreadable store as "{}" so that
            // showImportantNewsDialog can parse it.
            if (!obj_share.has(obj_news.getString("important_news_id"))) {
                downNews(obj_news);
                shareData.saveImportantNews(obj_share.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void downNews(final JSONObject obj_news) throws JSONException {
        NewsInfoApi.getInstance(context).openNews(null, obj_news.getString("important_news_id"), obj_news.getString("important_news_url"), obj_news.getString("important_news_open_flag"), new TVHttpResponseHandler() {
            @Override
            public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                try {
                    // Sticky, so a subscriber that registers after the response arrives still gets
                    // the latest event; the response body is carried as the news details.
                    EVENT_BUS.postSticky(new ImportantNewEvent(
                            obj_news.getString("important_news_title"), obj_news.getString("important_news_info"), responseString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Static, so it covers every instance: only one urgent-news dialog at a time, until its view
     * button succeeds or it is cancelled.
     */
    static boolean isShow = false;

    public void showImportantNewsDialog(final Context context, FragmentManager manager, String title, String text, final String news_info) {
        // Clearing sticky events first keeps a subscriber that registers later from receiving the
        // same event again.
        EVENT_BUS.removeAllStickyEvents();
        if (!isShow) {
            isShow = true;
            final TVBasicDialogFragment dialog = new TVBasicDialogFragment();
            String share_news = shareData.getImportantNews();
            try {
                JSONObject obj_share = new JSONObject(share_news);
                JSONObject obj = new JSONObject(news_info);
                // The id comes from the nid key of news_info and is stored with an empty value;
                // checkNews looks only at the keys.
                obj_share.put(obj.getString("nid"), "");
                shareData.saveImportantNews(obj_share.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            dialog.show(manager, title, new SpannableString(text), "", "忽略", "立即查看", "important_dialog", true, true, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // news_info is parsed into the bean and also passed as raw JSON to the
                        // detail screen; the dialog closes and the flag resets only after that
                        // screen is opened.
                        InformationInFo informationInFo = (InformationInFo) GsonUtil.fromJson(news_info, InformationInFo.class);
                        WebInformationActivity.showNewsInfoFoucus(context, informationInFo, news_info);
                        dialog.dismissAllowingStateLoss();
                        isShow = false;
                    } catch (SDException e) {
                        e.printStackTrace();
                    }
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isShow = false;
                }
            });
        }
    }

    public static void register(Object obj) {
        if (!EVENT_BUS.isRegistered(obj)) {
            // registerSticky also delivers the current sticky event, if there is one, at
            // registration.
            EVENT_BUS.registerSticky(obj);
        }
    }

    public static void unregister(Object obj) {
        if (EVENT_BUS.isRegistered(obj)) {
            EVENT_BUS.unregister(obj);
        }
    }
}
