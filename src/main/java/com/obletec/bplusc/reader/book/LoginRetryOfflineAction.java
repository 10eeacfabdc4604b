/*
 * Login callback that resumes adding a bookmark once login finishes. execute shows a network error
 * toast when offline; otherwise it marks the gate's action as started and adds the bookmark.
 * Cancelling the login disables bookmark pulling.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.renvilia.reader.qljx.R;

class LoginRetryOfflineAction extends LoginCallback {
    final ReadLoginGate gate;

    LoginRetryOfflineAction(ReadLoginGate loginGate) {
        gate = loginGate;
    }
    
    @Override
    public void execute() {
        if (!NetworkStateManager.getInstance(gate.reader.mAppContext).isConnected()) {
            Toast.makeText(gate.reader.mAppContext,
                    gate.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        } else {
            // The flag lives on the shared ReadLoginGate, so the gate's state records that the
            // deferred add ran.
            gate.actionStarted = true;
            gate.reader.addBookMark();
        }
    }
    
    @Override
    public void onCancel() {
        gate.reader.mPullBookmarkView.setPullEnabled(false);
    }
}
