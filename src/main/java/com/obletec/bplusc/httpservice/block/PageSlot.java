/*
 * One of the carousel's three page positions: a LinearLayout holder added to the carousel that
 * holds one page view at a time and is placed by its horizontal scroll. setPage swaps the page in,
 * scrollToOffset positions the holder through PageCarousel.computeOffset, and getScrollOffset lets
 * drags and animations read where it sits.
 */
package com.obletec.bplusc.httpservice.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

class PageSlot {

    /** 图像索引*/
    private int slotIndex;
    /** 空图*/
    private FrameLayout emptyView;
    /** 图像页*/
    private LinearLayout pageHolder;
    /** 当前图像*/
    private View currentView;

    private FrameLayout container;

    final PageCarousel gallery;

    /**
     * 获取当前水平滚动偏移
     *
     * @return
     */
    public int getScrollOffset() {
        return this.pageHolder.getScrollX();
    }

    /**
     * 设置当前图像
     *
     * @param slot
     */
    public void setPage(int slot) {

        if (this.currentView != null) {
            // The old view is removed before the new one is added, so this holder keeps at most
            // the one view set here.
            this.pageHolder.removeView(currentView);
        }

        // With no page list, the old view stays referenced and is added back; an index outside 0
        // to last, such as -1 or count from a non-looping carousel, shows this slot's blank
        // emptyView.
        if (this.gallery.pages != null) {
            if (slot >= this.gallery.getFirstIndex()
                    && slot <= this.gallery.getLastIndex()) {
                this.currentView = (View) this.gallery.pages.get(slot);
            } else {
                this.currentView = this.emptyView;
            }
        }

        if (this.currentView != null) {
            this.pageHolder.addView(this.currentView,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
        }
    }

    /**
     * 偏移
     *
     * @param tx
     * @param ty
     * @param slot
     */
    public void scrollToOffset(int tx, int ty, int slot) {
        // Example: width 720, this slot is next of the given slot and tx is 50, so the holder
        // scrolls to -720 + 50 = -670.
        this.pageHolder.scrollTo(this.gallery.computeOffset(this.slotIndex, slot) + tx, ty);
    }

    public void focus() {
        this.pageHolder.requestFocus();
    }

    public PageSlot(PageCarousel gallery, int slotIndex,
                    FrameLayout container) {
        this.gallery = gallery;
        this.emptyView = null;
        this.pageHolder = null;
        this.currentView = null;
        this.slotIndex = slotIndex;
        this.container = container;
        
        this.emptyView = new FrameLayout(this.gallery.context);
        this.emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        
        this.pageHolder = new LinearLayout(this.gallery.context);
        this.pageHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // Blocking descendant focus keeps focus on the holder itself, which focus() requests.
        this.pageHolder.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // 父容器添加子布局
        this.container.addView(this.pageHolder);
    }
}
