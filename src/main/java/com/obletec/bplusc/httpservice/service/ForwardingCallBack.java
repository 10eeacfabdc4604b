/*
 * Relays dispatcher results to the remote client. onResult ignores the given parcel and rebuilds
 * one via the binder's readCachedBlock with the supplied bundle. It passes that parcel and the
 * request name to the binder's current callBack, and prints any RemoteException.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.renvilia.reader.qljx.httpservice.aidl.BlockParcel;
import com.renvilia.reader.qljx.httpservice.aidl.ICallBack;

class ForwardingCallBack implements ICallBack {

    final RemoteServiceBinder binder;

    ForwardingCallBack(RemoteServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onResult(String requestName, BlockParcel parcel, Bundle bundle) {

        try {
            this.binder.callBack.onResult(this.binder.readCachedBlock(bundle), requestName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

}
