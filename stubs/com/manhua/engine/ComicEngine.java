package com.manhua.engine;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.manhua.api.EngineCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Manhua ".dmh" comic engine (an outside SDK, not rebuilt). It reads the comic's
 * bytes through the callback as text, one page a line, after an optional "ticket:<id>" line of a
 * DRM'd comic, whose key the callback must give or nothing shows. It keeps the page count and
 * current page,
 * turns pages when asked, calls back as the engine does (toStart while waiting for data,
 * setVisible and call when a page shows, toEnd on turning past the last page) and draws a plain page.
 */
public class ComicEngine {
    private static final int CHUNK = 4096;

    private final int width;
    private final int height;
    private final EngineCallback callback;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private final Paint paint = new Paint();
    private List<String> pages;
    private int offset;
    private int current;
    private int delay;
    private boolean waiting;
    private boolean enabled = true;
    private boolean hint;

    public ComicEngine(int width, int height, Activity activity, EngineCallback callback, boolean warn) {
        this.width = width;
        this.height = height;
        this.callback = callback;
        paint.setTextSize(32);
    }

    /** Reads the next chunk; true once all pages are known. */
    private synchronized boolean load() {
        if (pages != null) {
            return true;
        }
        byte[] chunk = callback.readData(offset, CHUNK);
        if (chunk == null) {
            if (!waiting) {
                waiting = true;
                callback.toStart();
            }
            return false;
        }
        int n = 0;
        while (n < chunk.length && chunk[n] != 0) {
            n++;
        }
        data.write(chunk, 0, n);
        offset += n;
        if (n == CHUNK) {
            return false;
        }
        pages = new ArrayList<String>();
        for (String line : data.toString().split("\n")) {
            if (line.trim().length() > 0) {
                pages.add(line.trim());
            }
        }
        // a DRM'd comic names its ticket first; its pages show only with the key
        if (!pages.isEmpty() && pages.get(0).startsWith("ticket:")) {
            String ticket = pages.remove(0).substring(7);
            if (callback.getPageHandler(Integer.parseInt(ticket.trim())) == null) {
                pages.clear();
                callback.notifyException(-3);
                return true;
            }
        }
        if (pages.isEmpty()) {
            callback.notifyException(-1);
            return true;
        }
        showPage(Math.min(current, pages.size() - 1));
        return true;
    }

    private void showPage(int page) {
        current = page;
        callback.setVisible(true);
        callback.call();
    }

    public void update() {
        load();
    }

    public void draw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (load() && current < pages.size()) {
            paint.setColor(Color.BLACK);
            canvas.drawText(pages.get(current), 20, height / 2, paint);
        }
    }

    public void nextPage() {
        if (enabled && load() && !pages.isEmpty()) {
            if (current + 1 < pages.size()) {
                showPage(current + 1);
            } else {
                callback.toEnd();
            }
        }
    }

    public void previousPage() {
        if (enabled && load() && current > 0) {
            showPage(current - 1);
        }
    }

    public int jumpTo(int page) {
        if (load() && page >= 0 && page < pages.size()) {
            showPage(page);
        } else {
            current = Math.max(page, 0);
        }
        return current;
    }

    public int pageToPosition(int page) {
        return page;
    }

    public int getCurrentPage() {
        load();
        return current;
    }

    public int getPageCount() {
        return load() ? pages.size() : 0;
    }

    public void stop() {
        delay = 0;
    }

    public void setDelay(int sec) {
        delay = sec;
    }

    public void clearDelay() {
        delay = 0;
    }

    public void setHintVisible(boolean visible) {
        hint = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
