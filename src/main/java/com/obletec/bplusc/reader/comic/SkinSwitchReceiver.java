/*
 * On the skin switch broadcast, matched ignoring case, asks every non-null view in the reader's
 * skin view list to reload its UI resources; any other action is ignored.
 */
package com.obletec.bplusc.reader.comic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;

class SkinSwitchReceiver extends BroadcastReceiver {
    final ComicReader reader;
    
    SkinSwitchReceiver(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SKIN_SWITCH_BROADCAST".equalsIgnoreCase(intent.getAction())) {
            // The list is cast unchecked, so each entry must implement UiResourceUpdatable.
            for (UiResourceUpdatable view : (List<UiResourceUpdatable>) reader.mSkinViewList) {
                if (view != null) {
                    view.updateUIResource();
                }
            }
        }
    }
}
