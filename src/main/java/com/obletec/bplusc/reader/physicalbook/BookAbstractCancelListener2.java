/*
 * Cancel callback for an AbsBookAbstract screen; the static is nulled before finish() so nothing
 * reaches the closing instance through it.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.view.Cancelable;

/**
 * Clears AbsBookAbstract.mCurrent before finishing the screen.
 */
class BookAbstractCancelListener2 implements Cancelable {
	final AbsBookAbstract bookAbstract;
	
	BookAbstractCancelListener2(final AbsBookAbstract absBkAbtract) {
		bookAbstract = absBkAbtract;
	}
	public void cancel() {
		AbsBookAbstract.mCurrent = null;
		bookAbstract.finish();
	}
}
