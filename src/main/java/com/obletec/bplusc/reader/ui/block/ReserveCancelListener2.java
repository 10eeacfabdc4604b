package com.obletec.bplusc.reader.ui.block;

import android.content.DialogInterface;

/**
 *@class Cancel reservation of the event listener
 */
class ReserveCancelListener2 implements DialogInterface.OnClickListener {
	/** The block this listener acts on */
	final ReserveBlock2 owner;
	
	/**
	 * Empty handler; AlertDialog buttons close the dialog themselves, so cancel only dismisses it.
	 */
	ReserveCancelListener2(ReserveBlock2 object) {
		owner = object;
	}
	
	/* （non Javadoc）
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
