/*
 * Routes messages posted to this handler to MainScreen methods; codes other than the two handled
 * ones are ignored.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;

class MainScreenHandler extends Handler {

	/**
     * MainScreen的引用
     */
	final MainScreen mainScreen;

	/**
     * 构造函数
     * 
     * @param mainScreen
     *            MainScreen的引用
     */
	MainScreenHandler(MainScreen mainScreen) {
		// The no-argument Handler constructor binds to the current thread's Looper, so this object
		// must be created on a thread that has one, and messages are handled on that thread.
		super();
		this.mainScreen = mainScreen;
	}

	// 处理消息句柄：22 交给 MainScreen 处理返回的 XmlDocument，1 保存书架项
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 22) {
			XmlDocument doc = (XmlDocument) msg.obj;
			mainScreen.loadPollingInfo(doc);
		} else if (msg.what == 1) {
			mainScreen.saveShelfItems();
		}
	}
}
