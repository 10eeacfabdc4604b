package com.obletec.bplusc.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.util.AppHelper;

import java.util.ArrayList;
import java.util.List;


/** A screen's handler: keeps the messages its presenters send, and notes one off the main thread. */
final class Replies extends Handler {
    final List<Message> got = new ArrayList<Message>();
    boolean offMainThread;

    Replies() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        offMainThread |= Looper.myLooper() != Looper.getMainLooper();
        got.add(Message.obtain(msg));
    }

    /** Runs the app until the n-th message came (at most 5 s), and returns it or null. */
    Message await(AppHost host, int n) {
        for (int i = 0; i < 50 && got.size() < n; i++) {
            host.run(100);
        }
        return got.size() < n ? null : got.get(n - 1);
    }

    /** The app hosted with the portal stand-in (AppHost starts it), and the app pointed at it. */
    static AppHost portalAndApp() {
        AppHost host = new AppHost();
        AppHelper.initConfig();
        return host;
    }
}
