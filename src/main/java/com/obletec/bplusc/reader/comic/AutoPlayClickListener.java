/*
 * Starts auto-play when the bound view is clicked: in online reading with no network connection it
 * shows the network error hint and closes the reader. Otherwise, once the display view reports
 * ready, it switches the reader to full screen, hides any open toolbar popup, marks auto-play on,
 * pauses manual paging and resets the click area to the full comic view height.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

class AutoPlayClickListener implements View.OnClickListener {
    final ComicReader reader;
    
    AutoPlayClickListener(ComicReader comicReader) {
        reader = comicReader;
    }
    
    @Override 
    public void onClick(View v) {
        // 在线阅读时网络未连接，提示并退出
        if (!NetworkStateManager.getInstance(reader.context).isConnected()
                && ComicReader.isOnline) {
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
            reader.exitReader();
        }
        else {
            if (reader.displayView.isReady()) {
                reader.fullScreen();
                if (reader.toolsBar != null && reader.toolsBar.popupWindow != null) {
                    // 如果工具栏弹出界面显示，则隐藏
                    if (reader.toolsBar.isPopupShowing()) {
                        reader.toolsBar.popupWindow.dismiss();
                    }
                }
                
                reader.toolbarVisible = false;
                reader.autoPlaying = true;
                
                if (reader.comicView != null) {
                    reader.comicView.pause();
                }
                if (reader.displayView != null) {
                    reader.displayView.setPlaying(true);
                }
                
                reader.updateSetting();
                
                // The click bounds become 0 to the comic view height, so the whole view is the
                // click area while playing.
                reader.clickTopBound = 0;
                if (reader.comicView != null) {
                    reader.clickBottomBound = reader.comicView.mHeight;
                }
                
                Logger.debug("ComicReader", "mAutoPlayListener");
            }
        }
    }
}
