/*
 * Login callback for a fascicle's download button. It shows the block's progress dialog, fills the
 * block's counter, digest and session token, and sends the order request through requestOrder.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;

final class DownloadLoginAction extends LoginCallback {

    final FascicleBlock owner;

    DownloadLoginAction(FascicleBlock fascicleBlock) {
        owner = fascicleBlock;
    }

    @Override
    public void execute() {
        owner.dialog.show();
        // Login type 2 advances the shared counter and builds the token from it. A null model or
        // any other type sends counter 0 and null tokens, so requestOrder finds these fields set
        // either way.
        if(LoginModel.obtainInstance(owner.context)!=null&&LoginModel.obtainInstance(owner.context).getLoginType()==2){
            owner.counter = PhoneStateHelper.getInstance(owner.context).incrementCounter();
            owner.simsi = PhoneStateHelper.getInstance(owner.context).getSubscriberDigest();
            owner.sToken = PhoneStateHelper.getInstance(owner.context).buildSessionToken(PhoneStateHelper.getInstance(owner.context).getDecryptedSavedImsi(), owner.counter);
        }else {
            owner.counter = 0;
            owner.simsi = null;
            owner.sToken = null;
        }
        owner.requestOrder();
    }
}
