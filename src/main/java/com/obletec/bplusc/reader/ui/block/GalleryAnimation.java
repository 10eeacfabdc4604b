/*
 * Slides the three gallery strips so the slot chosen by FlingGallery.settle comes to rest at
 * scroll 0, the end offset computeOffset gives a slot relative to itself. startSlide records the
 * start scroll, distance and duration, applyTransformation moves the strips each frame, and
 * getTransformation snaps them to the end or stops early once the user touches the gallery.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class GalleryAnimation extends Animation {

    final FlingGallery gallery;

    boolean isAnimating = false;

    private int currentIndex = 0;

    private int startOffset = 0;

    private int endOffset = 0;

    private int distance = 0;

    public GalleryAnimation(FlingGallery gallery) {
        super();
        this.gallery = gallery;
    }

    public void startSlide(int slot) {
        if (currentIndex != slot) {
            // A slide that interrupts a running one in the same direction first jumps every strip
            // to where the running slide would have ended.
            if (isAnimating) {
                int direction;
                direction = slot == this.gallery.prevSlot(currentIndex) ? 1 : -1;
                if ((distance < 0 ? 1 : -1) == direction) {
                    gallery.pages[0].setScroll(endOffset, 0, currentIndex);
                    gallery.pages[1].setScroll(endOffset, 0, currentIndex);
                    gallery.pages[2].setScroll(endOffset, 0, currentIndex);
                }
            }
            currentIndex = slot;
        }
        startOffset = gallery.pages[currentIndex].getScroll();
        endOffset = gallery.computeOffset(currentIndex, currentIndex);
        distance = endOffset - startOffset;

        // Timer-driven slides take 800 ms, matching the extra delay in schedulePoll; touch-driven
        // ones take animDuration.
        if (gallery.cycleStatus == 0) {
            this.setDuration(gallery.animDuration);
        } else {
            this.setDuration(800);
        }
        this.setInterpolator(gallery.interpolator);
        isAnimating = true;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float adjustedTime = interpolatedTime > 1.0f ? 1.0f : interpolatedTime;
        // E.g. start -380 and distance 380 give -190 halfway. The strip on the far side of the
        // motion, the one settle refills when the slot changes, is left alone until the final
        // frame; a distance of 0 moves none.
        int scrollOffset = (int) (distance * adjustedTime) + startOffset;
        for (int i = 0; i < 3; i++) {
            if ((distance > 0 && i != gallery.nextSlot(currentIndex)) || (distance < 0 && i != gallery.prevSlot(currentIndex))) {
                gallery.pages[i].setScroll(scrollOffset, 0, currentIndex);
            }
        }
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        if (!super.getTransformation(currentTime, outTransformation)) {
            gallery.pages[0].setScroll(endOffset, 0, currentIndex);
            gallery.pages[1].setScroll(endOffset, 0, currentIndex);
            gallery.pages[2].setScroll(endOffset, 0, currentIndex);
            isAnimating = false;
            return false;
        } else {
            if (gallery.isTouching || gallery.isScrolling) {
                isAnimating = false;
                return false;
            } else {
                return true;
            }
        }
    }

}
