/*
 * Handles the cancel button of the reconnect dialog that PlaybackHandler shows: it dismisses that
 * dialog and then finishes the activity through the handler's player.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;

 class DialogCancelListener implements View.OnClickListener {
	
	 final PlaybackHandler handler;
	 
	 final ReaderAlertDialog dialog;
	
	 DialogCancelListener(PlaybackHandler handler,ReaderAlertDialog dialog)
	{
		this.handler=handler;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		handler.player.finishActivity();
	}

};
