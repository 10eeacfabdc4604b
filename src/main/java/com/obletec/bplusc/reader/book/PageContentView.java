/*
 * Hosts the page layout view inside a container and draws the reading page: background color and
 * bitmap, then the child views, then the chapter title painted by a PageDecorator. Inflation
 * triggers initViews, which finds the container and creates the decorator. initLayout must then
 * attach the layout view and compute the margins before setPageContent, which uses that view
 * without a null check. Pages can also be rendered into PageBuffer objects for page flipping, with
 * each buffer caching the page it holds by identity.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.compose.ComposeBlock;
import com.neusoft.html.LayoutView;
import com.neusoft.reader.ui.pageflip.PageBuffer;
import com.renvilia.reader.qljx.R;

/**
 * PageContentView
 * 
 */
public class PageContentView extends RelativeLayout {
    private Context context;

    private PageBuffer pageFlipRenderer;
    private PageDecorator pageRenderer;
    private RelativeLayout readPanelContainer;

    private TextView chapterView; // 章节标题区域
    private LayoutView layoutView; // 新版本页面布局引擎

    private DisplayMetrics displayMetrics;
    private Bitmap backgroundBitmap = null;
    private int backgroundColor = 0;
    private boolean flipping = false;
    /**
     * Decides whether the layout view receives the page's entry or the ComposeBlock itself.
     */
    private boolean useNewLayout = false;
    private ComposeBlock currentPage = null;
    /**
     * When false, dispatchDraw draws nothing. setNeedDraw and setPageContent pass the flag on to
     * the layout view.
     */
    private boolean needDraw = true;

    /**
     * @param context
     * @param attrs
     */
    public PageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        this.readPanelContainer = (RelativeLayout) this
                .findViewById(R.id.reader_readpanel_container);
        this.chapterView = new TextView(this.context);

        pageRenderer = new PageDecorator();

