/*
 * Turns numbered messages from the StreamPlayer's parts into user feedback on the handler's
 * thread. Codes 1, 3, 4 and 8 show a toast and finish the activity. Codes 5 and 7 only show a
 * toast, and 6 asks the player to show its dialog. Code 2 pauses playback, marks the player
 * disconnected and shows a non-cancelable reconnect dialog. Any other code only reaches the base
 * Handler.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.qljx.R;

class PlaybackHandler extends Handler {

	final StreamPlayer player;
	
	PlaybackHandler(StreamPlayer player)
    {
		this.player=player;
	}
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1: {
                // Each toast is guarded by the context check, but finishActivity runs even when
                // the context is null.
                if (player.mContext != null) {
                    Toast.makeText(player.mContext, player.mContext.getString(R.string.timeout_exception), Toast.LENGTH_LONG).show();
                }
                player.finishActivity();
                break;
            }

            case 2: {
                player.mConnected = false;
                if (player.mMediaPlayer != null) {
                    player.mMediaPlayer.pause();
                    player.mMediaState = PlayerState.PAUSE;
                }
                if (player.mContext != null) {

                    // setCancelable(false) and the search-key filter leave the two buttons as the
                    // way to close the dialog: confirm goes to PlaybackRestartClickListener and
                    // cancel finishes the activity.
                    final ReaderAlertDialog dlg = new ReaderAlertDialog(player.mContext, 0, 2);
                    dlg.setMessageText(R.string.timeout_and_reconnect).setPositiveButton(
                            R.string.bookstore_reserve_confirm,
                            new PlaybackRestartClickListener(PlaybackHandler.this, dlg)
                    ).setNegativeButton(R.string.bookstore_reserve_cancel,
                            new DialogCancelListener(PlaybackHandler.this, dlg)).setOnKeyListener(new SearchKeyFilter(PlaybackHandler.this));
                    dlg.setCancelable(false);
                    dlg.show();
                }

                break;
            }

            case 3: {
                if (player.mContext != null) {
                // The message joins the prefix string, the literal 10M and the suffix, which
                // matches the 10 MB free-space minimum StreamDownloadHelper checks before
                // connecting.
                Toast.makeText(player.mContext,
                        player.mContext.getString(R.string.no_free_space_listenbook_prev)
                                + "10M"
                                + player.mContext.getString(R.string.no_free_space_listenbook_next),
                        Toast.LENGTH_LONG).show();
                }
                player.finishActivity();
                break;
            }

            case 4: {
                if (player.mContext != null) {
                Toast.makeText(player.mContext, R.string.service_start_error_msg, Toast.LENGTH_SHORT).show();
                }
                player.finishActivity();
                break;
            }

            case 5: {
                if (player.mContext != null) {
                Toast.makeText(player.mContext, R.string.service_mediaplayer_error, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            
            case 6: {
            	if (player.mContext != null) {
            		player.showDialog();
            	}
            	break;
            }
            
            case 7: {

                if (player.mContext != null) {
                Toast.makeText(player.mContext, R.string.network_unconnected, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            
            case 8: {

            	if (player.mContext != null) {
            		Toast.makeText(player.mContext, R.string.network_file_error, Toast.LENGTH_SHORT).show();
            	}
            	player.finishActivity();
            	break;
            }

        }
        super.handleMessage(msg);
    }
}
