/*
 * Reading panel that stacks a SelectTextView under a PageView, both filling the panel, and
 * implements LayoutView by delegation. Text, font and layout settings go to the PageView or its
 * PageComposer, while selection and touch go to the SelectTextView. setPageContent hands a
 * ComposeBlock's alt text, lines and items to the PageView. clear recycles the PageView content,
 * removes both children and drops the PageView; among the methods that use the PageView, only
 * setLayoutScale checks it for null.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.compose.ComposeBlock;
import com.obletec.bplusc.reader.compose.PageComposer;
import com.obletec.bplusc.reader.compose.PageView;
import com.obletec.bplusc.reader.compose.SelectTextView;
import com.neusoft.html.LayoutView;
import com.neusoft.html.SelectStatusNotify;

public class LocalBookReadPannel extends RelativeLayout implements LayoutView {
    private float lineSpace;
    private Context context;
    private PageView pageView;
    private SelectTextView selectTextView;
    private float fontSize;
    /**
     * Fill-parent params shared by the panel itself and both child views.
     */
    private ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);

    public LocalBookReadPannel(Context context) {
        super(context);
        this.context = context;
        setLayoutParams(layoutParams);
        initViews();
    }

    public LocalBookReadPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutParams(layoutParams);
        initViews();
    }

    public LocalBookReadPannel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setLayoutParams(layoutParams);
        initViews();
    }

    /**
     * The SelectTextView is added first, so the PageView is drawn above it and is offered touches
     * first.
     */
    private void initViews() {
        pageView = new PageView(context);
        selectTextView = new SelectTextView(context);
        selectTextView.setPageView(pageView);
        addView(selectTextView, layoutParams);
        addView(pageView, layoutParams);
    }

    /**
     * The PageView's PageComposer; getLayoutLibrary returns the same object typed as Object.
     */
    public PageComposer getPageLayoutLibrary() {
        return pageView.getLayout();
    }

    @Override
    public void clear() {
        pageView.recycleContent();
        removeAllViews();
        pageView = null;
    }

    @Override
    public void drawPage(Canvas canvas, Object obj) {
    }

    @Override
    public Object getLayoutLibrary() {
        return getPageLayoutLibrary();
    }

    @Override
    public float getLineHeight() {
        return pageView.getLineSpacing();
    }

    /**
     * Screen position of the selection view, or (0, 0) when there is none.
     */
    @Override
    public int[] getLocation() {
        int[] location = {0, 0};
        if (selectTextView != null) {
            selectTextView.getLocationOnScreen(location);
        }
        return location;
    }

    @Override
    public String getSelectText() {
        return selectTextView.getSelectedText();
    }

    @Override
    public void registSelectObserver(Object statusNotify) {
        selectTextView.setStatusNotifier((SelectStatusNotify) statusNotify);
    }

    @Override
    public void setDefaultFont(String fontFamily) {
        if (fontFamily != null) {
            pageView.setFontFamily(fontFamily);
        }

    }

    @Override
    public void setDragArea(int height) {
        if (selectTextView != null) {
            selectTextView.setDragArea(height);
        }
    }

    @Override
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        pageView.setTextSize(fontSize);
    }

    @Override
    public void setLayoutScale(int screenWidth, int screenHeight, float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        if (pageView != null) {
            pageView.setLayoutBounds(screenWidth, screenHeight, paddingLeft, paddingTop,
                    paddingRight, paddingBottom);
        }
        if (selectTextView != null) {
            selectTextView.setLayoutBounds(screenWidth, screenHeight, paddingLeft, paddingTop,
                    paddingRight, paddingBottom);
        }
    }

    @Override
    public void setLineSpace(float lineSpace) {
        // Line space is a multiple of the line height; the page keeps its margins.
        this.lineSpace = lineSpace;
        pageView.getLayout().setLineSpacing(0, this.lineSpace);
    }

    @Override
    public void setNeedDraw(boolean needDraw) {
    }

    @Override
    public void setPageContent(Object obj, boolean flag) {
        final ComposeBlock block = (ComposeBlock) obj;
        pageView.setContent(block.getAlt(), block.getLines(), block.getItems(), flag);
    }

    @Override
    public void setSelectAble(boolean selectAble) {
        selectTextView.setSelecting(selectAble);
    }

    @Override
    public void setTextColor(int color) {
        pageView.setTextColor(color);
    }

    /**
     * Starts a selection only when the event point lies inside the select view's visible
     * rectangle. The point is converted by subtracting the view's screen origin; for example, a
     * touch at (300, 500) on a view at (0, 100) starts at (300, 400). Returns whether a selection
     * started, and false for points outside.
     */
    @Override
    public boolean setTouchSelect(MotionEvent event) {
        boolean ret = false;
        Rect rect = new Rect();
        selectTextView.getGlobalVisibleRect(rect);
        if (rect.contains((int) event.getX(), (int) event.getY())) {
            int[] location = new int[]{0, 0};
            selectTextView.getLocationOnScreen(location);
            location[0] = (int) event.getX() - location[0];
            location[1] = (int) event.getY() - location[1];
            ret = selectTextView.startSelection(new PointF(location[0], location[1]));
        }
        return ret;
    }

    /**
     * Consumes the event only while a selection is active, forwarding it to the select view;
     * otherwise it returns false so the caller can handle the event.
     */
    @Override
    public boolean touchEvent(MotionEvent event) {
        boolean ret = true;
        if (selectTextView.isSelecting()) {
            selectTextView.handleTouch(event);
        } else {
            ret = false;
        }
        return ret;
    }
}
