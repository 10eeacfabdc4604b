/*
 * Handles the numbered messages that the media player listeners post for the shared
 * BookPlayerInterface. Message 0, from ErrorListener, marks it not ready and broadcasts the
 * exception action. Message 1, from CompletionListener, pauses during a call and broadcasts
 * completion. Message 2, from PreparedListener2, starts playback at the saved start position and
 * broadcasts that preparation finished.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

/**
 * Message handler for media player.
 * 
 */
class PlayerMessageHandler extends Handler {
    final BookPlayerInterface player;

    /**
     * @param player
     */
    PlayerMessageHandler(final BookPlayerInterface player) {
        this.player = player;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {

        case 0:
            player.setNotReady();
            player.sendAction("com.renvilia.reader.qljx.listeningbook.EXCEPTION");
        	break;
        case 1:
            if (player.context != null) {
                final TelephonyManager timeOverMgr = (TelephonyManager) player.context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // 通话中则暂停播放
                if (timeOverMgr.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    player.pause();
                }

                player.sendAction("com.renvilia.reader.qljx.listeningbook.palyedcomplete");
            }

            break;
        case 2:
            if (null != BookPlayerInterface.player && BookPlayerInterface.player.isPrepared()) {
                player.play();

                // The seek happens only for a start inside the track. A start of 30000 with a
                // 600000 ms duration seeks after play() is called; 0 plays from the beginning, and
                // a value past the end is ignored.
                if (player.startPosition > 0 && player.startPosition <= BookPlayerInterface.player.getDuration()) {
                    BookPlayerInterface.player.seekTo(player.startPosition);
                }
            }
        	player.sendAction("com.renvilia.reader.qljx.listeningbook.preparedcomplete");
            break;
        default:
            break;
        }
    }
}
