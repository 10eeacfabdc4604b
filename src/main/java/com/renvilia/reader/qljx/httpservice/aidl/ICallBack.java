package com.renvilia.reader.qljx.httpservice.aidl;

import android.os.Bundle;

/** Reply of a request run inside the app: its name, the cached block and the result bundle. */
public interface ICallBack {
	void onResult(String requestName, BlockParcel parcel, Bundle bundle);
}
