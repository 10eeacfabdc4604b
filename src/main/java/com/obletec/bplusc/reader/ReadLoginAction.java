/*
 * Login callback for the read button. With a network it records the current fascicle on
 * FascicleList, then starts the reader or fetches the fascicle list depending on startReading.
 * Without a network it shows the network error dialog.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;

final class ReadLoginAction extends LoginCallback {

    final FascicleBlock owner;

    ReadLoginAction(FascicleBlock fascicleBlock) {
        owner = fascicleBlock;
    }

    @Override
    public void execute() {
		if(NetworkStateManager.getInstance(owner.context).isConnected()) {
            ((FascicleList)owner.context).setCurrentFascicle(owner.fascicleId, owner.productId);
			if(owner.startReading) {
				owner.startReader();
			}else {
				owner.checkLoginAndFetch();
			}
		}else {
			owner.checkNetwork();
		}
    }
}
