/*
 * A dropdown share menu that lists social share targets and sends the current share content to
 * whichever target the user taps. The constructor creates one share helper for general targets and
 * two helpers whose bundles feed the QQ targets, then builds the popup and a default target list
 * in init. Each showAsDropDown call first loads the title, text, picture and link into the
 * helpers, then rebuilds the rows and shows the popup under the anchor. A row tap reports its
 * index to onItemCallback, dismisses the popup and dispatches on the row's SNS value, while
 * authorizeCallBack must be forwarded from the host so ShareUtil can finish authorization.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.SDK.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.sns.AppIDReader;
import com.galsalia.SDK.sns.Qfirend.QfirendUtil;
import com.galsalia.SDK.sns.Qzone.QzoneUtil;
import com.galsalia.SDK.sns.utils.ShareUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

/**
 * 多个分享对接的分享窗口
 * 支持新浪微博，腾讯微博，微信好友，微信朋友圈，QQ空间，QQ朋友
 *
 */
public class SnsSharePopWindow {
    /**
     * Used for resource lookups, the Qzone result toasts and, through its application context, the
     * QQ app ID read on each QQ share.
     */
    private Context context;
    /**
     * Handles Weibo, WeChat and QQ sends and authorization results; built with the fragment and
     * success listener passed to the constructor.
     */
    private ShareUtil shareUtil;
    /**
     * Holds the Qzone share content; its bundle is handed to shareUtil.sendQzone when the Qzone
     * row is tapped.
     */
    private QzoneUtil mQzoneUtil;
    private QfirendUtil mQfirendUtil;
    // 版本号，默认为version==2使用深色样式
    // version>=3则使用白色样式
    private int version = 2;

    /**
     * @param context 上下文对象
     * @param fragment 发起分享的Fragment
     * @param mCallbakListener 授权成功回调的监听器
     * @param version 样式版本
     */
    public SnsSharePopWindow(Context context, Fragment fragment, OnSuccessCallbakListener mCallbakListener, int version) {
        this.context = context;
        // Must be assigned before init() runs, because init picks the item texts and icons from
        // this value.
        this.version = version;
        shareUtil = new ShareUtil(context, fragment, mCallbakListener);
        mQzoneUtil = new QzoneUtil();
        mQfirendUtil = new QfirendUtil();
        init();
    }

