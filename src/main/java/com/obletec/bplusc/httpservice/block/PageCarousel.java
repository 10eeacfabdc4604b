/*
 * Horizontal pager that shows a list of page views through three reusable PageSlot holders, with
 * the current slot at offset 0 and its previous and next slots one width to either side. Touches
 * reach handleTouch through dispatchTouchEvent and go to a GestureDetector with
 * CarouselGestureListener. On release, snapToNext may set pendingDirection, and settle rotates
 * currentSlot, reloads the slot that becomes the far neighbour and starts SlideAnimation. A
 * CarouselHandler posts delayed messages that call scheduleAutoScroll, while PageIndicator tracks
 * the shown page number apart from pageIndex. Paging forward from the last page closes the hosting
 * welcome or remind activity.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 广告位控件.
 *
 */
public class PageCarousel extends FrameLayout {

    /** 滑动图像最小速度*/
    private final int minFlingSpeed = 400;
    
    /** 左右边距的增量*/
    private int extraOffset = 0;

    /** 动画效果持续时间*/
    int animDuration = 500;
    
    /** 枚举闲置转态*/
    int scrollState = 0;
    
    /** 枚举自动滑动转态*/
    int AUTO_SCROLL = 1;
    
    /**
     * Index 0 to 2 of the slot now showing pageIndex; prevSlot and nextSlot wrap around it.
     */
    int currentSlot;

    /** 滑动过程中图像的绘制信息 相邻的两张图像可以滑动，而其他的图像不行*/
    PageSlot[] slots;

    Context context;
    /** 触摸手势*/
    private GestureDetector gestureDetector;

    /** 插值器*/
    Interpolator interpolator;
    
    /** 滑动动画*/
    SlideAnimation slideAnim;
    
    /** 小圆点*/
    PageIndicator indicator;
    
    /** 图像集*/
    List pages;
    
    /** 定时器*/
    Handler timerHandler;
    
    /** 待执行的滑动方向*/
    int pendingDirection;
    
    /** 控件高度*/
    int viewHeight;
    
    /** 控件宽度*/
    int width;
    
    /** 切换图像所需的最小滑动距离*/
    int swipeThreshold;
    
    /** 当前拖动是否开始*/
    boolean dragging = false;
    
    /** 当前是否正在拖动滚动*/
    boolean scrolling = false;
    
    /** 本次拖动开始时位置*/
    float dragStartScroll = 0;
    
    /** 本次拖动开始的时间*/
    long dragStartTime = 0;

    /** 图像切换时间间隔*/
    private Long intervalMillis;

    /** 循环滑动*/
    private boolean loop = true;

    /** 自动滑动动画持续时间*/
    final static int SCROLL_DURATION = 800;
    
    /** 当前页*/
    private int pageIndex = 0;
    
    /** 开始滑动中x坐标*/
    int startTouchX=0;
    
    /** 广告位控件*/
    FrameLayout container;
    
    /**
     * When false, the next dispatchTouchEvent withholds the event from the page views and sets it
     * back to true; handleTouch clears it when a release lands more than 4 px from the touch-down
     * x.
     */
    public boolean enableTouch = true;
    /**
     * Gesture phase: 1 on press, 2 while dragging, 3 after a fling or release; handleTouch resets
     * it to 0 at the end of every event.
     */
    int touchState = 0;
    
    /** 页数*/
    int pageCount = 0;

    /**
     * 将广告位控件划分为三部分，此方法用来计算每部分的坐标信息
     * 
     * @param slot 
     * @param currentSlot
     * @return
     */
    final int computeOffset(int slot, int currentSlot) {
        // Example with width 720, extraOffset 0 and currentSlot 1: slot 0 (its previous) gets 720,
        // slot 2 (its next) gets -720 and slot 1 gets 0.
        int offset = this.width + this.extraOffset;
         if (slot == this.prevSlot(currentSlot)) {
             // prevSlot 右边
             return offset;
         } else if (slot == this.nextSlot(currentSlot)) {
             // nextSlot 左边
             return offset * -1;
         }
        // 初始的位置
        return 0;
    }

    /**
     * 滑动到图像集的前一张图像位置，若是循环的话可看做滑动到最后一张
     * 
     * @param index
     * @return
     */
    private int prevIndex(int index) {
        // Stepping back from the first index wraps to the last when loop is set, e.g. prevIndex(0)
        // is 2 with 3 pages; otherwise it yields -1, which PageSlot.setPage turns into the empty
        // view.
        int result = index - 1;
        // 已越过第一张
        if (result < getFirstIndex()) {
            result = this.getFirstIndex() - 1;
            //若是循环的动画效果，则直接将图像切换到最后一页
            if (this.loop) {
                result = this.getLastIndex();
            }
        }
        return result;
    }

