/*
 * Overlay holding the reader's title bar and bottom bar. switchShowing toggles both bars together
 * with paired slide-and-fade animations, and a single reused popup is shown above the bottom bar.
 * Toggling is blocked while animations run; onBarAnimationEnd counts the two finished animations,
 * lifts the block and makes the view invisible after a hide. toolbarHidden holds the requested
 * state and controls showPopup and onTouchEvent, while updateHitRects must supply hideToolbarRect
 * before touches are handled. The context must be an Activity for switchShowing and showPopup.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.TitleBar;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

public class ReaderToolsBar extends RelativeLayout {
    /**
     * 目前绑定的Activity
     */
    private Context context;

    public TitleBar titleBar;

    private BottomBar bottomBar;

    private Animation showTopAnimation;

    private Animation hideTopAnimation;

    private Animation showBottomAnimation;

    private Animation hideBottomAnimation;

    /**
     * Number of animations finished in the current toggle; reset when it reaches 2.
     */
    private int animationCount;

    /**
     * Stops switchShowing from starting a new toggle until both bar animations have ended.
     */
    private boolean animating;

    /**
     * True while the bars are shown: it becomes true after a show finishes and is cleared after a
     * hide finishes, so switchShowing hides the bars when it is true.
     */
    private boolean barHidden;

    /**
     * 弹出的菜单框
     */
    public PopupWindow popupWindow;

    /**
     * Set by updateHitRects; null before that call and after release.
     */
    private Rect contentRect;

    /**
     * 点击可以隐藏工具栏的区域
     */
    private Rect hideToolbarRect;

    private ReaderActionListener toolbarListener;

    /**
     * 上一次按扭
     */
    private BottomBarButton readerListener;

    /**
     * Both heights come from the same toolbar dimension and set the slide distances of the
     * animations.
     */
    private float titleHeight;

    private float bottomHeight;

    /**
     * Requested state, updated when a toggle starts rather than when its animation ends. It starts
     * true so the first toggle shows the bars.
     */
    private boolean toolbarHidden = true;

    /**
     * @param context
     *            父Activity的Context
     */
    public ReaderToolsBar(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    /**
     * 从XML文件来构造本类
     */
    public ReaderToolsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    /**
     * Field initializers run before the constructor body calls initViews, so this listener already
     * exists when the four animations are built.
     */
    private Animation.AnimationListener animationListener = new ToolsBarAnimationListener(this);

    /**
     * Alpha runs from 0.3 to 1 when showing and from 1 to 0.3 when hiding, combined with a
     * vertical slide from src to dest. fillAfter keeps the last frame, and the set shares one
     * interpolator between both parts.
     */
    private Animation createAnimation(float src, float dest, boolean topShow) {
        AnimationSet animationSet = new AnimationSet(true);
        if (topShow) {
            AlphaAnimation showAnimation = new AlphaAnimation(
                    0.3f,
                    1f);
            animationSet.addAnimation(showAnimation);
        } else {
            AlphaAnimation hideAnimation = new AlphaAnimation(
                    1f,
                    0.3f);
            animationSet.addAnimation(hideAnimation);
        }
        TranslateAnimation topTranslateAnimation = new TranslateAnimation(
                0.0f,
                0.0f,
                src,
                dest);
        animationSet.addAnimation(topTranslateAnimation);
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(animationListener);
        return animationSet;
    }

    /**
     * 初始化各种View变量
     */
    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.reader_toolbar, this);

        titleBar = (TitleBar) findViewById(R.id.reader_topbar);
        bottomBar = (BottomBar) findViewById(R.id.reader_bottombar);
        bottomBar.setDayModeVisible(true);
        // Local books get no More button; setOnlineMode can change this later.
        if (context instanceof LocalBookReader) {
            bottomBar.setMoreVisible(false);
        }
        Resources resources = this.context.getResources();
        titleHeight = resources.getDimension(R.dimen.reader_toolbar_height);
        bottomHeight = resources.getDimension(R.dimen.reader_toolbar_height);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) titleBar.getLayoutParams();
        // The title bar is pushed down by the stored status bar height so it sits below the system
        // bar.
        int statusBarHeight = com.obletec.bplusc.preferences.ReaderPreferences.getStatusBarHeight();
        layoutParams.setMargins(layoutParams.leftMargin, statusBarHeight, layoutParams.rightMargin, layoutParams.bottomMargin);
        titleBar.setLayoutParams(layoutParams);

        // The top bar slides in from above its resting place, and the bottom bar from below it.
        showTopAnimation = createAnimation(-titleHeight, 0f, true);
        hideTopAnimation = createAnimation(0f, -titleHeight, false);
        showBottomAnimation = createAnimation(bottomHeight, 0f, true);
        hideBottomAnimation = createAnimation(0f, bottomHeight, false);
    }

    /**
     * Expects two calls per toggle, one for each bar animation. After a show, barHidden is false
     * and becomes true. After a hide, barHidden is true, so the whole view goes invisible and
     * barHidden is cleared.
     */
    final void onBarAnimationEnd() {
        ++animationCount;
        if (2 == animationCount) {
            animating = false;
            animationCount = 0;
            if (barHidden) {
                setVisibility(View.INVISIBLE);
                barHidden = false;
            } else {
                barHidden = true;
            }
        }
    }

    /**
     * Returns the bottom edge of the window's visible frame rather than a height; showPopup uses
     * it as the screen bottom.
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        return frame.bottom;
    }

    /**
     * Both hooks are empty.
     */
    public void onToolbarHidden() {
    }

    public void onToolbarToggled(boolean toolbarShowing) {
    }

    /**
     * 更新内部的可点击矩形区域
     * 
     * @param width
     * @param height
     */
    public void updateHitRects(int width, int height) {
        // contentRect starts below the status bar, scrollbar and toolbar bands and ends above a
        // band of scrollbar plus toolbar height. Example: height 1920, scrollbar 40, toolbar 100
        // and status 60 give top 200 and bottom 1780.
        int scrollbarHeight = (int) this.getResources().getDimension(R.dimen.reader_scrollbar_height);
        int bottomHeight = (int) this.getResources().getDimension(R.dimen.reader_toolbar_height);
        int statusBarHeight = com.obletec.bplusc.preferences.ReaderPreferences.getStatusBarHeight();
        contentRect = new Rect(0, scrollbarHeight + bottomHeight + statusBarHeight, width, height
                - scrollbarHeight - bottomHeight);

        int[] position = new int[] { 0, 0 };
        int[] bottom = new int[] { 0, 0 };

        // hideToolbarRect spans from the title bar's bottom to the bottom bar's top in screen
        // coordinates. onTouchEvent reads it without a null check, so this must run before the
        // shown bars receive touches.
        titleBar.getLocationOnScreen(position);
        bottomBar.getLocationOnScreen(bottom);
        this.hideToolbarRect = new Rect(0,position[1] + titleBar.getHeight(), width,bottom[1]);
    }
    
    public void showPopup(View popupContent, BottomBarButton readerListener) {
        // While the bars are hidden no popup may open: any open one is closed and the bottom
        // buttons are deselected.
        if (toolbarHidden) {
            if (this.popupWindow != null && this.popupWindow.isShowing() == true) {
                this.popupWindow.dismiss();
            }
            bottomBar.deselectAll();
            return;
        }

        if (this.popupWindow != null && this.popupWindow.isShowing() == true) {
            this.popupWindow.dismiss();
            // Tapping the button that opened the current popup closes it without reopening, so
            // repeated taps toggle it.
            if (this.readerListener == readerListener)
                return;
        }
        this.readerListener = readerListener;

        // The popup is created once and reused; only its content view changes between buttons.
        if (this.popupWindow == null) {

            this.popupWindow = new PopupWindow(context);
            this.popupWindow.setWidth(LayoutParams.FILL_PARENT);
            this.popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

            // 如果没有这个Background设置，在弹出框外的touch无法得到响应
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable(context
                    .getResources()));
            this.popupWindow.setOutsideTouchable(true);
            // ToolsBarTouchFilter receives the popup's touches first.
            this.popupWindow.setTouchInterceptor(new ToolsBarTouchFilter(this));

        }

        this.popupWindow.setContentView(popupContent);

        int[] pos = new int[] { 0, 0 };
        int statusBarHeight = getStatusBarHeight();
        bottomBar.getLocationInWindow(pos);
        // With Gravity.BOTTOM, y is measured up from the bottom edge. Example: a visible frame
        // bottom of 1920 and a bottom bar top at 1800 give 120, which places the popup just above
        // the bottom bar.
        popupWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, statusBarHeight - pos[1]);
    }

    /**
     * 设置本工具栏的Quick Action的底部区域工具条的监听器
     * 
     * @param listener
     *            要设置的监听器
     */
    public void setToolbarListener(ReaderActionListener listener) {
        this.toolbarListener = listener;
        // The same listener serves the bottom bar, the title bar and the state notices sent from
        // switchShowing.
        bottomBar.setListener(this.toolbarListener);
        titleBar.setCallback(listener);

    }

    public void setReaderListener(BottomBarButton readerListener) {
        titleBar.hideButton(readerListener);
    }

    /**
     * 设置标题栏的书名
     * 
     * @param title
     *            要设置的文字
     */
    public void setTitle(String title) {
        titleBar.setBookName(title);
    }

    /**
     * 返回工具栏之间的内容区域。
     */
    public Rect getContentRect() {
        return this.contentRect;
    }

    public void setBookmarkState(boolean hasBookmark) {
        bottomBar.setNightMode(hasBookmark);
    }

    public void switchShowing() {
        Logger.info("ToolBar", "switchShowing()");
        // Toggles are ignored until onBarAnimationEnd has seen both animations of the previous
        // toggle.
        if (animating) {
            return;
        }
        Logger.info("ToolBar", "switchShowing() start");
        titleBar.clearAnimation();
        bottomBar.clearAnimation();
        // If the view is visible now, this toggle hides the bars, so the window goes fullscreen;
        // otherwise fullscreen is cleared before the bars are shown.
        if (getVisibility() == View.VISIBLE) {
            ((Activity) context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) context).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Hiding also closes any popup. The view stays visible until both hide animations finish.
        if (barHidden) {
            dismissPopup();
            titleBar.startAnimation(hideTopAnimation);
            bottomBar.startAnimation(hideBottomAnimation);
            toolbarHidden = true;
        } else {
            // The view is made visible before the show animations start, so they are drawn.
            setVisibility(View.VISIBLE);
            titleBar.startAnimation(showTopAnimation);
            bottomBar.startAnimation(showBottomAnimation);
            toolbarHidden = false;
        }

        // The listener receives the new state at once, before the animation ends.
        if (toolbarListener != null)
            toolbarListener.onStateChanged(toolbarHidden);
        animating = true;

        // 每次切换都需要清空本变量。
        readerListener = null;
    }

    /**
     * 释放本类及其成员所有系统资源，切勿在工具栏显示之中或者准备显示之时调用
     */
    /** Hides the bars if they are shown. */
    public void hide() {
        // Starts a toggle only while the bars are requested shown. switchShowing still skips it if
        // an animation is running.
        if (!toolbarHidden) {
            switchShowing();
        }
    }

    public void setNightMode(boolean nightMode) {
        bottomBar.setNightMode(nightMode);
    }

    /** Online books offer the More menu. */
    public void setOnlineMode(boolean online) {
        bottomBar.setMoreVisible(online);
    }

    /**
     * Drops references without dismissing a showing popup. titleBar and bottomBar become null, so
     * methods that use them without null checks must not be called afterwards.
     */
    public void release() {
        showTopAnimation = null;
        hideTopAnimation = null;
        showBottomAnimation = null;
        hideBottomAnimation = null;

        this.contentRect = null;
        if (this.hideToolbarRect == null) {
            this.hideToolbarRect = null;
        }
        this.toolbarListener = null;

        if (this.popupWindow != null) {
            this.popupWindow = null;
        }
        if (this.titleBar != null) {
            this.titleBar.removeAllViews();
            this.titleBar = null;
        }
        if (this.bottomBar != null) {
            this.bottomBar.clearListener();
            this.bottomBar = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 关闭目前的弹出框
     */
    public void dismissPopup() {
        // The bottom buttons are deselected only when a popup was actually showing.
        if (this.popupWindow != null && this.popupWindow.isShowing() == true) {
            this.popupWindow.dismiss();
            this.bottomBar.deselectAll();
        }
    }

    public boolean isPopupShowing() {
        return this.popupWindow != null ? this.popupWindow.isShowing() : false;
    }

    public BottomBarButton getReaderListener() {
        return this.readerListener;
    }

    public boolean isToolbarHidden() {
        return this.toolbarHidden;
    }

    public RelativeLayout.LayoutParams getTitleLayoutParams() {
        return (RelativeLayout.LayoutParams) this.titleBar.getLayoutParams();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any touch that reaches this view first closes the popup.
        if (this.popupWindow != null && this.popupWindow.isShowing() == true) {
            this.popupWindow.dismiss();
            this.bottomBar.deselectAll();
        }

        // Hidden bars return false, so touches go to the views below. Shown bars consume every
        // event, and an up event inside hideToolbarRect starts hiding them.
        if (!toolbarHidden)
        {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                if (this.hideToolbarRect.contains(x, y)) {
                    Logger.info("ReaderToolsBar","mHideToolbarRect.contains(event)");
                    switchShowing();
                    return true;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public void refresh() {
        // The null checks let this run safely even after release.
        if (this.titleBar != null) this.titleBar.refreshSkin();
        if (this.bottomBar != null) this.bottomBar.refreshBackgrounds();
    }
}
