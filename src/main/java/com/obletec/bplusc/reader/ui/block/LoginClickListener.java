/*
 * A click is routed through LoginManager.requireLogin with the block's host context, handing over
 * the block's download callback.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class LoginClickListener implements View.OnClickListener
{
	final BookChapterListBlock item ;

	LoginClickListener(BookChapterListBlock item)
	{
		this.item = item ;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		LoginManager.requireLogin(item.hostContext, item.downloadCallback);
	}
}
