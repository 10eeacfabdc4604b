/*
 * Login callback: execute requests chapter info again, and a cancelled login sends the activity
 * back to its previous view.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback;

class LoginRetryTask extends LoginCallback {
    final ListeningBookActivity activity;

    LoginRetryTask(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.requestChapterInfo();
    }

    @Override
    public void onCancel() {
        activity.backToLastView();
    }
}
