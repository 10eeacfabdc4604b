/*
 * Turns gestures from the carousel's GestureDetector into changes on the shared PageCarousel. A
 * press halts the auto-scroll timer and records where the touch began. A fast horizontal fling
 * pages back or forward, and a drag moves all three page slots with the finger. Dragging left on
 * the last page closes the live welcome or remind screen instead of moving. Every callback writes
 * the carousel's package-visible fields directly, and PageCarousel.handleTouch reads dragging and
 * scrolling on release to decide whether to snap and settle.
 */
package com.obletec.bplusc.httpservice.block;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CarouselGestureListener extends
        GestureDetector.SimpleOnGestureListener {
    /**
     * The carousel whose fields every callback reads and writes; set once in the constructor.
     */
    final PageCarousel carousel;

    CarouselGestureListener(PageCarousel carousel) {
        this.carousel = carousel;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Marking a gesture as started makes SlideAnimation.getTransformation stop any running
        // slide and makes handleTouch settle on release; clearing pendingDirection keeps a later
        // settle on the current slot unless a fling or snap sets it again.
        this.carousel.dragging = true;
        this.carousel.pendingDirection = 0;
        // stop auto scroll
        if (this.carousel.timerHandler != null) {
            // Removing message 0 drops the pending CarouselHandler tick so the page cannot advance
            // while the finger is down; handleTouch posts a new one on release.
            this.carousel.timerHandler.removeMessages(0);
        }
        // scrollState records whether a slide was still animating at touch-down, which picks the
        // 800 ms instead of the 500 ms duration in the next SlideAnimation.slideTo unless a drag
        // resets it to 0.
        this.carousel.scrollState = 0;
        if (this.carousel.slideAnim.running) {
            this.carousel.scrollState = this.carousel.AUTO_SCROLL;
        }
        // 触摸X坐标
        this.carousel.startTouchX = (int) event.getX();
        // touchState is 1 while pressed; onScroll writes 2 and onFling writes 3.
        this.carousel.touchState = 1;
        this.carousel.slots[this.carousel.currentSlot].focus();
        return true;
    }


    
    /**
     * 快速滑动时切换图像
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        this.carousel.touchState = 3;
        // A fling pages only if its vertical travel is at most the view height, its horizontal
        // travel exceeds swipeThreshold (a tenth of the width, e.g. 72 px for 720 px) and its
        // horizontal speed exceeds 400 px per second.
        float offsetY = Math.abs(e1.getY() - e2.getY());
        if (offsetY <= this.carousel.viewHeight) {
            if (e2.getX() - e1.getX() > this.carousel.swipeThreshold
                    && Math.abs(velocityX) > 400.0F) {
                // A rightward fling on the first page does nothing, because scrollPrev is only
                // called when the indicator is past position 0.
                if (this.carousel.indicator.getPosition() != 0) {
                    this.carousel.scrollPrev();
                }
            }

            if (e1.getX() - e2.getX() > this.carousel.swipeThreshold
                    && Math.abs(velocityX) > 400.0F) {
                // A leftward fling calls scrollNext, which closes the screen instead when the
                // indicator is already on the last page.
                this.carousel.scrollNext();
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // A long press settles with no direction, sliding the holders back to their resting
        // offsets around the current page.
        this.carousel.pendingDirection = 0;
        this.carousel.settle();
    }

    /**
     * 拖动时图像跟随手指移动，在最后一张继续向左拖动则关闭界面.
     *
     * @param e1 MotionEvent
     * @param e2 MotionEvent
     * @param distanceX float
     * @param distanceY float
     * @return boolean
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
    	// The finger having moved left since touch-down (start x greater than current x) on the
    	// last page closes the screen, preferring PaperWelcomeActivity when its instance exists,
    	// and stops the timer for good.
    	if (e1.getX() - e2.getX() > 0 
    			&& this.carousel.indicator.getPosition() == this.carousel.pageCount - 1) {
    		// 关闭当前界面
        	if ( PaperWelcomeActivity.applyLoadingBackground() != null ) {
        		PaperWelcomeActivity.applyLoadingBackground().close();
        	} else {
        		NewFunctionRemindPageActivity.applyLoadingBackground().close();
        	}
            this.carousel.stopAutoScroll();
        }
    	else if (e2.getX() - e1.getX() > 0
    			&& this.carousel.indicator.getPosition() == 0) {
    		// 第一张不能向右拖动
        } else {
        	// 程式终止滑动
	        this.carousel.scrollState = 0;
	        this.carousel.touchState = 2;
	        // Asking the container's parents not to intercept keeps the rest of this horizontal
	        // drag coming to the carousel.
	        this.carousel.container.requestDisallowInterceptTouchEvent(true);
	
	        if (e2.getAction() == MotionEvent.ACTION_MOVE) {
	
	            // The first move of a drag records its start time and the current holder's scroll
	            // offset; every later move is measured from these two values.
	            if (!this.carousel.scrolling) {
	                // 记录拖动开始状态
	                this.carousel.dragging = true;
	                this.carousel.scrolling = true;
	                this.carousel.pendingDirection = 0;
	                this.carousel.dragStartTime = System.currentTimeMillis();
	                this.carousel.dragStartScroll = this.carousel.slots[this.carousel.currentSlot]
	                        .getScrollOffset();
	            }
	            
	            // 上限
	            float maxDistance = (this.carousel.width / (this.carousel.animDuration / 1000.0f))
	                    * ((System.currentTimeMillis() - this.carousel.dragStartTime) / 1000.0f);
	            // The finger offset is clamped to maxDistance, the distance covered at one width
	            // per animDuration: with width 720 and 500 ms that is 1440 px per second, so 100
	            // ms into the drag the offset is capped at 144 px.
	            float distance = e1.getX() - e2.getX();
	            // 设置最小距离负数
	            if (distance < maxDistance * -1) {
	                distance = maxDistance * -1;
	            }
	            if (distance > maxDistance) {
	                distance = maxDistance;
	            }
	            
	            //两个位置相加，四舍五入
	            int w = Math.round(this.carousel.dragStartScroll + distance);
	            //位置大于图像宽度
	            if (w >= this.carousel.width) {
	                // The summed offset is kept between minus and plus one width, so a holder
	                // moves at most one page from its resting place.
	                w = this.carousel.width;
	            }
	            //若小于图像宽度取反，则说明向左滑动
	            if (w <= this.carousel.width * -1) {
	                w = this.carousel.width * -1;
	            }
	
                // All three holders get the same offset relative to currentSlot, so the neighbours
                // stay one width plus extraOffset either side of the page being dragged.
                this.carousel.slots[0].scrollToOffset(w, 0, this.carousel.currentSlot);
                this.carousel.slots[1].scrollToOffset(w, 0, this.carousel.currentSlot);
                this.carousel.slots[2].scrollToOffset(w, 0, this.carousel.currentSlot);
	
	        }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // A tap clears any pending direction so the release settles back onto the current page.
        this.carousel.pendingDirection = 0;
        return false;
    }
}
