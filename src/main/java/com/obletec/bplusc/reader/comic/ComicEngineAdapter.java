/*
 * Adapts a ComicEngine to the ComicPage interface. Paging, jump, count, delay, hint and enable
 * calls go to the engine, while the engine's callbacks for data, keys, exceptions, start, end and
 * page turns go back to the player view. Timed paging runs through tick(): startRunning and
 * stopRunning gate it, and each running tick updates the engine and turns the page once duration
 * has elapsed since startTime.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obletec.bplusc.util.Logger;
import com.manhua.api.EngineCallback;
import com.manhua.engine.ComicEngine;

/**
 * 说明：将Manhua连环画显示的Adapter
 */
public class ComicEngineAdapter extends ComicPage implements EngineCallback {
    
    public ComicEngine engine;
    
    public ComicEngineAdapter(int pageIndex, int total, Activity sysCtx, ComicPlayerView playView,
            boolean isWarnWithException) {
        super(pageIndex, playView);
        // Any failure while building the engine is printed and rethrown unchecked, so no adapter
        // exists without an engine.
        try {
            engine = new ComicEngine(pageIndex, total, sysCtx, this, isWarnWithException);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void stop() {
        Logger.info("ComicReader", "ComicNS.stop() entered");
        engine.stop();
    }
    
    @Override
    public void setDelay(int sec) {
        // A positive value sets the engine delay; zero or a negative value clears it instead.
        if(sec > 0)
            engine.setDelay(sec);
        else
            engine.clearDelay();
    }
    
    @Override
    public void draw(Canvas canvas) {
        engine.draw(canvas);
        // Only an activated view gets the red page counter, centred at half the engine width on
        // its bottom edge. Pages are one-based here, so engine page 0 of 12 shows as 1/12.
        if (view.isActivated()) {
            paint.setColor(0xffff0000);
            paint.setTextAlign(Paint.Align.CENTER);
            int currentPage = engine.getCurrentPage() + 1;
            canvas.drawText(currentPage + "/" + engine.getPageCount(), engine.getWidth() >> 1, engine.getHeight(), paint);
        }
    }
    
    @Override
    public void setHintVisible(boolean b) {
        engine.setHintVisible(b);
    }
    
    @Override
    public byte[] readData(int index, int len) {
        return view.fetchData(index, len);
    }
    
    @Override
    public void tick() {
        if (running) {
            engine.update();
            // 超过设定间隔后翻到下一页
            if (System.currentTimeMillis() - startTime > duration) {
                // Example: with duration 3000, the page turns on the first tick more than 3000 ms
                // after startTime, and resetting startTime restarts the wait from this turn.
                engine.nextPage();
                startTime = System.currentTimeMillis();
            }
        }
    }
    
    @Override
    public void setDuration(int sec) {
        duration = sec;
    }
    
    @Override
    public void setEnabled(boolean b) {
        engine.setEnabled(b);
    }
    
    @Override
    public int pageToPosition(int pageIndex) {
        return engine.pageToPosition(pageIndex);
    }
    
    @Override
    public void prevPage() {
        engine.previousPage();
    }
    
    @Override
    public void setVisible(boolean v) {
        view.setVisible(v);
    }
    
    @Override
    public void nextPage() {
        engine.nextPage();
    }
    
    @Override
    public int jumpTo(int index) {
        return engine.jumpTo(index);
    }
    
    @Override
    public int getPageCount() {
        return engine.getPageCount();
    }
    
    @Override
    public String getPageHandler(int pagePurview) {
        return view.fetchKey((long) pagePurview);
    }
    
    @Override
    public int getCurrentPage() {
        return engine.getCurrentPage();
    }
    
    @Override
    public void notifyException(int type) {
        view.notifyException(type);
    }
    
    @Override
    public void startRunning() {
        running = true;
    }
    
    @Override
    public void stopRunning() {
        running = false;
    }
    
    @Override
    public void toStart() {
        view.requestData();
    }
    
    @Override
    public void toEnd() {
        view.onEnd();
    }
    
    @Override
    public void call() {
        view.onPageTurned();
    }
}
