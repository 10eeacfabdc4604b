/*
 * Wraps a P2fPlayer widget as a ComicPage and also serves as that player's callback. Paging, seek,
 * read-mode and data calls go down to the player. The callback methods pass key and data requests,
 * progress, state changes, errors and action taps back up to ComicPlayerView. The player is added
 * as a child of that view, and ComicPlayerView starts no tick thread for p2f comics, so draw and
 * tick are left empty.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.graphics.Canvas;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;
import com.indice.p2f.p2fplayer.P2fPlayer;
import com.indice.p2f.p2fplayer.a_2;

public class P2fComicPage extends ComicPage implements a_2 {
    public P2fPlayer player;
    
    public P2fComicPage(int screenWidth, int screenHeight, Activity activity, ComicPlayerView view, boolean online) {
        super(screenWidth, view);
       
        try {
            Logger.debug("ComicReader", "ComicP2fNS ReaderPreferences.getMode() = "+ReaderPreferences.getPlayMode());
            // Passes 0 for an online comic and 1 for a local one, plus the play mode saved in
            // reader preferences.
            player = new P2fPlayer(activity, null, screenWidth, screenHeight, online ? 0 : 1, this,ReaderPreferences.getPlayMode());
            int scaleType = 1;
            player.d(scaleType);
            view.addView(player);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * get the key word
     */
    @Override
    public String a(long offset) {
        // fetchKey stores the offset as an int keyPage, which onError reuses to ask for the key
        // again on a 401, up to two more times.
        return view.fetchKey(offset);

    }

    /** {@inheritDoc} */
    @Override
    public void release() {
        player.i();
        view.removeAllViews();
    }
    
    /**
     * seek to the given page
     */
    @Override
    public void seekTo(int currentPage) {
        // A page above zero is passed to a(); zero or a negative page calls h() instead.
        if (currentPage > 0) {
            player.a(currentPage);
        } else {
            player.h();
        }
    }
    
    /**
     * fetch data requested by the p2f player
     */
    @Override
    public void a(int offset, int length) {
        Logger.info("ComicReader", "ComicP2fPlayer.fetchData() called by p2fPlayer");
        // The second argument is treated as an end position, so a request of (100, 300) becomes
        // fetchData(100, 200), whose cache key "100-300" matches the one onDataReceived builds. A
        // null result means the range is still pending, and the bytes arrive later through
        // setData.
        byte[] data = view.fetchData(offset, length - offset);

        // hand the data to the player
        if (data != null) {
                Logger.info("ComicReader", "ComicP2fPlayer.fetchData(), calling p2fDataDoWithProcess() to set data, len=" + data.length);
                player.a(data);

            }

        };
    

    @Override
    public void draw(Canvas canvas) {
      
    }

    /**
     * when app is exceptioned, notify the UI
     */
    @Override
    public void a(Throwable error, Object source) {
        view.notifyException(-2);
    }

    /** {@inheritDoc} */
    @Override
    public void setData(byte[] data) {

        if (data !=null) {

            Logger.info("ComicReader", "ComicP2fPlayer.setData(), calling p2fDataDoWithProcess() to set data, len=" + data.length);
                player.a(data);
        }
    };

    /**
     * set the read mode
     */
    @Override
    public void setReadMode(int mode) {
        Logger.debug("ComicReader", "comicP2fNS setReadMode mode = "+mode);
        player.c(mode);
    }
    
    @Override
    public void tick() {
      
    }
    
    /**
     * report progress
     */
    @Override
    public void b(int percent, int total) {
        view.reportProgress(percent, total);
    }
    
    /** {@inheritDoc} */
    @Override
    public int jumpTo(int page) {

        player.b(page);
      
        return page;
    };
    
    /**
     * turn to previous page
     */
    @Override
    public void prevPage() {
        Logger.info("ComicReader", "ComicP2fPlayer.prePage() called");
        player.k();
    }
    
    /**
     * turn to next page
     */
    @Override
    public void nextPage() {
        Logger.info("ComicReader", "ComicP2fPlayer.nextPage() called");
        player.j();
    }

    /**
     * get total page count
     */
    @Override
    public int getPageCount() {
        return player.l();
    }
    
    /**
     * get current reading page
     */
    @Override
    public int getCurrentPage() {
        return player.m();
    }
    
    @Override
    public void f(int state) {
        Logger.info("ComicReader", "ComicP2fPlayer.notifyState(state=" + state + "), 1-requesting 2-requested 3-end 4-start");
        // State 0 means the first page is up, 1 marks data as being requested, 2 clears that after
        // a page turn, and 3 reports the end; other states are ignored.
        switch (state) {
        case 0:
            view.setVisible(true);

            break;
        // begin to fetch data
        case 1:
            view.requestData();
            break;
        case 2:
            view.onPageTurned();
            break;
        // notify when 2f play over
        case 3:
            view.onEnd();
            break;

        }

    }

    /**
     * set the player state
     */
    @Override
    public void g(int state) {
        
        // ComicPlayerView switches the reader to full screen on state 1 and back on state 0, but
        // only while the toolbar is visible.
        view.setP2fState(state);
    }
    
    
    /*
     * 获取阅读2f的模式
     */
    @Override
    public int h(int playmode) {
       // Returns 1 whatever mode is passed.
       return 1;

    }
    
    /*
     * 
     * 处理Actionbutton点击事件，分发到view层
     *  
     * @param page
     */
    @Override
    public void i(int page) {
        // Action 1 opens the book details, 2 logs in then purchases, and 3 logs in then continues;
        // other values do nothing.
        view.handleAction(page);
    }
    

}
