/*
 * Callback passed to showLoadingHint; when called it sets the block's loadingFinished flag, which
 * each requestHotSearch clears again.
 */
package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.reader.ui.mainscreen.VoidCallback;

class LoadingDoneListener implements VoidCallback {
	final HotSearchBlock block;
	
	LoadingDoneListener(HotSearchBlock searchBlock) {
		this.block = searchBlock;
	}
	
	public void call() {
		block.loadingFinished = true;
	}
}
