package com.obletec.bplusc.codec;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/** Keeps the app's background download threads; ends them and the screens on exit. */
public final class AppManager {
	private static AppManager instance;
	private final List<Thread> tasks = new ArrayList<Thread>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** Keeps the task until clearAll or exit, starting it if it has not started yet. */
	public synchronized void addTask(Thread task) {
		tasks.add(task);
		if (task.getState() == Thread.State.NEW) {
			task.start();
		}
	}

	/** MD5 (hex) of the package name and client version, sent as the client's hash. */
	public byte[] getClientHash() {
		String pkg = HttpUtils.getContext() == null ? "" : HttpUtils.getContext().getPackageName();
		return CipherUtils.toHex(CipherUtils.getInstance().digest((pkg + HttpUtils.version).getBytes())).getBytes();
	}

	/** Ends the download threads and closes every screen. */
	public void exitApplication() {
		clearAll();
		CMActivity.popAllActivity();
	}

	/** Interrupts and forgets every task. */
	public static void clearAll() {
		AppManager m = getInstance();
		synchronized (m) {
			for (Thread t : m.tasks) {
				t.interrupt();
			}
			m.tasks.clear();
		}
	}
}
