/*
 * Login callback for FascicleList that acts only for request code 23 during the first load. After
 * a login it resets the list presenter and requests the list again; without one it finishes the
 * list.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendListener;

class LoginRetryListener2 implements ResendListener{
	
	final FascicleList owner;
	
	final int requestCode;
	
	LoginRetryListener2(FascicleList list, int code) {
		owner = list;
		requestCode = code;
	}

    @Override
    public void resendRequest(boolean groundLogin) {
        if(groundLogin) {
        	if(requestCode == 23 && owner.isFirstLoad) {
                owner.listPresenter.reset();
                owner.requestList();
        	}
        	return;
        }
    	if(requestCode == 23 && owner.isFirstLoad) {
			owner.finish();
    	}
    }
}
