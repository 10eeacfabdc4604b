/*
 * Login callback that checks the block's selection. With nothing selected it shows the short
 * download warning toast; otherwise it starts the block's downloadAll.
 */
package com.obletec.bplusc.reader.ui.block;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.renvilia.reader.qljx.R;

class DownloadCheckTask extends LoginCallback
{
	final BookChapterListBlock item ;

	DownloadCheckTask( BookChapterListBlock item)
	{
		this.item = item ;
	}

	/**
	 * @see com.obletec.bplusc.login.LoginCallback#execute()
	 */
	@Override
	public void execute()
	{
		if(!item.hasSelection())
        {
			Toast.makeText(item.hostContext, item.hostContext.getString(R.string.download_warning), Toast.LENGTH_SHORT).show();
        }else{
        	item.downloadAll();
        }
	}
}
