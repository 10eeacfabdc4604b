package com.renvilia.reader.qljx.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface (AIDL shape): the outcome of RemoteService's auto login. */
public interface IRemoteLoginCallBack extends IInterface {
	void onLogin(String userId, String serviceType, boolean autoLogin, String userKey) throws RemoteException;

	void onLoginState(boolean success, int loginType) throws RemoteException;

	abstract class Stub extends Binder implements IRemoteLoginCallBack {
		private static final String DESCRIPTOR = "com.renvilia.reader.qljx.httpservice.aidl.IRemoteLoginCallBack";
		static final int TRANSACTION_onLogin = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onLoginState = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteLoginCallBack asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof IRemoteLoginCallBack ? (IRemoteLoginCallBack) local : new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case TRANSACTION_onLogin:
				data.enforceInterface(DESCRIPTOR);
				onLogin(data.readString(), data.readString(), data.readInt() != 0, data.readString());
				break;
			case TRANSACTION_onLoginState:
				data.enforceInterface(DESCRIPTOR);
				onLoginState(data.readInt() != 0, data.readInt());
				break;
			default:
				return super.onTransact(code, data, reply, flags);
			}
			reply.writeNoException();
			return true;
		}

		private static class Proxy implements IRemoteLoginCallBack {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onLogin(String userId, String serviceType, boolean autoLogin, String userKey)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeString(userId);
				data.writeString(serviceType);
				data.writeInt(autoLogin ? 1 : 0);
				data.writeString(userKey);
				call(TRANSACTION_onLogin, data);
			}

			@Override
			public void onLoginState(boolean success, int loginType) throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeInt(success ? 1 : 0);
				data.writeInt(loginType);
				call(TRANSACTION_onLoginState, data);
			}

			private void call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
