/*
 * Builds the new-function reminder: three FrameLayouts with fixed background drawables, shown by a
 * PageCarousel and PageIndicator inside the advertising layout's frame. The order in
 * setupSeparator matters: applyTheme fills pageViews before the carousel is built, and resetSlots
 * loads the slots from that same list. Clicking the last page pages past the end and closes the
 * screen, and clearState stops the carousel timer and drops the views.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.List;

public class RemindPageView extends AbstractBlockView {
    private FrameLayout adContainer;
    private List pageViews;
    private List pageImageIds;
    /**
     * applyTheme builds this many pages from the three drawable ids it adds.
     */
    private int defaultPageCount = 3;
    private int pageCount;
    /**
     * A negative interval keeps the carousel from ever auto-scrolling.
     */
    private Long intervalSeconds = -1L;
    PageCarousel carousel;
    private PageIndicator indicator;
    /**
     * Field initializers run before the constructor body, so this listener exists when applyTheme
     * attaches it.
     */
    View.OnClickListener clickListener = new RemindClickListener(this);

    public RemindPageView(Context context) {
        super(context, "", false, "");
        // The indicator exists before setupSeparator, which sets its count and hands it to
        // PageCarousel, whose constructor reads getCount.
        this.indicator = new PageIndicator(this.context);
        this.adContainer = ((FrameLayout) this.contentLayout
                .findViewById(R.id.advertsingframelayout));
        this.pageViews = new ArrayList();
        this.pageImageIds = new ArrayList();
        this.pageCount = this.defaultPageCount;
        setupSeparator();
    }

    private int computeHeight() {
        int statusBarHeight = ReaderPreferences.getStatusBarHeight();
        DisplayMetrics displayMetrics = this.context.getResources()
                .getDisplayMetrics();
        // e.g. a 1920 px tall display with a 72 px status bar gives a 1848 px frame.
        return displayMetrics.heightPixels - statusBarHeight;
    }

    public void setupSeparator() {
        this.indicator.setCount(this.pageCount);
        this.indicator.setPosition(0);
        applyTheme();
        this.adContainer.setLayoutParams(new LinearLayout.LayoutParams(-1,
                computeHeight()));
        this.carousel = new PageCarousel(
                this.context, this.indicator, this.pageViews, this.adContainer,
                this.pageCount, Long.valueOf(this.intervalSeconds.longValue()));
        this.carousel.setExtraOffset(0);
        // resetSlots loads pages 0, 1 and 2 into slots 0, 1 and 2 before the carousel is attached.
        this.carousel.resetSlots();
        this.carousel.setLongClickable(true);
        this.adContainer.addView(this.carousel);
        // Added after the carousel, the indicator draws above it in the FrameLayout.
        this.adContainer.addView(this.indicator);
    }

    public void applyTheme() {
        this.pageImageIds.add(Integer.valueOf(R.drawable.new_function_remind_page_1));
        this.pageImageIds.add(Integer.valueOf(R.drawable.new_function_remind_page_2));
        this.pageImageIds.add(Integer.valueOf(R.drawable.new_function_remind_page_3));
        for (int j = 0; j < this.defaultPageCount; j++) {
            FrameLayout pageFrame = new FrameLayout(this.context);
            pageFrame.setLayoutParams(new LinearLayout.LayoutParams(-1,
                    -1));
            int imageId = ((Integer) this.pageImageIds.get(j)).intValue();
            pageFrame.setBackgroundResource(imageId);
            // Only the final page gets the click listener.
            if (j == this.defaultPageCount - 1) {
                pageFrame.setOnClickListener(this.clickListener);
            }
            this.pageViews.add(pageFrame);
        }
    }

    @Override
    protected void initContent() {
        this.contentLayout = ((LinearLayout) this.inflater.inflate(
                R.layout.advertsing, null));
    }

    @Override
    public void onMoreClicked() {
    }

    @Override
    public void clearState() {
        if (carousel != null) {
            carousel.stopAutoScroll();
        }
        indicator = null;
        adContainer.removeAllViews();
        adContainer = null;
        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
        super.clearState();
    }
}
