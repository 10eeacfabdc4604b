/*
 * Runs after the login ErrorDialog closes. A successful login sends only list request 49 again,
 * after closing the loading dialog. A failed login closes the screen while finishOnError is still
 * set.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.login.ResendListener;

class AddressResendCallback implements ResendListener {
	final AddressManagementHandler handler;
	final int requestCode;
	
	AddressResendCallback(AddressManagementHandler handler, int requestCode) {
		this.handler = handler;
		this.requestCode = requestCode;
	}
	
	@Override
    public void resendRequest(boolean success) {
		if (success) {
        	if (this.requestCode == 49) {
        		this.handler.content.loadingDialog.dismissSafely();
        		this.handler.content.requestAddressList();
        	}
        } else {
        	if(this.handler.content.finishOnError) {
        		this.handler.content.finish();
        	}
        }
	}
}
