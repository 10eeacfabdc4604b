/*
 * In-process binder that passes each NativeRequest and its callback straight to the
 * RequestDispatcher singleton; execute reads no other state.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Binder;

import com.obletec.bplusc.httpservice.download.RequestDispatcher;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;
import com.renvilia.reader.qljx.httpservice.aidl.NativeService;

class NativeServiceBinder extends  Binder implements NativeService {
	final MainService service;

	NativeServiceBinder(MainService service) {
		this.service = service;
	}

	@Override
	public void execute(NativeRequest nativeRequest, ICallBack callBack) {
		RequestDispatcher.getInstance().dispatchRequest(nativeRequest, callBack);
	}

}
