/*
 * Android service that sets up shared state when it is created: HttpUtils, reader preferences, the
 * login model and phone-state listening. onBind picks a binder by the intent action.
 * NativeService's class name yields a NativeServiceBinder; RemoteService's class name first
 * connects AbsPresenter to the application context and then yields a RemoteServiceBinder. Any
 * other action yields null.
 */
package com.obletec.bplusc.httpservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.httpservice.aidl.NativeService;
import com.renvilia.reader.qljx.httpservice.aidl.RemoteService;

public class MainService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		Logger.info("MainService", "MainService onBind: "+intent.getAction());
		// A null action equals neither class name, so binding with it returns null.
		if (NativeService.class.getName().equals(intent.getAction())) {
			return new NativeServiceBinder(this);
		} else if (RemoteService.class.getName().equals(intent.getAction())) {
			AbsPresenter.connectService(getApplicationContext());
			return new RemoteServiceBinder(this);
		}
		return null;
	}

	@Override
	public void onCreate() {
		HttpUtils.init(this);
		Logger.info("MainService", "MainService onCreate");
		ReaderPreferences.load2(this);
		LoginModel.initLoginModel(getApplicationContext());
		
		PhoneStateHelper.getInstance(this).startPhoneStateListening();
		PhoneStateHelper.getInstance(this).isSimReady();
	}

	@Override
	public void onDestroy() {
		Logger.info("MainService", "MainService onDestroy");
		// Sends signal 3 and then signal 9 to this process's own pid; signal 9 ends the process.
		android.os.Process.sendSignal(android.os.Process.myPid(), 3);
		android.os.Process.sendSignal(android.os.Process.myPid(), 9);
		NetworkStateManager.getInstance(this).release();
	}
	
}
