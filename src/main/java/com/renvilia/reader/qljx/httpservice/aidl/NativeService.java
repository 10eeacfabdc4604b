package com.renvilia.reader.qljx.httpservice.aidl;

import com.obletec.bplusc.presenter.nativerequest.NativeRequest;

/** The in-process binder of MainService (action NativeService): runs a request, answers the callback. */
public interface NativeService {
	void execute(NativeRequest request, ICallBack callBack);
}
