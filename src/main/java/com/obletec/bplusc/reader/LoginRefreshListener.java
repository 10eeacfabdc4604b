/*
 * After a login, resends each of FascicleList's list and order presenters that is waiting for
 * login. Both are checked, so both may resend, and a null presenter is skipped.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendListener;

final class LoginRefreshListener implements ResendListener{
	
    final FascicleList owner;

	LoginRefreshListener(FascicleList list) {
		owner = list;
	}

    @Override
    public void resendRequest(boolean groundLogin) {
		if(owner.listPresenter!=null && owner.listPresenter.isWaitingForLogin()) {
			owner.listPresenter.resend();
		}
		if(owner.orderPresenter!=null && owner.orderPresenter.isWaitingForLogin()) {
			owner.orderPresenter.resend();
		}
    }
}
