package com.obletec.bplusc.reader.book;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.neusoft.html.LayoutView;
import com.obletec.bplusc.reader.compose.ComposeBlock;

/**
 * Draws a whole page into a canvas (the page-flip buffer): background, the laid-out text, then the
 * chapter title and the reading percent.
 */
class PageDecorator {
    private Bitmap background;
    private int backgroundColor;
    private int decorColor;
    private boolean newLayout;
    private LayoutView layoutView;
    private Paint titlePaint;
    private Point titlePos;
    private Paint notePaint;
    private Point notePos;
    private float titleWidth;

    void setBackground(Bitmap bitmap, int bgColor, int fontColor, int menuColor) {
        background = bitmap;
        backgroundColor = bgColor;
        decorColor = menuColor;
    }

    void configure(boolean newLayout, LayoutView layoutView, Paint titlePaint, Point titlePos,
            Paint notePaint, Point notePos) {
        this.newLayout = newLayout;
        this.layoutView = layoutView;
        this.titlePaint = titlePaint;
        this.titlePos = titlePos;
        this.notePaint = notePaint;
        this.notePos = notePos;
    }

    void setLayoutBounds(int width, int height, float left, float top, float right, float bottom) {
        titleWidth = width - left - right;
    }

    void drawPage(Canvas canvas, ComposeBlock block) {
        canvas.drawColor(backgroundColor);
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, 0, 0, null);
        }
        if (layoutView != null) {
            layoutView.drawPage(canvas, newLayout ? block.getPageEntry() : block);
        }
        drawTitle(canvas, block.getText());
        if (notePaint != null && block.getNote() != null) {
            notePaint.setColor(decorColor);
            canvas.drawText(block.getNote(), notePos.x, notePos.y, notePaint);
        }
    }

    /** Draws the chapter title, cut to the text width. */
    void drawTitle(Canvas canvas, String title) {
        if (titlePaint == null || title == null) {
            return;
        }
        titlePaint.setColor(decorColor);
        int count = titleWidth > 0 ? titlePaint.breakText(title, true, titleWidth, null) : title.length();
        canvas.drawText(title, 0, count, titlePos.x, titlePos.y, titlePaint);
    }

    void recycle() {
        background = null;
    }
}
