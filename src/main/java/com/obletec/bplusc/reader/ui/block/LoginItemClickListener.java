/*
 * Any item click, whatever its position or id, is routed through LoginManager.requireLogin with
 * the block's host context and its refresh callback.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.login.LoginManager;

class LoginItemClickListener implements AdapterView.OnItemClickListener
{
	final BookChapterListBlock item ;

	LoginItemClickListener( BookChapterListBlock item )
	{
		this.item = item ;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        LoginManager.requireLogin(item.hostContext, item.refreshCallback);
    }
}