        releaseBitmap();
    }

    /**
     * 释放子控件资源
     */
    public void reset() {
        // After reset the container is null. initLayout adds the layout view to the container, so
        // it has to run before reset.
        if (this.readPanelContainer != null) {
            this.readPanelContainer.removeAllViews();
            this.readPanelContainer = null;
        }
        releaseBitmap();
    }

    /**
     * 设置背景图片
     * 
     * @param bitmap
     * @param bgColor
     */
    public void setBackground(Bitmap bitmap, int bgColor, int fontColor,
            int menuColor) {
        // Only the bitmap reference is stored here, and releaseBitmap later recycles it, so
        // callers must not draw this bitmap after reset.
        this.backgroundBitmap = bitmap;
        this.backgroundColor = bgColor;
        if (this.pageRenderer != null) {
            this.pageRenderer.setBackground(bitmap, bgColor, fontColor,
                    menuColor);
        }
        invalidate();
    }

    public void drawPageContent(Canvas canvas, ComposeBlock page) {
        if (this.pageRenderer != null && page != null) {
            this.pageRenderer.drawPage(canvas, page);
        }
    }

    /**
     * 设置页面内容
     * 
     * @param page
     * @param book
     * @param needDraw
     */
    public void setPageContent(ComposeBlock page, boolean book, boolean needDraw) {
        this.needDraw = needDraw;
        this.layoutView.setNeedDraw(needDraw);
        this.currentPage = page;

        // The new engine gets the page's entry and the old path gets the block itself. page must
        // not be null. The chapter text changes only when the page has text, so a page without
        // text keeps the previous title.
        if (this.useNewLayout){
        	this.layoutView.setPageContent(page.getPageEntry(), book);
        }else{
        	this.layoutView.setPageContent(page, book);
        }
        
        if (page.getText() != null) {
            String chapterTitle = page.getText();
            this.chapterView.setText(chapterTitle);
        }
    }

    public void setFlipPageContent(PageBuffer pBuff, ComposeBlock page,
            boolean forceRedraw) {
        if (null == page || null == pBuff) {
            return;
        }

        // The tag caches which page the buffer holds, compared by identity. The buffer is redrawn
        // only for a different page or when forceRedraw is set.
        if (pBuff.getTag() != page || forceRedraw) {
            pBuff.setTag(page);
            drawPageContent(pBuff.getCanvas(), page);
        }
    }

    public void setFlipPage(PageBuffer pBuff, boolean forceRedraw) {
        // Uses the page last given to setPageContent. Before that the page is null and nothing is
        // drawn.
        setFlipPageContent(pBuff, this.currentPage, forceRedraw);
    }

    public void setNeedDraw(boolean needDraw) {
        this.needDraw = needDraw;
        if (null != this.layoutView) {
            this.layoutView.setNeedDraw(needDraw);
        }
    }

    /**
     * 初始化页面布局
     * 
     * @param useNewLayoutEngine
     *            是否启用新版页面布局引擎
     * @param layoutView
     *            新版页面布局引擎视图对象
     */
    public void initLayout(boolean useNewLayoutEngine, LayoutView layoutView) {
        // The container comes from initViews, so initLayout has to run after inflation and before
        // reset.
        this.useNewLayout = useNewLayoutEngine;
        this.layoutView = layoutView;
        this.layoutView.setNeedDraw(true);
        this.readPanelContainer.addView((View) this.layoutView);

        float titleHeight = 35, leftMargin, rightMargin, topMargin, footMargin, chapterY;
        this.displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getMetrics(this.displayMetrics);

        // 计算排版边距
        titleHeight = titleHeight * displayMetrics.density;
        // All margins are dp values scaled by density. At density 2 the title height is 70 px, the
        // left and right margins are 40, the foot margin is 50 and the chapter offset is 10.
        leftMargin = 20 * displayMetrics.density;
        rightMargin = 20 * displayMetrics.density;
        topMargin = titleHeight;
        footMargin = 25 * displayMetrics.density;
        chapterY = 5 * displayMetrics.density;

        // 设置布局排版区域边界
        this.layoutView.setLayoutScale(displayMetrics.widthPixels,
                displayMetrics.heightPixels, leftMargin, topMargin, rightMargin,
                footMargin);

        // 计算章节标题绘制位置
        Paint paint = this.chapterView.getPaint();
        // Both points use the chapter view's paint. At density 2 the title line is at 70 - 22 -
        // descent and the page line at heightPixels - 10 - descent, so subtracting the descent
        // keeps the lowest glyph parts at the computed line.
        Point chapterTitlePoint = new Point();
        Point pagePoint = new Point();
        chapterTitlePoint.x = (int) leftMargin;
        chapterTitlePoint.y = (int) (titleHeight - 11 * displayMetrics.density - paint
                .getFontMetrics().descent);
        pagePoint.x = (int) leftMargin;
        pagePoint.y = (int) (displayMetrics.heightPixels - chapterY - paint
                .getFontMetrics().descent);

        // 设定页面修饰对象的渲染参数
        this.pageRenderer.configure(useNewLayoutEngine, layoutView, paint,
                chapterTitlePoint, paint, pagePoint);
        this.pageRenderer.setLayoutBounds(displayMetrics.widthPixels,
                displayMetrics.heightPixels, leftMargin, topMargin, rightMargin,
                footMargin);
    }

    /**
     * 释放控件内使用的Bitmap
     * 
     */
    public void releaseBitmap() {
        // The recycled bitmap is dropped, so dispatchDraw's isRecycled check and a second call
        // both skip it.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (this.pageRenderer != null) {
            this.pageRenderer.recycle();
        }
    }

    public String getPageTitle() {
        if (this.currentPage != null) {
            // Returns the page's note text, or an empty string when there is no page or no note.
            String pageTitle = currentPage.getNote();
            if (pageTitle != null) {
                return pageTitle;
            }
        }
        return "";
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // With needDraw false nothing is drawn. While a flip is in progress only the flip buffer
        // is shown. The normal path paints the color, the bitmap and the children, and the title
        // last, so the title lies on top.
        if (this.needDraw) {
            if (flipping && pageFlipRenderer != null) {
                canvas.drawBitmap(pageFlipRenderer.getBitmap(), 0, 0, null);
            } else {
                canvas.drawColor(this.backgroundColor);
                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                    canvas.drawBitmap(backgroundBitmap, 0, 0, null);
                }
                super.dispatchDraw(canvas);

                if (pageRenderer != null && currentPage != null) {
                    pageRenderer.drawTitle(canvas, currentPage.getText());
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        dispatchDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        // Looking up views needs the inflated children, so initViews waits until inflation has
        // finished.
        initViews();
    }

}
