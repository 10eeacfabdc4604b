/*
 * Login callback that refreshes the BookMainPage of its ToolbarClickListener; the toolbar uses it
 * for items 32 and 33 on the recommend tab.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.login.LoginCallback;

class RefreshAfterLoginTask extends LoginCallback {
	final ToolbarClickListener toolbarListener;
	
	RefreshAfterLoginTask(ToolbarClickListener toolbarListener) {
		this.toolbarListener = toolbarListener;
	}
	
	@Override
	public void execute() {
		toolbarListener.page.refresh();
	}
}
