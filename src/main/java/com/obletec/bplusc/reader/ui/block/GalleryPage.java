/*
 * One of the three slots of a FlingGallery: a full-size LinearLayout strip added to the gallery,
 * holding one item view or a placeholder. setItem swaps the view in the strip and setScroll
 * positions the strip by horizontal scrolling relative to the on-screen slot.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

class GalleryPage {

    private int slotIndex;

    private FrameLayout placeholder;

    private LinearLayout strip;

    private FrameLayout container;

    private View currentView;

    final FlingGallery gallery;

    public GalleryPage(FlingGallery gallery, int index, FrameLayout container) {
        this.gallery = gallery;
        placeholder = null;
        strip = null;
        currentView = null;

        slotIndex = index;
        this.container = container;

        placeholder = new FrameLayout(this.gallery.context);
        placeholder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        strip = new LinearLayout(this.gallery.context);
        strip.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Children of the strip cannot take focus; focus() puts it on the strip itself.
        strip.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        this.container.addView(strip);
    }

    public int getScroll() {
        return strip.getScrollX();
    }

    public void setItem(int index) {
        if (currentView != null) {
            strip.removeView(currentView);
        }

        if (this.gallery.items != null) {
            // Indexes outside the item range, such as -1 from a non-cyclic step, show the empty
            // placeholder; with a null item list the previous view is put back.
            if (index >= this.gallery.getStartIndex() && index <= this.gallery.getLastIndex()) {
                currentView = (View) this.gallery.items.get(index);
            } else {
                currentView = placeholder;
            }
        }

        if (currentView != null) {
            strip.addView(currentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
    }

    public void setScroll(int baseOffset, int verticalOffset, int currentSlot) {
        // E.g. width 480, this slot 2, slot 0 on screen and base -100: the strip scrolls to 380.
        strip.scrollTo(baseOffset + this.gallery.computeOffset(slotIndex, currentSlot), verticalOffset);
    }

    public void focus() {
        strip.requestFocus();
    }
}
