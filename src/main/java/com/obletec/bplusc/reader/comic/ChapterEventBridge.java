/*
 * Forwards reader event callbacks for bottom bar buttons to the static ComicReader handlers. It
 * passes the bound reader so the handlers act on that instance, and it adds no logic of its own.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.ReaderEventListener;

class ChapterEventBridge implements ReaderEventListener {
    final ComicReader reader;
    
    ChapterEventBridge(ComicReader cr) {
        reader = cr;
    }
    
    @Override
    public void onActionSelected(BottomBarButton button) {
        // 直接代理到外部类的方法
        ComicReader.handleActionSelected(reader, button);
    }
    
    @Override
    public void onActionClicked(BottomBarButton button) {
        // 直接代理到外部类的方法
        ComicReader.handleActionClicked(reader, button);
    }
}
