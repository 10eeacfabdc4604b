package com.renvilia.reader.qljx.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface (AIDL shape): the answer to RemoteService.sendRequest. */
public interface IRemoteCallBack extends IInterface {
	void onResult(BlockParcel block, String resultCode) throws RemoteException;

	abstract class Stub extends Binder implements IRemoteCallBack {
		private static final String DESCRIPTOR = "com.renvilia.reader.qljx.httpservice.aidl.IRemoteCallBack";
		static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteCallBack asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof IRemoteCallBack ? (IRemoteCallBack) local : new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code != TRANSACTION_onResult) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			BlockParcel block = data.readInt() != 0 ? BlockParcel.CREATOR.createFromParcel(data) : null;
			onResult(block, data.readString());
			reply.writeNoException();
			return true;
		}

		private static class Proxy implements IRemoteCallBack {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onResult(BlockParcel block, String resultCode) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (block != null) {
						data.writeInt(1);
						block.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(resultCode);
					remote.transact(TRANSACTION_onResult, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
