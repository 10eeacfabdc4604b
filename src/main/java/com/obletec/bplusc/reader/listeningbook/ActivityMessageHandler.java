/*
 * Routes result messages for the listening-book screen while its static instance is set. It
 * cancels the loading state and checks the status code carried in arg1, then lets
 * handleStatusResult try to consume every message except what 1 and 5. Any message left unconsumed
 * goes to dispatchResponse with arg1 as text, what and obj.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

/**
 * Message handler for Listeningbook activity.
 * 
 */
class ActivityMessageHandler extends Handler {
    /**
     * Owner instance.
     */
    final ListeningBookActivity activity;

    /**
     * @param activity
     */
    ActivityMessageHandler(final ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (ListeningBookActivity.instance == null) {
            return;
        }

        boolean retVal = false;

        activity.cancelLoading();
        activity.checkStatus(Integer.toString(msg.arg1));
        if (msg.what == 1
                || msg.what == 5) {
            retVal = false;
        } else {
            retVal = activity.handleStatusResult(msg.what, Integer.toString(msg.arg1));

        }

        if (!retVal) {
            activity.dispatchResponse(String.valueOf(msg.arg1), msg.what, msg.obj);

        }
    }
}
