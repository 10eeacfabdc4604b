/*
 * Dialog key listener that consumes the search key by returning true, so the dialog does not act
 * on it; every other key returns false and gets normal handling.
 */
package com.obletec.bplusc.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * <p>Description: 搜索键盘处理</p>
 */
final class SearchKeyBlocker implements DialogInterface.OnKeyListener {

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int, android.view.KeyEvent)
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }

}
