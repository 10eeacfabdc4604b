package com.vivame.mag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VIVA magazine engine view (an outside SDK, not rebuilt). It opens a magazine
 * file as text, one page a line, after an optional "ticket:<id>" line naming the DRM ticket of a
 * protected magazine; with more than one page it has a catalogue (the list of pages)
 * in front of page 0. It keeps the current page, turns pages when asked, takes the text style
 * and draws a plain page.
 */
public class Vmag extends View {
    private final List<String> pages = new ArrayList<String>();
    private final Paint paint = new Paint();
    private int current;
    private String ticket;
    private boolean catalog;
    private boolean fullScreen = true;
    private float lineSpacing;
    private int background = Color.WHITE;

    public Vmag(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);
    }

    /** Opens a magazine file at a page; false when it can't be read. */
    public boolean open(String path, int page) {
        cleanData();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.trim().length() > 0) {
                        pages.add(line.trim());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return false;
        }
        if (!pages.isEmpty() && pages.get(0).startsWith("ticket:")) {
            ticket = pages.remove(0).substring(7).trim();
        }
        current = Math.max(0, Math.min(page, pages.size() - 1));
        invalidate();
        return !pages.isEmpty();
    }

    /** The DRM ticket of the open magazine, or null when it has none. */
    public String getTicket() {
        return ticket;
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getCurrentPage() {
        return current;
    }

    /** Shows a page (leaving the catalogue); false when there is no such page. */
    public boolean gotoPage(int page) {
        if (page < 0 || page >= pages.size()) {
            return false;
        }
        current = page;
        catalog = false;
        invalidate();
        return true;
    }

    public boolean isHasCatalog() {
        return pages.size() > 1;
    }

    public boolean isCatalog() {
        return catalog;
    }

    public void showCatalog() {
        catalog = isHasCatalog();
        invalidate();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void changeFullScreen(boolean full) {
        fullScreen = full;
        requestLayout();
    }

    public void setStyle(int fontSize, int fontColor, int backgroundColor, float spacing) {
        paint.setTextSize(fontSize);
        paint.setColor(fontColor);
        background = backgroundColor;
        lineSpacing = spacing;
        invalidate();
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public void cleanData() {
        pages.clear();
        ticket = null;
        current = 0;
        catalog = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(background);
        float step = paint.getTextSize() + lineSpacing;
        if (catalog) {
            for (int i = 0; i < pages.size(); i++) {
                canvas.drawText((i + 1) + ". " + pages.get(i), 20, step * (i + 1), paint);
            }
        } else if (current < pages.size()) {
            canvas.drawText(pages.get(current), 20, step, paint);
        }
    }
}
