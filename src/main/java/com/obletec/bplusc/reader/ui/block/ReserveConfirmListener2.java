package com.obletec.bplusc.reader.ui.block;

import android.content.DialogInterface;

/**
 * @class Reservation confirm ListenerClass
 */
class ReserveConfirmListener2 implements DialogInterface.OnClickListener {
	/** The block this listener acts on */
	final ReserveBlock2 owner;
	
	ReserveConfirmListener2(ReserveBlock2 object) {
		owner = object;
	}
	
	/* （non Javadoc）
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The key is stored in the static lastKey before the progress dialog opens.
		ReserveBlock2.lastKey = owner.confirmKey;
		owner.showProgress();
		owner.subscribe();
	}
}
