/*
 * Base page that ComicPlayerView drives. It keeps a page number, the owning view, running and
 * ready flags, a start time, a duration and a paint, and gives every other method an empty or
 * fixed default for subclasses to override.
 */
package com.obletec.bplusc.reader.comic;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ComicPage {
    protected int page;
    protected ComicPlayerView view;
    protected boolean running;
    protected boolean ready;
    protected long startTime;
    protected int duration;
    protected Paint paint;

    /**
     * constructor
     * 
     * @param page
     *            page
     * @param view
     *            view
     */
    public ComicPage(int page, ComicPlayerView view) {
        this.page = page;
        this.view = view;
        running = false;
        ready = false;
        startTime = System.currentTimeMillis();
        // This is the default duration until setDuration replaces it.
        duration = 800;
        paint = new Paint();
    }

    public void release() {

    }

    public void tick() {

    }

    public void draw(Canvas screen) {

    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void start() {

        running = true;
    }

    public void stop() {

        running = false;
    }

    public void seekTo(int page) {

    }

    public void setData(byte[] data) {

    }

    /**
     * The base version returns the requested page unchanged and does not move anywhere.
     */
    public int jumpTo(int page) {
        return page;
    }

    public void setReadMode(int readMode) {

    }

    public void nextPage() {

    }

    public void prevPage() {

    }

    /**
     * Zero is also what ComicPlayerView reports when it has no page object.
     */
    public int getPageCount() {

        return 0;
    }

    public int getCurrentPage() {
        return 0;
    }

    public void setShowing(boolean show) {

    }

    public void setPaused(boolean pause) {

    }

    public void setScale(int scale) {

    }
}
