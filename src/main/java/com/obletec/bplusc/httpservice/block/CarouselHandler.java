/*
 * Drives auto-scroll: each delivered message switches an idle carousel into auto-scroll state and
 * calls scheduleAutoScroll, which pages forward and posts the next delayed message.
 */
package com.obletec.bplusc.httpservice.block;

import android.os.Handler;
import android.os.Message;

class CarouselHandler extends Handler {

    final PageCarousel carousel;

    CarouselHandler(PageCarousel carousel) {
        this.carousel = carousel;
    }

    /**
     * 如果当前状态时闲置状态，进入自动滑动状态，并延长滑动时间
     *
     * @param msg Message
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.carousel.scrollState == 0) {
            this.carousel.scrollState = this.carousel.AUTO_SCROLL;
        }
        this.carousel.scheduleAutoScroll();
    }

}
