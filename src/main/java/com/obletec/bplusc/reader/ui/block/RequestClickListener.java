/*
 * Forwards any click on the view it is attached to to the given BaseMainView's sendRequest,
 * whichever view was clicked.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

class RequestClickListener implements View.OnClickListener
{
	final com.obletec.bplusc.reader.ui.mainscreen.BaseMainView view ;

	RequestClickListener(com.obletec.bplusc.reader.ui.mainscreen.BaseMainView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		view.sendRequest();
	}
}
