/*
 * Resend hook passed to the error dialog for code 7071. When a resend is requested and the stored
 * code is 37, it calls the controller's sendRequest unless cancelShown is set; other codes do
 * nothing.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.ResendListener;

class ResendRequestCallback implements ResendListener {
	final RecentlyReadHandler handler;
	final int requestCode;
	ResendRequestCallback(RecentlyReadHandler handler, int requestCode){
		this.handler = handler;
		this.requestCode = requestCode;
	}
	@Override
	public void resendRequest(boolean isResendRequest) {
		if (isResendRequest)
        {
        	switch (requestCode)
        	{
			case 37:
				if(!handler.controller.cancelShown)
				{
					handler.controller.sendRequest();
				}
				break;
        	default:
        		break;
        	}
        }
		
	}
	
}
