/*
 * Drives a looping ad slideshow with an underline indicator placed in an existing layout. The
 * constructor finds the pager, indicator, type label, summary text and caption container inside
 * the given RelativeLayout. It then creates a TopADPagerAdapter with no data and links the pager,
 * adapter and indicator. Ads arrive through notifyDataSetChanged. Page events come back through
 * the indicator, are passed to an optional outside listener, and then update the caption. The type
 * label is hidden each time the caption is filled, so only the summary shows, and
 * setTextHintVisibility shows or hides the whole caption block.
 */
package com.tv.galsalia.module.main.tv2.topAD;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalia.SDK.viewpagerindicator.UnderlinePageIndicator;
import com.galsalia.SDK.widget.LoopViewPager;
import com.tv.galsalia.R;

import java.util.ArrayList;

public class TopAdForRectangleView implements ViewPager.OnPageChangeListener {
    private LoopViewPager vp_loop;
    private TopADPagerAdapter top_ad_adapter;// 幻灯片的适配器
    private TextView tv_type;
    private TextView tv_adinfo;
    private LinearLayout texthint_room;
    private UnderlinePageIndicator indicator;
    private ViewPager.OnPageChangeListener mListener;// 页面改变的监听接口
    private ArrayList<TopAdItem> list = new ArrayList<TopAdItem>();
    private RelativeLayout v_root;
    private Context context;

    public TopAdForRectangleView(Context context, RelativeLayout v_root) {
        super();
        this.v_root = v_root;
        this.context = context;
        init();
        // 设置viewPager
        viewPager();
    }

    /**
     * 初始化
     */
    private void init() {
        // 广告简介
        texthint_room = (LinearLayout) v_root.findViewById(R.id.ll_top_ad_texthint);
        // 广告分类标签
        tv_type = (TextView) v_root.findViewById(R.id.home_page_top_ad_type);
        // 广告简介
        tv_adinfo = (TextView) v_root.findViewById(R.id.home_page_top_ad_info);
        // 顶部幻灯片
        vp_loop = (LoopViewPager) v_root.findViewById(R.id.home_page_top_vp_rectangle);
        // 下划线指示器
        indicator = (UnderlinePageIndicator) v_root.findViewById(R.id.home_page_top_vp_indicator_rectangle);
    }

    /***
     * 设置文字显示隐藏状态
     */
    public void setTextHintVisibility(int visibility) {
        // Affects the whole caption container, type label and summary together; per-page updates
        // never change this visibility.
        texthint_room.setVisibility(visibility);
    }

    private void viewPager() {
        indicator.setDrawingCacheBackgroundColor(context.getResources().getColor(R.color.main_page_top_ad_indicator_nor)); // nor
        // The two indicator colours come from resources: the first call is tagged nor and the
        // second sel.
        indicator.setSelectedColor(context.getResources().getColor(R.color.main_page_top_ad_indicator_sel)); // sel

        // 创建幻灯片的适配器
        top_ad_adapter = new TopADPagerAdapter(context, null);
        // 设置页间距
        vp_loop.setPageMargin(10);
        // 设置滚动时间间隔
        vp_loop.setLoopTime(5000);
        indicator.setFades(false);
        // This object is the listener given to the indicator; its callbacks below pass each event
        // on and refresh the caption.
        indicator.setOnPageChangeListener(this);
        setAdapter();
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        // The adapter is set before the pager is handed to the indicator, so the indicator is
        // linked to a pager that already has an adapter.
        vp_loop.setAdapter(top_ad_adapter);
        indicator.setViewPager(vp_loop);
    }

    /**
     * 根据页面切换设置广告简介
     */
    private void setAdInfoForPageChange(int position) {
        // With no ads loaded the caption is left as it is. Callers pass a position already reduced
        // modulo the adapter count.
        if (list.size() != 0) {
            TopAdItem item = list.get(position);
            int color = 0xdf3132;
            // The ad's own color string is used when it parses. If parsing throws, for example on
            // an unknown value, the fallback above stays.
            try {
                color = Color.parseColor(item.getColor());
            } catch (Exception e) {

            }
            tv_type.setBackgroundColor(color);
            tv_type.setText(item.getType());
            // The label's text and color are set, but it is then hidden on every update, so after
            // the first loaded ad only the summary stays visible.
            tv_type.setVisibility(View.GONE);
            tv_adinfo.setText(item.getSummary());
        }
    }

    /**
     * 设置是否需要循环滚动
     */
    public void setLoop(boolean isLoop) {
        vp_loop.setLoop(isLoop);
    }

    /**
     * 得到当前的页面id（0 到 size-1）
     */
    public int getCurrentItem() {
        // The raw pager index is reduced modulo the ad count, so 7 with 3 ads gives 1; with no ads
        // it is returned unchanged.
        int item = vp_loop.getCurrentItem();
        if (top_ad_adapter.getCount() > 0)
            item = item % top_ad_adapter.getCount();
        return item;
    }

    /**
     * 更新数据源
     */
    public void notifyDataSetChanged(ArrayList<TopAdItem> list) {
        // A null or empty list is ignored, so the slideshow keeps its previous ads.
        if (list == null)
            return;
        if (list.size() == 0)
            return;
        this.list = list;
        top_ad_adapter.notifyDataSetChanged(list);
        vp_loop.notifyDataSetChanged();
        // Refreshes the caption for the page already on screen, using the same modulo reduction as
        // getCurrentItem.
        setAdInfoForPageChange(vp_loop.getCurrentItem() % top_ad_adapter.getCount());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Delegates to the adapter, which exists from the constructor onward, so this can be
        // called before any data is loaded.
        top_ad_adapter.setOnItemClickListener(listener);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null)
            mListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null)
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (mListener != null)
            mListener.onPageSelected(position);
        // The event is forwarded first and the caption updated after, so position 4 with 3 ads
        // shows ad 1. When the count is zero, the raw position is passed instead.
        setAdInfoForPageChange(top_ad_adapter.getCount() != 0 ? position % top_ad_adapter.getCount() : position);
    }
}
