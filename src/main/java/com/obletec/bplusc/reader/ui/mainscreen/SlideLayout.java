/*
 * Two-pane sliding container: child 0 is a fixed left panel leftWidth pixels wide, and child 1 is
 * drawn over it and shifted right by offset, which stays between 0 and leftWidth. Touches are
 * intercepted only once a gesture is clearly horizontal. onTouchEvent then drags child 1, and on
 * release a fling or the halfway rule picks an end, which animateTo reaches through the Scroller
 * and computeScroll. Every animateTo broadcasts which mode is being entered, and the constructor
 * registers a receiver that unregisterReceiver must later remove.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.obletec.bplusc.util.TrackManager;

import java.util.HashMap;
import java.util.Map;

public class SlideLayout extends ViewGroup {
	/**
     * 构造函数1
     *
     * @param context 上下文
     * @param leftViewWidth 左侧视图的宽度
     */
    public SlideLayout(Context context, int leftViewWidth) {
        super(context);
        this.context = context;
        leftWidth = leftViewWidth;
        init();
    }
    
    /**
     * 初始化函数
     */
    private void init() {
        // A linear interpolator gives a constant-speed slide over scrollDuration milliseconds.
        scroller = new Scroller(context, new LinearInterpolator());
        viewConfiguration = ViewConfiguration.get(context);
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        touchSlop = viewConfiguration.getScaledTouchSlop();
        minOffset = 0;
        // The offset range runs from 0, where the content covers the left panel, to leftWidth,
        // where the left panel is fully exposed.
        maxOffset = leftWidth;
        intentFilter = new IntentFilter();
        intentFilter.addAction("MAIN_SCREEN_ABANDON_INTERCEPT_ACTION");
        intentFilter.addAction("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION");
        // Registered on the given context; pair it with exactly one unregisterReceiver call, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        context.registerReceiver(interceptReceiver, intentFilter);
    }

    /**
     * 私有函数，回收速度合成结构并置为空
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
    
    public void unregisterReceiver()
    {
    	//反注册接收器
        context.unregisterReceiver(interceptReceiver);
    }

    /**
     * 设置当滑动触发后，发送的广播的动作名
     *
     * @param action 广播动作
     */
    public void setSwitchAction(String action) {
        switchAction = action;
    }

    /**
     * 显示内容，也就是缩回到左边
     */
    public void showContent() {
        animateTo((int) minOffset, 0);
    }

    /**
     * 伸到右边，也就是显示频道
     */
    public void showChannel() {
        animateTo((int) maxOffset, 0);
    }

    /** Shows the channel panel if the content is in place, else slides back to the content. */
    public void toggleChannelSwitch() {
        // Any offset above 0, even a partly opened panel, counts as open and slides back to the
        // content.
        if (offset > 0) {
            showContent();
        } else {
            showChannel();
        }
    }

    /**
     * 过渡到指定位置，并发送广播
     *
     * @param location 指定位置
     * @param velocity 未使用
     */
    private void animateTo(int location, int velocity) {
        int dx;
        int dy;
        // Starts from the rounded current offset, so an animation begun mid-drag continues from
        // where child 1 is. For example, offset 120.6 toward 300 scrolls from 121 by 179.
        dx = location - Math.round(offset);
        dy = 0;

        int startX = Math.round(offset);
        int startY = 0;

        scroller.startScroll(startX, startY, dx, dy, scrollDuration);
        // A target at or below minOffset reports content display and any other target reports
        // channel switch; the broadcast goes out at the start, before the slide finishes.
        String action = location <= minOffset 
                ? "MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY"
                : "MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH";
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);

        scrollFinished = false;
        // Invalidation makes the framework call computeScroll, which drives the animation frame by
        // frame.
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        //进行伸缩
        if (scroller.computeScrollOffset()) {
            // Only child 1 moves; the left panel stays at x 0 and is uncovered as offset grows.
            offset = scroller.getCurrX();
            View slideView = this.getChildAt(1);

            // 也可以参考ScrollView来计算两边的的边界坐标，这样会更精准
            int slideViewLeft = Math.round(offset);
            int slideViewRight = Math.round(offset) > 0 
                ? slideView.getMeasuredWidth() + Math.round(offset) 
                : slideView.getMeasuredWidth();
            slideView.layout(slideViewLeft, 0, slideViewRight, slideView.getMeasuredHeight());
            postInvalidate();
        } else {
            //滑动已结束
            if (!scrollFinished) {
                scrollFinished = true;
            }
        }
      
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // With swipe disabled the event is not consumed, so it goes back up to the parent.
        if (!swipeEnabled) {
            return false;
        }
        // Each event, including the final ACTION_UP, is fed to the velocity tracker before the
        // switch, so the release speed includes the last movement.
        float x;
        float offsetX;
        // 进行捕获速度，即采样，get velocity parameters
        trackVelocity(event);
        // 获取x坐标，
        x = event.getX();
        //对运动事件的进行分别处理
        switch (event.getAction()) {
            //按下动作
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running slide; offset keeps the last value computeScroll
                // wrote, so dragging resumes from where the panel is shown.
                if (!scroller.isFinished()) {
                	scroller.abortAnimation();
                    scrollFinished = true;
                }
                downX = x;
                lastX = x;
                break;
            //移动动作
            case MotionEvent.ACTION_MOVE:
                //发送广播，周知其他视图这里正发生拖动动作
                if (switchAction != null) {
                    // Sent on every move event while switchAction is set, not once per drag.
                    Intent intent = new Intent(
                        switchAction);
                    context.sendBroadcast(intent);
                }

                // Moves by the change since the last event, then clamps. Example with leftWidth
                // 300: offset 290 plus a 25-pixel move gives 315, which is clamped to 300.
                offsetX = x - lastX;
                lastX = x;

                // 调整偏移值，确保不越界
                offset += offsetX;
                if (offset < minOffset) {
                    offset = minOffset;
                } else {
                    if (offset > maxOffset) {
                        offset = maxOffset;
                    }
                }

                //重新布局
                View slideView = this.getChildAt(1);
                // Lays child 1 out directly instead of requesting a layout pass, so it follows the
                // finger without a measure cycle.
                int slideViewLeft = Math.round(offset);
                int slideViewRight = Math.round(offset) > 0 
                    ? slideView.getMeasuredWidth() + Math.round(offset)
                    : slideView.getMeasuredWidth();
                slideView.layout(slideViewLeft, 0, slideViewRight, slideView.getMeasuredHeight());
                break;
                //抬起动作
            case MotionEvent.ACTION_UP:
            	// Each release is reported to TrackManager under operationKey, whatever the
            	// outcome.
            	this.eventId = "oo_side_flip_event";
                this.eventValue = "oosfe_side_flip_event";
                reportEvent(eventId, eventValue);

                // Velocity is in pixels per second and capped at the system maximum fling speed;
                // its sign gives the direction, with positive meaning rightward.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getXVelocity();
                //如果满足快速滑动的条件
                if (Math.abs(velocity) > minFlingVelocity) {
                    //如果速度向右，右拉出
                    if (velocity > 0) {
                        animateTo((int) maxOffset, 0);
                    }
                    //左拉缩回
                    else {
                        animateTo((int) minOffset, 0);
                    }

                }
                //否则如果超过整体水平位移的一半向右
                else {
                    // Without a fling, the panel settles on the nearer end. Example with leftWidth
                    // 300: offset 160 is above 150 and opens, while offset 150 closes.
                    if (offset > (maxOffset - minOffset) / 2) {
                        animateTo((int) maxOffset, 0);
                    }
                    //否则向左
                    else {
                        animateTo((int) minOffset, 0);
                    }
                }
                // The tracker is released after each gesture, and trackVelocity obtains a new one
                // on the next event.
                recycleVelocityTracker();
                break;
            // A cancelled gesture uses only the halfway rule, with no velocity check.
            case MotionEvent.ACTION_CANCEL:
                if (offset > (maxOffset - minOffset) / 2) {
                    animateTo((int) maxOffset, 0);
                } else {
                    animateTo((int) minOffset, 0);
                }
                recycleVelocityTracker();
                break;
        }
        return true;
    }
    /**
     *水平拖动超过阈值且大于竖直位移时拦截事件
     *
     *@param ev 运动事件
     *@return 如果拦截则是true，否则是false
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            lastX = ev.getX();
            return false;
        }
        
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // Once a move has been classified, later moves are decided at once: horizontal keeps
            // intercepting, and vertical leaves the gesture to the children until the next
            // ACTION_DOWN resets dragState.
            if (dragState == DRAG_HORIZONTAL) {
                return true;
            } else {
                if (dragState == DRAG_VERTICAL) {
                    return false;
                }
            }
        }
        
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragState = DRAG_IDLE;
                downX = x;
                lastX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX here still holds the down position, so both distances are measured from
                // the touch-down point. Example with a touch slop of 16: moving 20 right and 5
                // down intercepts, while moving 10 right and 20 down marks the gesture vertical.
                float xDistance = Math.abs(lastX - x);
                float yDistance = Math.abs(downY - y);
                // 如果水平位移大于竖直位移，就拦截它，否则就不拦截
                if (xDistance > touchSlop && xDistance > yDistance) {
                    dragState = DRAG_HORIZONTAL;
                } else {
                    if (yDistance > touchSlop) {
                        dragState = DRAG_VERTICAL;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                dragState = DRAG_IDLE;
                break;
        }
        
        //如果是横向位移的拖动
        return dragState == DRAG_HORIZONTAL;
    }
    
    private void trackVelocity(MotionEvent event) {
        // Obtains a tracker lazily for each gesture; it is recycled on ACTION_UP or ACTION_CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    
    /**
     * load the layout options
     *
     * @param widthMeasureSpec  layout arguments
     * @param heightMeasureSpec layout arguments
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the offered sizes as given, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
        //get the measueSpec of the child view
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        // childWidthSpec is the important things
        int childWidthSpec = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (i == 0) {
                // Child 0 is exactly leftWidth wide and child 1 exactly as wide as this layout;
                // any later child reuses child 1's spec, and all children take the full height.
                childWidthSpec = MeasureSpec.makeMeasureSpec(leftWidth, MeasureSpec.EXACTLY);
            } else {
                if (i == 1) {
                    childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
                }
            }
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    /**
     * reset the child view's layout in the whole view
     *
     * @param changed whether occur changing
     * @param l       the view's left aspect
     * @param t       the view's top aspect
     * @param r       the view's right aspect
     * @param b       the view's bottom aspect
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        //reset the layout according for scroll implement
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);

            if (i == 0) {
                // Child 0 is pinned to the left edge, and child 1 is placed at the current offset,
                // so a relayout keeps an open panel open.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                if (i == 1) {
                    // also can refer to the implement of ScrollView
                    int childLeft = Math.round(offset);
                    int childRight = Math.round(offset) > 0 
                        ? child.getMeasuredWidth() + Math.round(offset)
                        : child.getMeasuredWidth();
                    child.layout(childLeft, 0, childRight, child.getMeasuredHeight());
                } else {
                    // Children after the second are not laid out.
                    return;
                }
            }
        }
    }
    
    /**
     * 报告事件，用户统计操作次数
     *
     * @param eventId
     * @param eventValue
     */
    private void reportEvent(String eventId, String eventValue)
    {
        Map values = new HashMap();
        // The map holds one entry, from event id to value, and is sent under operationKey.
        values.put(eventId, eventValue);
        TrackManager.getInstance().onEvent(context,
            operationKey,
            values);
    }

    private int leftWidth; //左侧视图宽度
    private float minOffset; //最小偏移，也就是最小坐标
    private float maxOffset; //最大偏移
    private int minFlingVelocity; // 最小捕获速度
    private int maxFlingVelocity; //最大捕获速度
    private float lastX; //x轴方向上上次位置
    private float downX; //x轴方向上按下时的位置
    private float downY; //y轴方向上按下时的位置
    private int touchSlop; //拖动触发值，按下移动这么多距离被认为是拖动
    private VelocityTracker velocityTracker; // 速度合成结构
    private ViewConfiguration viewConfiguration; //视图配置，主要是用于获得速度的一些相关的值
    private Scroller scroller; //绘图位移合成结构
    private final int scrollDuration = 200; //滑动持续时间
    /**
     * Current left edge of child 1 in pixels, kept between minOffset and maxOffset by both drags
     * and animations.
     */
    private float offset; //偏移量
    /**
     * Set false when an animation starts, and true when computeScroll sees it end or a touch
     * aborts it; nothing in this class reads it.
     */
    private boolean scrollFinished = false; //滑动是否完成
    /**
     * Created during field initialization, before the constructor body runs, so init can register
     * it.
     */
    private BroadcastReceiver interceptReceiver = new InterceptActionReceiver(this); //广播接收器
    private IntentFilter intentFilter; //广播
    private Context context; // 上下文
    /**
     * Drag states for onInterceptTouchEvent; the state goes back to idle on each ACTION_DOWN and
     * ACTION_UP.
     */
    private final int DRAG_IDLE = 0; //空闲状态
    private final int DRAG_HORIZONTAL = 1; //水平拖动，此时截获事件
    private final int DRAG_VERTICAL = 2; //竖直拖动，此时不截获事件
    private int dragState = DRAG_IDLE; // 拖动状态，默认空闲
    private String switchAction; //触发之后发送的广播动作
    /**
     * Package-visible; when false, both touch methods return false, so the layout neither
     * intercepts nor drags.
     */
    boolean swipeEnabled = true; 
    private String eventId;
    private String eventValue;
    private String operationKey = "othser_operation";
}
