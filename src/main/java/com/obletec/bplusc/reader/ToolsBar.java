package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.renvilia.reader.qljx.R;

/**
 * tools bar include title bar and foot bar. this class is used to manage the
 * title bar and foot bar
 */
public class ToolsBar extends RelativeLayout {

    /**
     * release() sets titleBar, bottomBar and flipLayout to null.
     */
    public TitleBar titleBar;

    public BottomBar bottomBar;

    public PopupWindow popupWindow;

    public BookFlipAnimationLayout flipLayout = null;
    /**
     * The comic reader's menu row (auto play, reading mode) and its auto-play hint. The bar creates
     * neither; PagingHandler acts on them only where a reader has put them up.
     */
    public MenuBar menuBar;
    public AutoPlayTip autoPlayTip;

    /** A comic's menu row: its auto-play and reading-mode items. */
    public static class MenuBar {
        public View autoPlayItem;
        public View readModeItem;
    }

    /** The hint over a comic that plays by itself; closed once the user takes over. */
    public static class AutoPlayTip extends TextView {
        boolean closed;

        public AutoPlayTip(Context context) {
            super(context);
        }

        public void setClosed(boolean closed) {
            this.closed = closed;
        }
    }

    private Context context;

    private ReaderActionListener callback;

    /**
     * Compared in showPopup, so a second click on the same button closes the popup instead of
     * reopening it.
     */
    private BottomBarButton currentType;  // The selected button type.

    public ToolsBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ToolsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ToolsBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /*
     * contain both title and foot bar
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this as the parent, so the children are attached here and findViewById
        // below can find them.
        inflater.inflate(R.layout.toolsbar, this);

        titleBar = (TitleBar) findViewById(R.id.booktitle_bar);
        bottomBar = (BottomBar) findViewById(R.id.bottombar);
        // The toolsbar layout must contain this id, because the result is used without a null
        // check.
        flipLayout = (BookFlipAnimationLayout) findViewById(R.id.readonline_anim_layout);
        //this onTouch listener is to handle the flipLayout onTouch event
        flipLayout.setOnTouchListener(new ToolsBarTouchListener(this));
    }

    /*
     * get the bottom visible of the window
     */
    private int getVisibleBottom() {
        // context must be an Activity, or this cast throws ClassCastException. The frame excludes
        // areas covered by system windows.
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        return frame.bottom;
    }

    /*
     * showing the corresponding pop-up window with the button clicked
     *
     * @param view - the corresponding pop-up window
     */
    public void showPopup(View view, BottomBarButton type) {
        //a showing pop-up is closed first; clicking the same button again
        //only closes it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (currentType == type) {
                return;
            }
        }
        // Recorded before showing, so the next call can tell whether the same button was clicked
        // again.
        currentType = type;

        // The popup is created once and reused; only its content view changes on each call.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setWidth(LayoutParams.FILL_PARENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // A PopupWindow needs a background before outside touches and the back key will
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor(new ToolsBarPopupTouchListener(this));
        }

        popupWindow.setContentView(view);
        int[] location = new int[2];
        int y = getVisibleBottom();
        bottomBar.getLocationInWindow(location);
        // With Gravity.BOTTOM, the y offset counts up from the bottom. For example, a visible
        // bottom of 1800 and a bar top of 1650 give 150, so the popup's lower edge meets the top
        // of the bar.
        popupWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, y - location[1]);
    }

    /** After a layout change, a shown popup moves back onto the top of the bottom bar. */
    public void relayout() {
        if (popupWindow != null && popupWindow.isShowing()) {
            int[] location = new int[2];
            bottomBar.getLocationInWindow(location);
            popupWindow.update(0, getVisibleBottom() - location[1], -1, -1);
        }
    }

    /**
     * set callback of for tools bar.
     *
     */
    public void setCallback(ReaderActionListener callback) {
        this.callback = callback;
        // The same listener is handed to both child bars.
        bottomBar.setListener(this.callback);
        titleBar.setCallback(this.callback);
    }

    /**
     * set the book as bookmarked.
     *
     * @param flag <code>true</code> means the book is bookmarked,
     *        <code>false</code> means it is not.
     */
    public void setBookmarked(boolean flag) {
        titleBar.setBookmarked(flag);
    }

    /**
     * handle the popup window showing status.
     *
     */
    public boolean isPopupShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * dismiss the showing pop-up window.
     *
     */
    public void dismissPopup() {
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
            bottomBar.deselectAll(); //set the pressed state to its default state.
        }
    }

    /**
     * define a function to add collected flag and change the collect icon
     * image.
     *
     * @param flag <code>true</code> means the book is collected,
     *        <code>false</code> means it is not.
     */
    public void setCollected(boolean flag) {
        titleBar.setCollected(flag);
    }


    /**
     * clean up all the resources, called when closing the activity
     */
    public void release() {
        // Callbacks are cleared before the bars are dropped. Each step checks for null, so a
        // second call does nothing more.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (titleBar != null) {
            titleBar.clearCallback();
        }
        titleBar = null;
        if (bottomBar != null) {
            bottomBar.clearListener();
        }
        bottomBar = null;
        if (flipLayout != null) {
            flipLayout.setVisibility(View.GONE);
            flipLayout.releaseBackground();
            flipLayout.clearBackground();
            flipLayout = null;
        }
        callback = null;
    }

    /**
     * 切换皮肤时，用于更新皮肤对应的界面图片。
     */
    public void refreshSkin() {
        if (titleBar != null) {
        	titleBar.refreshSkin();
        }
        if (bottomBar != null) {
        	bottomBar.refreshBackgrounds();
        }
    }

    /**
     * Any touch on the bar closes an open popup and resets the button selection, then is handled
     * as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // make sure the pop-up window disappeared when click the other place,
        // besides showing the tools bar.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            bottomBar.deselectAll();
        }
        return super.onTouchEvent(event);
    }
}
