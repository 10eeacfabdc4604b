/*
 * Polls for a notification count in the background while the user is logged in. startIfLoggedIn
 * sets the static enabled flag from the asynchronous-notify preference and calls start. start
 * loads preferences and schedules a SyncTask on a java.util.Timer, first after 30 seconds and then
 * every intervalMillis. Each tick posts message 1 to a SyncHandler, which calls
 * syncWorker.requestNotifyCount when enabled is set. The timer, running flag, context and worker
 * are static, so the singleton, stop and the handler all share one copy.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.os.Handler;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class AutoSyncManager {
    private static AutoSyncManager instance;
    /**
     * Ten minutes between polls: 1000 * 60 * 10 = 600000 ms.
     */
    private static int intervalMillis = 1000 * 60 * 10;

    private static Context context;
    private static boolean running = false;

    static boolean enabled = true;
    static NotifyCountManager syncWorker;
    private static Timer timer;
    private static TimerTask timerTask;
    static int tickCount = 0;

    /**
     * SyncHandler calls the no-argument Handler constructor, so it binds to the looper of the
     * thread that creates this instance, and the ticks are handled there rather than on the timer
     * thread.
     */
    Handler handler = new SyncHandler(this);

    private AutoSyncManager(Context context) {
        AutoSyncManager.context = context;
        syncWorker = new NotifyCountManager(AutoSyncManager.context);
    }

    /**
     * The first call fixes the context and creates the worker; later calls ignore their argument
     * and return the same instance.
     */
    public static AutoSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new AutoSyncManager(context);
        }

        return instance;
    }

    /**
     * A cancelled Timer cannot be scheduled again, so start builds a new Timer once running is
     * false.
     */
    public static void stop() {
        if (timer != null && running) {
            timer.cancel();
            timerTask = null;
        }
        running = false;
    }

    public static void setEnabled(boolean enabled) {
        AutoSyncManager.enabled = enabled;
    }

    /**
     *开始启动自动更新HeartBeat
     */
    private void  start() {
    	ReaderPreferences.load2(context);
        // running stops a repeated start from scheduling a second timer alongside the first.
        if(!running) {
            timer = new Timer();
            timerTask = new SyncTask(this);
            timer.schedule(timerTask, 30 * 1000, intervalMillis);
        }
        running = true;
    }

    public void startIfLoggedIn(){
        if(LoginModel.obtainInstance(context).isLoggedIn()){
            if ( ReaderPreferences.isAsynchronousNotify() ) {
                AutoSyncManager.setEnabled(true);
            } else {
                AutoSyncManager.setEnabled(false);
            }
            start();
        }
    }
}
