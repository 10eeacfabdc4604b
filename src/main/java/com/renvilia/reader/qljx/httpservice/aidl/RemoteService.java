package com.renvilia.reader.qljx.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface (AIDL shape) of MainService for other components (action RemoteService). */
public interface RemoteService extends IInterface {
	String syncRequest(String requestName, String customSuffix) throws RemoteException;

	void sendRequest(RemoteRequest request, IRemoteCallBack callBack) throws RemoteException;

	boolean isReady() throws RemoteException;

	boolean registerLoginCallBack(IRemoteLoginCallBack loginCallBack) throws RemoteException;

	abstract class Stub extends Binder implements RemoteService {
		private static final String DESCRIPTOR = "com.renvilia.reader.qljx.httpservice.aidl.RemoteService";
		static final int TRANSACTION_syncRequest = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_sendRequest = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_registerLoginCallBack = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static RemoteService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof RemoteService ? (RemoteService) local : new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code < TRANSACTION_syncRequest || code > TRANSACTION_registerLoginCallBack) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_syncRequest: {
				String result = syncRequest(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(result);
				break;
			}
			case TRANSACTION_sendRequest: {
				RemoteRequest request = data.readInt() != 0 ? RemoteRequest.CREATOR.createFromParcel(data) : null;
				sendRequest(request, IRemoteCallBack.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				break;
			}
			case TRANSACTION_isReady: {
				boolean ready = isReady();
				reply.writeNoException();
				reply.writeInt(ready ? 1 : 0);
				break;
			}
			default: {
				boolean ok = registerLoginCallBack(IRemoteLoginCallBack.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				reply.writeInt(ok ? 1 : 0);
			}
			}
			return true;
		}

		private static class Proxy implements RemoteService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public String syncRequest(String requestName, String customSuffix) throws RemoteException {
				Parcel data = start();
				data.writeString(requestName);
				data.writeString(customSuffix);
				Parcel reply = call(TRANSACTION_syncRequest, data);
				String result = reply.readString();
				reply.recycle();
				return result;
			}

			@Override
			public void sendRequest(RemoteRequest request, IRemoteCallBack callBack) throws RemoteException {
				Parcel data = start();
				if (request != null) {
					data.writeInt(1);
					request.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
				data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
				call(TRANSACTION_sendRequest, data).recycle();
			}

			@Override
			public boolean isReady() throws RemoteException {
				Parcel reply = call(TRANSACTION_isReady, start());
				boolean result = reply.readInt() != 0;
				reply.recycle();
				return result;
			}

			@Override
			public boolean registerLoginCallBack(IRemoteLoginCallBack loginCallBack) throws RemoteException {
				Parcel data = start();
				data.writeStrongBinder(loginCallBack != null ? loginCallBack.asBinder() : null);
				Parcel reply = call(TRANSACTION_registerLoginCallBack, data);
				boolean result = reply.readInt() != 0;
				reply.recycle();
				return result;
			}

			private Parcel start() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			private Parcel call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					data.recycle();
				}
				return reply;
			}
		}
	}
}
