package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.view.Cancelable;

/**
 * 特惠促销详情取消listener
 */
class SalesDetailCancelListener implements Cancelable {
	/** sales detail page */
	final BoutiqueSalesDetail detail;
	
	/**
	 * constructor
	 * 
	 * @param	detail		sales detail page
	 */
	SalesDetailCancelListener(BoutiqueSalesDetail detail) {
		this.detail = detail;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obletec.bplusc.view.Cancelable#cancel()
	 */
	@Override
	public void cancel() {
		// loadPending is always set. The page closes, with isClosing set, only when keepPage is false. Otherwise it stays
		// open.
		detail.loadPending = true;
		if (!detail.keepPage) {
			detail.isClosing = true;
			detail.finish();
		}
	}
	
}
