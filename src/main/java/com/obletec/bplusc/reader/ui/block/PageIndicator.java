/*
 * Draws a row of page dots under an advertising or focus-image pager. setPageCount creates one
 * fixed-size, padded ImageView per page and adds it to this horizontal layout. previousPage and
 * nextPage only move the stored currentPage with wraparound, while showPage and updateIndicator
 * repaint the dots for a given index. Callers keep the number and the dots in step by calling
 * showPage after moving.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告，焦点图页指示器
 */
public class PageIndicator extends LinearLayout {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 页数目
     */
    private int pageCount = 0;
    /**
     * 当前页
     */
    private int currentPage = 0;
    /**
     * 页面指示视图列表
     */
    public ArrayList indicatorViews = null;
    /**
     * 页面指示视图
     */
    private ImageView dotView = null;

    /**
     * 焦点图标题
     */
    private TextView titleText = null;

    /**
     * 广告条标题
     */
    private TextView subtitleText = null;

    /**
     * 图片列表
     */
    public List items;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     */
    public PageIndicator(Context context) {
        super(context);
        attachContext(context);
    }

    /** Inflated from layouts (search_main). */
    public PageIndicator(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        attachContext(context);
    }

    /**
     * 关联PageIndicator与上下文
     * 
     * @param context
     *            需要关联的PageIndicator所在的上下文
     */
    private void attachContext(Context context) {
        this.context = context;
    }

    /**
     * 获取页数
     * 
     * @return 页数
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * 设置页数
     * 
     * @param pageCount
     *            通过传递参数设置页数
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // The list is rebuilt on each call while the dots are appended to this layout; every dot
        // gets the same square size from advertsing_pagecotorl_imageview_value and the
        // advertsing_navigation padding.
        indicatorViews = new ArrayList();
        // A count of zero or less creates no dots.
        for (int i = 0; i < this.pageCount; i++) {
            ImageView indicatorView = new ImageView(context);

            LayoutParams params = new LinearLayout.LayoutParams(
                    (int) context.getResources().getDimension(R.dimen.advertsing_pagecotorl_imageview_value),
                    (int) context.getResources().getDimension(R.dimen.advertsing_pagecotorl_imageview_value));

            indicatorView.setLayoutParams(params);
            indicatorView.setPadding(
                    (int) context.getResources().getDimension(R.dimen.advertsing_navigation_left),
                    (int) context.getResources().getDimension(R.dimen.advertsing_navigation_top),
                    (int) context.getResources().getDimension(R.dimen.advertsing_navigation_right),
                    (int) context.getResources().getDimension(R.dimen.advertsing_navigation_bottom));

            indicatorViews.add(indicatorView);
            this.addView(indicatorView);
        }
    }

    /**
     * 获取当前页
     * 
     * @return 当前页：返回当前页索引，从0开始
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 设置当前页
     * 
     * @param currentPage
     *            当前页索引值
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * 前一页
     */
    public void previousPage() {
        if (currentPage == 0) {
            // Wraps backward: with 3 pages, page 0 goes to page 2. Only the number changes, and
            // the dots stay as they are until showPage is called.
            currentPage = pageCount - 1;
        } else {
            currentPage--;
        }
    }

    /**
     * 显示某一页
     */
    public void showPage(int page) {
        // Repaints the dots for page without changing currentPage.
        updateIndicator(page);
    }

    /**
     * 后一页 *
     */
    public void nextPage() {
        // Wraps forward: with 3 pages, page 2 goes to page 0.
        if (currentPage == pageCount - 1) {
            currentPage = 0;
        } else {
            currentPage++;
        }
    }

    /**
     * 更新索引
     * 
     * @param index
     *            索引
     */
    public void updateIndicator(int index) {
        // 只有一页时不更新
        if (pageCount > 1) {
            // pageCount above 1 can only come from setPageCount, so indicatorViews exists here.
            // The dot at index is drawn selected and all others unselected, so an index outside
            // 0..size-1 leaves every dot unselected.
            for (int j = 0; j < indicatorViews.size(); j++) {
                dotView = (ImageView) indicatorViews.get(j);
                if (index == j) {
                    dotView.setImageResource(R.drawable.page_selected);
                } else {
                    dotView.setImageResource(R.drawable.page_unselected);
                }
                if (titleText != null)
                    if (subtitleText == null) {
                        titleText.setText(((ItemInfo) items.get(index)).authorName);
                    } else {
                        titleText.setText(((ItemInfo) items.get(index * 2)).authorName);
                        try {
                            subtitleText.setText(((ItemInfo) items.get(index * 2 + 1)).authorName);
                        } catch (Exception e) {
                            subtitleText.setText("");
                        }
                    }
                this.invalidate();
            }
        }
    }
}