    /**
     * 滑动到图像集的下一张图像位置，若是循环的话可看做滑动到第一张
     * 
     * @param index
     * @return
     */
    private int nextIndex(int index) {
        // With 3 pages, nextIndex(2) wraps to 0 when loop is set and otherwise gives 3, an
        // out-of-range index that setPage turns into the empty view.
        int result = index + 1;
        // 已越过最后一张
        if (result > getLastIndex()) {
            result = this.getLastIndex() + 1;
            //若是循环的动画效果，则直接将图像切换到第一页
            if (this.loop) {
                result = this.getFirstIndex();
            }
        }
        return result;
    }

    //三个槽位中的前一个，循环
    final int prevSlot(int index) {
        // The slots form a ring of three: prevSlot maps 0 to 2, 1 to 0 and 2 to 1, and nextSlot is
        // its inverse.
        if (index == 0) {
            index = 2;
        } else {
            index--;
        }
        return index;
    }
    
    final int nextSlot(int index) {
        if (index == 2) {
            index = 0;
        } else {
            index++;
        }
        return index;
    }

    /**
     * 如果当前图像开始自动滑动，则进入自动滑动模式，改为要延长超时时间
     */
    final void scheduleAutoScroll() {
        // Any non-idle state pages forward first, so the constructor's call with scrollState 0
        // only posts the first tick, while each handler tick, which has set AUTO_SCROLL, pages and
        // then posts the next one.
        if(scrollState != 0) {
           this.scrollNext();
        }
        // 如果当前在自动滑动状态
        if (scrollState == AUTO_SCROLL) {
            if (this.timerHandler != null) {
                // In auto-scroll, ticks come SCROLL_DURATION plus the interval apart, e.g. 800 +
                // 3000 = 3800 ms for a 3-second interval; an idle carousel waits only the
                // interval.
                this.timerHandler.sendEmptyMessageDelayed(0, SCROLL_DURATION
                        + this.intervalMillis.longValue());
            }
        } else if (scrollState == 0) {
	        if (this.timerHandler != null) {
	            this.timerHandler.sendEmptyMessageDelayed(0,
	                    this.intervalMillis.longValue());
	        }
        }
    }

   
    /**
     * Constructor
     * @param context Context
     * @param indicator PageIndicator
     * @param list List<ItemInfo>
     * @param container FrameLayout
     * @param count int
     * @param intervalSeconds Long
     */
    public PageCarousel(final Context context, PageIndicator indicator,
            final List list, final FrameLayout container, int count, Long intervalSeconds) {

        super(context);
        //自定义事件
        this.timerHandler = new CarouselHandler(PageCarousel.this);
        
        // 上下文
        this.context = context;
        // pageCount is the count the caller passes; scrollNext and the gesture listener compare
        // the indicator against it to find the last page, while getPageCount reads the list size
        // instead.
        this.pageCount = count;
        //3张可滑动图像
        this.slots = new PageSlot[3];
        //设置3个控件
        this.slots[0] = new PageSlot(PageCarousel.this, 0, PageCarousel.this);
        // Each PageSlot adds its own holder to this FrameLayout, so the three holders become its
        // children in slot order.
        this.slots[1] = new PageSlot(PageCarousel.this, 1, PageCarousel.this);
        this.slots[2] = new PageSlot(PageCarousel.this, 2, PageCarousel.this);
        
        //滑动动画开始结束
        this.slideAnim = new SlideAnimation(this);
        
        //获取当前手势
        this.gestureDetector = new GestureDetector(new CarouselGestureListener(PageCarousel.this));
        this.gestureDetector.setIsLongpressEnabled(true);
        
        //获取时间编码，展示为deceleration
        this.interpolator = AnimationUtils.loadInterpolator(this.context, android.R.anim.decelerate_interpolator);

        this.indicator = indicator;
        this.pages = list;
        this.container = container;
        // The interval is turned into milliseconds; a negative value, such as the -1
        // RemindPageView passes, fails both this check and the one in handleTouch, so no timer
        // message is ever posted.
        this.intervalMillis = intervalSeconds * 1000;

        // 当小圆点大于１并且间隔时间大于0设为自动滑动
        if (this.indicator.getCount() >= 1 && intervalSeconds >= 0) {
            this.scheduleAutoScroll();
        }
    }

    /**
     * A null list counts as 0 pages, which makes getLastIndex 0.
     */
    public int getPageCount() {
    	if(this.pages == null) 
    		return 0;
        return this.pages.size();
    }

    /**
     * 设置左右边距的增量
     */
    public void setExtraOffset(final int extra) {
        this.extraOffset = extra;
    }

    public void setPages(final List page) {
        this.pages = page;
    }

