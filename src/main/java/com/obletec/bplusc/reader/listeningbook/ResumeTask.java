/*
 * Login callback whose execute adds the user's bookmark through the activity; it adds no cancel
 * handling.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback;

class ResumeTask extends LoginCallback {
    final ListeningBookActivity activity;

    ResumeTask(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.addUserBookmark();
    }
}
