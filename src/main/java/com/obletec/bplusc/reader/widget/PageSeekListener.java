/*
 * Declares callbacks for a page seek control being shown, moved to a page out of lastPage, and
 * hidden.
 */
package com.obletec.bplusc.reader.widget;

public interface PageSeekListener {

    void onShow();
    
    void onSeekTo(int page, int lastPage);
    
    void onHide();
}