    /**
     * 触摸
     * @param event MotionEvent
     * @return boolean
     */
    public boolean handleTouch(MotionEvent event) {
        // Events reach the gesture detector only when the indicator count is at least 1; otherwise
        // touch is re-enabled and true is returned.
        boolean result = true;
        //根据手势点击
        if (this.indicator.getCount() >= 1) {
            //交给手势处理
            result = gestureDetector.onTouchEvent(event);

            //抬起
            if (event.getAction() == MotionEvent.ACTION_UP) {
            	//如果拖动或者滑动不为空
                if (dragging || scrolling)
                {
                	//判断是否切到下一个位置
                    snapToNext();
                    //自动定位到附近的整数位置
                    settle();
                }
                // 记录初始 x 触摸坐标到事件触摸坐标差
                startTouchX = Math.abs((int) (event.getX() - startTouchX));
                
                // startTouchX now holds the horizontal travel since onDown; more than 4 px counts
                // as a drag, so dispatchTouchEvent withholds this release from the page views.
                if (startTouchX > 4) {
                    enableTouch = false;
                }
                
                // Posting again after release restarts the auto-scroll that onDown cancelled, but
                // only for a non-negative interval and while timerHandler exists.
                if (this.indicator.getCount() >= 1 && intervalMillis >= 0) {
                    scheduleAutoScroll();
                }
                
                touchState = 3;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL && touchState != 3) {
                //如果拖动或者滑动不为空
                if (dragging || scrolling) {
                    // A cancelled gesture is finished the same way as a release: snap, settle,
                    // drag check and reschedule.
                    snapToNext();
                    settle();
                }
                // 记录初始 x 触摸坐标到事件触摸坐标差
                startTouchX = Math.abs((int) (event.getX() - startTouchX));
               
                if (startTouchX > 4) {
                    enableTouch = false;
                }
                
                if (this.indicator.getCount() >= 1 && this.intervalMillis >= 0) {
                    scheduleAutoScroll();
                }
                
                touchState = 3;
            }
            // touchState is cleared after every event, so a 3 written above lasts only for the
            // rest of this call.
            touchState = 0;
        } else {
            this.enableTouch = true;
        }
        return result;
    }
    
    /**
     * 从第一张开始
     * @return
     */
    public int getFirstIndex() {
        return 0;
    }

    /**
     * 最后一张图像的索引
     * @return
     */
    public int getLastIndex() {
        int index = 0;
        if(getPageCount() == 0)
        {
        	index = 0;
        } else
        {
        	index = getPageCount() - 1;
        }        
        return index;
    }

    /**
     * 重设指定页
     */
    public void resetSlots() {
        // Puts page 0 in slot 0, the next page in slot 1 and the previous page in slot 2, matching
        // nextSlot(0) = 1 and prevSlot(0) = 2, then aligns the holders to their resting offsets.
        this.pageIndex = 0;
        this.currentSlot = 0;
        //加载指定页数
        this.slots[0].setPage(pageIndex);
        
        // A neighbour index of 0 is skipped, so with one page both neighbour slots get no view
        // instead of page 0 again; with 3 pages slot 1 gets page 1 and slot 2 gets page 2.
        if (this.nextIndex(pageIndex) != 0) {
            this.slots[1].setPage(this.nextIndex(pageIndex));
	         }
        if (this.prevIndex(pageIndex) != 0) {
            this.slots[2].setPage(this.prevIndex(pageIndex));
        }
        //偏移
        this.slots[0].scrollToOffset(0, 0, this.currentSlot);
        this.slots[1].scrollToOffset(0, 0, this.currentSlot);
        this.slots[2].scrollToOffset(0, 0, this.currentSlot);
    }

    /**
     * handleTouch sees every event before the children do; if it has disabled touch, the children
     * do not get the event, false is returned and touch is re-enabled for the next event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = this.handleTouch(event);
        boolean result = true;
        if (this.enableTouch) {
            result = super.dispatchTouchEvent(event) || handled;
        } else {
            this.enableTouch = true;
            result = false;
        }
        return result;
    }

    /**
     * 切换到上一张图像
     */
    void scrollPrev() {
        // pendingDirection 1 makes settle move to the previous slot; the indicator then steps back
        // and shows that page's title.
        this.pendingDirection = 1;
        this.settle();
        this.indicator.movePrev();
        this.indicator.showPage(this.indicator.getPosition());
    }

    /**
     * 切换到下一张图像，已是最后一张时关闭界面
     */
    void scrollNext() {
        // 到达末页
        if (this.indicator.getPosition() == this.pageCount - 1) {
        	// 关闭当前界面
        	if ( PaperWelcomeActivity.applyLoadingBackground() != null ) {
        		// On the last page, the live PaperWelcomeActivity is closed, or else the
        		// NewFunctionRemindPageActivity, and the timer is stopped for good instead of
        		// paging.
        		PaperWelcomeActivity.applyLoadingBackground().close();
        	} else {
        		NewFunctionRemindPageActivity.applyLoadingBackground().close();
        	}
            // 停止滑动
            stopAutoScroll();
        } else {
            // pendingDirection -1 makes settle advance one slot before the indicator steps
            // forward.
            this.pendingDirection = -1;
            this.settle();
            this.indicator.moveNext();
            this.indicator.showPage(this.indicator.getPosition());
        }
    }

