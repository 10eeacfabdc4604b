/*
 * Login callback that restarts reading: it clears the initialized flag and reloads the intent
 * data. Online, it then requests the part content and adds the request order; offline, it shows
 * the bottom panel. Cancelling login exits the reader while a reader instance still exists.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;

class ReaderStartAgent extends LoginCallback {
    final ComicReader reader;
    
    ReaderStartAgent(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void execute() {
        reader.hasInitialized = false;
        reader.getIntentData();
        if (ComicReader.isOnline) {
            // 在线状态
            reader.sendGetPartContentRequest();
            reader.addRequestOrder();
        } else {
            // 离线状态
            if (reader.bottomPanel != null) {
                reader.bottomPanel.show();
            }
        }
    }
    
    @Override
    public void onCancel() {
        if(ComicReader.getInstance() != null) {
            reader.exitReader();
        }
    }
}
