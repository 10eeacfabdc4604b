package com.indice.p2f.p2fplayer;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the P2F comic player view (an outside SDK, not rebuilt). It asks its callback for
 * the comic's bytes and takes them as text, one page a line, after an optional "ticket:<id>" line
 * of a DRM'd comic, whose key the callback must give or nothing shows. It keeps the page count and
 * current page,
 * turns pages when asked or tapped (the reader leaves a .p2f comic's paging to the player), reports
 * its states as the player does and draws a plain page.
 */
public class P2fPlayer extends View {
    private static final int CHUNK = 4096;

    private final a_2 callback;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private final Paint paint = new Paint();
    private List<String> pages;
    private int offset;
    private int current;
    private int mode;
    private int scale;
    private float downX;
    private float downY;

    public P2fPlayer(Activity activity, AttributeSet attrs, int width, int height, int local, a_2 callback,
            int playMode) {
        super(activity, attrs);
        this.callback = callback;
        this.mode = playMode;
        paint.setTextSize(32);
    }

    /** Scale type. */
    public void d(int scale) {
        this.scale = scale;
    }

    /** Release. */
    public void i() {
        pages = null;
        data.reset();
    }

    /** Opens at a page. */
    public void a(int page) {
        current = page;
        requestNext();
    }

    /** Opens at the start. */
    public void h() {
        a(0);
    }

    private void requestNext() {
        callback.f(1);
        callback.a(offset, offset + CHUNK);
    }

    /** Feeds the bytes asked for. */
    public void a(byte[] bytes) {
        if (pages != null || bytes == null) {
            return;
        }
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        data.write(bytes, 0, n);
        offset += n;
        if (n == CHUNK) {
            requestNext();
            return;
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
            if (callback.a(Long.parseLong(ticket.trim())) == null) {
                pages.clear();
                callback.a(new SecurityException("no key"), this);
                return;
            }
        }
        if (pages.isEmpty()) {
            callback.a(new IllegalStateException("no page"), this);
            return;
        }
        callback.f(0);
        show(Math.min(current, pages.size() - 1));
    }

    private void show(int page) {
        current = page;
        postInvalidate();
        callback.b(current + 1, pages.size());
        callback.f(2);
    }

    /** Read mode. */
    public void c(int mode) {
        this.mode = mode;
    }

    /** Jumps to a page. */
    public void b(int page) {
        if (pages != null && page >= 0 && page < pages.size()) {
            show(page);
        }
    }

    /** Next page; past the last one the comic ends. */
    public void j() {
        if (pages != null && current + 1 >= pages.size()) {
            callback.f(3);
        } else {
            b(current + 1);
        }
    }

    /** Previous page. */
    public void k() {
        b(current - 1);
    }

    /** Page count. */
    public int l() {
        return pages == null ? 0 : pages.size();
    }

    /** Current page. */
    public int m() {
        return current;
    }

    /**
     * A tap turns the page in the reader's page zones: left, or upper left, back; right, or lower
     * right, on. A tap in the middle is the reader's (its tool bars).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && pages != null) {
            float width = getWidth();
            float height = getHeight();
            if (downX < width * 0.4f || downY < height * 0.4f && downX < width * 0.6f) {
                k();
            } else if (downX > width * 0.6f || downY > height * 0.6f && downX > width * 0.4f) {
                j();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (pages != null && current < pages.size()) {
            paint.setColor(Color.BLACK);
            canvas.drawText(pages.get(current), 20, getHeight() / 2, paint);
        }
    }
}