    /**
     * @param list 提交的分享对象集合，为null时使用默认集合
     * @param title 标题
     * @param text 分享的文本内容
     * @param pic 提交的分享图片文件对象
     * @param share_url 分享链接
     */
    public void showAsDropDown(ArrayList<SnsSharePopItem> list, String title, String text, File pic,
                               String share_url, View anchor,
                               int xoff, int yoff) {
        // A null list falls back to the default list built once in init, so repeated calls reuse
        // the same item objects.
        if (list == null) {
            list = list_def;
        }
        // Content is set before the rows are rebuilt, so a tap always shares what was passed to
        // the most recent call; the two QQ helpers get the text in their first slot and an empty
        // second argument.
        shareUtil.setShare(title, text, pic, share_url);
        mQzoneUtil.setShare(text, "", pic, share_url);
        mQfirendUtil.setShare(text, "", pic, share_url);
        // Rows are recreated on every show, so a caller may pass a different list each time.
        v_content.initView(list);
        pop.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * @param title 标题
     * @param text 分享的文本内容
     * @param pic 提交的分享图片文件对象
     * @param share_url 分享链接
     */
    public void showAsDropDown(String title, String text, File pic, String share_url,
                               View anchor, int xoff, int yoff) {
        // Delegates with a null list, which selects the default targets.
        showAsDropDown(null, title, text, pic, share_url, anchor, xoff, yoff);
    }

    /**
     * Five entries in a fixed order: Sina Weibo, WeChat friends, WeChat moments, QQ friends,
     * Qzone.
     */
    private ArrayList<SnsSharePopItem> list_def;

    private void init() {
        pop = new SDpopupWindow(context, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        v_content = new SnsSharePopView(context);
        pop.setContentView(v_content);
        // Starting values for any version other than 2 or 3 and above; in that case the same text
        // array is used with a non-white Sina icon and white icons for the rest.
        String[] nams = context.getResources().getStringArray(R.array.selected_sns_share_items_text);

        list_def = new ArrayList<>();

        sina_icon = R.drawable.share_pop_icon_sina;
        wx_friend_icon = R.drawable.share_pop_icon_white_wx_friend;
        wx_user_icon = R.drawable.share_pop_icon_white_wx_user;
        qFriend_icon = R.drawable.share_pop_icon_white_qfriend;
        qZone_icon = R.drawable.share_pop_icon_white_qzone;

        // Version 2 keeps the white icons for WeChat moments, QQ friends and Qzone and swaps only
        // Sina and WeChat friends to the dark style; version 3 or higher swaps the texts to the
        // second array and all icons to white.
        if (version == 2) {
            nams = context.getResources().getStringArray(R.array.selected_sns_share_items_text);
            sina_icon = R.drawable.share_pop_icon_sina;
            wx_friend_icon = R.drawable.share_pop_icon_wx_friend;
        } else if (version >= 3) {
            nams = context.getResources().getStringArray(R.array.selected_sns_share_items3_text);
            sina_icon = R.drawable.share_pop_icon_white_sina;
            wx_friend_icon = R.drawable.share_pop_icon_white_wx_friend;
            wx_user_icon = R.drawable.share_pop_icon_white_wx_user;
            qZone_icon = R.drawable.share_pop_icon_white_qzone;
            qFriend_icon = R.drawable.share_pop_icon_white_qfriend;
        }
        // Icons are passed as URI strings so the same ImageLoader path can show both resource
        // icons and caller-supplied images.
        SnsSharePopItem item = new SnsSharePopItem(ImageLoaderUtil
                .convertDrawablePath2URI(sina_icon), nams[0], SNS.SINA_WEIBO);
        list_def.add(item);

        // Texts are read at indices 0, 2, 3, 4 and 5, so both string arrays need at least six
        // entries or this throws.
        item = new SnsSharePopItem(ImageLoaderUtil
                .convertDrawablePath2URI(wx_friend_icon), nams[2],
                SNS.WX_FRIENDS);
        list_def.add(item);

        item = new SnsSharePopItem(ImageLoaderUtil
                .convertDrawablePath2URI(wx_user_icon), nams[3], SNS.WX_USER);
        list_def.add(item);

        item = new SnsSharePopItem(ImageLoaderUtil
                .convertDrawablePath2URI(qFriend_icon), nams[4], SNS.TX_QFRIENDS);
        list_def.add(item);

        item = new SnsSharePopItem(ImageLoaderUtil
                .convertDrawablePath2URI(qZone_icon), nams[5], SNS.TX_QZONE);
        list_def.add(item);

    }

    /**
     * Created once per window, focusable, and reused for every show; each tap dismisses it before
     * sharing.
     */
    private SDpopupWindow pop;
    private SnsSharePopView v_content;
    private int sina_icon;

    private int wx_friend_icon;
    private int wx_user_icon;
    private int qFriend_icon;
    private int qZone_icon;

    /**
     * Optional; when set it gets the tapped row's position in the list shown, before any share
     * starts.
     */
    private OnCallbackListener onItemCallback;

    /**
     * Vertical container that holds one styled background block whose inner column holds the rows
     * and dividers.
     */
    public class SnsSharePopView extends LinearLayout {

        public SnsSharePopView(Context context) {
            super(context);
            init();
        }

        public SnsSharePopView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(lp);
            this.setOrientation(VERTICAL);
        }

        public void initView(ArrayList<SnsSharePopItem> list) {
            // Clears the previous rows so repeated shows do not stack old rows under new ones.
            this.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 10dp side margins and a 5dp top margin around the background block, converted to
            // pixels for the current screen density.
            int margin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                            .getDisplayMetrics());
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            int top_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            lp.topMargin = top_margin;

            // Two layers: the outer one carries the styled background, and the inner column holds
            // the rows so version 3 padding sits inside the background.
            LinearLayout l_root_bg = new LinearLayout(getContext());
            l_root_bg.setLayoutParams(lp);

            LinearLayout l_root = new LinearLayout(getContext());
            if (version >= 3) {
                int padding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                l_root.setPadding(padding, padding, padding, padding);
            }
            l_root.setOrientation(LinearLayout.VERTICAL);
            if (version == 2) {
                l_root_bg.setBackgroundResource(R.drawable.share_pop_bg);
            } else if (version >= 3) {
                l_root_bg.setBackgroundResource(R.drawable.share_pop_white_bg);
            }

            l_root_bg.addView(l_root);
            addView(l_root_bg);
            // A 1dp divider with 5dp side margins goes before every row except the first, so three
            // items give two dividers; its colour follows the version, and with any other version
            // it has no colour.
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    View v = new View(getContext());
                    int line_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, line_height);
                    margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    lp1.leftMargin = margin;
                    lp1.rightMargin = margin;
                    v.setLayoutParams(lp1);
                    if (version == 2) {
                        v.setBackgroundColor(0xFF6E7579);
                    }
                    if (version >= 3) {
                        v.setBackgroundColor(0x33A4A4A4);
                    }
                    l_root.addView(v);
                }

                SnsSharePopItem item = list.get(i);
                LinearLayout v_item = new LinearLayout(getContext());

