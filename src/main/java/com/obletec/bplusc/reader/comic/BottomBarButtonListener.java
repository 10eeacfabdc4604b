/*
 * Routes bottom bar actions for the comic reader. Selecting a button opens a toolbar popup holding
 * the progress bar, the play settings view or the more view. Clicking a button first dismisses any
 * popup, then records a tracking event and either starts a login-gated action, opens the chapter
 * list by scrolling the comic layout to its end, or shows the network error hint when there is no
 * connection. Buttons not named in a switch are ignored.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.BottomBarButton;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

class BottomBarButtonListener implements ReaderActionListener {
    final ComicReader reader;
    
    BottomBarButtonListener(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override
    public void onActionSelected(BottomBarButton button) {
        switch (button) {
        case PROGRESSBUTTON:
            reader.toolsBar.showPopup(reader.progressBar, button);
            break;
        case PLAYBUTTON:
            // The play view gets the current read mode, speed and menu listener before it is
            // shown, so the popup opens with the live settings.
            reader.displayView.setPlaySettings(reader.readMode, reader.autoPlaySpeed);
            reader.displayView.setMenuListener(reader.menuListener);
            Logger.debug("ZM", "PLAYBUTTON.......");
            reader.toolsBar.showPopup(reader.displayView, button);
            break;
        case MOREBUTTON:
            reader.toolsBar.showPopup(reader.moreView, button);
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onActionClicked(BottomBarButton button) {
        // Dismissing first means a click never leaves a selection popup open behind the action.
        reader.toolsBar.dismissPopup();
        switch (button) {
        case COLLECTION:
            reader.startTrackOKEvent("rc_collect", "rcc_collect", reader.trackPageName);
            if (NetworkStateManager.getInstance(reader.context).isConnected()) {
                // 有网络，去登录
                LoginManager.requireLogin(reader, reader.networkRetryAgent);
            } else {
                Toast.makeText(reader.context, reader.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG).show();
            }
            break;
        case CHAPTERANDBOOKMARK:
            reader.startTrackOKEvent("rc_chapterlist", "rccl_chapterlist", reader.trackPageName);
            reader.comicLayout.scrollToMax();
            break;
        case ADDBOOKMARK:
            // 增加bookmark
            reader.startTrackOKEvent("rc_bookmark", "rcb_bookmark", reader.trackPageName);
            if (NetworkStateManager.getInstance(reader.context).isConnected()) {
                // Unlike the collection case, this passes the context and the reader's loginTask
                // rather than the activity and networkRetryAgent.
                LoginManager.requireLogin(reader.context, reader.loginTask);
            } else {
                Toast.makeText(reader.context, reader.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG).show();
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onStateChanged(boolean toolbarVisibility) {
        // no-op
    }
}
