/*
 * Animates the three page holders from their present scroll offset to the resting layout around a
 * target slot, taking longer while auto-scroll is active. settle calls slideTo and then starts
 * this animation on the carousel. Each frame, applyTransformation moves the holders, and
 * getTransformation snaps them to the end offset when time runs out or stops when a new drag
 * begins. The running flag tells onDown whether a slide was cut short.
 */
package com.obletec.bplusc.httpservice.block;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class SlideAnimation extends Animation {

    final PageCarousel carousel;

    boolean running = false;

    private int slot = 0;

    private int startOffset = 0;

    private int endOffset = 0;

    private int distance = 0;

    public SlideAnimation(PageCarousel carousel) {
        this.carousel = carousel;
    }

    /**
     * 滑动到指定槽位.
     *
     * @param targetSlot
     */
    public void slideTo(int targetSlot) {
        if (this.slot != targetSlot) {
            if (this.running) {
                // While a slide is still running, if the new target is the previous slot and the
                // old distance was negative, or the next slot and it was positive, the holders
                // first jump to the old slide's end offset.
                int movSlot = targetSlot == carousel.prevSlot(this.slot) ? 1 : -1;
                int mod = this.distance < 0 ? 1 : -1;
                if (mod == movSlot) {
                    this.carousel.slots[0].scrollToOffset(this.endOffset, 0, this.slot);
                    this.carousel.slots[1].scrollToOffset(this.endOffset, 0, this.slot);
                    this.carousel.slots[2].scrollToOffset(this.endOffset, 0, this.slot);
                }
            }
            this.slot = targetSlot;
        }

        // 起始位置
        this.startOffset = this.carousel.slots[this.slot].getScrollOffset();
        // 目标位置
        this.endOffset = this.carousel.computeOffset(this.slot, this.slot);
        // 距离
        this.distance = this.endOffset - this.startOffset;

        //设置动画持续时间，decelerate
        if (this.carousel.scrollState == 0) {
            // 500 ms when idle; 800 ms when auto-scrolling or when the press interrupted a running
            // slide.
            this.setDuration(this.carousel.animDuration);
        } else {
            this.setDuration(PageCarousel.SCROLL_DURATION);
        }

        this.setInterpolator(this.carousel.interpolator);
        this.running = true;
    }

    /**
     * 根据时间差获取当前偏移量.
     *
     * @param interpolatedTime 时间差
     * @param t
     */
    @Override
    protected void applyTransformation(float interpolatedTime,
                                       Transformation t) {

        //比率超过1则设为1
        float ratio = interpolatedTime > 1.0f ? 1.0f : interpolatedTime;

        // 计算当前X坐标即偏移量
        int offset = this.startOffset + (int) (this.distance * ratio);

        // Each frame the offset is start plus distance times ratio; at ratio 0.5 in the example,
        // slot 1 sits at -310 and slot 0 at 720 - 310 = 410, while slot 2, the one settle just
        // reloaded, is skipped and keeps its old offset.
        for (int i = 0; i < 3; i++) {
            if (this.distance > 0 && i != this.carousel.nextSlot(this.slot)
                    || this.distance < 0 && i != this.carousel.prevSlot(this.slot)) {
                this.carousel.slots[i].scrollToOffset(offset, 0, this.slot);
            }
        }
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {

        // When the time is up, all three holders are placed at the end offset and false ends the
        // animation; a drag that starts meanwhile ends it early, leaving the holders where the
        // gesture listener puts them.
        if (!super.getTransformation(currentTime, outTransformation)) {
            // 如果超过动画持续时间
            this.carousel.slots[0].scrollToOffset(this.endOffset, 0, this.slot);
            this.carousel.slots[1].scrollToOffset(this.endOffset, 0, this.slot);
            this.carousel.slots[2].scrollToOffset(this.endOffset, 0, this.slot);
            this.running = false;
        } else if (this.carousel.dragging || this.carousel.scrolling) {
            // 拖动中不继续动画
            this.running = false;
            return false;
        } else {
            return true;
        }

        return false;
    }
}