    /**
     * 设置整数位置，三张图像位置
     */
    void settle() {
        //目标槽位
        int slotIndex = this.currentSlot;
        // moveSlot and movePage name the slot that becomes the far neighbour after the move and
        // the page to load into it.
        int moveSlot = 0;
        int movePage = 0;
        
        // Clearing both flags lets SlideAnimation run to its end, since getTransformation stops
        // early while either is set.
        dragging = false;
        scrolling = false;
        if (this.pendingDirection > 0) {
            //free to previous
            if (pageIndex > getFirstIndex() || loop) {
                // Moving back from currentSlot 0 on page 0 of 3: the target slot is 2, pageIndex
                // becomes 2, and slot 1, the new previous slot, is loaded with page 1.
                slotIndex = this.prevSlot(this.currentSlot);
                this.pageIndex = this.prevIndex(this.pageIndex);
                moveSlot = this.nextSlot(this.currentSlot);
                movePage = this.prevIndex(this.pageIndex);
            }
        }

        if (this.pendingDirection < 0) {
            // Moving forward from currentSlot 0 on page 0 of 3: the target slot is 1, pageIndex
            // becomes 1, and slot 2, the new next slot, is loaded with page 2.
            if (pageIndex < getLastIndex() || loop) {
                slotIndex = nextSlot(this.currentSlot);
                this.pageIndex = this.nextIndex(this.pageIndex);
                moveSlot = this.prevSlot(this.currentSlot);
                movePage = this.nextIndex(this.pageIndex);
            }
        }

        // 确定位置
        if (slotIndex != this.currentSlot) {
            // Only a real move reloads the far neighbour; with no direction, settle just animates
            // the current slot back to offset 0.
            this.currentSlot = slotIndex;
            this.slots[moveSlot].setPage(movePage);
        }
        this.slots[this.currentSlot].focus();
        //设置动画
        this.slideAnim.slideTo(this.currentSlot);
        
        // startAnimation makes the view call SlideAnimation.getTransformation each frame, which
        // scrolls the holders; pendingDirection is then cleared so a later settle stays put.
        this.startAnimation(this.slideAnim);
        this.pendingDirection = 0;
    }

    /**
     * 拖动超过宽度的十分之一时切换到下一张
     */
    void snapToNext() {
        // Only a pull of at least a tenth of the width with the finger moving left counts: with
        // width 720, an offset of 100 sets pendingDirection -1 and steps the indicator, offsets
        // from -71 to 71 cancel, and offsets of -72 or less leave pendingDirection as it is.
        int ms = this.width / 10;
        int w = this.slots[this.currentSlot].getScrollOffset();
        if (w > ms * -1) {
            if (w < ms) {
                // 取消
            } else {
                this.pendingDirection = -1;
                this.indicator.moveNext();
                this.indicator.showPage(this.indicator.getPosition());
            }
        }
    }

    /**
     * Nulling timerHandler makes the stop permanent: scheduleAutoScroll and onDown check it for
     * null, so no tick is posted afterwards.
     */
    public void stopAutoScroll() {
        if (this.timerHandler != null) {
            this.timerHandler.removeMessages(0);
            this.timerHandler = null;
        }
    }

    /**
     * 响应方向键
     * @param keyCode int
     * @param event KeyEvent
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // Right D-pad pages forward like a left swipe, left D-pad is consumed without moving, and
        // other keys go to FrameLayout.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                scrollNext();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 向parent确定自身大小
     * @param changed boolean
     * @param left int
     * @param top int
     * @param right int
     * @param bottom int
     */
    @Override
    protected void onLayout(boolean changed, final int left, final int top,
            final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Width and swipeThreshold are only known after layout, so they are 0 for any gesture that
        // comes before the first layout.
        this.width = right - left;
        swipeThreshold = this.width / 10;

        viewHeight = Math.abs(bottom - top);

        // After a size change the holders are realigned to their resting offsets for the new
        // width.
        if (changed) {
            this.slots[0].scrollToOffset(0, 0, this.currentSlot);
            this.slots[1].scrollToOffset(0, 0, this.currentSlot);
            this.slots[2].scrollToOffset(0, 0, this.currentSlot);
        }
    }
    
    /**
     * 触摸手势
     * @param event MotionEven
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dispatchTouchEvent has already passed this event to handleTouch.
        return false;
    }

}
