/*
 * Completes binding to the NativeService shared through AbsPresenter's static fields: on connect,
 * each queued request is sent in order with the callback at the same index of pendingCallbacks,
 * then both lists are emptied; on disconnect the shared reference is dropped.
 */
package com.obletec.bplusc.presenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;
import com.renvilia.reader.qljx.httpservice.aidl.NativeService;

final class NativeServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.debug("AbsPresenter", "onServiceConnected");
		AbsPresenter.nativeService = (NativeService) service;
		// send the requests queued while the service was not yet bound
		for(int i=0; i<AbsPresenter.pendingRequests.size(); i++) {
			NativeRequest request = (NativeRequest) AbsPresenter.pendingRequests.get(i);
			ICallBack callBack = (ICallBack) AbsPresenter.pendingCallbacks.get(i);
			AbsPresenter.nativeService.execute(request, callBack);
		}
		// Both lists are cleared together so their indexes keep pairing each request with its
		// callback.
		AbsPresenter.pendingRequests.clear();
		AbsPresenter.pendingCallbacks.clear();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// AbsPresenter.nativeService stays null from here until the next onServiceConnected.
		AbsPresenter.nativeService = null;
	}
}
