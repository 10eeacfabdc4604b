/*
 * Applies the page chosen in the page-jump dialog to FascicleList, and refreshes only when that
 * page differs from the current one.
 */
package com.obletec.bplusc.reader;

final class ChapterIndexListener implements PageJumpListener{
	
    final FascicleList owner;
    
    final PageJumpAlertDialog indexProvider;

	ChapterIndexListener(FascicleList list,
			PageJumpAlertDialog indexDialog) {
		owner = list;
		indexProvider = indexDialog;
	}

	@Override
	public void onPageJump() {
		int page = indexProvider.getJumpPage();
		// Pages are shown one-based, stored zero-based.
		if(owner.currentPage + 1 != page) {
			// For example, with currentPage 0 (shown as page 1), picking 1 does nothing, while
			// picking 3 sets currentPage to 2 and refreshes.
			owner.currentPage = page - 1;
			owner.refreshPage();
		}
	}
}