                v_item.setOrientation(HORIZONTAL);
                v_item.setGravity(Gravity.CENTER);

                lp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                v_item.setLayoutParams(lp);

                // Each row gets 8dp padding on all sides around a 30dp square icon and 18sp text.
                int padding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
                                .getDisplayMetrics());
                v_item.setPadding(padding, padding, padding, padding);

                ImageView iv_icon = new ImageView(getContext());
                int icon_width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
                                .getDisplayMetrics());
                lp = new LinearLayout.LayoutParams(icon_width, icon_width);
                iv_icon.setLayoutParams(lp);
                iv_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                v_item.addView(iv_icon);
                // Placeholder that ImageLoader uses while loading or on failure, matched to the
                // dark or white style.
                int def_img = R.drawable.share_pop_icon_sina;
                if (version >= 3) {
                    def_img = R.drawable.share_pop_icon_white_sina;
                }

                ImageLoader.getInstance().displayImage(item.getImg(), iv_icon,
                        ImageLoaderUtil.getDisplayImageOptions(true, def_img));
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextSize(18);
                if (version == 2) {
                    tv.setTextColor(Color.WHITE);
                }

                if (version >= 3) {
                    tv.setTextColor(0xFF292421);
                }

                tv.setText(item.getName());
                v_item.addView(tv);
                l_root.addView(v_item);

                // The loop index is copied into a final local so the click listener reports this
                // row's own position.
                final int index = i;
                v_item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The callback runs before dismissal and sharing, so it sees the tap even
                        // if the share fails.
                        if (onItemCallback != null) {
                            onItemCallback.onCallback(index);
                        }
                        // 隐藏本窗口
                        pop.dismiss();
                        // TX_WEIBO is not in the default list but can come from a caller's list;
                        // OUTHER and any value not handled here only trigger the callback and
                        // dismissal.
                        switch (item.sns) {
                            case SINA_WEIBO: // 新浪微博的分享
                                shareUtil.sendSinaMsg();
                                break;
                            case TX_WEIBO: // 腾讯微博的分享
                                shareUtil.sendQQ();
                                break;
                            case WX_USER: // 微信朋友圈
                                shareUtil.shareWX(false);
                                break;
                            case WX_FRIENDS: // 微信好友
                                shareUtil.shareWX(true);
                                break;
                            case TX_QFRIENDS: // QQ的分享
                                // Both QQ cases register the event bus on ShareUtil before
                                // sending, then read the QQ app ID from the application context on
                                // each tap.
                                shareUtil.registerEventBus();
                                shareUtil.sendQf(AppIDReader.getQQAppID(context.getApplicationContext()), mQfirendUtil.getBundle());
                                break;
                            case TX_QZONE: // QQ空间的分享
                                shareUtil.registerEventBus();
                                shareUtil.sendQzone(AppIDReader.getQQAppID(context.getApplicationContext()), qZoneShareListener, mQzoneUtil.getBundle());

                                break;
                            default:
                                break;
                        }
                    }
                });

            }
        }

        /**
         * Passed only with Qzone shares; completion and cancel show short toasts, while errors are
         * ignored.
         */
        IUiListener qZoneShareListener = new IUiListener() {
            @Override
            public void onError(UiError e) {
                //do nothing
            }

            @Override
            public void onComplete(Object response) {
                Toast.makeText(context, "complete", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, "cancel", Toast.LENGTH_SHORT).show();
            }
        };

    }

    public OnCallbackListener getOnItemCallback() {
        return onItemCallback;
    }

    public void setOnItemCallback(OnCallbackListener onItemCallback) {
        this.onItemCallback = onItemCallback;
    }

    /**
     * Describes one row: an image URI for ImageLoader, the visible text and the target used by the
     * click switch.
     */
    public class SnsSharePopItem {
        private String img;
        private String name;
        private SNS sns;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public SNS getSns() {
            return sns;
        }

        public void setSns(SNS sns) {
            this.sns = sns;
        }

        /**
         * Icons for resources are built with ImageLoaderUtil.convertDrawablePath2URI, as done in
         * init.
         */
        public SnsSharePopItem(String img, String name, SNS sns) {
            super();
            this.img = img;
            this.name = name;
            this.sns = sns;
        }

        public SnsSharePopItem() {
            super();
        }

    }

    /**
     * Target values the click switch matches on; the default list uses five of them.
     */
    public enum SNS {
        SINA_WEIBO, TX_WEIBO, WX_USER, WX_FRIENDS, OUTHER, TX_QZONE, TX_QFRIENDS
    }

    /**
     * The host must forward its activity results here so ShareUtil can handle the authorization
     * result.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        shareUtil.authorizeCallBack(requestCode, resultCode, data);
    }


}
